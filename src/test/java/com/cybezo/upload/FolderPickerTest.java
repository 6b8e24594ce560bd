/*
 * Shares a text into the app from another app and sends it into a folder made inside the upload's
 * folder picker. The share goes to RouterActivity, which starts the upload screen and then the
 * select-and-upload screen; each is built by hand from the intent waitForStarted returns. Inside
 * the picker a folder is opened, a new folder is created in it, the picker steps back out and in
 * again, and that folder is selected. The picker's result is handed back to the select screen, and
 * the file is then looked up on the server in the new folder.
 */
package com.cybezo.upload;

import static com.cybezo.Views.find;
import static com.cybezo.upload.DocumentScanTest.click;
import static com.cybezo.upload.DocumentScanTest.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.cybezo.TestServer;
import com.cybezo.Views;
import com.cybezo.creatfolder.CreateNewFolderActivity;
import com.cybezo.folderselect.folder.FolderSelectActivity;
import com.cybezo.model.item.BaseItem;
import com.cybezo.network.NetworkManager;
import com.cybezo.router.RouterActivity;
import com.cybezo.ruijie.R;
import com.cybezo.upload.external.SelectAndUploadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;

/** The folder picker of an upload (Joan's space): its "Create folder" and "Select this folder" buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class FolderPickerTest {

    @Test
    public void aSharedFileGoesIntoAFolderMadeInThePicker() throws Exception {
        TestServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // Applies UploadTest's network setting before any upload starts.
        UploadTest.onWifi(app);
        NetworkManager network = NetworkManager.init(app);
        // Logs in; the picker lists this user's space.
        assertTrue(network.login("joan@example.com", "joan-pass", null));
        Uri shared = Uri.parse("content://com.example.notes/shared/reply.txt");
        // Reading the URI now returns these bytes: "Dear Sir," is 9 bytes plus the newline, 10 in
        // all, the size checked at the end.
        shadowOf(app.getContentResolver()).registerInputStream(shared, new ByteArrayInputStream("Dear Sir,\n".getBytes("UTF-8")));
        // setClass sends the share straight to RouterActivity, as choosing the app in the share
        // sheet would.
        Robolectric.buildActivity(RouterActivity.class, new Intent(Intent.ACTION_SEND).setClass(app, RouterActivity.class)
                .setType("text/plain").putExtra(Intent.EXTRA_STREAM, shared)).setup();
        // The upload screen RouterActivity started; building it starts the select-and-upload
        // screen caught next.
        Robolectric.buildActivity(UploadBusinessActivity.class, waitForStarted(UploadBusinessActivity.class)).setup();
        Activity upload = Robolectric.buildActivity(SelectAndUploadActivity.class, waitForStarted(SelectAndUploadActivity.class)).setup().get();
        Views.settle(5);
        // Opens the folder picker, which is started for a result.
        click(find(upload.getWindow().getDecorView(), upload.getString(R.string.open_folder)));
        ShadowActivity.IntentForResult pick = shadowOf(upload).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(FolderSelectActivity.class, pick.intent).setup().get();
        Views.settle(10);

        // her space lists its folder, with no "empty" page over it
        assertNull(find(picker.getWindow().getDecorView(), picker.getString(R.string.blank_folder)));
        // Enters the Letters folder, where the new folder is made.
        Views.click(find(picker.getWindow().getDecorView(), "Letters"));
        Views.settle(10);
        // The new-folder button starts the create screen for a result.
        click(picker.findViewById(R.id.operator_newFolder));
        ShadowActivity.IntentForResult request = shadowOf(picker).getNextStartedActivityForResult();
        CreateNewFolderActivity create = Robolectric.buildActivity(CreateNewFolderActivity.class, request.intent).setup().get();
        ((EditText) create.findViewById(R.id.et_title)).setText("Replies");
        Views.click(find(create.getWindow().getDecorView(), create.getString(R.string.done)));
        Views.settle(10);
        // Hands the create screen's result to the picker, which then goes into the new folder.
        shadowOf(picker).receiveResult(request.intent, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        Views.settle(10);
        // the picker went into the new folder; back in Letters it is listed, and a tap goes into it again
        picker.onBackPressed();
        Views.settle(10);
        // Searching only the list's views means the clicked Replies is a row of the list.
        Views.click(find(Views.findList(picker.getWindow().getDecorView()), "Replies"));
        Views.settle(10);
        // Selects the folder now shown, which finishes the picker with it as the result.
        click(picker.findViewById(R.id.operator_select));

        assertTrue(picker.isFinishing());
        shadowOf(upload).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // After the folder is chosen, another upload screen is started; building it runs the
        // upload.
        Robolectric.buildActivity(UploadBusinessActivity.class, waitForStarted(UploadBusinessActivity.class)).setup();
        Views.settle(30);
        long replies = 0;
        // Looks for Replies among the items of folder 2810; if it is absent, replies stays 0 and
        // the wait below looks in folder 0.
        for (BaseItem item : network.getFolderItemsByType(2810, null, -1, -1).items) {
            if ("Replies".equals(item.getName())) replies = item.id;
        }
        // The uploaded file's size on the server is the 10 bytes shared.
        assertEquals(Long.valueOf(10), UploadTest.waitForFiles(network, replies, "reply.txt").get("reply.txt"));
    }
}
