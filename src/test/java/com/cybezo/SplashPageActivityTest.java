/*
 * Drives SplashPageActivity through three starts. A first run shows the intro pager until its
 * start button leads to the login. A later run without a session waits SPLASH_DELAY and then opens
 * the login. A single-file share while logged in opens the upload screen. Time passes only when
 * the tests advance the paused main looper, and the activities started are read from Robolectric's
 * record instead of being run.
 */
package com.cybezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.login.UserLoginActivity;
import com.cybezo.network.NetworkManager;
import com.cybezo.ruijie.R;
import com.cybezo.upload.UploadBusinessActivity;
import com.cybezo.utils.SettingProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** The program's start: the launcher's splash, the intro pages on a first run, then the login. */
@RunWith(RobolectricTestRunner.class)
public class SplashPageActivityTest {

    /**
     * The intent a home-screen launcher sends, so the activity takes its normal start path rather
     * than the share path.
     */
    private static final Intent LAUNCH = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

    @Test
    public void aFirstRunShowsTheFourIntroPagesThenTheLogin() throws InterruptedException {
        SplashPageActivity splash = Robolectric.buildActivity(SplashPageActivity.class, LAUNCH).setup().get();
        // Nothing in this test saves the first-login flag, so the activity takes the first-run
        // path.
        idle(1000);

        ViewPager pager = splash.findViewById(R.id.pager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(4, pager.getAdapter().getCount());
        TextView title = pager.getChildAt(0).findViewById(R.id.title);
        assertEquals(splash.getString(R.string.splash_work_simple), title.getText().toString());
        ImageView picture = pager.getChildAt(0).findViewById(R.id.image);
        // The picture is set only after background work. The loop gives it up to 50 rounds of 100
        // ms looper time plus 50 ms real time, and stops as soon as a drawable appears.
        for (int i = 0; i < 50 && picture.getDrawable() == null; i++) {
            idle(100);
            Thread.sleep(50);
        }
        assertNotNull("the intro page's picture is not drawn", picture.getDrawable());

        // Index 3 is the last of the four pages, the one that holds the start button.
        pager.setCurrentItem(3);
        idle(500);
        View start = splash.findViewById(R.id.start_button);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();

        // getNextStartedActivity removes the intent from the record, so each started intent is
        // checked only once.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aLaterRunWithoutASessionGoesToTheLoginAfterTheSplash() {
        SettingProvider.saveIsFirstLogin(RuntimeEnvironment.getApplication(), false);
        SplashPageActivity splash = Robolectric.buildActivity(SplashPageActivity.class, LAUNCH).setup().get();
        // peek leaves the record untouched; nothing may start before the delay has passed on the
        // looper.
        assertEquals(null, shadowOf(splash).peekNextStartedActivity());

        // Advancing the looper by exactly SPLASH_DELAY is enough to run the delayed step.
        idle(SplashPageActivity.SPLASH_DELAY);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), next.getComponent().getClassName());
        // The intro pager stays hidden on any run after the first.
        assertEquals(View.GONE, splash.findViewById(R.id.pager).getVisibility());
    }

    @Test
    public void aFileSharedWithTheSingleSendActionGoesToTheUpload() throws Exception {
        // The share path needs a logged-in session, and the login needs the stub server.
        TestServer.start();
        assertTrue(NetworkManager.init(RuntimeEnvironment.getApplication()).login("joan@example.com", "joan-pass", null));
        SettingProvider.saveIsFirstLogin(RuntimeEnvironment.getApplication(), false);
        // A real temporary file gives the EXTRA_STREAM Uri content that can actually be read.
        File shared = File.createTempFile("agenda", ".txt");
        Files.write(shared.toPath(), "1. budget\n".getBytes("UTF-8"));
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared));
        SplashPageActivity splash = Robolectric.buildActivity(SplashPageActivity.class, send).setup().get();

        idle(SplashPageActivity.SPLASH_DELAY);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(UploadBusinessActivity.class.getName(), next.getComponent().getClassName());
        // The chosen item is passed on under "itemSelected"; only its presence is checked, not its
        // content.
        assertTrue(next.hasExtra("itemSelected"));
    }

    private static void idle(long millis) {
        // Advances the main looper's clock by millis and runs every task that falls due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
