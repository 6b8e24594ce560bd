/*
 * Tests how the owner's share links are used and managed. The owner is signed in before each test,
 * and link() creates an open link through the API, with or without a password. openAsFrank then
 * signs in as the receiver and opens the receiver screen by the link's unique name, so a test must
 * sign in again before acting as the owner. Results are checked against the server through names
 * and linksOf, not only on screen.
 */
package com.cybezo.process.share;

import static com.cybezo.Views.click;
import static com.cybezo.Views.find;
import static com.cybezo.Views.findList;
import static com.cybezo.Views.settle;
import static com.cybezo.Views.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.cybezo.Views.onTop;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cybezo.TestServer;
import com.cybezo.folderlist.FolderDisplayerActivity;
import com.cybezo.folderlist.browser.ShareFolderBrowserActivity;
import com.cybezo.folderlist.common.ItemEventProcesser;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.model.DataTypes;
import com.cybezo.model.SpaceType;
import com.cybezo.model.access.Access;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.process.ShareProcess;
import com.cybezo.network.NetworkManager;
import com.cybezo.network.restful.FileFolderApi;
import com.cybezo.network.restful.ShareLinkApi;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.network.scene.NetParams;
import com.cybezo.ruijie.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Erin's links used: Frank saves a linked file and browses a linked folder; Erin edits and closes a link. */
@RunWith(RobolectricTestRunner.class)
public class ShareLinkUseTest {

    /**
     * Robolectric's application, used for strings, the clipboard and logins.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        TestServer.start();
        // The owner is left signed in, so every link() call creates its link as the owner.
        assertTrue(NetworkManager.init(app).login("erin@example.com", "erin-pass", e -> true));
    }

    @Test
    public void theReceiverSavesTheLinkedFileIntoHisOwnFolder() throws Exception {
        // A password link to a file; only its unique name is kept.
        String unique = link(FileFolderApi.getFile(1513), "agenda-pass").share_link.unique_name;

        Activity receiver = openAsFrank(unique);
        EditText password = receiver.findViewById(R.id.password);
        password.setText("agenda-pass");
        // Show turns the hidden password into plain text.
        click(find(receiver.getWindow().getDecorView(), app.getString(R.string.show_password)));
        // After Show, the input type must be exactly plain text, with no password flag left.
        assertEquals(android.text.InputType.TYPE_CLASS_TEXT, password.getInputType());
        click(receiver.findViewById(R.id.confirmpwd));
        settle(10);
        // save_file starts the folder picker for a result.
        click(receiver.findViewById(R.id.save_file));
        ShadowActivity.IntentForResult save = shadowOf(receiver).getNextStartedActivityForResult();
        assertEquals(SaveItemActivity.class.getName(), save.intent.getComponent().getClassName());
        ActivityController<SaveItemActivity> pickerScreen = Robolectric.buildActivity(SaveItemActivity.class, save.intent).setup();
        Activity picker = pickerScreen.get();
        settle(10);
        // Enters the target folder by its shown name, then confirms.
        click(find(picker.getWindow().getDecorView(), "Inbox"));
        settle(10);
        click(picker.findViewById(R.id.operator_select));
        settle(10);

        // An equal one-item list means the folder on the server now holds the file and nothing
        // else.
        assertEquals(Arrays.asList("agenda.txt"), names(1520));
        pickerScreen.pause().stop().destroy();      // it lets the share link's headers reach the folder lists again
    }

    /** The server copies under a live link only: closed while Frank picks his folder, the save is refused. */
    @Test
    public void aSaveUnderALinkClosedMeanwhileIsRefused() throws Exception {
        // The process is kept so the test can close the same link later.
        ShareProcess process = link(FileFolderApi.getFile(1511), null);
        Activity receiver = openAsFrank(process.share_link.unique_name);
        click(receiver.findViewById(R.id.save_file));
        ActivityController<SaveItemActivity> pickerScreen = Robolectric.buildActivity(SaveItemActivity.class, shadowOf(receiver).getNextStartedActivityForResult().intent).setup();
        Activity picker = pickerScreen.get();
        settle(10);
        click(find(picker.getWindow().getDecorView(), "Inbox"));
        settle(10);

        // Closing goes through the owner's account: is_closed is set and the process is sent back.
        assertTrue(NetworkManager.init(app).login("erin@example.com", "erin-pass", e -> true));
        process.is_closed = true;
        NetEngine.post().request(ShareLinkApi.updateShareLink(process, null, null, null, false)).execute();
        // Back to the receiver before the picker confirms.
        assertTrue(NetworkManager.init(app).login("frank@example.com", "frank-pass", e -> true));
        onTop(picker);
        click(picker.findViewById(R.id.operator_select));
        settle(10);

        // The refusal comes as a dialog, so a dialog must exist here.
        String shown = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(shown, shown.contains(app.getString(R.string.exception_resource_access_denied)));
        // The refused copy must not be in the folder.
        assertFalse(names(1520).contains("welcome.txt"));
        pickerScreen.pause().stop().destroy();
    }

    @Test
    public void aFolderLinkBrowsesTheFoldersChildren() throws Exception {
        // A link to a folder instead of a file.
        String unique = link(FileFolderApi.getFolder(1510), null).share_link.unique_name;

        Activity receiver = openAsFrank(unique);
        // viewfile starts the folder browser directly, not for a result.
        click(receiver.findViewById(R.id.viewfile));
        Intent browse = shadowOf(receiver).getNextStartedActivity();
        assertEquals(ShareFolderBrowserActivity.class.getName(), browse.getComponent().getClassName());
        Activity browser = Robolectric.buildActivity(ShareFolderBrowserActivity.class, browse).setup().get();
        settle(20);

        String shown = texts(browser.getWindow().getDecorView());
        assertTrue(shown, shown.contains("[welcome.txt]") && shown.contains("[rules.txt]"));
    }

    @Test
    public void theOwnerTurnsDownloadOffThenClosesTheLink() throws Exception {
        // Kept to list the item's links after each change.
        BaseItem minutes = NetEngine.get().request(FileFolderApi.getFile(1514)).execute();
        link(FileFolderApi.getFile(1514), null);
        Activity files = Robolectric.buildActivity(FolderDisplayerActivity.class, new Intent(app, FolderDisplayerActivity.class)
                .putExtra("type", SpaceType.Type.personal_space).putExtra("deptId", 0L)).setup().get();
        settle(10);

        new ItemEventProcesser((BasePageInterface) files).handleItemEvent(minutes, app.getString(R.string.manage_my_share));
        Activity manager = Robolectric.buildActivity(ShareManagerActivity.class, shadowOf(files).getNextStartedActivity()).setup().get();
        settle(10);
        // The row is looked up inside the list that findList returns.
        click(find(findList(manager.getWindow().getDecorView()), "minutes.txt"));
        ShadowActivity.IntentForResult detail = shadowOf(manager).getNextStartedActivityForResult();
        Activity owner = Robolectric.buildActivity(OwnerShareInfoActivity.class, detail.intent).setup().get();
        settle(5);

        // More → Edit share link → the permissions: download off.
        click(find(owner.getWindow().getDecorView(), app.getString(R.string.more)));
        settle(5);
        click(find(owner.getWindow().getDecorView(), app.getString(R.string.edit_share_link)));
        settle(5);
        ShadowActivity.IntentForResult edit = shadowOf(owner).getNextStartedActivityForResult();
        Activity send = Robolectric.buildActivity(ShareSendActivity.class, edit.intent).setup().get();
        settle(5);
        // ll_edit opens the permission screen for a result.
        click(send.findViewById(R.id.ll_edit));
        ShadowActivity.IntentForResult permissionRequest = shadowOf(send).getNextStartedActivityForResult();
        Activity permission = Robolectric.buildActivity(SharePermissionActivity.class, permissionRequest.intent).setup().get();
        // Toggles download; the check below expects the link's download to be disabled afterwards.
        click(find(permission.getWindow().getDecorView(), app.getString(R.string.downloadable)));
        click(find(permission.getWindow().getDecorView(), app.getString(R.string.save)));
        // The screens are built apart, so each result is handed back by hand.
        shadowOf(send).receiveResult(permissionRequest.intent, shadowOf(permission).getResultCode(), shadowOf(permission).getResultIntent());
        click(send.findViewById(R.id.fl_confirm));
        for (int i = 0; i < 50 && !send.isFinishing(); i++) settle(1);
        assertTrue("the link was not saved", send.isFinishing());
        shadowOf(owner).receiveResult(edit.intent, shadowOf(send).getResultCode(), shadowOf(send).getResultIntent());
        // The server's first link for the item must now have download disabled.
        assertTrue(linksOf(minutes).get(0).share_link.disable_download);

        // More → Close share link.
        click(find(owner.getWindow().getDecorView(), app.getString(R.string.more)));
        settle(5);
        click(find(owner.getWindow().getDecorView(), app.getString(R.string.close_share_link)));
        settle(10);
        // A closed link is no longer listed for the item.
        assertEquals(0, linksOf(minutes).size());
    }

    /** A Copy url link sent as the send screen first offers it (due today) opens for its receiver. */
    @Test
    @Config(qualifiers = "w360dp-h1000dp")
    public void aCopiedLinkSentWithoutTouchingItsSettingsOpensForItsReceiver() throws Exception {
        BaseItem brief = NetEngine.get().request(FileFolderApi.getFile(1515)).execute();
        Activity files = Robolectric.buildActivity(FolderDisplayerActivity.class, new Intent(app, FolderDisplayerActivity.class)
                .putExtra("type", SpaceType.Type.personal_space).putExtra("deptId", 0L)).setup().get();
        settle(10);
        new ItemEventProcesser((BasePageInterface) files).handleItemEvent(brief, app.getString(R.string.share));
        settle(10);
        click(find(files.getWindow().getDecorView(), app.getString(R.string.copy_url)));
        settle(10);
        Activity send = Robolectric.buildActivity(ShareSendActivity.class, shadowOf(files).getNextStartedActivityForResult().intent).setup().get();
        settle(10);
        // The send screen must not show the expired label for the expiry it offers by default.
        assertFalse(texts(send.getWindow().getDecorView()).contains("[" + app.getString(R.string.expired) + "]"));
        click(send.findViewById(R.id.fl_confirm));
        for (int i = 0; i < 50 && !send.isFinishing(); i++) settle(1);
        String link = ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();

        // The unique name is the part of the link after its last slash.
        Activity receiver = openAsFrank(link.substring(link.lastIndexOf('/') + 1));
        assertEquals(View.VISIBLE, receiver.findViewById(R.id.panel_file).getVisibility());
        assertEquals("brief.txt", ((TextView) receiver.findViewById(R.id.name)).getText().toString());
    }

    /** A link whose due day has passed: the receiver is told it is no longer valid, not left waiting. */
    @Test
    public void aLinkPastItsDueDayShowsItsReceiverThatItIsInvalid() throws Exception {
        ShareProcess process = new ShareProcess();
        process.description = "";
        process.share_link = new DataTypes.SharedLink();
        process.share_link.item = NetEngine.get().request(FileFolderApi.getFile(1515)).execute();
        process.share_link.access = Access.open.getValue();
        // due_time is in seconds: now minus 2 × 24 × 3600 = 172800 seconds, two days back.
        process.share_link.due_time = System.currentTimeMillis() / 1000 - 2 * 24 * 3600;
        String unique = NetEngine.post().request(ShareLinkApi.createShareLink(process, null, null, true)).execute().process.share_link.unique_name;

        Activity receiver = openAsFrank(unique);
        // The invalid panel must be shown and the loading view gone.
        assertTrue(receiver.findViewById(R.id.panel_invalid).isShown());
        assertFalse(receiver.findViewById(R.id.loading).isShown());
    }

    /** Erin's link to the item, open to anyone holding it, with this password or none. */
    private ShareProcess link(NetParams<? extends BaseItem> item, String password) throws Exception {
        ShareProcess process = new ShareProcess();
        process.description = "";
        process.share_link = new DataTypes.SharedLink();
        process.share_link.item = NetEngine.get().request(item).execute();
        process.share_link.access = Access.open.getValue();
        // Password protection follows whether a password is given; null makes a link without one.
        process.share_link.password_protected = password != null;
        process.share_link.password = password;
        return NetEngine.post().request(ShareLinkApi.createShareLink(process, null, null, true)).execute().process;
    }

    /**
     * Signing in here switches the account for all later requests.
     */
    private Activity openAsFrank(String unique) throws Exception {
        assertTrue(NetworkManager.init(app).login("frank@example.com", "frank-pass", e -> true));
        Activity receiver = Robolectric.buildActivity(ReceiverShareInfoActivity.class,
                new Intent(app, ReceiverShareInfoActivity.class).putExtra("unique_name", unique)).setup().get();
        settle(10);
        return receiver;
    }

    private List<String> names(long folderId) {
        List<String> names = new ArrayList<>();
        // Collects the names of the folder's items as the server lists them.
        for (BaseItem item : NetworkManager.init(app).getFolderItemsByType(folderId, null, -1, -1).items) names.add(item.name);
        return names;
    }

    private List<ShareProcess> linksOf(BaseItem item) throws Exception {
        // Page 1 of the item's share links.
        return NetEngine.get().request(ShareLinkApi.getShareLinkList(1, item)).execute().processes;
    }
}
