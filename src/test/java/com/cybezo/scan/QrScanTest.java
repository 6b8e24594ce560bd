/*
 * Opens the capture screen from the main screen's scan icon, then feeds it a picture through its
 * Photo button and the image picker's result. One test writes a QR code of a share link to a cache
 * file with ScanEventPresenter.createQrCode and expects ReceiverShareInfoActivity to start with
 * the link's last path segment as unique_name. The other writes a plain white JPEG and expects the
 * no-code toast. Local helpers find views by text or content description and click them. They also
 * advance the main looper in 100 ms steps, each with a short real sleep so work on other threads
 * can finish.
 */
package com.cybezo.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.MainActivity;
import com.cybezo.TestServer;
import com.cybezo.imagechoose.ImageSelectedActivity;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.network.NetworkManager;
import com.cybezo.ruijie.R;
import com.cybezo.process.share.ReceiverShareInfoActivity;
import com.cybezo.widget.tablayout.CustomTabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.ArrayList;

/** Quick access's scan icon, then "Photo": a picked picture is decoded and its link routed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrScanTest {

    @Before
    public void startServer() throws Exception {
        TestServer.start();
    }

    @Test
    public void aPickedPictureOfAShareLinksCodeOpensTheSharesInfo() throws Exception {
        Activity capture = openCaptureScreen();
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr.jpg");
        // createQrCode must return true, so a failed write stops the test here rather than later
        // as a screen that never opens.
        assertTrue(ScanEventPresenter.createQrCode("http://127.0.0.1:18080/share/abc123", 400, 400, null, picture.getPath()));

        pick(capture, picture);

        Intent next = waitForStartedActivity();
        assertEquals(ReceiverShareInfoActivity.class.getName(), next.getComponent().getClassName());
        // unique_name is the segment after /share/ in the encoded link, here abc123.
        assertEquals("abc123", next.getStringExtra("unique_name"));
    }

    @Test
    public void aPictureWithNoCodeGetsTheMessage() throws Exception {
        Activity capture = openCaptureScreen();
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "blank.jpg");
        // A 200 by 200 bitmap filled with opaque white holds no code at all.
        android.graphics.Bitmap blank = android.graphics.Bitmap.createBitmap(200, 200, android.graphics.Bitmap.Config.ARGB_8888);
        blank.eraseColor(0xffffffff);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            blank.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }

        pick(capture, picture);

        // Up to 50 steps, each 100 ms of looper time plus a 50 ms real sleep, until any toast
        // appears.
        for (int i = 0; i < 50 && ShadowToast.getLatestToast() == null; i++) {
            idle();
        }
        assertEquals(capture.getString(R.string.no_invalid_qrdcord), ShadowToast.getTextOfLatestToast());
    }

    /** Quick access's scan icon opens the capture screen. */
    private Activity openCaptureScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Sign-in happens here rather than in setUp, right before the main screen is built.
        assertTrue(NetworkManager.init(app).login("alice@example.com", "alice-pass", e -> true));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 10; i++) {
            idle();
        }
        ((CustomTabLayout) main.findViewById(R.id.tab_layout)).getTabAt(1).select();
        for (int i = 0; i < 10; i++) {
            idle();
        }
        // The icon is matched by its exact label or content description through the local find.
        click(find(main.getWindow().getDecorView(), "\u626b\u4e00\u626b"));
        Intent scan = shadowOf(main).getNextStartedActivity();
        assertEquals(CybezoCaptureActivity.class.getName(), scan.getComponent().getClassName());
        return Robolectric.buildActivity(CybezoCaptureActivity.class, scan).setup().get();
    }

    /** "Photo" opens the app's image picker; the person picks the picture. */
    private void pick(Activity capture, File picture) throws Exception {
        click(find(capture.getWindow().getDecorView(), capture.getString(R.string.photo)));
        // Photo starts the picker for a result, and that intent is needed to hand the picked file
        // back.
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadowOf(capture).getNextStartedActivityForResult();
        assertEquals(ImageSelectedActivity.class.getName(), picker.intent.getComponent().getClassName());
        // Discards the next start in the application's queue, the picker's, so
        // waitForStartedActivity sees only what the scan opens.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ArrayList<UploadFileBeen> chosen = new ArrayList<>();
        chosen.add(new UploadFileBeen(picture.getPath()));
        // The result carries one UploadFileBeen, the picture's path, under the itemSelectedImage
        // extra.
        shadowOf(capture).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("itemSelectedImage", chosen));
    }

    private static void click(View view) {
        // performClick is true only when a click listener ran, so a view with no handler fails
        // with its description.
        assertTrue("not clickable: " + view, view.performClick());
    }

    private static View find(View view, String text) {
        // Depth-first search in child order, where the first exact match wins; String.valueOf
        // turns a missing description into the text "null", which no label here equals.
        if ((view instanceof TextView && text.contentEquals(((TextView) view).getText()))
                || text.contentEquals(String.valueOf(view.getContentDescription()))) {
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
        // Null when nothing in the subtree matches; the caller's click then throws.
        return null;
    }

    private static void idle() throws InterruptedException {
        // Runs the main-looper tasks due within the next 100 ms, then sleeps 50 ms of real time so
        // other threads can post their results.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(50);
    }

    private static Intent waitForStartedActivity() throws InterruptedException {
        // Up to 100 idle steps; the first start found is returned, and on timeout the latest toast
        // text goes into the failure to show why nothing opened.
        for (int i = 0; i < 100; i++) {
            idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        throw new AssertionError("no screen was started; toast: " + ShadowToast.getTextOfLatestToast());
    }
}
