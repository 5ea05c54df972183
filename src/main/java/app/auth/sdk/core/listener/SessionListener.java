package app.auth.sdk.core.listener;

/**
 * Marker type that PortalLoginManager implements; it declares no members.
 */
public interface SessionListener {
}
