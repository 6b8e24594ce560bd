/*
 * Walks Mine, Setting, App lock and the mode chooser to set a number code, then starts the splash
 * again as the launcher would. The splash must then open the number screen in verify mode. setUp
 * signs in the demo account and saves first login as false before any screen is built, and
 * tearDown resets LockManager so no lock carries into the next test. Each step reads the next
 * started activity from the previous screen and rebuilds it with open, which checks the target
 * class. Codes are entered by setting the text of the screen's first EditText.
 */
package com.cybezo.settings;

import static com.cybezo.Views.texts;
import static com.cybezo.Views.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.cybezo.MainActivity;
import com.cybezo.SplashPageActivity;
import com.cybezo.TestServer;
import com.cybezo.network.NetworkManager;
import com.cybezo.ruijie.R;
import com.cybezo.security.lock.LockManager;
import com.cybezo.security.lock.LockModeChooseActivity;
import com.cybezo.security.lock.LockSetNumberPwdActivity;
import com.cybezo.security.lock.LockSettingActivity;
import com.cybezo.utils.SettingProvider;
import com.cybezo.widget.tablayout.CustomTabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Mine, Setting, App lock: a number lock set there is asked for when the app is started again. */
@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

    /**
     * The launcher's intent, used for every start of the splash so that it runs as a launch from
     * the home screen.
     */
    private static final Intent LAUNCH = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

    @Before
    public void startServer() throws Exception {
        TestServer.start();
        // the demo account, on the experience plan, whose accounts are asked for the lock at every start
        assertTrue(NetworkManager.init(RuntimeEnvironment.getApplication()).login("demo@example.com", "", null));
        SettingProvider.saveIsFirstLogin(RuntimeEnvironment.getApplication(), false);
    }

    @After
    public void unlock() {
        // What a logout does: the next test's start asks no password.
        LockManager.getInstance().reset(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aNumberLockSetInTheSettingsIsAskedForAtTheNextStart() throws Exception {
        setNumberLock("1234");

        LockSetNumberPwdActivity lock = startAgain();
        // No confirm button is clicked; the outcome is read after the settle inside type.
        type(lock, "1234");

        assertTrue(lock.isFinishing());
        // A correct code finishes the screen with RESULT_OK for the splash that started it.
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
    }

    @Test
    public void aWrongCodeIsRefused() throws Exception {
        setNumberLock("1234");

        LockSetNumberPwdActivity lock = startAgain();
        type(lock, "4321");

        // A wrong code keeps the screen open and shows the literal English text "Wrong password",
        // so the check depends on the default resources.
        assertFalse(lock.isFinishing());
        assertTrue(texts(lock.getWindow().getDecorView()).contains("Wrong password"));
    }

    /** Mine, Setting, App lock, switch on, Number password, the code twice. */
    private static void setNumberLock(String code) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(10);
        ((CustomTabLayout) main.findViewById(R.id.tab_layout)).getTabAt(3).select();
        settle(10);
        main.findViewById(R.id.lin_setting).performClick();
        Activity settings = open(SettingActivity.class, shadowOf(main).getNextStartedActivity());
        // find returns the first TextView with exactly this text, which on the settings screen is
        // the App lock row.
        find(settings.getWindow().getDecorView(), "App lock").performClick();
        Activity lockSettings = open(LockSettingActivity.class, shadowOf(settings).getNextStartedActivity());
        ((CompoundButton) find(lockSettings.getWindow().getDecorView(), "App lock")).setChecked(true);
        Activity modes = open(LockModeChooseActivity.class, shadowOf(lockSettings).getNextStartedActivity());
        find(modes.getWindow().getDecorView(), "Number password").performClick();
        LockSetNumberPwdActivity set = open(LockSetNumberPwdActivity.class, shadowOf(modes).getNextStartedActivity());
        // The code is typed twice, to set it and then confirm it, and the screen must finish after
        // the second entry.
        type(set, code);
        type(set, code);
        assertTrue(set.isFinishing());
    }

    /** The launcher opens the splash again; the lock screen is the next screen started. */
    private static LockSetNumberPwdActivity startAgain() throws Exception {
        SplashPageActivity splash = Robolectric.buildActivity(SplashPageActivity.class, LAUNCH).setup().get();
        // The splash must start its next screen during setup, and that intent must carry
        // EXTRA_VERIFY set to true.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertTrue(next.getBooleanExtra(LockSetNumberPwdActivity.EXTRA_VERIFY, false));
        return open(LockSetNumberPwdActivity.class, next);
    }

    private static void type(Activity screen, String code) throws Exception {
        EditText input = findEdit(screen.getWindow().getDecorView());
        input.setText(code);
        // settle lets the screen react to the new text before the caller checks whether it
        // finished.
        settle(10);
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertNotNull(intent);
        // Fails early, naming both classes, if the previous screen started something else.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static EditText findEdit(View view) {
        // Depth-first, so a screen with several fields always gets the first EditText in child
        // order.
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEdit(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View find(View view, String text) {
        // Matches a TextView's full text only, not content descriptions; if nothing matches it
        // returns null, and the caller's performClick or cast then fails.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
