/*
 * Base for OAuth clients that, during construction, asks the subclass's fetchAuth for a stored
 * token and writes it into the OAuth config. When the config holds a consumer key and secret, it
 * swaps the placeholder resolver for an OAuthConsumer. requestAuth and requestAuthWithParams
 * branch on that resolver. An OAuthConsumer sends the credentials through a new consumer built
 * from the config, and any other resolver falls back to getFetcher().fetchAuth().
 */
package app.auth.oauth;

import android.content.Context;

import app.auth.config.OAuthConfig;
import app.auth.config.OAuthConfigProvider;
import app.auth.net.AuthParam;
import app.auth.net.AuthRequester;
import app.auth.request.OAuthSupport;
import app.common.log.Logger;

/**
 * Base class for OAuth clients to subclass. 
 */
public abstract class AbstractOAuthClient implements OAuthSupport, AuthFetcher {
	// property
	protected OAuthConfig session;
	protected TokenResolver consumer;

	/** The requester built from the session **/
	protected transient AuthRequester requester;

	/**
	 * Constructor
	 * 
	 * @param activity
	 * @param session
	 *            OAuth configuration; the default one is used when null
	 */
	protected AbstractOAuthClient(Context activity, OAuthConfig session) {
		this.session = session;
		// Placeholder that initialize replaces with an OAuthConsumer when a key and secret are
		// configured.
		this.consumer = NullTokenResolver.getInstance();
		// initialize calls the abstract fetchAuth from this constructor, so fetchAuth runs before
		// the subclass's own fields are initialized.
		this.initialize();

	}

	/**
	 * Initialize the OAuth configuration properties
	 */
	private void initialize() {

		if (this.session == null)
			this.session = OAuthConfigProvider.getInstance();
		String sessionId = "";
		String clientSecret = "";
		// An exception leaves whichever values were not yet read as empty strings, so construction
		// goes on without a token.
		try {
			AccessToken token = this.fetchAuth();
			sessionId = token.getToken();
			clientSecret = token.getTokenSecret();

		} catch (Exception e) {
			// 토큰을 가져오지 못하면 빈 값으로 진행
		}
		this.session.setSessionId(sessionId);
		this.session.setClientId(clientSecret);

		String clientKey = this.session.getClientKey();
		String clientSecret2 = this.session.getClientSecret();
		// The upgrade happens only while the placeholder is still in place and both key and secret
		// are non-null and non-empty.
		if (consumer instanceof NullTokenResolver && clientKey != null
				&& clientSecret2 != null && !"".equals(clientKey)
				&& !"".equals(clientSecret2)) {

			OAuthConsumer authConsumer = new OAuthConsumer(session, clientKey,
					clientSecret2);

			// The access token is attached only when both parts are non-empty; after a failed
			// fetch both are empty and none is set.
			if (sessionId != null && clientSecret != null
					&& !"".equals(sessionId) && !"".equals(clientSecret)) {
				// setup AccessToken object
				AccessToken accessToken = new AccessToken(sessionId,
						clientSecret);
				authConsumer.setAccessToken(accessToken);
			}
			consumer = authConsumer;
		}

		requester = new AuthRequester(session);

	}

	/**
	 * auth가져오기는 하위 클래스에서 수행된다.
	 */
	@Override
	public abstract AccessToken fetchAuth() throws Exception;

	/**
	 * Get OAuth requestAuth(OAuth 1.0)
	 */
	@Override
	public AccessToken requestAuth(String userType, String userid,
			String password, String certNo, String device,
			String deviceServer, String devText, String connType)
			throws Exception {
		TokenResolver consumer = getConsumer();

		if (!(consumer instanceof OAuthConsumer)) {
			// This branch ignores every credential argument and returns the fetcher's token.
			return getFetcher().fetchAuth();
		} else {
			consumer = (OAuthConsumer) consumer;

			// A new consumer built from the config's key and secret, without the access token
			// attached in initialize.
			OAuthConsumer oc = new OAuthConsumer(session,
					session.getClientKey(), session.getClientSecret());
			Logger.info("OAuth", oc.toString());

			return oc.requestAuth(userid, password, userType, certNo, device,
					deviceServer, devText, connType);
		}
	}

	@Override
	public AccessToken requestAuthWithParams(AuthParam[] params, int size,
			String connType) throws Exception {
		TokenResolver consumer = getConsumer();

		if (!(consumer instanceof OAuthConsumer)) {
			return getFetcher().fetchAuth();
		} else {
			consumer = (OAuthConsumer) consumer;

			OAuthConsumer oc = new OAuthConsumer(session,
					session.getClientKey(), session.getClientSecret());
			return oc.requestAuthWithParams(params, size, connType);
		}
	}

	/**
	 * @return the consumer
	 */
	public final TokenResolver getConsumer() {
		return consumer;
	}

	/**
	 * @return the consumer as an AuthFetcher
	 */
	public AuthFetcher getFetcher() {
		// Throws IllegalStateException when the resolver does not implement AuthFetcher.
		if (!(consumer instanceof AuthFetcher))
			throw new IllegalStateException(
					"OAuth consumer key/secret combination not supplied");
		return (AuthFetcher) consumer;
	}

}
