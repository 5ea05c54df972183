package app.auth.net;

import java.util.Map;

/**
 * The request headers the config holds for AuthRequester.
 */
public interface ConfigHolder {

    /**
     * May return null; AuthRequester then adds no extra headers.
     */
    Map<String, String> getHeaders();
}
