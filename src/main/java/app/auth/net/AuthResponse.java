package app.auth.net;

import java.io.Reader;
import java.io.StringReader;
import java.net.HttpURLConnection;

/**
 * A response of the OAuth host: its status code and its body, read whole.
 */
public class AuthResponse {
    private final HttpURLConnection connection;
    private final int statusCode;
    private final String body;

    /**
     * The body is already read whole, so the connection matters only to release.
     */
    AuthResponse(HttpURLConnection connection, int statusCode, String body) {
        this.connection = connection;
        this.statusCode = statusCode;
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getBody() {
        return body;
    }

    public Reader getReader() {
        return new StringReader(body);
    }

    /**
     * Call once the response is read; OAuthConsumer does this in a finally block.
     */
    public void release() {
        connection.disconnect();
    }
}
