/*
 * Drives real-name verification for the second test account through its screens: Mine, the
 * profile, the agreement screen, then the verify screen past its first step. The test fills the
 * name and ID number fields and answers the card-picture picker with a JPEG from the cache.
 * Tapping Done must finish the verify screen with RESULT_OK, and the server account's admin
 * real-name status must read "in_verification". Each screen is built from the intent that the
 * previous click recorded, through open().
 */
package com.cybezo.settings;

import static com.cybezo.Views.click;
import static com.cybezo.Views.find;
import static com.cybezo.Views.findEditText;
import static com.cybezo.Views.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cybezo.MainActivity;
import com.cybezo.TestServer;
import com.cybezo.network.NetworkManager;
import com.cybezo.ruijie.R;
import com.cybezo.security.realname.RealNameActivity;
import com.cybezo.security.realname.RealNameVerifyMainActivity;
import com.cybezo.widget.tablayout.CustomTabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/** Mine, the profile, the real-name row: the admin's name, ID card number and card picture reach the server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RealNameTest {

    @Before
    public void startServer() throws Exception {
        TestServer.start();
    }

    @Test
    public void theIdCardFormIsSentAndTheVerificationIsUnderWay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This account is used because the flow goes through the admin real-name status checked at
        // the end.
        assertTrue(NetworkManager.init(app).login("rita@example.com", "rita-pass", null));
        File card = new File(app.getCacheDir(), "id-card.jpg");
        // A 320x200 solid bitmap is saved as JPEG at quality 90 to act as the ID card photo, and
        // native graphics mode gives it real image data.
        Bitmap photo = Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xff88aacc);
        try (FileOutputStream out = new FileOutputStream(card)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(10);
        ((CustomTabLayout) main.findViewById(R.id.tab_layout)).getTabAt(3).select();
        settle(10);
        main.findViewById(R.id.user_info_area).performClick();
        Activity profile = open(MyUserDetailActivity.class, shadowOf(main).getNextStartedActivity());
        settle(10);
        click(profile.findViewById(R.id.lin_real_name));
        Activity agreement = open(RealNameActivity.class, shadowOf(profile).getNextStartedActivity());
        settle(5);
        // The operate button on the agreement screen leads on to the verify screen.
        agreement.findViewById(R.id.btn_operate).performClick();
        Activity verify = open(RealNameVerifyMainActivity.class, shadowOf(agreement).getNextStartedActivity());
        settle(5);
        click(find(verify.getWindow().getDecorView(), "Next"));   // past the face step
        settle(5);

        // The name field is the first EditText found. The ID number field is taken as the second
        // child of the same parent, so both belong to one container.
        EditText name = findEditText(verify.getWindow().getDecorView());
        name.setText("Rita Chen");
        ((EditText) ((ViewGroup) name.getParent()).getChildAt(1)).setText("11010519491231002X");
        click(find(verify.getWindow().getDecorView(), "Photo of the ID card"));
        // The card-photo tap must ask for content with ACTION_GET_CONTENT. The answer is a file
        // Uri pointing at the JPEG.
        ShadowActivity.IntentForResult picker = shadowOf(verify).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        shadowOf(verify).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(card)));
        click(find(verify.getWindow().getDecorView(), "Done"));
        // Polls up to 60 single settle rounds until the verify screen is finishing, since
        // submitting the form goes through the server.
        for (int i = 0; i < 60 && !verify.isFinishing(); i++) {
            settle(1);
        }

        assertTrue(verify.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
        // The status is read back from the server, so it shows the submission arrived, not only
        // that the screen closed.
        assertEquals("in_verification", NetworkManager.init(app).getAccountInfo(null).getEnterprise_admin_user_real_name_identity_status());
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // A null intent means the click started no activity, and it fails here with a clear
        // assertion.
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
