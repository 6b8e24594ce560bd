/*
 * Tests the actions in a row's menu in the personal space and the home page's Create folder. Every
 * change is checked twice: on the screen's rows and in what the server then lists through
 * getFolderItemsByType. A menu is opened with openMenuOf, then choose or pick finds it as the last
 * shown RecyclerView and taps an entry. An entry that starts an activity for a result has that
 * activity built by hand, and its result code and intent are handed back with receiveResult so the
 * page refreshes. The server listings are sorted case-insensitively, so the expected lists do not
 * depend on the server's order.
 */
package com.cybezo.folderlist;

import static com.cybezo.folderlist.BrowseFoldersTest.click;
import static com.cybezo.folderlist.BrowseFoldersTest.openPersonalSpace;
import static com.cybezo.folderlist.BrowseFoldersTest.rowNames;
import static com.cybezo.folderlist.BrowseFoldersTest.settle;
import static com.cybezo.folderlist.BrowseFoldersTest.shownWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.cybezo.Views.onTop;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.cybezo.MainActivity;
import com.cybezo.TestServer;
import com.cybezo.actionbar.actions.Action;
import com.cybezo.actionbar.actions.ActionIconBeen;
import com.cybezo.Views;
import com.cybezo.copymove.CopyMoveActivity;
import com.cybezo.creatfolder.CreateNewFolderActivity;
import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.folderlist.folderpage.feed.ItemFeedListActivity;
import com.cybezo.folderlist.property.ItemPropertyActivity;
import com.cybezo.folderlist.recentlist.RecentUseActivity;
import com.cybezo.folderlist.tag.TagListActivity;
import com.cybezo.model.SpaceType;
import com.cybezo.model.item.BaseItem;
import com.cybezo.network.NetworkManager;
import com.cybezo.preview.SimpleBrowserActivity;
import com.cybezo.ruijie.R;
import com.cybezo.upload.external.processor.ExtersionHistoryProcessor;
import com.cybezo.utils.SystemHelper;
import com.cybezo.widget.tablayout.CustomTabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A row's menu in the personal space (ItemEventProcesser) and the home page's "Create folder", against
 * the server. Carol's, Gina's and Hal's personal spaces are used, which no other test reads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class ItemActionsTest {

    @Before
    public void logIn() throws Exception {
        TestServer.start();
        // The default session. Several tests log in again with another account whose space no
        // other test changes.
        assertTrue(NetworkManager.init(RuntimeEnvironment.getApplication()).login("carol@example.com", "carol-pass", null));
    }

    @Test
    public void renameAndDeleteFromARowsMenu() throws Exception {
        Activity space = openPersonalSpace();

        // The folder is listed before the file.
        assertEquals(Arrays.asList("Drafts", "memo.txt"), rowNames(space));
        openMenuOf(space, "memo.txt");
        choose(space, space.getString(R.string.rename));
        // Rename is started for a result. The request keeps the intent so that receiveResult can
        // match it to the request.
        ShadowActivity.IntentForResult request = shadowOf(space).getNextStartedActivityForResult();
        Activity rename = Robolectric.buildActivity(RenameFileActivity.class, request.intent).setup().get();
        EditText name = rename.findViewById(R.id.et_title);
        // The field shows the name without its extension. After typing "minutes" the row reads
        // "minutes.txt", so the extension is kept and added back.
        assertEquals("memo", name.getText().toString());
        name.setText("minutes");
        click(rename, rename.getString(R.string.done));
        assertTrue(rename.isFinishing());
        // Hands the rename result to the space's onActivityResult. Without this step the page
        // never learns of the rename, and the row list keeps the old name.
        shadowOf(space).receiveResult(request.intent, shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());
        settle();
        assertEquals(Arrays.asList("Drafts", "minutes.txt"), rowNames(space));
        assertEquals(Arrays.asList("Drafts", "minutes.txt"), serverRootNames());

        openMenuOf(space, "Drafts");
        choose(space, space.getString(R.string.delete));
        // Cancel in the confirmation dialog must leave both the rows and the server untouched.
        clickInDialog(space.getString(R.string.cancel));
        assertEquals(Arrays.asList("Drafts", "minutes.txt"), rowNames(space));
        assertEquals(Arrays.asList("Drafts", "minutes.txt"), serverRootNames());

        openMenuOf(space, "Drafts");
        choose(space, space.getString(R.string.delete));
        // The dialog's confirm button has the same delete label as the menu entry, so
        // clickInDialog searches only inside the dialog.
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

        // The refusal keeps the rename screen open and shows the name-conflict message in the
        // latest dialog.
        assertFalse(rename.isFinishing());
        List<String> shown = BrowseFoldersTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains(rename.getString(R.string.exception_item_name_conflicted)));
        List<String> names = new ArrayList<>();
        for (BaseItem item : NetworkManager.init(RuntimeEnvironment.getApplication()).getFolderItemsByType(100, null, -1, -1).items) {
            names.add(item.name);
        }
        // The server is read again afterwards: both names still exist, so the failed rename
        // changed nothing.
        assertTrue(names.toString(), names.contains("Archive") && names.contains("notes.md"));
    }

    /**
     * Gina's space (a user no other test reads): the home page's "Create folder" refuses an empty
     * name and makes the named folder, which the personal space then lists, as it lists one made
     * with its own "+"; rows' copy and move put files into a new folder through the folder picker.
     */
    @Test
    public void aFolderMadeOnTheHomePageTakesACopyAndAMove() throws Exception {
        assertTrue(NetworkManager.init(RuntimeEnvironment.getApplication()).login("gina@example.com", "gina-pass", null));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // The home page's create-folder entry starts CreateNewFolderActivity for a result.
        assertTrue(main.findViewById(R.id.upload_folder_create).performClick());
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        CreateNewFolderActivity create = Robolectric.buildActivity(CreateNewFolderActivity.class, request.intent).setup().get();
        click(create, create.getString(R.string.done));
        // An empty name keeps the screen open and shows a toast, and the server root stays exactly
        // the same as before.
        assertFalse(create.isFinishing());
        assertTrue(Views.texts(ShadowToast.getLatestToast().getView()).contains(create.getString(R.string.please_input_file_name)));
        assertEquals(Arrays.asList("agenda.txt", "budget.txt", "roadmap.md"), serverNames(0));

        ((EditText) create.findViewById(R.id.et_title)).setText("Reports");
        click(create, create.getString(R.string.done));
        assertTrue(create.isFinishing());
        shadowOf(main).receiveResult(request.intent, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        settle();
        // The case-insensitive sort places "Reports" between "budget.txt" and "roadmap.md".
        assertEquals(Arrays.asList("agenda.txt", "budget.txt", "Reports", "roadmap.md"), serverNames(0));
        // the File tab now shows the personal space, where the new folder is listed
        assertEquals(Arrays.asList("Reports", "agenda.txt", "budget.txt", "roadmap.md"), rowNames(main));

        // the personal space's own "+", "Create folder": the new folder joins the list at once
        assertTrue(actionIcon(main.getWindow().getDecorView(), Action.add).performClick());
        settle();
        click(main, main.getString(R.string.create_folder));
        request = shadowOf(main).getNextStartedActivityForResult();
        create = Robolectric.buildActivity(CreateNewFolderActivity.class, request.intent).setup().get();
        ((EditText) create.findViewById(R.id.et_title)).setText("Plans");
        click(create, create.getString(R.string.done));
        shadowOf(main).receiveResult(request.intent, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        settle();
        assertTrue(rowNames(main).toString(), rowNames(main).contains("Plans"));
        // The folder made through the page's own "+" is on screen without a manual reload, and it
        // is also on the server.
        assertEquals(Arrays.asList("agenda.txt", "budget.txt", "Plans", "Reports", "roadmap.md"), serverNames(0));

        long reports = idOf("Reports");
        // Copy leaves the root unchanged and puts the file into Reports. The move after it takes
        // the file out of the root, so Reports ends with both files.
        intoReports(main, "budget.txt", R.string.copy, R.id.operator_copy);
        assertEquals(Arrays.asList("agenda.txt", "budget.txt", "Plans", "Reports", "roadmap.md"), serverNames(0));
        assertEquals(Arrays.asList("budget.txt"), serverNames(reports));
        intoReports(main, "agenda.txt", R.string.move, R.id.operator_move);
        assertEquals(Arrays.asList("budget.txt", "Plans", "Reports", "roadmap.md"), serverNames(0));
        assertEquals(Arrays.asList("agenda.txt", "budget.txt"), serverNames(reports));
    }

    /** Hal's Projects folder (no other test reads Hal's space): its "+" Create folder makes a folder inside it, which it lists. */
    @Test
    public void aFolderMadeInASubfolderIsListedThere() throws Exception {
        assertTrue(NetworkManager.init(RuntimeEnvironment.getApplication()).login("hal@example.com", "hal-pass", null));
        Activity space = openPersonalSpace();
        click(space, "Projects");
        assertTrue(actionIcon(space.getWindow().getDecorView(), Action.add).performClick());
        settle();
        click(space, space.getString(R.string.create_folder));
        ShadowActivity.IntentForResult request = shadowOf(space).getNextStartedActivityForResult();
        CreateNewFolderActivity create = Robolectric.buildActivity(CreateNewFolderActivity.class, request.intent).setup().get();
        ((EditText) create.findViewById(R.id.et_title)).setText("Q3");
        click(create, create.getString(R.string.done));
        assertTrue(create.isFinishing());
        shadowOf(space).receiveResult(request.intent, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        settle();
        // The new folder appears inside Projects, both on the page and on the server, and not at
        // the root.
        assertEquals(Arrays.asList("Q3"), rowNames(space));
        assertEquals(Arrays.asList("Q3"), serverNames(idOf("Projects")));
        // Projects is now the first place the home page's "Create folder" offers; the app forgets it when its user signs out
        ExtersionHistoryProcessor.clearHistory(RuntimeEnvironment.getApplication());
    }

    /** A row's Label, Property, Subscribe and See feeds on Gina's roadmap.md, whose labels the server holds. */
    @Test
    public void aFilesLabelsPropertiesFollowAndFeed() throws Exception {
        assertTrue(NetworkManager.init(RuntimeEnvironment.getApplication()).login("gina@example.com", "gina-pass", null));
        Activity space = openPersonalSpace();

        openMenuOf(space, "roadmap.md");
        // pick is used instead of choose because these entries may sit in the middle of the menu,
        // not at its end.
        pick(space, space.getString(R.string.label));
        Activity labels = Robolectric.buildActivity(TagListActivity.class, shadowOf(space).getNextStartedActivity()).setup().get();
        // The labels must show as adjacent texts in this order.
        assertTrue(Views.texts(labels.getWindow().getDecorView()), Views.texts(labels.getWindow().getDecorView()).contains("[Q3][Launch]"));

        openMenuOf(space, "roadmap.md");
        pick(space, space.getString(R.string.property));
        Activity property = Robolectric.buildActivity(ItemPropertyActivity.class, shadowOf(space).getNextStartedActivity()).setup().get();
        settle();
        assertEquals("roadmap.md", ((TextView) property.findViewById(R.id.tv_item_name)).getText().toString());
        // The expected size goes through the same formatter the app uses for 26 bytes, so the
        // check does not depend on how sizes are written out.
        assertEquals(SystemHelper.formatFileSize(26), ((TextView) property.findViewById(R.id.tv_item_size)).getText().toString());
        assertEquals("Gina", ((TextView) property.findViewById(R.id.tv_item_owner)).getText().toString());

        openMenuOf(space, "roadmap.md");
        pick(space, space.getString(R.string.subscribe));
        // The follow flag is read back from the server's listing, not from the screen.
        assertTrue(itemNamed("roadmap.md").is_follow);

        openMenuOf(space, "roadmap.md");
        pick(space, space.getString(R.string.see_feeds));
        Activity feed = Robolectric.buildActivity(ItemFeedListActivity.class, shadowOf(space).getNextStartedActivity()).setup().get();
        settle();
        String shown = Views.texts(feed.getWindow().getDecorView());
        assertTrue(shown, shown.contains("[Gina][" + feed.getString(R.string.upload_current_file) + "]"));
    }

    /** A file opened from Gina's space is listed under Quick access, Recent use. */
    @Test
    public void anOpenedFileIsListedUnderRecentUse() throws Exception {
        // Registers a size for the cache directory with the platform's storage statistics: 1 << 20
        // blocks (1048576) in total, with 1 << 19 free and available. Any free-space query made
        // while the file opens then sees room.
        ShadowStatFs.registerStats(CybezoFileCache.getBaseCacheDir(), 1 << 20, 1 << 19, 1 << 19);
        assertTrue(NetworkManager.init(RuntimeEnvironment.getApplication()).login("gina@example.com", "gina-pass", null));
        Activity space = openPersonalSpace();
        click(space, "budget.txt");
        Intent open = shadowOf(space).getNextStartedActivity();
        // Building the preview activity with the started intent is what counts as opening the
        // file.
        Robolectric.buildActivity(SimpleBrowserActivity.class, open).setup();
        settle();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        ((CustomTabLayout) main.findViewById(R.id.tab_layout)).getTabAt(1).select();
        settle();
        click(main, main.getString(R.string.recent_use));
        Activity recent = Robolectric.buildActivity(RecentUseActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        settle();
        assertTrue(Views.texts(recent.getWindow().getDecorView()), rowNames(recent).contains("budget.txt"));
    }

    /** From the row's menu, copies or moves the item into Reports through the folder picker. */
    private static void intoReports(Activity space, String rowName, int entry, int button) throws Exception {
        openMenuOf(space, rowName);
        choose(space, space.getString(entry));
        settle();
        ShadowActivity.IntentForResult request = shadowOf(space).getNextStartedActivityForResult();
        CopyMoveActivity picker = Robolectric.buildActivity(CopyMoveActivity.class, request.intent).setup().get();
        settle();
        click(picker, "Reports");
        assertTrue(picker.findViewById(button).performClick());
        settle();
        assertTrue(picker.isFinishing());
        shadowOf(space).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        settle();
    }

    /** Taps an entry of the open item menu, scrolling the menu until the entry shows. */
    private static void pick(Activity space, String entry) throws Exception {
        // Scrolls one position at a time and settles once after each scroll, so that the newly
        // bound row is laid out before it is searched. If no position shows the entry, the
        // AssertionError names it.
        RecyclerView menu = lastShownList(space.getWindow().getDecorView());
        for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
            menu.scrollToPosition(i);
            Views.settle(1);
            if (!shownWithText(menu, entry).isEmpty()) {
                click(space, entry);
                return;
            }
        }
        throw new AssertionError("no " + entry + " in the menu");
    }

    /** The shown action bar icon for this action. */
    private static View actionIcon(View v, Action action) {
        // Preorder: the first shown view whose tag is an ActionIconBeen for this action. Views
        // without such a tag are passed over.
        if (v.isShown() && v.getTag() instanceof ActionIconBeen && ((ActionIconBeen) v.getTag()).action == action) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View found = actionIcon(((ViewGroup) v).getChildAt(i), action);
            if (found != null) return found;
        }
        return null;
    }

    private static BaseItem itemNamed(String name) {
        // Lists the root of the personal space on the server and returns the first item with
        // exactly this name. It throws if the name is missing, so idOf never returns a made-up id.
        for (BaseItem item : NetworkManager.init(RuntimeEnvironment.getApplication())
                .getFolderItemsByType(0, new SpaceType(SpaceType.Type.personal_space).getNetType(), -1, -1).items) {
            if (item.name.equals(name)) return item;
        }
        throw new AssertionError("no " + name);
    }

    private static long idOf(String name) {
        return itemNamed(name).id;
    }

    /** What the server now lists in the folder (0: the personal space's root), by name. */
    private static List<String> serverNames(long folderId) {
        // The root needs the space type to be listed, so 0 is handed to serverRootNames. Any other
        // id is listed as a plain folder with a null type.
        if (folderId == 0) return serverRootNames();
        List<String> names = new ArrayList<>();
        for (BaseItem item : NetworkManager.init(RuntimeEnvironment.getApplication()).getFolderItemsByType(folderId, null, -1, -1).items) {
            names.add(item.name);
        }
        // Case-insensitive order, so "Plans" sorts between "budget.txt" and "Reports".
        java.util.Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
        return names;
    }

    /** Taps the "more" button on the row that shows this name. */
    private static void openMenuOf(Activity space, String rowName) throws Exception {
        // Takes the first shown label with the name and climbs until findViewById finds item_more,
        // which searches the view and its descendants. That stops at the row that owns the More
        // button.
        View row = shownWithText(space.getWindow().getDecorView(), rowName).get(0);
        while (row.findViewById(R.id.item_more) == null) row = (View) row.getParent();
        assertTrue(row.findViewById(R.id.item_more).performClick());
        settle();
    }

    /** Scrolls the open item menu to its end, where the operations are, and taps the entry. */
    private static void choose(Activity space, String entry) throws Exception {
        RecyclerView menu = lastShownList(space.getWindow().getDecorView());
        // Scrolls to the last position, where the operations are, before the entry is searched; a
        // shorter menu scrolls nowhere.
        menu.scrollToPosition(menu.getAdapter().getItemCount() - 1);
        settle();
        click(space, entry);
    }

    private static RecyclerView lastShownList(View v) {
        // A later match replaces an earlier one, so the result is the last shown RecyclerView in
        // drawing order. That is the open menu, not the page's list under it, and a nested list
        // wins over its parent.
        RecyclerView last = v instanceof RecyclerView && v.isShown() ? (RecyclerView) v : null;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView found = lastShownList(((ViewGroup) v).getChildAt(i));
            if (found != null) last = found;
        }
        return last;
    }

    private static void clickInDialog(String text) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog is searched, so a label with the same text on the page behind it
        // is never hit.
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
        // Sorted the same way as serverNames, so the two can be compared with the same expected
        // lists.
        java.util.Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
        return names;
    }
}
