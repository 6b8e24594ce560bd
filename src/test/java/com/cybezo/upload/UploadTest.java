/*
 * Uploads two local files into folder 100 through UploadBusinessActivity. Also holds the helpers
 * UploadJobsTest shares: onWifi sets the connection, write makes files, and waitForFiles polls the
 * server until names appear. The upload finishes off the main thread, so waitForFiles both
 * advances the main looper and sleeps between listings.
 */
package com.cybezo.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.cybezo.TestServer;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.model.DataTypes;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.network.NetworkManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** Uploading local files into a folder, against the server's replacement. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {


    @Before
    public void startServer() throws Exception {
        TestServer.start();
    }



    @Test
    public void twoPickedFilesAreUploadedIntoTheChosenFolder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        onWifi(app);
        NetworkManager network = NetworkManager.init(app);
        assertTrue(network.login("alice@example.com", "alice-pass", null));
        File dir = Files.createTempDirectory("pick").toFile();
        ArrayList<UploadFileBeen> picked = new ArrayList<>();
        // "twelve bytes" is 12 bytes and "a,b\n1,2\n" is 8, the sizes asserted below.
        picked.add(new UploadFileBeen(write(dir, "report.txt", "twelve bytes")));
        picked.add(new UploadFileBeen(write(dir, "plan.csv", "a,b\n1,2\n")));
        // Only the id is set, naming folder 100 as the target.
        FolderItem documents = new FolderItem();
        documents.id = 100;

        Intent open = new Intent(app, UploadBusinessActivity.class)
                .putExtra("spaceLocation", new SpaceLocation(documents))
                .putExtra("itemSelected", picked)
                .putExtra("uploadType", UploadType.allfiles);
        // Setup alone starts the upload, since the extras already carry the files and the folder.
        Robolectric.buildActivity(UploadBusinessActivity.class, open).setup();

        Map<String, Long> sizes = waitForFiles(network, 100, "report.txt", "plan.csv");
        assertEquals(Long.valueOf(12), sizes.get("report.txt"));
        assertEquals(Long.valueOf(8), sizes.get("plan.csv"));
    }

    /** The device is on Wi-Fi (Robolectric's default network is mobile data). */
    static void onWifi(Application app) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow reports a connected TYPE_WIFI network as the active one.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Writes the text as UTF-8, replacing any file of that name, and returns its path. Rewriting a
     * file can shrink it.
     */
    static String write(File dir, String name, String text) throws Exception {
        File f = new File(dir, name);
        Files.write(f.toPath(), text.getBytes("UTF-8"));
        return f.getPath();
    }

    /**
     * Waits until every name appears in the server listing of folderId, then returns a
     * name-to-size map of all items found.
     */
    static Map<String, Long> waitForFiles(NetworkManager network, long folderId, String... names) throws Exception {
        Map<String, Long> sizes = new HashMap<>();
        // Up to 100 rounds. Each one idles the main looper by 100 ms of Robolectric time, reloads
        // the listing, and sleeps 50 ms of real time for background work.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            DataTypes.FolderItemBundle list = network.getFolderItemsByType(folderId, null, -1, -1);
            // The map is rebuilt each round, so it holds only the latest listing. A name listed
            // twice keeps the last item's size.
            sizes.clear();
            for (BaseItem item : list.items) {
                sizes.put(item.getName(), item.getSize());
            }
            boolean all = true;
            for (String n : names) {
                all &= sizes.containsKey(n);
            }
            if (all) {
                return sizes;
            }
            Thread.sleep(50);
        }
        // The failure message shows the last listing seen.
        throw new AssertionError("not uploaded: " + sizes);
    }
}
