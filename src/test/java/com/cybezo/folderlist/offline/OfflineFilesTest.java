/*
 * Tests keeping files offline in Robolectric, against a local test server started before each
 * test. Each test logs in through NetworkManager, then either drives the screens or calls the
 * helper singletons directly. It then polls with idle() until the background work shows up in
 * OfflineItemService, in the cache directories from CybezoFileCache, or on screen. tap and shown
 * find views by their text through Views.find. dump renders the view tree for the failure message.
 */
package com.cybezo.folderlist.offline;

import static com.cybezo.Views.find;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.MainActivity;
import com.cybezo.TestServer;
import com.cybezo.conceal.ConcealUtils;
import com.cybezo.coredata.OfflineItemService;
import com.cybezo.folderlist.FolderDisplayerActivity;
import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.transfer.OfflineItem;
import com.cybezo.network.helper.BasePreviewHelper;
import com.cybezo.network.helper.OfflineHelper;
import com.cybezo.network.helper.PreviewFileHelper;
import com.cybezo.network.helper.transfer.DownloadFileTool;
import com.cybezo.network.NetworkManager;
import com.cybezo.ruijie.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

/** Files kept offline ("Downloaded" of the File tab), against the server's replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class OfflineFilesTest {

    @Before
    public void logIn() throws Exception {
        // The server must be up before NetworkManager logs in. The shadowed storage reports 1<<20
        // blocks, with 1<<19 of them free and available, so half of it is free.
        TestServer.start();
        // the storage that holds the app's cache has room
        ShadowStatFs.registerStats(CybezoFileCache.getBaseCacheDir(), 1 << 20, 1 << 19, 1 << 19);
        // Asserting the login here makes a failed login stop the test at once, instead of
        // surfacing later as a UI wait that times out.
        assertTrue(NetworkManager.init(RuntimeEnvironment.getApplication()).login("alice@example.com", "alice-pass", null));
    }

    @Test
    public void aFileMadeAvailableOfflineIsKeptEncryptedListedUnderDownloadedAndRemovedAgain() throws Exception {
        // Robolectric does not launch started activities itself. The test takes the intent that
        // the tap produced and builds FolderDisplayerActivity from it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main, main.getString(R.string.personal_files));
        Intent open = shadowOf(main).getNextStartedActivity();
        Activity space = Robolectric.buildActivity(FolderDisplayerActivity.class, open).setup().get();
        tap(space, "Documents");
        View row = shown(space, "readme.txt");
        // The matched view is the name's TextView. The loop climbs its parents until one contains
        // the row's item_more button, which opens the item menu.
        while (row.findViewById(R.id.item_more) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.item_more).performClick();
        tap(space, space.getString(R.string.downloaded_files_tolocal));

        OfflineItem kept = null;
        // Keeping offline is asynchronous. The loop polls up to 100 rounds for a record with file
        // id 101; each round is 100 ms of looper time plus 50 ms of real time.
        for (int i = 0; i < 100 && kept == null; i++) {
            idle();
            kept = OfflineItemService.getInstance().getItemByFileId(101);
        }
        assertTrue("not kept offline", kept != null);
        byte[] stored = Files.readAllBytes(new File(kept.fileSaveIn).toPath());
        // The stored bytes must not hold the plain text, which shows the copy is kept encrypted.
        assertFalse(new String(stored, "UTF-8").contains("Welcome"));
        // Decrypting with the item's file version key must give back a PDF that carries the file's
        // text.
        String opened = read(ConcealUtils.openDecryptedInputStream(kept.fileSaveIn, kept.getFileItem().getFile_version_key()));
        assertTrue(opened, opened.startsWith("%PDF") && opened.contains("(Welcome to the stub cloud drive.) Tj")); // the text's PDF

        // A fresh MainActivity is used to reach the Downloaded list, where the kept file must now
        // be listed.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(again, again.getString(R.string.menu_downloaded_files));
        row = shown(again, "readme.txt");
        while (row.findViewById(R.id.item_more) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.item_more).performClick();
        tap(again, again.getString(R.string.cancel_offline));
        // Polls for up to 50 rounds, stopping as soon as readme.txt is no longer on screen.
        for (int i = 0; i < 50 && find(again.getWindow().getDecorView(), "readme.txt") != null; i++) {
            idle();
        }
        assertTrue(find(again.getWindow().getDecorView(), "readme.txt") == null);
        // Cancelling must remove both the record and the encrypted file on disk.
        assertFalse(OfflineItemService.getInstance().existsByFileId(101));
        assertFalse(new File(kept.fileSaveIn).exists());
    }

    @Test
    public void aFileAlreadyPreviewedIsKeptOfflineAsACopyOfItsPreview() throws Exception {
        NetworkManager network = NetworkManager.init(RuntimeEnvironment.getApplication());
        // This test logs in again with a second account, and picks that account's file from the
        // root listing.
        assertTrue(network.login("bob@example.com", "bob-pass", null));
        FileItem file = null;
        for (BaseItem item : network.getFolderItemsByType(0, null, -1, -1).items) {
            if ("bob-private.txt".equals(item.getName())) {
                file = (FileItem) item;
            }
        }
        // The same cache file name is used in both the offline directory and the preview
        // directory.
        String name = BasePreviewHelper.getCacheFileName(file, BasePreviewHelper.getPreviewCategory(file));
        new File(CybezoFileCache.getOfflineFileDir(), name).delete();   // not kept offline before
        PreviewFileHelper.getInstance().previewItem(file);
        File preview = new File(CybezoFileCache.getFileDir(), name);
        // Keeps idling while the preview file is missing or PreviewFileHelper.isPreviewed(file)
        // still returns true.
        for (int i = 0; i < 100 && (!preview.exists() || PreviewFileHelper.isPreviewed(file)); i++) {
            idle();
        }

        OfflineHelper.getInstance().startOfflineDownload(file);
        OfflineItem kept = null;
        for (int i = 0; i < 100 && kept == null; i++) {
            idle();
            kept = OfflineItemService.getInstance().getItemByFileId(300);
        }
        assertTrue("not kept offline", kept != null);
        // The kept copy must equal the preview byte for byte.
        assertTrue(Arrays.equals(Files.readAllBytes(preview.toPath()), Files.readAllBytes(new File(kept.fileSaveIn).toPath())));
    }

    @Test
    public void aDownloadThatFailsLeavesTheFileAlreadyKept() throws Exception {
        // The target already holds content before the download. The URL points to a path the test
        // server has no download for.
        File kept = new File(Files.createTempDirectory("kept").toFile(), "readme.txt");
        Files.write(kept.toPath(), "kept before".getBytes("UTF-8"));
        new DownloadFileTool().download("http://127.0.0.1:18080/api/v1/no/such/download", kept.getPath(), null, null);
        // The earlier file must still exist after the failed download.
        assertTrue(kept.exists());
    }

    /**
     * Copies the stream in 4096-byte chunks until read returns -1 at the end. It then closes the
     * stream and decodes the bytes as UTF-8.
     */
    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    /** Waits for a shown text and taps it (the row or button that holds it). */
    private static void tap(Activity screen, String text) throws Exception {
        // Text views are often not clickable themselves, so the loop climbs to the nearest
        // clickable ancestor. The idle after the click lets the work posted by the click run.
        View view = shown(screen, text);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /** Waits until the screen shows the text. */
    private static View shown(Activity screen, String text) throws Exception {
        // Polls up to 100 rounds. On failure, the message holds the whole view tree so the missing
        // text can be located.
        View view = null;
        for (int i = 0; i < 100 && view == null; i++) {
            idle();
            view = find(screen.getWindow().getDecorView(), text);
        }
        assertTrue("no " + text + " in " + dump(screen.getWindow().getDecorView(), ""), view != null);
        return view;
    }

    /**
     * Each view is written on its own line, indented two spaces per depth, with "(hidden)" when
     * not shown and a TextView's text in quotes. For example, a LinearLayout holding a TextView
     * "Documents" gives "\nLinearLayout\n  TextView 'Documents'".
     */
    private static String dump(View v, String in) {
        StringBuilder b = new StringBuilder("\n" + in + v.getClass().getSimpleName() + (v.isShown() ? "" : " (hidden)")
                + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(dump(((ViewGroup) v).getChildAt(i), in + "  "));
        return b.toString();
    }

    /**
     * Runs the main looper's tasks that fall due within 100 ms of virtual time. It then sleeps 50
     * ms of real time so work on other threads can move on.
     */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(50);
    }
}
