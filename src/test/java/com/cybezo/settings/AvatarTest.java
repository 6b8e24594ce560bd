/*
 * Checks that picking a local picture for the avatar uploads it and shows it. The test signs in
 * through NetworkManager and writes a JPEG to the cache. It then walks Mine, the profile and the
 * Photo chooser, and answers the picker with that file's path. It passes once a success toast
 * appears, the server account has a picture key, and both the profile and Mine show a bitmap in
 * place of the letter avatar. The helpers search the view tree by text, climb to a clickable
 * ancestor, and wait through waitForWork(), which mixes looper time with real sleep.
 */
package com.cybezo.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.MainActivity;
import com.cybezo.TestServer;
import com.cybezo.imagechoose.UserIconSelectActivity;
import com.cybezo.model.user.UserInfo;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Mine, the profile, the avatar, "Photo": a picked local picture is uploaded as the new avatar. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1000dp")
public class AvatarTest {

    @Before
    public void startServer() throws Exception {
        // Each test starts the server first, because login, upload and account reads all go to it.
        TestServer.start();
    }

    @Test
    public void aPickedPictureBecomesTheAvatarOnTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Signing in directly through NetworkManager means MainActivity opens already logged in,
        // without the login screen.
        assertTrue(NetworkManager.init(app).login("alice@example.com", "alice-pass", null));
        File picture = new File(app.getCacheDir(), "me.jpg");
        // A 300x300 bitmap of one solid color is compressed to JPEG at quality 90. With native
        // graphics mode, the file holds real encoded image data for the upload.
        Bitmap face = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        face.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            face.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForWork();
        ((CustomTabLayout) main.findViewById(R.id.tab_layout)).getTabAt(3).select();
        // Tab index 3 is Mine, where the user info area is shown.
        waitForWork();
        main.findViewById(R.id.user_info_area).performClick();
        // The click only records the intent. Its target is asserted, and the profile is then built
        // from it.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(MyUserDetailActivity.class.getName(), open.getComponent().getClassName());
        Activity profile = Robolectric.buildActivity(MyUserDetailActivity.class, open).setup().get();
        waitForWork();

        View photoRow = profile.findViewById(R.id.lin_photo);
        // A click on the Photo row opens a chooser. The row's own label also reads "Photo", so
        // matches inside the row are skipped below, and only the chooser's option is clicked,
        // through its nearest ancestor that has a click listener.
        photoRow.performClick();
        waitForWork();
        List<View> photos = new ArrayList<>();
        findAll(profile.getWindow().getDecorView(), profile.getString(R.string.photo), photos);
        for (View photo : photos) {
            if (!isInside(photo, photoRow)) {
                clickableOf(photo).performClick();
            }
        }
        waitForWork();
        // Skips any activity-for-result intent that is not for UserIconSelectActivity. A null ends
        // the loop and fails the next assertion.
        ShadowActivity.IntentForResult picker = shadowOf(profile).getNextStartedActivityForResult();
        while (picker != null && !UserIconSelectActivity.class.getName().equals(picker.intent.getComponent().getClassName())) {
            picker = shadowOf(profile).getNextStartedActivityForResult();
        }
        assertNotNull(picker);
        assertEquals(UserIconSelectActivity.class.getName(), picker.intent.getComponent().getClassName());
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(picture.getPath());
        // Stands in for the picker's answer: RESULT_OK with the "SelectedImages" extra holding a
        // one-item list, the JPEG's path.
        shadowOf(profile).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("SelectedImages", chosen));

        String success = app.getString(R.string.update_avatar_success);
        List<View> told = new ArrayList<>();
        // Polls up to 60 rounds of waitForWork(), each 500 ms of looper time and 250 ms of real
        // sleep. It stops once the latest toast's view holds a visible TextView with the success
        // text.
        for (int i = 0; i < 60 && told.isEmpty(); i++) {
            waitForWork();
            if (ShadowToast.getLatestToast() != null) {
                findAll(ShadowToast.getLatestToast().getView(), success, told);
            }
        }
        // Exactly one view in the toast must carry the text.
        assertEquals(1, told.size());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.image).getVisibility());
        UserInfo me = NetworkManager.init(app).getAccountInfo(null);
        // A non-null picture key shows that the server recorded the uploaded avatar.
        assertNotNull(me.getProfile_pic_key());

        // The picture comes back from the server in place of the letter, on the profile and on Mine.
        assertTrue(showsPicture(profile.findViewById(R.id.image), profile.findViewById(R.id.image_text)));
        profile.finish();
        CustomTabLayout tabs = main.findViewById(R.id.tab_layout);
        // Switching to the first tab and back to Mine shows Mine's header again before its avatar
        // is checked.
        tabs.getTabAt(0).select();
        waitForWork();
        tabs.getTabAt(3).select();
        waitForWork();
        View mine = main.findViewById(R.id.user_info_area);
        assertTrue(showsPicture(mine.findViewById(R.id.image), mine.findViewById(R.id.image_text)));
    }

    /** Whether the avatar's letter gives way to a loaded picture. */
    private static boolean showsPicture(View picture, View letter) throws InterruptedException {
        // Waits up to 40 rounds of waitForWork() while the letter is still visible. After that,
        // the result needs both the letter hidden and the ImageView holding a BitmapDrawable.
        for (int i = 0; i < 40 && letter.getVisibility() == View.VISIBLE; i++) {
            waitForWork();
        }
        return letter.getVisibility() != View.VISIBLE && ((ImageView) picture).getDrawable() instanceof BitmapDrawable;
    }

    private static boolean isInside(View view, View ancestor) {
        // Climbs the parent chain. The loop ends at the first parent that is not a View, such as
        // the root of the window, so a view outside the ancestor returns false.
        for (Object v = view; v instanceof View; v = ((View) v).getParent()) {
            if (v == ancestor) {
                return true;
            }
        }
        return false;
    }

    private static View clickableOf(View view) {
        // Precondition: the view or one of its ancestors has a click listener. Otherwise the climb
        // reaches a parent that is not a View, and the cast fails.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static void findAll(View view, String text, List<View> out) {
        // Only visible TextViews whose text equals the search text are added. An invisible
        // ViewGroup's children are still searched, because the recursion below does not check
        // visibility.
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findAll(((ViewGroup) view).getChildAt(i), text, out);
            }
        }
    }

    private static void waitForWork() throws InterruptedException {
        // Five rounds of 100 ms looper time and 50 ms real sleep, which is 500 ms simulated and
        // 250 ms real per call.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }
}
