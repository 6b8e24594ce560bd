/*
 * Checks the profile screen opened from Mine's user header. The named texts must be found and laid
 * out with a non-zero height at the configured 360x1000dp size. A tap on a row's label text must
 * act like a tap on the row. The real-name label must start RealNameActivity, and the name label
 * must open a dialog with the update-name text. Lookup, clicks, waits and text listing go through
 * the shared Views helpers.
 */
package com.cybezo.settings;

import static com.cybezo.Views.click;
import static com.cybezo.Views.find;
import static com.cybezo.Views.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.cybezo.MainActivity;
import com.cybezo.TestServer;
import com.cybezo.Views;
import com.cybezo.network.NetworkManager;
import com.cybezo.ruijie.R;
import com.cybezo.security.realname.RealNameActivity;
import com.cybezo.widget.tablayout.CustomTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Mine > the user's header > the profile: its rows show the user, and a tap on a row's text reaches the row. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class ProfileTest {

    @Test
    public void theRowsShowAlicesDetailsAndOpenOnATapOnTheirText() throws Exception {
        // There is no @Before, so the server is started inside the test, before login.
        TestServer.start();
        assertTrue(NetworkManager.init(RuntimeEnvironment.getApplication()).login("alice@example.com", "alice-pass", null));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(10);
        ((CustomTabLayout) main.findViewById(R.id.tab_layout)).getTabAt(3).select();
        settle(10);
        main.findViewById(R.id.user_info_area).performClick();
        // The profile is built from the intent that the header click recorded.
        Activity profile = Robolectric.buildActivity(MyUserDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        settle(10);

        View screen = profile.getWindow().getDecorView();
        String realName = profile.getString(R.string.real_name_title_for_manager);
        for (String text : new String[]{"Alice", "alice@example.com", "13800000001", "Acme Ltd", realName, profile.getString(R.string.sign_out)}) {
            View row = find(screen, text);
            // A height above zero means the row was laid out at the configured screen size, not
            // just present in the tree. The failure message lists every text on the screen.
            assertTrue(text + " not drawn in " + Views.texts(screen), row != null && row.getHeight() > 0);
        }
        // The click lands on the label text, not on the row, so the assertion below shows the tap
        // reaches the row's action.
        click(find(screen, realName));
        assertEquals(RealNameActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        click(find(screen, "Alice"));
        settle(5);
        // Tapping the name text must open a dialog whose texts include the update_name string.
        assertTrue(Views.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(profile.getString(R.string.update_name)));
    }
}
