/*
 * Tests for the personal space opened from the File tab: listing the server's items, entering a
 * folder and going back, the labels on the buttons, sort order, the empty page, and a folder
 * longer than one server page. openPersonalSpace builds the main activity, taps the personal-files
 * entry and builds FolderDisplayerActivity from the intent that was started. Folder navigation
 * then happens inside that one activity, so each check reads the same activity again after
 * settling. The static helpers here (settle, click, shownWithText, find by id, rowNames, texts)
 * are package-visible, and ItemActionsTest reuses them.
 */
package com.cybezo.folderlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.MainActivity;
import com.cybezo.TestServer;
import com.cybezo.coredata.FileFolderService;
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
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Browsing the personal space from the File tab, against the server's folders and files. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class BrowseFoldersTest {

    @Before
    public void logIn() throws Exception {
        TestServer.start();
        assertTrue(NetworkManager.init(RuntimeEnvironment.getApplication()).login("alice@example.com", "alice-pass", null));
    }

    @Test
    public void thePersonalSpaceListsTheServersItemsAndOpensAFolder() throws Exception {
        Activity space = openPersonalSpace();
        List<String> shown = texts(space.getWindow().getDecorView());
        // The page title is checked together with the rows: the two folders and the file at the
        // root.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Personal files", "Documents", "Photos", "todo.txt")));

        // Opening a folder replaces the list in the same activity. No new activity is started, so
        // the same space is read again.
        click(space, "Documents");
        shown = texts(space.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Documents", "Archive", "notes.md", "readme.txt")));
        // The root's file must be gone, so the folder's list replaces the root's list and is not
        // appended to it.
        assertFalse(shown.toString(), shown.contains("todo.txt"));

        // Back returns to the parent folder inside the activity, so the root's rows and title come
        // back and the folder's file disappears.
        space.onBackPressed();
        settle();
        shown = texts(space.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Personal files", "todo.txt")));
        assertFalse(shown.toString(), shown.contains("readme.txt"));
    }

    /** A folder page's buttons show their words: the bar's Add and More, the search box's Sort and each row's More. */
    @Test
    public void aFolderPagesButtonsShowTheirWords() throws Exception {
        Activity space = openPersonalSpace();
        click(space, "Documents");
        List<String> shown = texts(space.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(space.getString(R.string.add), space.getString(R.string.sort))));
        // Each row has its own More and the bar adds one more, so the count of shown More labels
        // is the number of rows plus 1. With four rows, that is 5.
        assertEquals(shown.toString(), rowNames(space).size() + 1, Collections.frequency(shown, space.getString(R.string.more)));
    }

    /** Time (the default, newest first, then by name) and name (descending) order the rows; folders stay first. */
    @Test
    public void sortingByNameOrTimeChangesTheOrder() throws Exception {
        Activity space = openPersonalSpace();
        // The default time order puts this fixture's Documents before Photos. Folders come before
        // the file in every order.
        assertEquals(Arrays.asList("Documents", "Photos", "todo.txt"), rowNames(space));

        sortBy(space, space.getString(R.string.file_sort_by_name));
        // Name descending swaps the two folders (P comes after D), while the file stays last
        // because folders are sorted ahead of files.
        assertEquals(Arrays.asList("Photos", "Documents", "todo.txt"), rowNames(space));

        // Choosing time again restores the first order, so the choice is not a toggle that only
        // reverses the list.
        sortBy(space, space.getString(R.string.file_sort_by_time));
        assertEquals(Arrays.asList("Documents", "Photos", "todo.txt"), rowNames(space));
    }

    @Test
    public void anEmptyFolderShowsItsEmptyPage() throws Exception {
        Activity space = openPersonalSpace();
        click(space, "Photos");
        List<String> shown = texts(space.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains(space.getString(R.string.no_file)));
        // The empty page shows no_file and no row names at all.
        assertTrue(rowNames(space).isEmpty());
    }

    /** 35 items are more than the server's first 30-item answer: all show, and a later visit shows the server's rows over the cached ones. */
    @Test
    @Config(qualifiers = "w360dp-h4000dp")
    public void aFolderOfMoreThanThirtyItemsListsThemAllAndTheServersAnswerReplacesTheCache() throws Exception {
        // Logs in again with a separate account whose space holds only what this test makes, which
        // replaces the session from @Before.
        assertTrue(NetworkManager.init(RuntimeEnvironment.getApplication()).login("ivy@example.com", "ivy-pass", null));
        long first = 0;
        for (int i = 1; i <= 35; i++) {
            // The %02d format gives names "Box 01" to "Box 35". Only the first folder's id is
            // kept, because the rename below needs it.
            FolderItem made = NetEngine.get().request(FileFolderApi.createFolder(-1, -1, String.format("Box %02d", i), null)).execute();
            if (i == 1) first = made.id;
        }
        Activity space = openPersonalSpace();
        List<String> rows = rowNames(space);
        // The tall screen in this test's qualifiers lays out all 35 rows at once. Without it
        // rowNames, which reads only shown views, would see only the rows on screen. Box 31 and
        // Box 35 lie past the first 30 items, so they prove a second page was loaded.
        assertEquals(rows.toString(), 35, rows.size());
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("Box 01", "Box 31", "Box 35")));
        // The local store holds all 35 children of parent 0 in the personal space after the page
        // is shown.
        assertEquals(35, FileFolderService.getInstance().getChildrenInSpace(0, "personal").size());
        space.finish();

        // The rename is made on the server directly, not through the app, so only a fresh load can
        // show it.
        NetEngine.get().request(FileFolderApi.updateFolder(first, "Renamed box")).execute();
        rows = rowNames(openPersonalSpace());
        assertEquals(rows.toString(), 35, rows.size());
        assertTrue(rows.toString(), rows.contains("Renamed box"));
        // The count stays 35, and the old name is gone, so the server's rows replace the cached
        // ones instead of being added next to them.
        assertFalse(rows.toString(), rows.contains("Box 01"));
    }

    /** Logs in, opens the main screen and taps the File tab's personal row, as a person does. */
    static Activity openPersonalSpace() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        click(main, main.getString(R.string.personal_files));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(FolderDisplayerActivity.class.getName(), next.getComponent().getClassName());
        Activity space = Robolectric.buildActivity(FolderDisplayerActivity.class, next).setup().get();
        settle();
        return space;
    }

    private static void sortBy(Activity space, String entry) throws Exception {
        View sort = find(space.getWindow().getDecorView(), R.id.iv_order);
        // performClick returns true only when a listener handled the tap, so a sort button that
        // does nothing fails here.
        assertTrue(sort.performClick());
        settle();
        // The entry is tapped through click, which takes the last match, so it hits the menu entry
        // that has just opened over the page.
        click(space, entry);
    }

    /**
     * Twenty rounds of 100 ms of looper time plus 50 ms of real sleep, which gives background
     * loads time to post their results. ItemActionsTest uses this too.
     */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /** Taps the last shown view with this text (a menu over the list comes last), or its clickable parent. */
    static void click(Activity activity, String text) throws InterruptedException {
        View v = null;
        // Keeps the last shown match. The traversal is in drawing order, so a menu added over the
        // list wins over a row with the same text.
        for (View candidate : shownWithText(activity.getWindow().getDecorView(), text)) v = candidate;
        assertTrue("no \"" + text + "\" in " + texts(activity.getWindow().getDecorView()), v != null);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        assertTrue(v.performClick());
        settle();
    }

    static List<View> shownWithText(View v, String text) {
        List<View> out = new ArrayList<>();
        // Collects every shown match depth-first, in drawing order. The callers choose the first
        // or the last match as they need.
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(shownWithText(((ViewGroup) v).getChildAt(i), text));
        return out;
    }

    static View find(View v, int id) {
        // Returns the first shown view with this id, so a hidden copy of the same id elsewhere in
        // the tree is skipped.
        if (v.getId() == id && v.isShown()) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
    }

    /** The names on the shown file and folder rows, top to bottom. */
    static List<String> rowNames(Activity activity) {
        List<String> out = new ArrayList<>();
        collectRows(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collectRows(View v, List<String> out) {
        // album_name is the id of a row's name label. Reading only shown labels means that rows
        // scrolled off screen are not counted, which is why the long-folder test uses a tall
        // screen.
        if (v.getId() == R.id.album_name && v.isShown()) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectRows(((ViewGroup) v).getChildAt(i), out);
    }

    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // Preorder: a view's own text comes before its children's, so the list follows drawing
        // order.
        if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }
}
