/*
 * Checks two things on the File tab's space rows: the item-count labels, and the common-use button
 * under the personal row's swipe. Each test logs in to the test server, builds a MainActivity and
 * settles it. The swipe test then drives real touch events through swipeOpen and draws frames so
 * the row slides open. It clicks the uncovered button and reads the button's label back through
 * row and swipeButton. It then builds a second MainActivity, so the new label has to come from the
 * saved bookmark rather than from the first screen.
 */
package com.cybezo.folderlist.home;

import static com.cybezo.Views.settle;
import static com.cybezo.Views.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.MainActivity;
import com.cybezo.TestServer;
import com.cybezo.Views;
import com.cybezo.network.NetworkManager;
import com.cybezo.ruijie.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The File tab's space rows: their item counts and the personal space's common-use swipe button. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class HomeSpacesTest {

    @Before
    public void logIn() throws Exception {
        TestServer.start();
        // Every test needs a logged-in session, so a refused login fails setup here rather than
        // later as an empty screen.
        assertTrue(NetworkManager.init(RuntimeEnvironment.getApplication()).login("nora@example.com", "nora-pass", null));
    }

    @Test
    public void theRowsShowHowManyItemsEachSpaceHolds() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The rows load after setup, so the texts are read only once settle has run.
        settle(20);
        String shown = texts(main.getWindow().getDecorView());
        // Nora's folder and file, and Engineering's Specs folder
        assertTrue(shown, shown.contains("[" + main.getString(R.string.folder_file_counts, 2) + "]")
                && shown.contains(main.getString(R.string.folder_counts, 1)));
    }

    @Test
    public void thePersonalRowsSwipeButtonFollowsItsBookmark() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(20);
        TextView button = swipeButton(main, main.getString(R.string.personal_files));
        // Before any swipe, the personal row offers to set it as common use.
        assertEquals(main.getString(R.string.set_as_common_use), button.getText().toString());

        // The row is swiped open first so the button sits uncovered before it is clicked.
        swipeOpen(main, main.getString(R.string.personal_files));
        button.performClick();
        // The frames let the row slide back, and settle lets the bookmark change come back before
        // the label is read again.
        frames(main);
        settle(20);
        assertEquals(main.getString(R.string.delete_common_use), swipeButton(main, main.getString(R.string.personal_files)).getText().toString());

        // A fresh activity rebuilds its rows from scratch, so this label proves the bookmark
        // persisted beyond the first screen's views.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(20);
        assertEquals(main.getString(R.string.delete_common_use), swipeButton(again, again.getString(R.string.personal_files)).getText().toString());
    }

    /** A finger's swipe to the left across the row that shows this name, which uncovers its buttons. */
    private static void swipeOpen(MainActivity main, String name) throws InterruptedException {
        View swipe = row(main, name).findViewById(R.id.swipe_menu_layout);
        long t = SystemClock.uptimeMillis();
        // The finger starts at 90% of the row's width. For a width of 360 px, x is 324. Each of
        // the ten moves steps 27 px left, ending at 54 (x/6), and the finger lifts there 110 ms
        // after going down.
        float x = swipe.getWidth() * 0.9f, y = swipe.getHeight() / 2f;
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * x / 12, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x / 6, y, 0));
        frames(main);
    }

    /** The display's frames for a second, which move the row's sliding content. */
    private static void frames(MainActivity main) throws InterruptedException {
        View root = main.getWindow().getDecorView();
        // The bitmap takes the decor view's size, so the window must already be laid out:
        // Bitmap.createBitmap rejects a width or height of 0.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // Each round draws once and advances the main looper 16 ms; 60 rounds cover 960 ms.
        for (int i = 0; i < 60; i++) {
            root.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private static View row(MainActivity main, String name) {
        View row = Views.find(main.getWindow().getDecorView(), name);
        // The text must sit inside a RecyclerView item. The climb stops at the view the
        // RecyclerView holds directly, so later findViewById calls search only that row.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** The button behind the swipe of the row that shows this name. */
    private static TextView swipeButton(MainActivity main, String name) {
        // The button is taken to be the first child of the row's button layout and to be a
        // TextView; any other layout would fail the cast.
        return (TextView) ((ViewGroup) row(main, name).findViewById(R.id.swipe_button_layout)).getChildAt(0);
    }
}
