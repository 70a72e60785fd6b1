/*
 * Holds one lazily started backend server for the whole test run, plus a counter that hands out
 * unused phone numbers. All three methods are synchronized on the class, so concurrent callers
 * share the same state.
 */
package backend;

/**
 * The one backend replacement of a test run, on the manifest's port. This package stays outside
 * Robolectric's sandboxes (AppTestRunner), so every sandbox sees the same server.
 */
public final class SharedBackend {
    private static BackendServer server;
    private static long users;

    private SharedBackend() {
    }

    public static synchronized BackendServer get() {
        if (server == null) {
            // The web geocoder's requests go through this proxy to the replacement.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", "18080");
            try {
                server = BackendServer.start(18080);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    /** A phone number that no other test of the run has used. */
    public static synchronized String newPhone() {
        // The pre-increment makes the first number 13900000001, the second 13900000002, and so on.
        return String.valueOf(13900000000L + ++users);
    }

    /** Stops the server (a test of a failing backend); the next get() starts a fresh one. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }
}
