/*
 * Keeps one OAuthConfigImpl, built when the class initializes and returned by every getInstance
 * call.
 */
package app.auth.config;

public class OAuthConfigProvider {
    private static final OAuthConfigImpl instance;

    static {
        instance = new OAuthConfigImpl();
    }

    public static OAuthConfig getInstance() {
        return instance;
    }
}
