/*
 * Starts the stub server once per JVM on a fixed local port, using the stub data file, and clears
 * EventBus's default instance on every call. Tests call start from their @Before or at the top of
 * a test, before they build any activity.
 */
package com.cybezo;

import com.cybezo.stubserver.StubServer;

import org.greenrobot.eventbus.EventBus;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;

/**
 * The server's replacement on the address that the manifest names, started once for the whole
 * test run and never stopped, since the app's HTTP client keeps its connections to it open. The
 * mark is a system property, which test classes loaded in other Robolectric sandboxes see too.
 * <p>
 * Each test also begins with a new default EventBus, as a new process does. The old one may hold an
 * event that a background thread posted for the main thread as the last test ended; Robolectric drops
 * the main looper's messages between tests, and that bus would then never again deliver such an event.
 */
public final class TestServer {

    private TestServer() {
    }

    public static synchronized void start() throws IOException, ReflectiveOperationException {
        // Reflection sets the private static default instance to null, so the next
        // EventBus.getDefault call builds a new bus.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // The system property survives across sandboxes, where a static field would not, so a
        // second start never tries to bind the port again.
        if (System.getProperty("cybezo.test.server") == null) {
            StubServer.start(18080, new FileInputStream("stubs/server/data.json"));
            // The value of the property is the stub's base URL.
            System.setProperty("cybezo.test.server", "http://127.0.0.1:18080");
        }
    }
}
