/*
 * Walks the chain of pages used to invite a group to a folder. The folder list opens the
 * inside-collaborator invite screen, its "+" opens the colleague picker, and the picker's result
 * is fed back before sending. Robolectric only records the activities that are started, so each
 * next screen is built by hand from the intent the previous one recorded. Results travel back
 * through receiveResult together with the original request intent. Each test logs in against a
 * freshly started TestServer, fetches folder 3020 from it, and checks what the screens render
 * through the text dump of the view tree.
 */
package com.cybezo.collab;

import static com.cybezo.Views.click;
import static com.cybezo.Views.find;
import static com.cybezo.Views.findEditText;
import static com.cybezo.Views.findList;
import static com.cybezo.Views.settle;
import static com.cybezo.Views.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.cybezo.CybezoRedirector;
import com.cybezo.TestServer;
import com.cybezo.collab.invite.InviterInsideCollaberActivity;
import com.cybezo.contacts.addcontact.AllColleagueSelectActivityV2;
import com.cybezo.contacts.detail.group.GroupMemberListActivityV2;
import com.cybezo.folderlist.FolderDisplayerActivity;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.model.SpaceType;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** A group of colleagues, listed and found in the member picker, invited to a folder. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class GroupInviteTest {

    /**
     * The application Robolectric supplies for the running test, used to build intents, resolve
     * strings and initialise NetworkManager.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void logIn() throws Exception {
        // The server is started before logging in, so the login below and each test's later
        // requests have something to answer them.
        TestServer.start();
        assertTrue(NetworkManager.init(app).login("olga@example.com", "olga-pass", e -> true));
    }

    @Test
    public void aGroupListedAndFoundInThePickerIsInvited() throws Exception {
        // The folder is fetched from the server, and the fetched item is what the invite page is
        // opened for.
        FolderItem accounts = NetEngine.get().request(FileFolderApi.getFolder(3020)).execute();
        Activity files = Robolectric.buildActivity(FolderDisplayerActivity.class, new Intent(app, FolderDisplayerActivity.class)
                .putExtra("type", SpaceType.Type.personal_space).putExtra("deptId", 0L)).setup().get();
        // the folder's collaborators tab, "add members" > inside member, then "+"
        CybezoRedirector.openInsideCollabInvite((BasePageInterface) files, accounts, null);
        // The invite activity is built from the intent the folder screen recorded as started for
        // result, because Robolectric launches nothing by itself.
        Activity invite = Robolectric.buildActivity(InviterInsideCollaberActivity.class, shadowOf(files).getNextStartedActivityForResult().intent).setup().get();
        settle(20);
        click(find(invite.getWindow().getDecorView(), "+"));
        // The request is kept because its intent must be passed back with the picker's result
        // further down.
        ShadowActivity.IntentForResult pick = shadowOf(invite).getNextStartedActivityForResult();
        FragmentActivity picker = Robolectric.buildActivity(AllColleagueSelectActivityV2.class, pick.intent).setup().get();
        settle(20);

        // Tapping the groups label in the picker switches it to listing groups, after which both
        // groups must show.
        click(find(picker.getWindow().getDecorView(), app.getString(R.string.search_groups)));
        settle(20);
        String shown = texts(picker.getWindow().getDecorView());
        assertTrue(shown, shown.contains("[Managers]") && shown.contains("[Field sales]"));

        // The same label is now looked up inside the list only, which finds the copy of it in the
        // list and not the one tapped above in the wider view.
        click(find(findList(picker.getWindow().getDecorView()), app.getString(R.string.search_groups)));
        settle(10);
        EditText input = findEditText(picker.getWindow().getDecorView());
        input.setText("sales");
        // Setting the text and then firing the keyboard's search action mimics a user submitting
        // the query.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle(20);
        // The search page is taken to be the most recently added fragment, and only its view is
        // checked, so rows on the page beneath it are not counted.
        List<Fragment> pages = picker.getSupportFragmentManager().getFragments();
        View search = pages.get(pages.size() - 1).getView();
        shown = texts(search);
        // With the query "sales", only the group whose name contains it may remain.
        assertTrue(shown, shown.contains("[Field sales]") && !shown.contains("[Managers]"));

        click(find(search, "Field sales"));
        settle(10);
        // Cancelling leaves the search page, and the selection made there must survive, as the
        // "(1)" on the done button shows.
        click(find(search, app.getString(R.string.cancel)));
        settle(10);
        click(find(picker.getWindow().getDecorView(), app.getString(R.string.done) + "(1)"));
        // The picker's result code and intent are handed to the invite screen under the original
        // request, as the system would do when the picker finishes.
        shadowOf(invite).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        settle(20);
        click(find(invite.getWindow().getDecorView(), app.getString(R.string.send)));
        settle(20);

        // Carol and Dave, the group's members
        assertEquals("[" + app.getString(R.string.has_send_collab_by_num, 2) + "]", texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
    }

    /**
     * Tapping a group's name must only tick it: it starts no activity and the done button counts
     * one. Tapping the icon area of the same row must open the member list.
     */
    @Test
    public void aTapOnAGroupsNameTicksItAndOneOnItsIconOpensItsMembers() throws Exception {
        FolderItem accounts = NetEngine.get().request(FileFolderApi.getFolder(3020)).execute();
        Activity files = Robolectric.buildActivity(FolderDisplayerActivity.class, new Intent(app, FolderDisplayerActivity.class)
                .putExtra("type", SpaceType.Type.personal_space).putExtra("deptId", 0L)).setup().get();
        CybezoRedirector.openInsideCollabInvite((BasePageInterface) files, accounts, null);
        Activity invite = Robolectric.buildActivity(InviterInsideCollaberActivity.class, shadowOf(files).getNextStartedActivityForResult().intent).setup().get();
        settle(20);
        click(find(invite.getWindow().getDecorView(), "+"));
        FragmentActivity picker = Robolectric.buildActivity(AllColleagueSelectActivityV2.class, shadowOf(invite).getNextStartedActivityForResult().intent).setup().get();
        settle(20);
        click(find(picker.getWindow().getDecorView(), app.getString(R.string.search_groups)));
        settle(20);
        // Earlier taps may have recorded started activities, and clearing them means the null
        // check below sees only what the name tap started.
        shadowOf(picker).clearNextStartedActivities();

        click(find(findList(picker.getWindow().getDecorView()), "Field sales"));
        settle(10);
        assertNull(shadowOf(picker).getNextStartedActivity());
        assertNotNull(find(picker.getWindow().getDecorView(), app.getString(R.string.done) + "(1)"));
        View row = find(findList(picker.getWindow().getDecorView()), "Field sales");
        // Climbs from the matched text to the view that is a direct child of the RecyclerView, so
        // the icon is looked up inside this group's row and not another's.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.icon_area).performClick();
        assertEquals(GroupMemberListActivityV2.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
    }
}
