/*
 * Checks that confirming Sign out in Settings ends the session and shows the login screen. The
 * test logs in through NetworkManager, then opens MainActivity, Mine and Settings from recorded
 * intents. It clears earlier started activities, so the next one read must come from signing out.
 * After the positive dialog button, NetworkManager must report no login, and the next started
 * activity must be UserLoginActivity.
 */
package com.cybezo.settings;

import static com.cybezo.Views.click;
import static com.cybezo.Views.find;
import static com.cybezo.Views.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import com.cybezo.MainActivity;
import com.cybezo.TestServer;
import com.cybezo.login.UserLoginActivity;
import com.cybezo.network.NetworkManager;
import com.cybezo.ruijie.R;
import com.cybezo.widget.tablayout.CustomTabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Mine, Setting, "Sign out", confirmed: the session ends and the login screen is shown. */
@RunWith(RobolectricTestRunner.class)
public class SignOutTest {

    @Before
    public void startServer() throws Exception {
        TestServer.start();
    }

    @Test
    public void signingOutInTheSettingsShowsTheLoginScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Signing in through NetworkManager before MainActivity is built makes the main screen
        // open with a session.
        assertTrue(NetworkManager.init(app).login("rita@example.com", "rita-pass", null));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(10);
        ((CustomTabLayout) main.findViewById(R.id.tab_layout)).getTabAt(3).select();
        settle(10);
        main.findViewById(R.id.lin_setting).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), open.getComponent().getClassName());
        Activity settings = Robolectric.buildActivity(SettingActivity.class, open).setup().get();
        // Without this step, intents recorded while the earlier screens opened could be read below
        // in place of the one from signing out.
        shadowOf(app).clearNextStartedActivities();

        click(find(settings.getWindow().getDecorView(), "Sign out"));
        // The latest dialog is taken to be the sign-out confirmation, and its positive button
        // confirms it.
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(10);

        // The session must be gone from NetworkManager's point of view, not only on screen.
        assertFalse(NetworkManager.init(app).isLoggedIn(app));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(UserLoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
