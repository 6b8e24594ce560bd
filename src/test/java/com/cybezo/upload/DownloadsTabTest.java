/*
 * Checks that a file made available offline is listed as finished on the downloads page of the
 * transfers screen. A temporary text file is first uploaded to the personal space through
 * UploadBusinessActivity. The test then opens that space from the main screen, keeps the file
 * offline through its row menu and waits for OfflineItemService to record it. A second
 * MainActivity opens the tab at index 3 and the transfers screen, where the downloads page is
 * searched for the file name and its status. Each screen is built by hand from the intent the
 * previous one started, and shown polls until a text appears.
 */
package com.cybezo.upload;

import static com.cybezo.Views.click;
import static com.cybezo.Views.find;
import static com.cybezo.Views.texts;
import static com.cybezo.upload.DocumentScanTest.idle;
import static com.cybezo.upload.DocumentScanTest.waitForStarted;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cybezo.MainActivity;
import com.cybezo.TestServer;
import com.cybezo.coredata.OfflineItemService;
import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.folderlist.FolderDisplayerActivity;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.model.SpaceType;
import com.cybezo.network.NetworkManager;
import com.cybezo.ruijie.R;
import com.cybezo.transfer.TransportListActivity;
import com.cybezo.transfer.fragment.DownloadFragment;
import com.cybezo.widget.tablayout.CustomTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** The downloads tab of the transfers list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class DownloadsTabTest {

    @Test
    public void mineTransfersDownloadsListsAFileMadeAvailableOffline() throws Exception {
        TestServer.start();
        Application app = RuntimeEnvironment.getApplication();
        UploadTest.onWifi(app);
        // Registers StatFs values for the cache directory, 1048576 blocks with 524288 free and
        // available, so the app sees free space there instead of none.
        ShadowStatFs.registerStats(CybezoFileCache.getBaseCacheDir(), 1 << 20, 1 << 19, 1 << 19);
        NetworkManager network = NetworkManager.init(app);
        assertTrue(network.login("dave@example.com", "dave-pass", null));
        ArrayList<UploadFileBeen> picked = new ArrayList<>();
        picked.add(new UploadFileBeen(UploadTest.write(Files.createTempDirectory("pick").toFile(), "travel-policy.txt", "Book trains.\n")));
        Robolectric.buildActivity(UploadBusinessActivity.class, new Intent(app, UploadBusinessActivity.class)
                .putExtra("spaceLocation", new SpaceLocation(new SpaceType(SpaceType.Type.personal_space)))
                .putExtra("itemSelected", picked)
                .putExtra("uploadType", UploadType.allfiles)).setup();
        // Waits until the upload is listed at the top folder before its space is opened.
        UploadTest.waitForFiles(network, 0, "travel-policy.txt");

        // Personal files > the file's menu > Make available offline
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(shown(main, main.getString(R.string.personal_files)));
        // The space screen is built from the intent that the tap on the main screen started.
        Activity space = Robolectric.buildActivity(FolderDisplayerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        View row = shown(space, "travel-policy.txt");
        // Walks up from the name's view to the nearest ancestor that holds the row's menu button.
        while (row.findViewById(R.id.item_more) == null) {
            row = (View) row.getParent();
        }
        // performClick is called directly instead of through click, so a false return does not
        // fail the test.
        row.findViewById(R.id.item_more).performClick();
        click(shown(space, space.getString(R.string.downloaded_files_tolocal)));
        // Up to 100 rounds for OfflineItemService to record the item, which the download does in
        // the background.
        for (int i = 0; i < 100 && OfflineItemService.getInstance().getAll().isEmpty(); i++) {
            idle();
        }

        // Mine > transfers > Downloads
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ((CustomTabLayout) again.findViewById(R.id.tab_layout)).getTabAt(3).select();
        idle();
        // The transfers entry is clicked only after tab 3 is selected and the looper has run.
        click(again.findViewById(R.id.lin_transport));
        ActivityController<TransportListActivity> screen = Robolectric.buildActivity(TransportListActivity.class,
                waitForStarted(TransportListActivity.class)).setup();
        TransportListActivity transfers = screen.get();
        click(shown(transfers, transfers.getString(R.string.transfer_downloads)));
        idle();
        // the row is the downloads page's (the uploads page lists the upload of the same name)
        View page = transfers.getSupportFragmentManager().findFragmentByTag(DownloadFragment.TAG).getView();
        View name = null;
        // Polls for up to 100 rounds inside the downloads page's view alone, since its list fills
        // in the background.
        for (int i = 0; i < 100 && name == null; i++) {
            idle();
            name = find(page, "travel-policy.txt");
        }
        assertNotNull("not listed: " + texts(page), name);
        // The status text is a sibling of the name view under the same parent.
        String state = ((TextView) ((View) name.getParent()).findViewById(R.id.tv_trans_status)).getText().toString();
        // finished_at formatted with an empty argument gives its fixed text, so the check holds
        // whatever time follows it.
        assertTrue(state, state.contains(transfers.getString(R.string.finished_at, "")));
        UploadJobsTest.leave(screen);
    }

    /**
     * Polls for up to 100 idle rounds for a view showing exactly this text. On failure, the
     * message lists every text on the screen.
     */
    private static View shown(Activity screen, String text) throws Exception {
        View view = null;
        for (int i = 0; i < 100 && view == null; i++) {
            idle();
            view = find(screen.getWindow().getDecorView(), text);
        }
        assertNotNull("no " + text + " in " + texts(screen.getWindow().getDecorView()), view);
        return view;
    }
}
