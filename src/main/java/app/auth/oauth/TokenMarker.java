/*
 * An empty interface with no members that types can implement as a marker.
 */
package app.auth.oauth;

public abstract interface TokenMarker
{
}
