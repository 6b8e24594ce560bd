package com.cybezo.collab;

import static com.cybezo.Views.find;
import static com.cybezo.Views.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.CybezoRedirector;
import com.cybezo.TestServer;
import com.cybezo.collab.invite.InviterInsideCollaberActivity;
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
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.User;
import com.cybezo.network.NetworkManager;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Inviting colleagues to a folder with a role, as the folder's collaborators tab starts it. */
@RunWith(RobolectricTestRunner.class)
public class CollabInviteTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private Activity files;

    @Before
    public void logIn() throws Exception {
        TestServer.start();
        assertTrue(NetworkManager.init(app).login("alice@example.com", "alice-pass", e -> true));
    }

    @Test
    public void anInvitedColleagueIsListedWithTheRoleOnTheCollaboratorsTab() throws Exception {
        FolderItem photos = NetEngine.get().request(FileFolderApi.getFolder(103)).execute();
        Activity invite = openInvite(photos, "bob@example.com");
        // The role row opens the role list, where the person picks "viewer".
        click(invite.findViewById(R.id.lin_collaberrole));
        ShadowActivity.IntentForResult roles = shadowOf(invite).getNextStartedActivityForResult();
        assertEquals(CollaberRolesInfoActivity.class.getName(), roles.intent.getComponent().getClassName());
        shadowOf(invite).receiveResult(roles.intent, Activity.RESULT_OK, new Intent().putExtra("collaber_roles", CollaberRole.viewer.name()));

        click(find(invite.getWindow().getDecorView(), app.getString(R.string.send)));
        settle();

        CybezoRedirector.openSimpleFolderBrowser(files, new SpaceLocation(photos), FolderDetailFragment.TAG.collab.name());
        Intent tab = shadowOf(files).getNextStartedActivity();
        Activity browser = Robolectric.buildActivity(SimpleFolderBrowserActivity.class, tab).setup().get();
        settle();
        List<String> shown = texts(browser.getWindow().getDecorView());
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
            if ("Photos".equals(((Message.CollabItemBundle) m.getMessageContent(Message.CollabItemBundle.class)).item_name)) message = m;
        }
        assertNotNull("no collab message for Photos", message);
        CybezoRedirector.openCollabInfo(files, message);
        Activity info = Robolectric.buildActivity(CollabInfoActivity.class, shadowOf(files).getNextStartedActivity()).setup().get();
        settle();
        assertEquals(app.getString(R.string.someone_invite_you_to_collab, "Alice"), ((TextView) info.findViewById(R.id.tv_collab_title)).getText().toString());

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
        onTop(invite);

        click(find(invite.getWindow().getDecorView(), app.getString(R.string.send)));
        settle();

        DialogFragment refusal = (DialogFragment) ((FragmentActivity) invite).getSupportFragmentManager().findFragmentByTag("other_error");
        assertNotNull("no error shown", refusal);
        assertEquals(app.getString(R.string.exception_cannot_invite_item_owner),
                ((TextView) refusal.getDialog().findViewById(R.id.content)).getText().toString());
    }

    /** The tab's "add members" > inside member, then the colleague picked in the colleague list. */
    private Activity openInvite(FolderItem folder, String login) throws Exception {
        files = Robolectric.buildActivity(FolderDisplayerActivity.class, new Intent(app, FolderDisplayerActivity.class)
                .putExtra("type", SpaceType.Type.personal_space).putExtra("deptId", 0L)).setup().get();
        CybezoRedirector.openInsideCollabInvite((BasePageInterface) files, folder, null);
        Intent open = shadowOf(files).getNextStartedActivityForResult().intent;
        Activity invite = Robolectric.buildActivity(InviterInsideCollaberActivity.class, open).setup().get();
        settle();

        click(find(invite.getWindow().getDecorView(), "+"));
        ShadowActivity.IntentForResult picker = shadowOf(invite).getNextStartedActivityForResult();
        ArrayList<User> picked = new ArrayList<>();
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
        ActivityManager.RecentTaskInfo info = new ActivityManager.RecentTaskInfo();
        info.topActivity = screen.getComponentName();
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        shadowOf(task).setTaskInfo(info);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setAppTasks(Collections.singletonList(task));
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }
}
