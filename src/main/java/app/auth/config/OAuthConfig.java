/*
 * Declares the settings an OAuth client reads and writes: client key, secret, id and session id,
 * the login type and login activity class, and getters for the service endpoint URLs. It also
 * extends ServiceConfig, ConfigHolder and TokenMarker, whose members implementers such as
 * OAuthConfigImpl must supply as well.
 */
package app.auth.config;

import app.auth.net.ConfigHolder;
import app.auth.net.ServiceConfig;
import app.auth.oauth.TokenMarker;

public interface OAuthConfig extends ServiceConfig, ConfigHolder, TokenMarker {

    void setLoginActivity(Class<?> authActivityClass);

    void setClientKey(String clientKey);

    void setProductionMode(boolean productionMode);

    boolean isValidLoginType();

    void setClientSecret(String clientSecret);

    String getLoginType();

    void setLoginType(String loginType);

    String getPubKeyUrl();

    void setSessionId(String sessionId);

    String getChkTicketUrl();

    String getClientId();

    void setClientId(String clientId);

    String getRemoveTokenUrl();

    String getLoginIdTokenUrl();

    String getRegisterTokenUrl();

    String getAccessTokenUrl();

    Class<?> getLoginActivity();

    String getAuthTicketUrl();

    String getChkAccessTokenUrl();

    String getClientKey();

    String getClientSecret();

    boolean hasLoginActivity();

    String getSessionId();

    String getMobileTokenUrl();

    String getVerifyTicketUrl();
}
