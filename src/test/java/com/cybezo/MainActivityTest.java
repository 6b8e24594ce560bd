/*
 * Logs in against the stub server and builds the main screen. It then selects each of the four
 * tabs in turn and checks the window's visible texts, letting the main looper and background
 * threads run after each step. The texts are gathered into one bracketed string, so a check can
 * match a whole text or the first one shown.
 */
package com.cybezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.network.NetworkManager;
import com.cybezo.ruijie.R;
import com.cybezo.widget.tablayout.CustomTabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.FileInputStream;
import java.time.Duration;

/** The main screen after a login: four tabs, each showing its page from the server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class MainActivityTest {


    /**
     * Runs before each test, so the stub server is up and the default event bus is a new one.
     */
    @Before
    public void startServer() throws Exception {
        TestServer.start();
    }


    @Test
    public void aLoggedInStartShowsTheFourTabsAndEachTabsPage() throws Exception {
        assertTrue(NetworkManager.init(RuntimeEnvironment.getApplication()).login("alice@example.com", "alice-pass", null));
        // setup takes the activity through create, start and resume, but its pages load
        // afterwards, so waitForWork must run before any view is read.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForWork();

        CustomTabLayout tabs = main.findViewById(R.id.tab_layout);
        assertEquals(4, tabs.getTabCount());
        String files = texts(main.getWindow().getDecorView());
        // The brackets make startsWith match the first visible text exactly, so a longer text that
        // only begins with the File string would not pass.
        assertTrue(files, files.startsWith("[" + main.getString(R.string.File) + "]"));
        // the File page's spaces: Alice's departments from the server, her personal and collaboration spaces
        assertTrue(files, files.contains("[Acme Ltd]") && files.contains("[Engineering]")
                && files.contains("[" + main.getString(R.string.personal_files) + "]"));

        // Selecting a tab only starts its page; the wait lets that page load before its texts are
        // read.
        tabs.getTabAt(1).select();
        waitForWork();
        assertTrue(texts(main.getWindow().getDecorView()).startsWith("[" + main.getString(R.string.quick_access) + "]"));

        tabs.getTabAt(2).select();
        waitForWork();
        assertTrue(texts(main.getWindow().getDecorView()).startsWith("[" + main.getString(R.string.Message) + "]"));

        tabs.getTabAt(3).select();
        waitForWork();
        String mine = texts(main.getWindow().getDecorView());
        // On the last tab the logged-in user's name and login may appear anywhere, not only as the
        // first text.
        assertTrue(mine, mine.contains("Alice") && mine.contains("alice@example.com"));
    }

    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // GONE and INVISIBLE views are skipped together with their whole subtree. Children are
        // visited in order, so the string follows the screen's depth-first view order.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews add nothing, so an unset label leaves no "[]" behind.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append('[').append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    static void waitForWork() throws InterruptedException {
        // Ten rounds give the main looper 1 s of simulated time and give background threads about
        // 0.5 s of real time to finish and post their results back.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }
}
