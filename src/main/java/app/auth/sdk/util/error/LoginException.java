package app.auth.sdk.util.error;

/**
 * A token request the OAuth host refused; the message is the host's answer text.
 */
public class LoginException extends Exception {
    private final String errorMessage;

    /**
     * The same text is the exception message, so getMessage and getErrorMessage agree.
     */
    public LoginException(String errorMessage) {
        super(errorMessage);
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
