/*
 * Runs the app from its launcher activity inside Robolectric and prints what each screen shows,
 * for a person to read; nothing is asserted. A stub server is started on port 18080 from a JSON
 * data file. The launcher activity is then resolved through the package manager, and each activity
 * that the previous one started is built in turn. After every screen the main looper is advanced
 * so that delayed work and network replies land, and the visible texts of the window are printed.
 * The loop ends when no activity was started or after MAX_SCREENS, and the server is stopped in
 * every case.
 */
package com.cybezo.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the program as a device would, with Robolectric as the host: the server's replacement on
 * the address the manifest names, the Application from the manifest, then the launcher activity.
 * It follows each activity that the app starts, prints its class and the texts on its screen, and
 * saves a picture of the last screen as target/last-screen.png. Run it with
 * {@code mvn -B test -Dtest=StartProgram}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    /**
     * Upper bound on the screens followed, so an app that keeps starting activities, such as two
     * screens opening each other, cannot make the run endless.
     */
    private static final int MAX_SCREENS = 8;

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(18080, new FileInputStream("stubs/server/data.json"));
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(app.getPackageName());
            List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(launch, 0);
            // The first launcher match is taken; if there is none, get(0) throws an
            // IndexOutOfBoundsException. NEW_TASK is added because the intent is started from the
            // application, not from an activity, as a launcher would do.
            launch.setClassName(app, launchers.get(0).activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Holds the last activity built, so the picture shows the final screen reached; the
            // loop always runs at least once because next starts as launch.
            Activity activity = null;
            Intent next = launch;
            for (int screen = 0; next != null && screen < MAX_SCREENS; screen++) {
                // The intent's component names the class to build; asSubclass throws
                // ClassCastException at once if it is not an Activity.
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                // setup() takes the activity through create, start and resume and makes it
                // visible, so its views exist before settle and texts read them.
                activity = Robolectric.buildActivity(type, next).setup().get();
                settle();
                System.out.println("== " + type.getName());
                for (String text : texts(activity.getWindow().getDecorView())) {
                    System.out.println("   " + text);
                }
                // Robolectric records activities started through the application instead of
                // launching them; the next recorded intent feeds the loop, and null ends it.
                next = shadowOf(app).getNextStartedActivity();
            }
            savePicture(activity, new File("target/last-screen.png"));
        } finally {
            server.stop();
        }
    }

    /** Lets the app's own delays (the splash, page loads) run out, and its network calls finish. */
    private static void settle() throws InterruptedException {
        // Ten rounds of 500 ms virtual time give the app 5 s of its own time. The real 100 ms
        // sleep in each round lets background threads, such as calls to the stub server, finish
        // and post back before the next idle.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(100);
        }
    }

    /**
     * Depth first in child order, collects the non-empty text of every visible TextView, buttons
     * included as TextView subclasses; a view that is not VISIBLE drops its whole subtree.
     */
    private static List<String> texts(View view) {
        List<String> result = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return result;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            result.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                result.addAll(texts(group.getChildAt(i)));
            }
        }
        return result;
    }

    private static void savePicture(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A view that was never laid out has width and height 0; 480 by 800 is then used, because
        // createBitmap rejects zero sizes.
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== last screen: " + file);
    }
}
