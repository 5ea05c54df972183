package app.auth.model;

import app.auth.net.AuthParam;

import oauth.signpost.http.HttpRequest;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * A form request to the OAuth host as the token resolver sees it (signpost signs it, body
 * parameters included).
 */
public class LoginInfo implements HttpRequest {
    private final String method;
    private String url;
    private final String body;
    private final Map<String, String> headers = new HashMap<String, String>();

    public LoginInfo(String method, String url, AuthParam[] params) {
        this.method = method;
        this.url = url;
        StringBuilder sb = new StringBuilder();
        try {
            // A null params array gives an empty body.
            for (AuthParam p : params == null ? new AuthParam[0] : params) {
                if (sb.length() > 0) sb.append('&');
                // Names and values are form-encoded as UTF-8, and a null value is sent empty. For
                // example, ("a", "1") and ("b", null) give a=1&b=.
                sb.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this is not expected to be reached.
            throw new IllegalStateException(e);
        }
        this.body = sb.toString();
    }

    public String getBody() {
        return body;
    }

    @Override
    public String getMethod() {
        return method;
    }

    @Override
    public String getRequestUrl() {
        return url;
    }

    @Override
    public void setRequestUrl(String url) {
        this.url = url;
    }

    @Override
    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    @Override
    public String getHeader(String name) {
        return headers.get(name);
    }

    @Override
    public Map<String, String> getAllHeaders() {
        // This is the live map: the Authorization header that signing sets lands here and is read
        // back through getHeader.
        return headers;
    }

    @Override
    public InputStream getMessagePayload() {
        // URL encoding leaves only ASCII characters in the body.
        return new ByteArrayInputStream(body.getBytes());
    }

    @Override
    public String getContentType() {
        return "application/x-www-form-urlencoded";
    }

    @Override
    public Object unwrap() {
        return this;
    }
}
