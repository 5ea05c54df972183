package app.auth.oauth;

/**
 * AbstractOAuthClient.getFetcher casts its consumer to this type when falling back from an
 * OAuthConsumer.
 */
public interface AuthFetcher {
	/**
	 * @return the access token
	 */
	public AccessToken fetchAuth() throws Exception;

}
