/*
 * Tests share links made from the item menu and opened by another account, against the test
 * server. The first test builds a link through the screens, reads it from the clipboard, signs in
 * as the receiver and hands the link to RouterActivity as a VIEW intent. The second creates a
 * password link through the API and tries a wrong password. openPermissions and savePermissions
 * share the lastPermission and permissionRequest fields, so they must be called in pairs, open
 * first. settle drives the main looper in 100 ms steps and also sleeps in real time, so replies
 * from background threads can arrive.
 */
package com.cybezo.process.share;

import static com.cybezo.Views.find;
import static com.cybezo.Views.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cybezo.TestServer;
import com.cybezo.folderlist.FolderDisplayerActivity;
import com.cybezo.folderlist.common.ItemEventProcesser;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.model.DataTypes;
import com.cybezo.model.SpaceType;
import com.cybezo.model.access.Access;
import com.cybezo.model.process.ShareProcess;
import com.cybezo.network.restful.ShareLinkApi;
import com.cybezo.model.item.FileItem;
import com.cybezo.network.NetworkManager;
import com.cybezo.network.restful.FileFolderApi;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.router.RouterActivity;
import com.cybezo.ruijie.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/** The item menu's Share, through Copy url with a password and an expiry; then the link opened by another user. */
@RunWith(RobolectricTestRunner.class)
public class ShareLinkTest {

    /**
     * Robolectric's application, used for strings, the clipboard and logins.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        // Each test signs in for itself, once the server is up.
        TestServer.start();
    }

    @Test
    public void aLinkWithAPasswordShowsTheFileOnlyOnceThePasswordIsGiven() throws Exception {
        assertTrue(NetworkManager.init(app).login("alice@example.com", "alice-pass", e -> true));
        // The owner's file, fetched while she is signed in.
        FileItem readme = NetEngine.get().request(FileFolderApi.getFile(101)).execute();
        Activity files = Robolectric.buildActivity(FolderDisplayerActivity.class, new Intent(app, FolderDisplayerActivity.class)
                .putExtra("type", SpaceType.Type.personal_space).putExtra("deptId", 0L)).setup().get();
        settle();

        // The item menu's "Share" entry, then the channel.
        new ItemEventProcesser((BasePageInterface) files).handleItemEvent(readme, app.getString(R.string.share));
        settle();
        // Share shows its channels in the folder window. Copy url then starts the send screen for
        // a result.
        click(find(files.getWindow().getDecorView(), app.getString(R.string.copy_url)));
        settle();
        Intent sendIntent = shadowOf(files).getNextStartedActivityForResult().intent;
        Activity send = Robolectric.buildActivity(ShareSendActivity.class, sendIntent).setup().get();
        settle();

        // Its permissions: a password alone, saved with the expiry that the send screen offered (due now,
        // which holds through today); then, opened again, an expiry of one day.
        View form = openPermissions(send);
        // Turns the password on, then writes it into the form's first EditText.
        click(find(form, app.getString(R.string.has_set_pwd)));
        ((EditText) find(form, EditText.class)).setText("open-sesame");
        savePermissions(send, form);
        form = openPermissions(send);
        click(find(form, app.getString(R.string.valid_forever)));       // on, then off: asks for the expiry
        click(find(form, app.getString(R.string.valid_forever)));
        settle();
        // The expiry picker is a DialogFragment on the permission screen opened again above, found
        // by its tag.
        DialogFragment expiry = (DialogFragment) ((FragmentActivity) lastPermission).getSupportFragmentManager().findFragmentByTag("share_expire_time");
        // Chooses the one-day expiry from the picker.
        click(expiry.getView().findViewById(R.id.oneday));
        savePermissions(send, form);

        // Confirm makes the link. The loop waits at most 50 rounds and stops as soon as the send
        // screen finishes.
        click(send.findViewById(R.id.fl_confirm));
        for (int i = 0; i < 50 && !send.isFinishing(); i++) settle(1);
        assertTrue("the link was not made", send.isFinishing());
        // The link is read from the first item of the clipboard's primary clip.
        String link = ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(link, link.startsWith("http://127.0.0.1:18080/share/"));

        // Bob opens the link, as a browser hands it to the app.
        assertTrue(NetworkManager.init(app).login("bob@example.com", "bob-pass", e -> true));
        // The router gets the link as a VIEW intent. The screen it forwards to is looked up among
        // the application's started intents.
        Robolectric.buildActivity(RouterActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(app, RouterActivity.class)).setup();
        Intent open = nextStarted(ReceiverShareInfoActivity.class);
        Activity receiver = Robolectric.buildActivity(ReceiverShareInfoActivity.class, open).setup().get();
        settle();

        // A password link shows the password panel and hides the file panel until the password is
        // given.
        assertEquals(View.VISIBLE, receiver.findViewById(R.id.panel_password).getVisibility());
        assertEquals(View.GONE, receiver.findViewById(R.id.panel_file).getVisibility());

        ((EditText) receiver.findViewById(R.id.password)).setText("open-sesame");
        click(receiver.findViewById(R.id.confirmpwd));
        settle();

        assertEquals(View.VISIBLE, receiver.findViewById(R.id.panel_file).getVisibility());
        assertEquals("readme.txt", ((TextView) receiver.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void aWrongPasswordIsRefusedAndTheScreenSaysSo() throws Exception {
        assertTrue(NetworkManager.init(app).login("alice@example.com", "alice-pass", e -> true));
        // A link built by hand: open access, protected by the password "right".
        ShareProcess process = new ShareProcess();
        process.description = "";
        process.share_link = new DataTypes.SharedLink();
        process.share_link.item = NetEngine.get().request(FileFolderApi.getFile(102)).execute();
        process.share_link.access = Access.open.getValue();
        process.share_link.password_protected = true;
        process.share_link.password = "right";
        // The server's unique_name identifies the link; the receiver screen is opened with it as
        // an extra.
        String unique = NetEngine.post().request(ShareLinkApi.createShareLink(process, null, null, true)).execute().process.share_link.unique_name;

        assertTrue(NetworkManager.init(app).login("bob@example.com", "bob-pass", e -> true));
        Activity receiver = Robolectric.buildActivity(ReceiverShareInfoActivity.class,
                new Intent(app, ReceiverShareInfoActivity.class).putExtra("unique_name", unique)).setup().get();
        settle();
        ((EditText) receiver.findViewById(R.id.password)).setText("wrong");
        click(receiver.findViewById(R.id.confirmpwd));
        settle();

        // A wrong password shows the warning and keeps the file hidden behind the password panel.
        assertEquals(View.VISIBLE, receiver.findViewById(R.id.ll_wrong_psw).getVisibility());
        assertEquals(View.VISIBLE, receiver.findViewById(R.id.panel_password).getVisibility());
        assertEquals(View.GONE, receiver.findViewById(R.id.panel_file).getVisibility());
    }

    /**
     * Set by openPermissions, read by savePermissions and by the expiry lookup.
     */
    private Activity lastPermission;
    /**
     * The request intent that savePermissions must use to return the result to the send screen.
     */
    private ShadowActivity.IntentForResult permissionRequest;

    /**
     * Opens the send screen's link editor and builds the permission screen from the intent it
     * started, which must name SharePermissionActivity.
     */
    private View openPermissions(Activity send) {
        click(find(send.getWindow().getDecorView(), app.getString(R.string.edit_share_link)));
        permissionRequest = shadowOf(send).getNextStartedActivityForResult();
        assertEquals(SharePermissionActivity.class.getName(), permissionRequest.intent.getComponent().getClassName());
        lastPermission = Robolectric.buildActivity(SharePermissionActivity.class, permissionRequest.intent).setup().get();
        return lastPermission.getWindow().getDecorView();
    }

    /**
     * Saves the form, requires RESULT_OK and hands that result to the send screen by hand, keyed
     * by the stored request intent.
     */
    private void savePermissions(Activity send, View form) {
        click(find(form, app.getString(R.string.save)));
        ShadowActivity permissionShadow = shadowOf(lastPermission);
        assertEquals(Activity.RESULT_OK, permissionShadow.getResultCode());
        shadowOf(send).receiveResult(permissionRequest.intent, Activity.RESULT_OK, permissionShadow.getResultIntent());
    }

    /**
     * Polls the application's started intents up to 50 times. Intents for other screens are
     * consumed and skipped, and it only waits when the queue is empty.
     */
    private Intent nextStarted(Class<?> screen) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                return next;
            }
            if (next == null) settle(1);
        }
        throw new AssertionError(screen.getSimpleName() + " was not started");
    }

    private static void settle() throws InterruptedException {
        settle(10);
    }

    /**
     * Each round idles the main looper for 100 ms of looper time, then sleeps 50 ms of real time.
     */
    private static void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }
}
