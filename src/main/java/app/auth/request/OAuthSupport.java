package app.auth.request;

import app.auth.net.AuthParam;
import app.auth.oauth.AccessToken;

/**
 * The token requests an OAuth client offers.
 */
public interface OAuthSupport {

    /**
     * Here userType comes first; OAuthConsumer.requestAuth starts with userid.
     */
    AccessToken requestAuth(String userType, String userid, String password, String certNo, String device,
            String deviceServer, String devText, String connType) throws Exception;

    AccessToken requestAuthWithParams(AuthParam[] params, int size, String connType) throws Exception;
}
