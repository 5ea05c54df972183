package app.auth.net;

/**
 * Connection settings that AuthRequester reads from the config.
 */
public interface ServiceConfig {

    /**
     * Both timeouts are in milliseconds, as HttpURLConnection takes them. 0 waits without limit.
     */
    int getConnectTimeout();

    int getReadTimeout();

    int getRetryCount();

    int getMaxAttempts();
}
