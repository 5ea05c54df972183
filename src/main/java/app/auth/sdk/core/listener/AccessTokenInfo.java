package app.auth.sdk.core.listener;

/**
 * Callback of PortalLoginManager.checkAccessToken with the host's verdict on the stored token.
 */
public interface AccessTokenInfo {

    void onTokenChecked(TokenCheckResult result);

    class TokenCheckResult {
        public boolean valid;
        public Exception error;

        /**
         * The fields are public and not final, so a listener may read or change them directly.
         */
        public TokenCheckResult(boolean valid, Exception error) {
            this.valid = valid;
            this.error = error;
        }
    }
}
