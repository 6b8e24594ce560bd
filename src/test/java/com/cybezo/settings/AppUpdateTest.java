/*
 * Walks the update flow end to end against TestServer. A click on the login button leads to a
 * request for the NewVersionDialog activity, which the test builds from the captured intent and
 * accepts. The accepted offer starts UpdateService, which the test then runs itself with that
 * intent after giving Robolectric's StatFs some free space. Success means the apk file exists and
 * the download notification shows the finished-download text. Every wait goes through idle(),
 * which advances the main looper and also lets background threads run in real time.
 */
package com.cybezo.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.cybezo.TestServer;
import com.cybezo.baseutils.update.NewVersionDialog;
import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.baseutils.update.UpdateService;
import com.cybezo.login.UserLoginActivity;
import com.cybezo.ruijie.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.time.Duration;

/** The login screen's check finds a newer version on the server: the update dialog offers it and its download runs. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    /**
     * Runs before each test so the login screen's check has a server to answer it.
     */
    @Before
    public void startServer() throws Exception {
        TestServer.start();
    }

    @Test
    public void aNewerVersionOnTheServerIsOfferedAndDownloaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        login.findViewById(R.id.login_button).performClick();

        // Polls for up to 100 rounds of idle(), about 5 s of real sleep plus 10 s of looper time.
        // Each round drains every queued activity intent, because other screens may be requested
        // around the dialog, and it keeps the one whose target is NewVersionDialog.
        Intent offer = null;
        for (int i = 0; i < 100 && offer == null; i++) {
            idle();
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (NewVersionDialog.class.getName().equals(next.getComponent().getClassName())) {
                    offer = next;
                }
            }
        }
        assertNotNull(offer);
        // Robolectric only records startActivity calls, so the dialog activity is built here from
        // the captured intent, and the AlertDialog it shows becomes the latest one.
        Robolectric.buildActivity(NewVersionDialog.class, offer).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's message doubles as the assertion text, so a failure shows which version was
        // offered instead of 3.6.0.
        assertTrue(String.valueOf(shadowOf(dialog).getMessage()), shadowOf(dialog).getMessage().toString().contains("3.6.0"));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Skips any started service that is not UpdateService. A null from the queue ends the
        // loop, and the assertion below then fails.
        Intent download = shadowOf(app).getNextStartedService();
        while (download != null && !UpdateService.class.getName().equals(download.getComponent().getClassName())) {
            download = shadowOf(app).getNextStartedService();
        }
        assertNotNull(download);

        // The device has room for the download (Robolectric's file system reports none by default).
        new File(CybezoFileCache.getBaseCacheDir()).mkdirs();
        // Stats are registered for both the cache directory and the root, so a free-space lookup
        // on either path reports free blocks.
        ShadowStatFs.registerStats(CybezoFileCache.getBaseCacheDir(), 100000, 100000, 100000);
        ShadowStatFs.registerStats("/", 100000, 100000, 100000);
        // The service is not started by the recorded intent alone. It is created and given one
        // start command, with flags 0 and start id 1, using the captured intent.
        Robolectric.buildService(UpdateService.class, download).create().startCommand(0, 1).get();
        File apk = new File(app.getExternalFilesDir(null), app.getString(R.string.app_name) + "-360.apk");
        // Polls up to 100 rounds for the apk to appear in the app's external files directory.
        for (int i = 0; i < 100 && !apk.exists(); i++) {
            idle();
        }
        // One more round after the file appears gives the completion notification time to be
        // posted before it is read.
        idle();
        assertTrue(apk.exists());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the text extra, under the "android.text" key, of the notification posted with id
        // 100000. It must equal the finished-download string.
        assertEquals(app.getString(R.string.update_download_success_click_install),
                String.valueOf(shadowOf(notifications).getNotification(100000).extras.getCharSequence("android.text")));
    }

    /**
     * Advances the main looper by 100 ms of simulated time, then sleeps 50 ms of real time, so
     * work on other threads can finish and post its results back.
     */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(50);
    }
}
