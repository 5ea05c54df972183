package app.auth.net;

/**
 * The request method AuthRequester uses for each group of OAuth host calls (all are form POSTs).
 */
public class ApiEndpoints {
    public static final String PUB_KEY = "POST";
    /**
     * OAuthConsumer passes this as the method argument of AuthRequester.send.
     */
    public static final String BASE_URL = "POST";
}
