/*
 * Robolectric tests of the folder collaboration invite flows, run against a TestServer started
 * before each test. Each test logs in as some user and builds activities from the intents that
 * earlier screens started, read back through activity shadows. It clicks views found by their text
 * and calls settle after each step so network work and posted UI updates complete. Results between
 * screens are fed in with receiveResult, either taken from the real picker or roles activity or
 * built by hand. Assertions read shown texts and server state, often after logging in again as
 * another user.
 */
package com.cybezo.collab;

import static com.cybezo.Views.find;
import static com.cybezo.Views.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.EditText;

import com.cybezo.CybezoRedirector;
import com.cybezo.TestServer;
import com.cybezo.Views;
import com.cybezo.actionbar.actions.Action;
import com.cybezo.actionbar.actions.ActionIconBeen;
import com.cybezo.collab.invite.InviterInsideCollaberActivity;
import com.cybezo.collab.invite.InviterOutsideCollabActivity;
import com.cybezo.contacts.addcontact.AllColleagueSelectActivityV2;
import com.cybezo.folderlist.FolderDisplayerActivity;
import com.cybezo.folderlist.browser.SimpleFolderBrowserActivity;
import com.cybezo.folderlist.folderpage.folderdetail.FolderDetailFragment;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.model.SpaceType;
import com.cybezo.model.collabrole.CollaberRole;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageType;
import com.cybezo.model.user.Collaber;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.User;
import com.cybezo.network.NetworkManager;
import com.cybezo.network.restful.CollabApi;
import com.cybezo.network.restful.FileFolderApi;
import com.cybezo.network.restful.MessageApi;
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
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Inviting colleagues to a folder with a role, as the folder's collaborators tab starts it. */
@RunWith(RobolectricTestRunner.class)
public class CollabInviteTest {

    /** Kira's folder, which only these tests invite to. */
    private static final long BRIEFS = 1810;
    /** Olga's folder, which only the group and department invitation takes. */
    private static final long LEDGERS = 3021;
    /** Kira's folder, with Seth a co-owner and Tara an editor once they accept, which only the refused role change takes. */
    private static final long ROADMAPS = 1830;

    /**
     * Application context used for strings, system services and logins.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Reassigned by openCollabTab and openInvite. A test's later openSimpleFolderBrowser or
     * openCollabInfo call launches from whichever of these ran last.
     */
    private Activity files;

    @Before
    public void logIn() throws Exception {
        // A fresh server for each test, then the default user's login, which must succeed. Tests
        // that act as someone else call login again.
        TestServer.start();
        assertTrue(NetworkManager.init(app).login("alice@example.com", "alice-pass", e -> true));
    }

    @Test
    public void anInvitedColleagueIsListedWithTheRoleOnTheCollaboratorsTab() throws Exception {
        // The folder is fetched from the server, so the invite screen gets it as the server
        // describes it.
        FolderItem photos = NetEngine.get().request(FileFolderApi.getFolder(103)).execute();
        Activity invite = openInvite(photos, "bob@example.com");
        // The role row opens the role list, where the person picks "viewer".
        click(invite.findViewById(R.id.lin_collaberrole));
        // The role row starts the roles page for a result. Here that page is not run: the test
        // checks its class and answers with the role's enum name under "collaber_roles".
        ShadowActivity.IntentForResult roles = shadowOf(invite).getNextStartedActivityForResult();
        assertEquals(CollaberRolesInfoActivity.class.getName(), roles.intent.getComponent().getClassName());
        shadowOf(invite).receiveResult(roles.intent, Activity.RESULT_OK, new Intent().putExtra("collaber_roles", CollaberRole.viewer.name()));

        click(find(invite.getWindow().getDecorView(), app.getString(R.string.send)));
        settle();

        // Reopens through the launcher built in openInvite, asking for the collaborators tab by
        // its tag name; the started intent is then built into a real browser.
        CybezoRedirector.openSimpleFolderBrowser(files, new SpaceLocation(photos), FolderDetailFragment.TAG.collab.name());
        Intent tab = shadowOf(files).getNextStartedActivity();
        Activity browser = Robolectric.buildActivity(SimpleFolderBrowserActivity.class, tab).setup().get();
        settle();
        List<String> shown = texts(browser.getWindow().getDecorView());
        // Matched with contains, since a row's text may hold more than the display name.
        assertTrue(shown.toString(), shown.stream().anyMatch(s -> s.contains("Bob")));
        assertTrue(shown.toString(), shown.contains(app.getString(R.string.viewer)));
    }

    @Test
    public void theInviteeAcceptsFromTheCollabMessageAndTheFolderJoinsTheirCollaborationSpace() throws Exception {
        FolderItem photos = NetEngine.get().request(FileFolderApi.getFolder(103)).execute();
        Activity invite = openInvite(photos, "carol@example.com");
        click(find(invite.getWindow().getDecorView(), app.getString(R.string.send)));
        settle();

        // Carol's message list holds the invitation; a tap opens it as MessageListPresenter.openMessage does.
        assertTrue(NetworkManager.init(app).login("carol@example.com", "carol-pass", e -> true));
        Message message = null;
        for (Message m : NetEngine.get().request(MessageApi.getMessageList(MessageType.collab, 1)).execute().messages) {
            // Keeps the last collab message whose bundle names the folder.
            if ("Photos".equals(((Message.CollabItemBundle) m.getMessageContent(Message.CollabItemBundle.class)).item_name)) message = m;
        }
        assertNotNull("no collab message for Photos", message);
        CybezoRedirector.openCollabInfo(files, message);
        // The info screen is built from the intent that the redirector started from the launcher.
        Activity info = Robolectric.buildActivity(CollabInfoActivity.class, shadowOf(files).getNextStartedActivity()).setup().get();
        settle();
        assertEquals(app.getString(R.string.someone_invite_you_to_collab, "Alice"), ((TextView) info.findViewById(R.id.tv_collab_title)).getText().toString());

        // The operate button accepts the invitation. The test then expects the folder browser to
        // start and the folder to appear in the invitee's collaboration items on the server.
        click(info.findViewById(R.id.btn_operate));
        settle();

        assertEquals(SimpleFolderBrowserActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        List<String> space = new ArrayList<>();
        for (BaseItem item : NetworkManager.init(app).getCollabItems(0, 0).items) space.add(item.name);
        assertTrue(space.toString(), space.contains("Photos"));
    }

    @Test
    public void invitingTheFoldersOwnerGetsTheServersRefusal() throws Exception {
        FolderItem specs = NetEngine.get().request(FileFolderApi.getFolder(200)).execute();   // Bob's department folder
        Activity invite = openInvite(specs, "bob@example.com");
        // Registered before the send, so the refusal can be shown on this invite screen.
        onTop(invite);

        click(find(invite.getWindow().getDecorView(), app.getString(R.string.send)));
        settle();

        // The error dialog is looked up by its fragment tag on the invite screen, and its content
        // view is compared with the owner-refusal string.
        DialogFragment refusal = (DialogFragment) ((FragmentActivity) invite).getSupportFragmentManager().findFragmentByTag("other_error");
        assertNotNull("no error shown", refusal);
        assertEquals(app.getString(R.string.exception_cannot_invite_item_owner),
                ((TextView) refusal.getDialog().findViewById(R.id.content)).getText().toString());
    }

    /** Kira's Briefs, from its collaborators tab: Seth invited at the role the screen starts with, the owner's own. */
    @Test
    @Config(qualifiers = "w360dp-h1000dp")
    public void aColleagueInvitedAtTheOwnersStartingRoleBecomesACoowner() throws Exception {
        // This and the following tests use a tall screen qualifier, so lists lay out enough rows
        // for rowNaming, which reads only shown text.
        assertTrue(NetworkManager.init(app).login("kira@example.com", "kira-pass", e -> true));
        // Read inside out: open the collaborators tab, choose "add members" then the inside-member
        // entry, build the invite screen, and pick the colleague.
        Activity invite = pick(open(addMembers(openCollabTab(BRIEFS), R.string.insidemember), InviterInsideCollaberActivity.class), "seth@example.com");
        // The role label starts at owner, and the test expects that role to be stored as co-owner.
        assertEquals(app.getString(R.string.owner), ((TextView) invite.findViewById(R.id.collaber_role)).getText().toString());

        click(find(invite.getWindow().getDecorView(), app.getString(R.string.send)));
        settle();

        Activity tab = openCollabTab(BRIEFS);
        List<String> row = rowNaming(tab.getWindow().getDecorView(), "Seth");
        // row is null when nobody is listed with that name; String.valueOf keeps the failure
        // message readable in that case.
        assertTrue(String.valueOf(row), row != null && row.contains(app.getString(R.string.coowner)));

        // A tap on the row opens the collaborator's page, which names the role as the tab does.
        click(find(tab.getWindow().getDecorView(), row.get(0)));
        // The collaborator page is started for a result, so it is read from the for-result queue.
        Activity detail = open(shadowOf(tab).getNextStartedActivityForResult().intent, CollaberDetailActivity.class);
        List<String> shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains(app.getString(R.string.collaber_level) + ": " + app.getString(R.string.coowner)));
    }

    /**
     * Olga's Ledgers, from its collaborators tab at the screen's first role: Dave named, the Sales department and the Field sales
     * group picked; their members are invited, each once, and get the invitation.
     */
    @Test
    @Config(qualifiers = "w360dp-h1000dp")
    public void aDepartmentAndAGroupPickedAtTheStartingRoleInviteTheirMembersOnce() throws Exception {
        assertTrue(NetworkManager.init(app).login("olga@example.com", "olga-pass", e -> true));
        // No colleague is pre-picked here; the "+" picker is built as a real activity instead.
        Activity invite = open(addMembers(openCollabTab(LEDGERS), R.string.insidemember), InviterInsideCollaberActivity.class);
        click(find(invite.getWindow().getDecorView(), "+"));
        ShadowActivity.IntentForResult pick = shadowOf(invite).getNextStartedActivityForResult();
        Activity picker = open(pick.intent, AllColleagueSelectActivityV2.class);
        click(find(picker.getWindow().getDecorView(), "Dave"));
        Views.tickOnTabs(picker, app.getString(R.string.search_departments), "Sales", app.getString(R.string.search_groups), "Field sales");
        // The done label is expected to count the three picks: one person, one department and one
        // group.
        click(find(picker.getWindow().getDecorView(), app.getString(R.string.done) + "(3)"));
        // The picker's own result code and intent are forwarded, so the invite screen receives
        // exactly what the picker produced.
        shadowOf(invite).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        settle();
        click(find(invite.getWindow().getDecorView(), app.getString(R.string.send)));
        settle();

        // Carol, Dave, Kira, Seth and Tara
        assertEquals("[" + app.getString(R.string.has_send_collab_by_num, 5) + "]", Views.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        // Checks one member who came in through a department or group: their row carries the
        // co-owner role, as the single-colleague test shows for the starting role.
        List<String> row = rowNaming(openCollabTab(LEDGERS).getWindow().getDecorView(), "Kira");
        assertTrue(String.valueOf(row), row != null && row.contains(app.getString(R.string.coowner)));
        // Logs in as that member to check that the invitation reached their collab messages.
        assertTrue(NetworkManager.init(app).login("kira@example.com", "kira-pass", e -> true));
        List<String> invitations = new ArrayList<>();
        for (Message m : NetEngine.get().request(MessageApi.getMessageList(MessageType.collab, 1)).execute().messages) {
            invitations.add(((Message.CollabItemBundle) m.getMessageContent(Message.CollabItemBundle.class)).item_name);
        }
        assertTrue(invitations.toString(), invitations.contains("Ledgers"));
    }

    /** The role row opens the roles page, which lists the roles; Tara is invited as the viewer picked there. */
    @Test
    @Config(qualifiers = "w360dp-h1000dp")
    public void theRolesPageListsTheRolesAndTheOnePickedIsGiven() throws Exception {
        assertTrue(NetworkManager.init(app).login("kira@example.com", "kira-pass", e -> true));
        Activity invite = pick(open(addMembers(openCollabTab(BRIEFS), R.string.insidemember), InviterInsideCollaberActivity.class), "tara@example.com");
        // This time the roles page that the role row starts is built and used.
        click(invite.findViewById(R.id.lin_collaberrole));
        ShadowActivity.IntentForResult request = shadowOf(invite).getNextStartedActivityForResult();
        Activity roles = Robolectric.buildActivity(CollaberRolesInfoActivity.class, request.intent).setup().get();
        settle();
        List<String> shown = texts(roles.getWindow().getDecorView());
        // Each of the seven role labels must be among the page's shown texts.
        for (int role : new int[]{R.string.coowner, R.string.editor, R.string.viewer_uploader, R.string.viewer, R.string.previewer_uploader, R.string.previewer, R.string.uploader}) {
            assertTrue(shown.toString(), shown.contains(app.getString(role)));
        }

        click(find(roles.getWindow().getDecorView(), app.getString(R.string.viewer)));
        // Tapping a role finishes the roles page; its real result is then forwarded to the invite
        // screen.
        assertTrue(roles.isFinishing());
        shadowOf(invite).receiveResult(request.intent, shadowOf(roles).getResultCode(), shadowOf(roles).getResultIntent());
        assertEquals(app.getString(R.string.viewer), ((TextView) invite.findViewById(R.id.collaber_role)).getText().toString());
        click(find(invite.getWindow().getDecorView(), app.getString(R.string.send)));
        settle();

        List<String> row = rowNaming(openCollabTab(BRIEFS).getWindow().getDecorView(), "Tara");
        assertTrue(String.valueOf(row), row != null && row.contains(app.getString(R.string.viewer)));
    }

    /**
     * Seth, a co-owner, lowers Tara from editor to viewer after Kira made her a co-owner too: the server keeps her role, so
     * back from the roles page still asks to save the change.
     */
    @Test
    @Config(qualifiers = "w360dp-h1000dp")
    public void backAfterARefusedRoleChangeStillAsksToSaveIt() throws Exception {
        // Both invitees accept first, the editor and then the future co-owner, so they are active
        // collaborators of the folder before the role change.
        assertTrue(NetworkManager.init(app).login("tara@example.com", "tara-pass", e -> true));
        NetEngine.post().request(MessageApi.acceptCollab(33)).execute();
        assertTrue(NetworkManager.init(app).login("seth@example.com", "seth-pass", e -> true));
        NetEngine.post().request(MessageApi.acceptCollab(32)).execute();
        // The tab and the collaborator page are opened as the co-owner, while the target's level
        // still reads editor.
        Activity tab = openCollabTab(ROADMAPS);
        click(find(tab.getWindow().getDecorView(), rowNaming(tab.getWindow().getDecorView(), "Tara").get(0)));
        Activity detail = open(shadowOf(tab).getNextStartedActivityForResult().intent, CollaberDetailActivity.class);
        click(find(detail.getWindow().getDecorView(), app.getString(R.string.collaber_level) + ": " + app.getString(R.string.editor)));
        // The roles-page intent is kept but the page is not built until after the owner's change
        // below.
        Intent request = shadowOf(detail).getNextStartedActivityForResult().intent;

        // The owner raises the target straight to co-owner on the server, between the co-owner
        // opening the page and saving, so the co-owner's save is refused.
        assertTrue(NetworkManager.init(app).login("kira@example.com", "kira-pass", e -> true));
        Collaber tara = new Collaber();
        tara.collab_id = 33;
        tara.direct_role = true;
        tara.final_role = CollaberRole.coowner.name();
        NetEngine.post().request(CollabApi.editCollabs(ROADMAPS, tara)).execute();
        // Back to the co-owner, so the save below is made in their session.
        assertTrue(NetworkManager.init(app).login("seth@example.com", "seth-pass", e -> true));

        FragmentActivity roles = (FragmentActivity) open(request, CollaberRolesInfoActivity.class);
        click(find(roles.getWindow().getDecorView(), app.getString(R.string.viewer)));
        click(find(roles.getWindow().getDecorView(), app.getString(R.string.save)));
        settle();
        // The refused save shows a dialog tagged "collab_edit_error".
        assertNotNull(roles.getSupportFragmentManager().findFragmentByTag("collab_edit_error"));

        // After the refusal, back does not finish the roles page; the "not save" choice is still
        // offered.
        roles.onBackPressed();
        settle();
        assertFalse(roles.isFinishing());
        assertNotNull(find(roles.getWindow().getDecorView(), app.getString(R.string.not_save)));
    }

    /** "Outside member" from the collaborators tab: an address invited by e-mail, the app's answer shown, and the invitee listed. */
    @Test
    @Config(qualifiers = "w360dp-h1000dp")
    public void anOutsideMemberInvitedByEmailIsListedOnTheCollaboratorsTab() throws Exception {
        assertTrue(NetworkManager.init(app).login("kira@example.com", "kira-pass", e -> true));
        // The outside-member entry of the tab's menu opens the outside invite screen.
        Activity invite = open(addMembers(openCollabTab(BRIEFS), R.string.outside_member), InviterOutsideCollabActivity.class);
        // Choosing e-mail reveals the address and name inputs.
        click(find(invite.getWindow().getDecorView(), app.getString(R.string.email)));
        settle();
        // Shown inputs come in view-tree order: the first is the address, the second the name.
        List<EditText> inputs = shownInputs(invite.getWindow().getDecorView());
        inputs.get(0).setText("zoe@partner.example");
        inputs.get(1).setText("Zoe");
        settle();

        click(find(invite.getWindow().getDecorView(), app.getString(R.string.send)));
        settle();

        // Expects the latest toast's texts to include the one-invitee sent message; after sending,
        // the invite screen finishes.
        assertTrue(Views.texts(ShadowToast.getLatestToast().getView()).contains("[" + app.getString(R.string.has_send_collab_by_num, "1") + "]"));
        assertTrue(invite.isFinishing());
        // The invitee is then listed under the name entered above.
        assertTrue(rowNaming(openCollabTab(BRIEFS).getWindow().getDecorView(), "Zoe") != null);
    }

    /** The "+" menu of Kira's Briefs folder: its invite entries open the colleague and the outside member invitations. */
    @Test
    @Config(qualifiers = "w360dp-h1000dp")
    public void theFolderPlusMenusInviteEntriesOpenTheirScreens() throws Exception {
        assertTrue(NetworkManager.init(app).login("kira@example.com", "kira-pass", e -> true));
        // The personal space listing; tapping the folder opens it within this same activity, which
        // the loop below keeps using.
        Activity space = Robolectric.buildActivity(FolderDisplayerActivity.class, new Intent(app, FolderDisplayerActivity.class)
                .putExtra("type", SpaceType.Type.personal_space).putExtra("deptId", 0L)).setup().get();
        settle();
        click(find(space.getWindow().getDecorView(), "Briefs"));
        settle();

        String[] entries = {app.getString(R.string.insidemember), app.getString(R.string.outside_member)};
        Class<?>[] screens = {InviterInsideCollaberActivity.class, InviterOutsideCollabActivity.class};
        for (int i = 0; i < entries.length; i++) {
            // Empties the queue of started activities, so the intent read after the clicks comes
            // from this pass.
            while (shadowOf(space).getNextStartedActivityForResult() != null) { }
            // performClick returns true only when a click listener handled it, so a missing or
            // inert "+" icon fails here.
            assertTrue(actionIcon(space.getWindow().getDecorView(), Action.add).performClick());
            settle();
            click(find(space.getWindow().getDecorView(), entries[i]));
            settle();
            ShadowActivity.IntentForResult started = shadowOf(space).getNextStartedActivityForResult();
            assertEquals(screens[i].getName(), started.intent.getComponent().getClassName());
            // The started screen must carry this folder as its ItemInfo extra.
            assertEquals(BRIEFS, ((BaseItem) started.intent.getSerializableExtra("ItemInfo")).id);
            settle();
        }
    }

    /** The folder's collaborators tab, as the folder's menu opens it. */
    private Activity openCollabTab(long folderId) throws Exception {
        // Fetches the folder as the current user and builds a fresh launcher, stored in files.
        FolderItem folder = NetEngine.get().request(FileFolderApi.getFolder(folderId)).execute();
        files = Robolectric.buildActivity(FolderDisplayerActivity.class, new Intent(app, FolderDisplayerActivity.class)
                .putExtra("type", SpaceType.Type.personal_space).putExtra("deptId", 0L)).setup().get();
        // Asks for the collab tab by name, then builds the browser from the intent the launcher
        // started.
        CybezoRedirector.openSimpleFolderBrowser(files, new SpaceLocation(folder), FolderDetailFragment.TAG.collab.name());
        Activity browser = Robolectric.buildActivity(SimpleFolderBrowserActivity.class, shadowOf(files).getNextStartedActivity()).setup().get();
        settle();
        return browser;
    }

    /** The tab's "Add members", then the menu's entry; the screen that it starts. */
    private Intent addMembers(Activity browser, int entry) throws Exception {
        // Drains earlier starts so the intent returned is the one the menu entry started.
        while (shadowOf(browser).getNextStartedActivityForResult() != null) { }
        click(find(browser.getWindow().getDecorView(), app.getString(R.string.add_members)));
        settle();
        click(find(browser.getWindow().getDecorView(), app.getString(entry)));
        settle();
        return shadowOf(browser).getNextStartedActivityForResult().intent;
    }

    private Activity open(Intent intent, Class<? extends Activity> screen) throws Exception {
        // Checks the target class before building it, so a wrong navigation fails with a clear
        // message.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        Activity opened = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return opened;
    }

    /** The texts of the list row that names this person, or null. */
    private static List<String> rowNaming(View v, String name) {
        // A view counts as a row when its parent is a RecyclerView. The first such row, in
        // depth-first order, whose shown texts contain the name is returned with all its shown
        // texts.
        if (v.getParent() instanceof RecyclerView && texts(v).stream().anyMatch(t -> t.contains(name))) return texts(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            List<String> row = rowNaming(((ViewGroup) v).getChildAt(i), name);
            if (row != null) return row;
        }
        return null;
    }

    private static List<EditText> shownInputs(View v) {
        List<EditText> out = new ArrayList<>();
        // Hidden fields are skipped; results follow depth-first tree order.
        if (v instanceof EditText && v.isShown()) out.add((EditText) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(shownInputs(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    private static View actionIcon(View v, Action action) {
        // An action icon is recognised by its ActionIconBeen tag holding the wanted action; it
        // must also be shown.
        if (v.isShown() && v.getTag() instanceof ActionIconBeen && ((ActionIconBeen) v.getTag()).action == action) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View found = actionIcon(((ViewGroup) v).getChildAt(i), action);
            if (found != null) return found;
        }
        return null;
    }

    /** The tab's "add members" > inside member, then the colleague picked in the colleague list. */
    private Activity openInvite(FolderItem folder, String login) throws Exception {
        // Goes straight to the inside invite through the redirector, not through the tab, with
        // null as the third argument.
        files = Robolectric.buildActivity(FolderDisplayerActivity.class, new Intent(app, FolderDisplayerActivity.class)
                .putExtra("type", SpaceType.Type.personal_space).putExtra("deptId", 0L)).setup().get();
        CybezoRedirector.openInsideCollabInvite((BasePageInterface) files, folder, null);
        Intent open = shadowOf(files).getNextStartedActivityForResult().intent;
        Activity invite = Robolectric.buildActivity(InviterInsideCollaberActivity.class, open).setup().get();
        settle();
        return pick(invite, login);
    }

    /** The colleague with this login, picked in the colleague list that the screen's "+" opens. */
    private Activity pick(Activity invite, String login) throws Exception {
        click(find(invite.getWindow().getDecorView(), "+"));
        ShadowActivity.IntentForResult picker = shadowOf(invite).getNextStartedActivityForResult();
        ArrayList<User> picked = new ArrayList<>();
        // The picker is not run. The contact list is fetched from the server, exactly one contact
        // must have this login, and it is returned under "selected_list" with RESULT_OK.
        for (Contact c : NetworkManager.init(app).getUserContacts(true, e -> true).contacts) {
            if (login.equals(c.getLogin())) picked.add(c);
        }
        assertEquals(1, picked.size());
        shadowOf(invite).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("selected_list", picked));
        settle();
        return invite;
    }

    /** The system's task list, which the app asks before it shows an error, has this screen on top. */
    private void onTop(Activity screen) {
        // Replaces the shadow ActivityManager's app tasks with a single task whose top activity is
        // this screen.
        ActivityManager.RecentTaskInfo info = new ActivityManager.RecentTaskInfo();
        info.topActivity = screen.getComponentName();
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        shadowOf(task).setTaskInfo(info);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setAppTasks(Collections.singletonList(task));
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // Buttons and edit fields are TextViews too, so their text is included; views not shown
        // are left out.
        if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    private static void settle() throws InterruptedException {
        // Twenty rounds, each advancing the main looper clock 100 ms to run due tasks and then
        // sleeping 50 ms of real time so background threads can post results. That totals 2 s of
        // looper time and about 1 s of wall time.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }
}
