package app.auth.oauth;

import app.auth.config.OAuthConfig;
import app.auth.model.LoginInfo;
import app.auth.net.ApiEndpoints;
import app.auth.net.AuthParam;
import app.auth.net.AuthRequester;
import app.auth.net.AuthResponse;
import app.auth.sdk.util.error.LoginException;

import oauth.signpost.AbstractOAuthConsumer;
import oauth.signpost.http.HttpRequest;

/**
 * Signs requests to the OAuth host (OAuth 1.0 HMAC-SHA1 through signpost, with the access token
 * once one is set) and requests access tokens in the xAuth way. A failed token request throws
 * LoginException with the host's answer text.
 */
public class OAuthConsumer extends AbstractOAuthConsumer implements TokenResolver {
	private final OAuthConfig config;

	public OAuthConsumer(OAuthConfig config, String consumerKey, String consumerSecret) {
		super(consumerKey, consumerSecret);
		this.config = config;
	}

	/**
	 * Every later signature carries this token and secret.
	 */
	public void setAccessToken(AccessToken accessToken) {
		setTokenWithSecret(accessToken.getToken(), accessToken.getTokenSecret());
	}

	@Override
	protected HttpRequest wrap(Object request) {
		// Only LoginInfo requests can be signed; any other type throws ClassCastException.
		return (LoginInfo) request;
	}

	@Override
	public String resolveToken(LoginInfo info) {
		try {
			// Signing writes the Authorization header onto info, and that header value is
			// returned.
			return sign(info).getHeader("Authorization");
		} catch (Exception e) {
			// Any signing failure gives null, and the request then goes out unsigned.
			return null;
		}
	}

	/**
	 * xAuth: the username and password travel as body parameters, which signpost includes in the
	 * signature.
	 */
	public AccessToken requestAuth(String userid, String password, String userType, String certNo, String device,
			String deviceServer, String devText, String connType) throws Exception {
		return requestToken(config.getAccessTokenUrl(), new AuthParam[] {
				new AuthParam("x_auth_mode", "client_auth"),
				new AuthParam("x_auth_username", userid),
				new AuthParam("x_auth_password", password),
				new AuthParam("TP", userType),
				new AuthParam("otp", certNo),
				new AuthParam("ua", device),
				new AuthParam("key_version", deviceServer),
				new AuthParam("auto_login", devText),
				new AuthParam("x_auth_cuckoo_token", connType) });
	}

	/**
	 * size is the phone-id login kind of BaseLoginActivity: 1 registers a phone, 2 and 3 log in by
	 * the phone, 4 by the login id.
	 */
	public AccessToken requestAuthWithParams(AuthParam[] params, int size, String connType) throws Exception {
		// 1 selects the register URL and 4 the login-id URL. Any other value, including 2 and 3,
		// selects the mobile URL.
		String url = size == 1 ? config.getRegisterTokenUrl()
				: size == 4 ? config.getLoginIdTokenUrl() : config.getMobileTokenUrl();
		return requestToken(url, params);
	}

	private AccessToken requestToken(String url, AuthParam[] params) throws Exception {
		// Signed by this consumer, with this config's timeouts and headers.
		AuthResponse response = new AuthRequester(config).send(ApiEndpoints.BASE_URL, url, params, this);
		try {
			// Any status but 200 counts as a refusal, and the host's answer text becomes the
			// message.
			if (response.getStatusCode() != 200) {
				throw new LoginException(response.getBody());
			}
			return new AccessToken(response);
		} finally {
			// Released on both paths, after AccessToken has read the response.
			response.release();
		}
	}

	@Override
	public String toString() {
		// Shows only the consumer key; the secret is left out.
		return "OAuthConsumer{consumerKey=" + getConsumerKey() + "}";
	}
}
