package app.auth.net;

import app.auth.config.OAuthConfig;
import app.auth.model.LoginInfo;
import app.auth.oauth.TokenResolver;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Sends form requests to the OAuth host with the config's timeouts and headers; send() adds the
 * Authorization header that the given resolver makes for the request.
 */
public class AuthRequester {
    private final OAuthConfig config;

    public AuthRequester(OAuthConfig config) {
        this.config = config;
    }

    /**
     * Sends the request with no Authorization header.
     */
    public AuthResponse request(String method, String url, AuthParam[] params) throws Exception {
        return send(method, url, params, null);
    }

    public AuthResponse send(String method, String url, AuthParam[] params, TokenResolver resolver) throws Exception {
        LoginInfo info = new LoginInfo(method, url, params);
        // The token is made over the same method, URL and body that are written below. A null
        // resolver or a null token means no Authorization header.
        String authorization = resolver == null ? null : resolver.resolveToken(info);

        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(config.getConnectTimeout());
        conn.setReadTimeout(config.getReadTimeout());
        conn.setRequestMethod(method);
        // Config headers go first, so the Authorization and Content-Type set after them replace
        // any entries of the same name.
        Map<String, String> headers = config.getHeaders();
        if (headers != null) {
            for (Map.Entry<String, String> h : headers.entrySet()) {
                conn.setRequestProperty(h.getKey(), h.getValue());
            }
        }
        if (authorization != null) {
            conn.setRequestProperty("Authorization", authorization);
        }
        conn.setRequestProperty("Content-Type", info.getContentType());
        conn.setDoOutput(true);
        OutputStream out = conn.getOutputStream();
        out.write(info.getBody().getBytes("UTF-8"));
        out.close();

        int status = conn.getResponseCode();
        // For status 400 and up the error stream is read, and it may be null. The body is then
        // empty.
        InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buf = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            in.close();
        }
        // The connection is kept only so that the caller can release it.
        return new AuthResponse(conn, status, body.toString("UTF-8"));
    }

    /**
     * No state is kept between requests, so there is nothing to close.
     */
    public void shutdown() {
    }
}
