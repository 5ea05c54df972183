/*
 * A single, eagerly created TokenResolver whose resolveToken returns null for any LoginInfo, and
 * which the private constructor keeps as the only instance.
 */
package app.auth.oauth;

import app.auth.model.LoginInfo;

public class NullTokenResolver
  implements TokenResolver
{
  private static NullTokenResolver instance = new NullTokenResolver();

  private NullTokenResolver() {
  }

  public static NullTokenResolver getInstance() {
    return instance; }

  @Override
  public String resolveToken(LoginInfo info) {
    return null;
  }
}
