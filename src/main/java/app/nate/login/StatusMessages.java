/*
 * Maps a numeric status code to text through AuthResultConverter.describeError.
 */
package app.nate.login;

import app.auth.oauth.AuthResultConverter;

public class StatusMessages {
	public static String describeStatus(int code) {
		return new AuthResultConverter().describeError(code);
	}
}
