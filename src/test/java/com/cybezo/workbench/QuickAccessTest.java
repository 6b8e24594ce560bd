/*
 * Bookmarks a folder through BookmarkApi, then drives MainActivity's second tab: the Photos row
 * must show, open SimpleFolderBrowserActivity when clicked, and vanish after the more menu and its
 * confirm dialog. The empty page's position and the server's bookmark list are checked afterwards.
 * The private helpers search the window's view tree by text, and waitForWork alternates
 * Robolectric looper time with real sleeps so that network callbacks can land.
 */
package com.cybezo.workbench;

import static com.cybezo.Views.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.MainActivity;
import com.cybezo.TestServer;
import com.cybezo.folderlist.browser.SimpleFolderBrowserActivity;
import com.cybezo.model.DataTypes;
import com.cybezo.model.bookmark.BookMarkType;
import com.cybezo.network.NetworkManager;
import com.cybezo.network.restful.BookmarkApi;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.ruijie.R;
import com.cybezo.widget.tablayout.CustomTabLayout;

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

/** Quick access: a folder set as common use on the server is listed, opens in the folder browser, and "more", "Delete common use" removes it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class QuickAccessTest {

    @Before
    public void startServer() throws Exception {
        TestServer.start();
    }

    @Test
    public void aBookmarkedFolderIsListedOpensAndIsRemoved() throws Exception {
        assertTrue(NetworkManager.init(RuntimeEnvironment.getApplication()).login("alice@example.com", "alice-pass", null));
        // The bookmark is created straight through the API before any screen exists, so the tab
        // gets it in its first load.
        DataTypes.BookMarkAddResponse added = (DataTypes.BookMarkAddResponse) NetEngine.get()
                .newCall(BookmarkApi.addBookmark(BookMarkType.folder, 103)).execute();
        assertTrue(added.success);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForWork();
        ((CustomTabLayout) main.findViewById(R.id.tab_layout)).getTabAt(1).select();
        waitForWork();

        View name = find(main.getWindow().getDecorView(), "Photos");
        // On failure, the message shows every text in the window.
        assertNotNull(texts(main.getWindow().getDecorView()), name);
        // The label has no listener, so clickableOf climbs to the ancestor that handles the click.
        clickableOf(name).performClick();
        // The shadow records the started activity instead of launching it, so only its component
        // is checked.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(SimpleFolderBrowserActivity.class.getName(), opened.getComponent().getClassName());

        View row = name;
        // Climbs to the RecyclerView's direct child, the whole list row, which holds item_more.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.item_more).performClick();
        waitForWork();
        List<View> removes = new ArrayList<>();
        // The same text may also show inside the row. All shown matches are collected, and only
        // those outside the row, in the menu just opened, are clicked.
        findAll(main.getWindow().getDecorView(), main.getString(R.string.delete_common_use), removes);
        for (View remove : removes) {
            if (!isInside(remove, row)) {
                clickableOf(remove).performClick();
            }
        }
        waitForWork();
        // The click opens a confirm dialog under the tag "bookmark_delete_dialog", and the button
        // is searched for in the dialog's own window.
        DialogFragment confirm = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("bookmark_delete_dialog");
        assertNotNull(confirm);
        find(confirm.getDialog().getWindow().getDecorView(), main.getString(R.string.delete_common_use)).performClick();
        waitForWork();

        assertNull(find(main.getWindow().getDecorView(), "Photos"));
        // The empty page shows below the Recently used row, not over it.
        Rect empty = new Rect();
        Rect recent = new Rect();
        // getGlobalVisibleRect returns false for a view that is not on screen, so both texts must
        // be visible before they are compared.
        assertTrue(find(main.getWindow().getDecorView(), main.getString(R.string.blank_bookmark_content)).getGlobalVisibleRect(empty));
        assertTrue(find(main.getWindow().getDecorView(), main.getString(R.string.recent_use)).getGlobalVisibleRect(recent));
        // The empty page's top must be at or below the heading's bottom. For example, top 400 with
        // bottom 380 passes.
        assertTrue(empty + " over " + recent, empty.top >= recent.bottom);
        // The server is read again, so the removal is checked there and not only on screen.
        DataTypes.BookMarkListResponse left = (DataTypes.BookMarkListResponse) NetEngine.get()
                .newCall(BookmarkApi.getBookmarkList(100)).execute();
        assertTrue(left.frequent_used_items.isEmpty());
    }

    private static boolean isInside(View view, View ancestor) {
        // Walks the parent chain to the root, whose parent is not a View, which ends the loop.
        for (Object v = view; v instanceof View; v = ((View) v).getParent()) {
            if (v == ancestor) {
                return true;
            }
        }
        return false;
    }

    private static void findAll(View view, String text, List<View> out) {
        // isShown also requires every ancestor to be visible. contentEquals compares the
        // CharSequence, so spanned text matches too.
        if (view.isShown() && view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findAll(((ViewGroup) view).getChildAt(i), text, out);
            }
        }
    }

    private static View clickableOf(View view) {
        // Climbs until a view has a click listener, and returns the view itself if it already has
        // one.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static View find(View view, String text) {
        // Only the view's own visibility is checked here, unlike in findAll, and the first match
        // in depth-first order is returned.
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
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

    private static void waitForWork() throws InterruptedException {
        // 15 rounds of 100 ms looper time and 50 ms real sleep: 1.5 s of Robolectric time and
        // about 0.75 s of real time.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }
}
