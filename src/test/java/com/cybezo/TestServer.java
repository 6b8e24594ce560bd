package com.cybezo;

import com.cybezo.stubserver.StubServer;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * The server's replacement on the address that the manifest names, started once for the whole
 * test run and never stopped, since the app's HTTP client keeps its connections to it open. The
 * mark is a system property, which test classes loaded in other Robolectric sandboxes see too.
 */
public final class TestServer {

    private TestServer() {
    }

    public static synchronized void start() throws IOException {
        if (System.getProperty("cybezo.test.server") == null) {
            StubServer.start(18080, new FileInputStream("stubs/server/data.json"));
            System.setProperty("cybezo.test.server", "http://127.0.0.1:18080");
        }
    }
}
