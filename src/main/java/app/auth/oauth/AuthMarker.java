/*
 * Declares no members, so implementers such as AuthResultConverter gain only the type.
 */
package app.auth.oauth;

public interface AuthMarker {

}
