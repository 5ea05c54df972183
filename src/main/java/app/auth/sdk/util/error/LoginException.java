package app.auth.sdk.util.error;

/**
 * A token request the OAuth host refused; the message is the host's answer text.
 */
public class LoginException extends Exception {
    private final int statusCode;
    private final String errorMessage;

    public LoginException(int statusCode, String errorMessage) {
        super(statusCode + ": " + errorMessage);
        this.statusCode = statusCode;
        this.errorMessage = errorMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
