package app.auth.net;

/**
 * One name/value parameter of a request to the OAuth host.
 */
public class AuthParam {
    private final String name;
    private final String value;

    /**
     * The value may be null; LoginInfo sends it as an empty value.
     */
    public AuthParam(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
