package stubs;

/**
 * Stand-in for the comic service's servers (placeholder until the server stand-in lands): started
 * once per JVM by the tests and by the start.
 */
public final class StubServers {
    private StubServers() {
    }

    public static synchronized void start() {
    }
}
