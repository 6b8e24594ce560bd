package com.cybezo.folderlist;

import static com.cybezo.folderlist.BrowseFoldersTest.click;
import static com.cybezo.folderlist.BrowseFoldersTest.openPersonalSpace;
import static com.cybezo.folderlist.BrowseFoldersTest.rowNames;
import static com.cybezo.folderlist.BrowseFoldersTest.settle;
import static com.cybezo.folderlist.BrowseFoldersTest.shownWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.cybezo.TestServer;
import com.cybezo.model.SpaceType;
import com.cybezo.model.item.BaseItem;
import com.cybezo.network.NetworkManager;
import com.cybezo.ruijie.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A row's menu in the personal space (ItemEventProcesser): rename and delete, against the server.
 * Carol's personal space is used, which no other test reads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class ItemActionsTest {

    @Before
    public void logIn() throws Exception {
        TestServer.start();
        assertTrue(NetworkManager.init(RuntimeEnvironment.getApplication()).login("carol@example.com", "carol-pass", null));
    }

    @Test
    public void renameAndDeleteFromARowsMenu() throws Exception {
        Activity space = openPersonalSpace();

        assertEquals(Arrays.asList("Drafts", "memo.txt"), rowNames(space));
        openMenuOf(space, "memo.txt");
        choose(space, space.getString(R.string.rename));
        ShadowActivity.IntentForResult request = shadowOf(space).getNextStartedActivityForResult();
        Activity rename = Robolectric.buildActivity(RenameFileActivity.class, request.intent).setup().get();
        EditText name = rename.findViewById(R.id.et_title);
        assertEquals("memo", name.getText().toString());
        name.setText("minutes");
        click(rename, rename.getString(R.string.done));
        assertTrue(rename.isFinishing());
        shadowOf(space).receiveResult(request.intent, shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());
        settle();
        assertEquals(Arrays.asList("Drafts", "minutes.txt"), rowNames(space));
        assertEquals(Arrays.asList("Drafts", "minutes.txt"), serverRootNames());

        openMenuOf(space, "Drafts");
        choose(space, space.getString(R.string.delete));
        clickInDialog(space.getString(R.string.cancel));
        assertEquals(Arrays.asList("Drafts", "minutes.txt"), rowNames(space));
        assertEquals(Arrays.asList("Drafts", "minutes.txt"), serverRootNames());

        openMenuOf(space, "Drafts");
        choose(space, space.getString(R.string.delete));
        clickInDialog(space.getString(R.string.delete));
        assertEquals(Arrays.asList("minutes.txt"), rowNames(space));
        assertEquals(Arrays.asList("minutes.txt"), serverRootNames());
    }

    /** Alice's Documents already hold notes.md: renaming Archive to it gets the server's refusal, and nothing changes. */
    @Test
    public void aNameTakenInTheFolderIsRefused() throws Exception {
        assertTrue(NetworkManager.init(RuntimeEnvironment.getApplication()).login("alice@example.com", "alice-pass", null));
        Activity space = openPersonalSpace();
        click(space, "Documents");
        openMenuOf(space, "Archive");
        choose(space, space.getString(R.string.rename));
        Activity rename = Robolectric.buildActivity(RenameFileActivity.class, shadowOf(space).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) rename.findViewById(R.id.et_title)).setText("notes.md");
        onTop(rename);
        click(rename, rename.getString(R.string.done));

        assertFalse(rename.isFinishing());
        List<String> shown = BrowseFoldersTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains(rename.getString(R.string.exception_item_name_conflicted)));
        List<String> names = new ArrayList<>();
        for (BaseItem item : NetworkManager.init(RuntimeEnvironment.getApplication()).getFolderItemsByType(100, null, -1, -1).items) {
            names.add(item.name);
        }
        assertTrue(names.toString(), names.contains("Archive") && names.contains("notes.md"));
    }

    /** The system's task list, which the app asks before it shows an error, has this screen on top. */
    private static void onTop(Activity screen) {
        ActivityManager.RecentTaskInfo info = new ActivityManager.RecentTaskInfo();
        info.topActivity = screen.getComponentName();
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        shadowOf(task).setTaskInfo(info);
        shadowOf((ActivityManager) screen.getSystemService(Context.ACTIVITY_SERVICE)).setAppTasks(Collections.singletonList(task));
    }

    /** Taps the "more" button on the row that shows this name. */
    private static void openMenuOf(Activity space, String rowName) throws Exception {
        View row = shownWithText(space.getWindow().getDecorView(), rowName).get(0);
        while (row.findViewById(R.id.item_more) == null) row = (View) row.getParent();
        assertTrue(row.findViewById(R.id.item_more).performClick());
        settle();
    }

    /** Scrolls the open item menu to its end, where the operations are, and taps the entry. */
    private static void choose(Activity space, String entry) throws Exception {
        RecyclerView menu = lastShownList(space.getWindow().getDecorView());
        menu.scrollToPosition(menu.getAdapter().getItemCount() - 1);
        settle();
        click(space, entry);
    }

    private static RecyclerView lastShownList(View v) {
        RecyclerView last = v instanceof RecyclerView && v.isShown() ? (RecyclerView) v : null;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView found = lastShownList(((ViewGroup) v).getChildAt(i));
            if (found != null) last = found;
        }
        return last;
    }

    private static void clickInDialog(String text) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View v = shownWithText(dialog.getWindow().getDecorView(), text).get(0);
        while (!v.hasOnClickListeners() && v.getParent() instanceof ViewGroup) v = (View) v.getParent();
        assertTrue(v.performClick());
        settle();
    }

    /** What the server now lists at the root of the personal space. */
    private static List<String> serverRootNames() {
        List<String> names = new ArrayList<>();
        for (BaseItem item : NetworkManager.init(RuntimeEnvironment.getApplication())
                .getFolderItemsByType(0, new SpaceType(SpaceType.Type.personal_space).getNetType(), -1, -1).items) {
            names.add(item.name);
        }
        java.util.Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
        return names;
    }
}
