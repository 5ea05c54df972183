/*
 * Declares a single operation that derives a token string from login info.
 */
package app.auth.oauth;

import app.auth.model.LoginInfo;

public abstract interface TokenResolver
{
  public abstract String resolveToken(LoginInfo paramLoginInfo);
}
