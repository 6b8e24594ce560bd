/*
 * Checks what the application leaves running once Robolectric has created it: its scheduled jobs,
 * connectivity changes passed to listeners registered with NetConnectionManager, and what an
 * uncaught exception on a background thread does. Each test uses the shared Application and reads
 * Robolectric's shadows of the job scheduler, the connectivity manager and the started-activity
 * queue instead of real system services.
 */
package com.cybezo.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.cybezo.SplashPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The app's background parts, as its start leaves them. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theStartSchedulesTheKeepAliveJobs() {
        List<Integer> ids = new ArrayList<>();
        // Only pending jobs are read, so the ids must have been scheduled while the application
        // was created, before the test body runs.
        for (JobInfo job : app.getSystemService(JobScheduler.class).getAllPendingJobs()) {
            ids.add(job.getId());
        }
        // containsAll allows other jobs besides the two expected ids; the list's text becomes the
        // failure message.
        assertTrue(ids.toString(), ids.containsAll(Arrays.asList(10034, 10035)));
    }

    @Test
    public void losingAndRegainingTheNetworkReachesTheConnectionListeners() {
        // Keeps every callback value in order, so the assertion checks both how many notifications
        // came and their order.
        final List<Boolean> seen = new ArrayList<>();
        NetConnectionManager.INSTANCE.registerNetConnectionListener("test", new NetConnectionManager.NetConnectionListener() {
            @Override
            public void onConnectionChanged(boolean isConnected) {
                seen.add(isConnected);
            }
        });
        ShadowConnectivityManager connectivity = shadowOf(app.getSystemService(ConnectivityManager.class));

        // With every network removed, the first broadcast finds no network.
        connectivity.clearAllNetworks();
        broadcastConnectivityChange();
        // A connected Wi-Fi network with id 1 is added, so the second broadcast finds a
        // connection.
        connectivity.addNetwork(ShadowNetwork.newInstance(1), ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        broadcastConnectivityChange();

        // Exactly two callbacks, disconnected then connected; a repeated or missing notification
        // fails the test.
        assertEquals(Arrays.asList(false, true), seen);
    }

    @Test
    public void aCrashInThisReleaseBuildStartsTheAppAgainAtTheSplashAndEndsTheProcess() throws Exception {
        // Drops earlier started intents, so the next one read is the restart that the crash
        // causes.
        shadowOf(app).clearNextStartedActivities();
        final List<Integer> exits = new ArrayList<>();
        SecurityManager previous = System.getSecurityManager();
        // checkPermission allows everything, so restoring the previous manager and the other
        // checks pass. checkExit records the status and throws, so System.exit returns control
        // instead of stopping the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                exits.add(status);
                throw new SecurityException("the test keeps the JVM");
            }
        });
        try {
            Thread crashing = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Thrown on a plain thread, the exception goes to that thread's
                    // uncaught-exception handling instead of to the test.
                    throw new IllegalStateException("a crash");
                }
            });
            crashing.start();
            // join waits until the handling has finished on that thread, so the exit status and
            // the restart intent exist before the assertions run.
            crashing.join();
        } finally {
            // Restored in finally, so an exception in the block cannot leave the recording manager
            // installed for later tests.
            System.setSecurityManager(previous);
        }

        assertEquals(Arrays.asList(0), exits);
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashPageActivity.class.getName(), restart.getComponent().getClassName());
        // The flags are compared exactly: a new task that clears any old task, and no other flag.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
    }

    private void broadcastConnectivityChange() {
        // The broadcast is queued on the main looper; idle() delivers it to the receivers before
        // this method returns.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
