/*
 * A contract for checking a session and requesting an access token, with both returning int codes,
 * and for describeError, which maps an int to a String.
 */
package app.auth.oauth;

import app.auth.config.OAuthConfig;
import app.auth.session.UserData;

public abstract interface TokenService
{
  public abstract int checkSession(String paramString, OAuthConfig paramOAuthConfig, UserData paramUserData);

  public abstract String describeError(int paramInt);

  public abstract int requestAccessToken(String paramString1, int paramInt, String paramString2, String paramString3);
}
