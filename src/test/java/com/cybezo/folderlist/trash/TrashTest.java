/*
 * Restores a deleted file and purges a deleted folder through the File tab's trash screen. The
 * setup makes both deletions through NetEngine requests, and the results are checked through
 * network calls rather than the UI. names lists the folder with id 100 through the logged-in
 * NetworkManager, and trashNames asks for the trash list. Both are polled until the server
 * reflects the taps. tap waits for a text, climbs to its first clickable ancestor, clicks it and
 * idles.
 */
package com.cybezo.folderlist.trash;

import static com.cybezo.Views.find;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.MainActivity;
import com.cybezo.TestServer;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.network.NetworkManager;
import com.cybezo.network.restful.FileFolderApi;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.ruijie.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The trash of the File tab, against the server's replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class TrashTest {

    /**
     * The session from logIn, which names uses to list the folder.
     */
    private NetworkManager network;

    @Before
    public void logIn() throws Exception {
        TestServer.start();
        network = NetworkManager.init(RuntimeEnvironment.getApplication());
        assertTrue(network.login("alice@example.com", "alice-pass", null));
    }

    @Test
    public void aDeletedFileIsRestoredAndADeletedFolderCleanedFromTheTrashOfTheFileTab() throws Exception {
        // The folder is created straight through the API so the test does not depend on the UI for
        // its setup. The returned FolderItem supplies the id that the delete request needs.
        FolderItem drafts = (FolderItem) NetEngine.post().request(FileFolderApi.createFolder(100, 0, "Old drafts", null)).execute();
        // The delete request names items as "file_" or "folder_" followed by the id, and sends
        // both in one call.
        NetEngine.post().request(FileFolderApi.deleteItems(new String[]{"file_102", "folder_" + drafts.id})).execute();
        // This confirms the file has left its folder before the trash screen is opened.
        assertFalse(names().contains("notes.md"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each tap waits for its own text, so the steps run in order: notes.md is restored before
        // Old drafts is picked and the trash cleaned.
        tap(main, main.getString(R.string.menu_trash));
        tap(main, "notes.md");
        tap(main, main.getString(R.string.restore));
        tap(main, "Old drafts");
        tap(main, main.getString(R.string.cleanTrash));

        // The server's state catches up in the background, so the loop waits up to 50 rounds until
        // notes.md is back and Old drafts has left the trash.
        for (int i = 0; i < 50 && (!names().contains("notes.md") || trashNames().contains("Old drafts")); i++) {
            idle();
        }
        assertTrue(names().contains("notes.md"));
        // Cleaning from the trash must purge the folder, not restore it into the folder list.
        assertFalse(names().contains("Old drafts"));
        assertFalse(trashNames().contains("Old drafts"));
    }

    /** Waits for a shown text and taps it (the row or button that holds it). */
    private static void tap(android.app.Activity screen, String text) throws Exception {
        View view = null;
        for (int i = 0; i < 100 && view == null; i++) {
            idle();
            view = find(screen.getWindow().getDecorView(), text);
        }
        assertTrue("no " + text + " in " + dump(screen.getWindow().getDecorView(), ""), view != null);
        // The found text is usually a label inside the row or button, so the climb goes up to the
        // first clickable ancestor.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    private static String dump(View v, String in) {
        StringBuilder b = new StringBuilder("\n" + in + v.getClass().getSimpleName() + (v.isShown() ? "" : " (hidden)")
                + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "") + " " + v.getWidth() + "x" + v.getHeight());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(dump(((ViewGroup) v).getChildAt(i), in + "  "));
        return b.toString();
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        // The listing goes through the same NetworkManager the app uses; the two -1 arguments are
        // passed as they stand.
        for (BaseItem item : network.getFolderItemsByType(100, null, -1, -1).items) {
            names.add(item.getName());
        }
        return names;
    }

    private static List<String> trashNames() throws Exception {
        List<String> names = new ArrayList<>();
        // The trash list comes back as DataTypes.TrashListResponse, and only its items' names are
        // kept.
        for (BaseItem item : ((DataTypes.TrashListResponse) NetEngine.get().request(FileFolderApi.getTrashList(null)).execute()).items) {
            names.add(item.getName());
        }
        return names;
    }

    private static void idle() throws InterruptedException {
        // Advances the main looper 100 ms, then sleeps 50 ms of real time so the app's background
        // requests can finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(50);
    }
}
