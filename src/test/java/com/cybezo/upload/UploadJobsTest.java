/*
 * Drives upload flows in Robolectric against the test server: the transfers list after a finished
 * upload, two files taken from the file picker, content shared from another app, a camera photo,
 * and uploads refused for space. Setup logs in; each test builds its activities by hand from
 * intents caught with waitForStarted or a shadow's for-result queue, because Robolectric records
 * starts without launching them. chooseFolder answers the folder picker with a made-up result
 * instead of building it, and the camera test registers HostMediaStore so the app's media-store
 * insert and query reach a map held in the test. Results are checked through
 * UploadTest.waitForFiles, which returns sizes by file name.
 */
package com.cybezo.upload;

import static com.cybezo.upload.DocumentScanTest.click;
import static com.cybezo.Views.find;
import static com.cybezo.upload.DocumentScanTest.idle;
import static com.cybezo.upload.DocumentScanTest.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Environment;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.cybezo.MainActivity;
import com.cybezo.TestServer;
import com.cybezo.Views;
import com.cybezo.filepicker.FilePickerActivity;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.model.SpaceType;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.coredata.UploadRecordService;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.transfer.UploadRecord;
import com.cybezo.network.helper.UploadItemHelper;
import com.cybezo.network.NetworkManager;
import com.cybezo.router.RouterActivity;
import com.cybezo.ruijie.R;
import com.cybezo.transfer.TransportListActivity;
import com.cybezo.upload.external.SelectAndUploadActivity;
import com.cybezo.utils.SystemHelper;
import com.cybezo.widget.tablayout.CustomTabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The transfers list, files shared in from other apps, and a photo from the camera app. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1000dp")
public class UploadJobsTest {
    /**
     * Set in setup for each test.
     */
    private Application app;
    private NetworkManager network;

    @Before
    public void logIn() throws Exception {
        TestServer.start();
        app = RuntimeEnvironment.getApplication();
        // Applied before any upload starts.
        UploadTest.onWifi(app);
        network = NetworkManager.init(app);
        assertTrue(network.login("alice@example.com", "alice-pass", null));
    }

    @Test
    public void mineTransfersListsTheFinishedUpload() throws Exception {
        File dir = Files.createTempDirectory("pick").toFile();
        ArrayList<UploadFileBeen> picked = new ArrayList<>();
        // "twelve bytes" is 12 ASCII characters, hence the 12 bytes in the size check below.
        picked.add(new UploadFileBeen(UploadTest.write(dir, "minutes-may.txt", "twelve bytes")));
        // Starts the upload directly, with folder 100 as target; folder(100) sets only the id.
        Robolectric.buildActivity(UploadBusinessActivity.class, new Intent(app, UploadBusinessActivity.class)
                .putExtra("spaceLocation", new SpaceLocation(folder(100)))
                .putExtra("itemSelected", picked)
                .putExtra("uploadType", UploadType.allfiles)).setup();
        // Waits until the file is on the server before opening the transfers list.
        UploadTest.waitForFiles(network, 100, "minutes-may.txt");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ((CustomTabLayout) main.findViewById(R.id.tab_layout)).getTabAt(3).select();
        idle();
        click(main.findViewById(R.id.lin_transport));
        Intent open = waitForStarted(TransportListActivity.class);
        // The controller is kept so leave can end the screen's lifecycle.
        ActivityController<TransportListActivity> screen = Robolectric.buildActivity(TransportListActivity.class, open).setup();
        TransportListActivity transfers = screen.get();

        View name = null;
        // Polls up to 50 rounds for the file's row.
        for (int i = 0; i < 50 && name == null; i++) {
            idle();
            name = find(transfers.getWindow().getDecorView(), "minutes-may.txt");
        }
        assertNotNull("the upload is not listed", name);
        // The status text is found among the views of the name's parent, so it belongs to the same
        // row.
        String state = ((android.widget.TextView) ((View) name.getParent()).findViewById(R.id.tv_trans_status)).getText().toString();
        // Formatting finished_at with an empty argument leaves its fixed text, which matches
        // whatever time the row shows.
        assertTrue(state, state.contains(transfers.getString(R.string.finished_at, "")));
        // The status begins with the formatted size followed by the comma string.
        assertTrue(state, state.startsWith(SystemHelper.formatSize(12) + transfers.getString(R.string.comma)));
        leave(screen);
    }

    @Test
    public void uploadFilePicksTwoFilesInOneVisitAndUploadsBoth() throws Exception {
        // "1. venue\n" is 9 bytes and "item,cost\n" is 10, the sizes checked at the end.
        UploadTest.write(Environment.getExternalStorageDirectory(), "offsite-agenda.txt", "1. venue\n");
        UploadTest.write(Environment.getExternalStorageDirectory(), "offsite-budget.csv", "item,cost\n");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 10; i++) {
            idle();
        }
        click(main.findViewById(R.id.upload_file));
        Activity upload = Robolectric.buildActivity(UploadBusinessActivity.class, waitForStarted(UploadBusinessActivity.class)).setup().get();
        // The upload screen opened the file picker for a result.
        ShadowActivity.IntentForResult pick = shadowOf(upload).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(FilePickerActivity.class, pick.intent).setup().get();

        // Both files are checked, then the bar's button takes them.
        for (String file : new String[]{"offsite-agenda.txt", "offsite-budget.csv"}) {
            // Polls up to 50 rounds for each row, then clicks it to check it.
            View row = null;
            for (int i = 0; i < 50 && row == null; i++) {
                idle();
                row = find(picker.getWindow().getDecorView(), file);
            }
            Views.click(row);
        }
        Views.click(find(picker.getWindow().getDecorView(), picker.getString(R.string.next)));
        assertTrue(picker.isFinishing());
        // Hands the picker's chosen files back to the upload screen.
        shadowOf(upload).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        chooseFolder(folderIn(network, 100, 105));   // Archive, so that Documents keeps few rows for the browse test

        // Folder 105 is where chooseFolder sent the files.
        Map<String, Long> sizes = UploadTest.waitForFiles(network, 105, "offsite-agenda.txt", "offsite-budget.csv");
        assertEquals(Long.valueOf(9), sizes.get("offsite-agenda.txt"));
        assertEquals(Long.valueOf(10), sizes.get("offsite-budget.csv"));
    }

    @Test
    public void aFileSharedFromAnotherAppIsUploadedIntoTheChosenFolder() throws Exception {
        Uri shared = Uri.parse("content://com.example.notes/shared/agenda.txt");
        // "1. budget\n" and "2. hiring\n" are 10 bytes each, 20 in all.
        shadowOf(app.getContentResolver()).registerInputStream(shared, new ByteArrayInputStream("1. budget\n2. hiring\n".getBytes("UTF-8")));
        Intent send = new Intent(Intent.ACTION_SEND).setClass(app, RouterActivity.class)
                .setType("text/plain").putExtra(Intent.EXTRA_STREAM, shared);
        Robolectric.buildActivity(RouterActivity.class, send).setup();

        // Documents, folder 100, is where the wait below looks.
        chooseFolderAndUpload(waitForStarted(UploadBusinessActivity.class));

        Map<String, Long> sizes = UploadTest.waitForFiles(network, 100, "agenda.txt");
        assertEquals(Long.valueOf(20), sizes.get("agenda.txt"));
    }

    @Test
    public void aPhotoTakenWithTheCameraAppIsUploaded() throws Exception {
        // Registered under MediaStore.AUTHORITY, so the app's media-store calls reach this
        // provider.
        HostMediaStore media = Robolectric.buildContentProvider(HostMediaStore.class).create(MediaStore.AUTHORITY).get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 10; i++) {
            idle();
        }
        click(main.findViewById(R.id.upload_photograph));
        idle();
        View takePhoto = find(main.getWindow().getDecorView(), main.getString(R.string.take_photo));
        // Climbs from the label to the first clickable ancestor, the view that takes the tap.
        while (!takePhoto.isClickable()) {
            takePhoto = (View) takePhoto.getParent();
        }
        click(takePhoto);
        idle();

        // The camera app takes the picture into the media row it was given.
        ShadowActivity.IntentForResult camera = null;
        // Polls up to 20 rounds for the camera intent.
        for (int i = 0; i < 20 && camera == null; i++) {
            idle();
            camera = shadowOf(main).getNextStartedActivityForResult();
        }
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The row the app inserted before starting the camera; rows maps it to the file path the
        // picture goes to.
        Uri row = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File picture = new File(media.rows.get(row));
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 320 by 240 picture written as JPEG at quality 90 into that path.
            DocumentScanTest.scene(320, 240, true).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // No data intent, as with a camera that writes to EXTRA_OUTPUT; the app has to read the
        // file behind its row.
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);

        chooseFolderAndUpload(waitForStarted(UploadBusinessActivity.class));

        Map<String, Long> sizes = UploadTest.waitForFiles(network, 100, picture.getName());
        // The server's size equals the local file's length.
        assertEquals(Long.valueOf(picture.length()), sizes.get(picture.getName()));
    }

    @Test
    public void anUploadOverTheSpaceLimitFailsWithTheMessageAndCanBeTriedAgain() throws Exception {
        assertTrue(network.login("dave@example.com", "dave-pass", null));   // his space holds 64 bytes
        File dir = Files.createTempDirectory("pick").toFile();
        // new char[100] holds 100 NUL characters; replacing them gives 100 'x', 100 bytes, over
        // the 64 allowed.
        String path = UploadTest.write(dir, "forecast.csv", new String(new char[100]).replace('\0', 'x'));
        ArrayList<UploadFileBeen> picked = new ArrayList<>();
        picked.add(new UploadFileBeen(path));
        Robolectric.buildActivity(UploadBusinessActivity.class, new Intent(app, UploadBusinessActivity.class)
                .putExtra("spaceLocation", new SpaceLocation(new SpaceType(SpaceType.Type.personal_space)))
                .putExtra("itemSelected", picked)
                .putExtra("uploadType", UploadType.allfiles)).setup();
        // Built with no intent; the list is taken from the uploads already under way.
        ActivityController<TransportListActivity> screen = Robolectric.buildActivity(TransportListActivity.class).setup();
        TransportListActivity transfers = screen.get();

        // The expected status: the retry text formatted with the space-limit message.
        String failed = transfers.getString(R.string.upload_fail_and_retry, transfers.getString(R.string.upload_exceed_user_space_limit));
        View state = null;
        // Polls up to 60 rounds until a row shows that status.
        for (int i = 0; i < 60 && state == null; i++) {
            idle();
            state = find(transfers.getWindow().getDecorView(), failed);
        }
        assertNotNull("no failed row", state);

        // The file is cut down to fit, and the failed row tapped.
        UploadTest.write(dir, "forecast.csv", "month,total\n");
        // The file name's grandparent is the row that takes the tap that retries.
        click((View) find(transfers.getWindow().getDecorView(), "forecast.csv").getParent().getParent());
        Map<String, Long> sizes = UploadTest.waitForFiles(network, 0, "forecast.csv");
        assertEquals(Long.valueOf(12), sizes.get("forecast.csv"));
        leave(screen);
    }

    @Test
    public void twoFailedUploadsAreBothKeptInTheTransferRecords() throws Exception {
        assertTrue(network.login("dave@example.com", "dave-pass", null));   // his space holds 64 bytes
        File dir = Files.createTempDirectory("pick").toFile();
        ArrayList<UploadFileBeen> picked = new ArrayList<>();
        // Both files are 100 bytes, each over the 64 allowed.
        for (String name : new String[]{"budget-q3.csv", "budget-q4.csv"}) {
            picked.add(new UploadFileBeen(UploadTest.write(dir, name, new String(new char[100]).replace('\0', 'x'))));
        }
        Robolectric.buildActivity(UploadBusinessActivity.class, new Intent(app, UploadBusinessActivity.class)
                .putExtra("spaceLocation", new SpaceLocation(new SpaceType(SpaceType.Type.personal_space)))
                .putExtra("itemSelected", picked)
                .putExtra("uploadType", UploadType.allfiles)).setup();

        List<String> stored = new ArrayList<>();
        // Recounts every round and stops once two failed records are stored, or after 60 rounds.
        for (int i = 0; i < 60 && stored.size() < 2; i++) {
            idle();
            stored.clear();
            for (UploadRecord record : UploadRecordService.getInstance().getAll()) {
                // The name prefix keeps out records from other tests.
                if (record.isFault() && record.fileName.startsWith("budget-q")) {
                    stored.add(record.fileName);
                }
            }
        }
        assertEquals(2, stored.size());
        // The updater keeps uploads between tests, so the failed ones are cancelled here.
        for (UploadRecord record : UploadItemHelper.getUpdater().getFailedList()) {
            UploadItemHelper.getInstance().cancel(record);
        }
    }

    /**
     * The person leaves the transfers screen. Its upload page stops listening to the uploads, which the app's
     * updater keeps for the next test; a page left open would take the next test's uploads into its old list.
     */
    static void leave(ActivityController<?> screen) {
        // Steps through pause, stop and destroy in lifecycle order.
        screen.pause().stop().destroy();
    }

    /** The upload screen with files but no folder: the person opens the folder picker and picks Documents. */
    private void chooseFolderAndUpload(Intent upload) throws Exception {
        // Building the upload screen with files but no folder starts the select screen that
        // chooseFolder catches.
        Robolectric.buildActivity(UploadBusinessActivity.class, upload).setup();
        chooseFolder(documents(network));
    }

    /** The folder picker of the upload screen that has files but no folder: the folder given. */
    private void chooseFolder(FolderItem folder) throws Exception {
        // The select screen the upload screen started.
        Activity select = Robolectric.buildActivity(SelectAndUploadActivity.class, waitForStarted(SelectAndUploadActivity.class)).setup().get();
        idle();
        // Opens the folder picker for a result; the picker itself is never built.
        click(find(select.getWindow().getDecorView(), select.getString(R.string.open_folder)));
        ShadowActivity.IntentForResult folderSelect = shadowOf(select).getNextStartedActivityForResult();
        // Answers with RESULT_OK and the folder under the spaceLocation extra, the same key the
        // upload screen is started with elsewhere in this class.
        shadowOf(select).receiveResult(folderSelect.intent, Activity.RESULT_OK,
                new Intent().putExtra("spaceLocation", new SpaceLocation(folder)));
        // The select screen then starts the upload screen that runs the upload.
        Robolectric.buildActivity(UploadBusinessActivity.class, waitForStarted(UploadBusinessActivity.class)).setup();
    }

    /** The device's media store: a new row names a picture file that the camera app writes. */
    public static class HostMediaStore extends ContentProvider {
        /**
         * Maps each row URI to its file path; insert, query and delete share it, and the camera
         * test reads it to find where to write.
         */
        final Map<Uri, String> rows = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Pictures go under the app's external files directory, created if missing.
            File dir = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            dir.mkdirs();
            // Ids count from the map's size: the first insert gets id 1, the second id 2.
            Uri row = ContentUris.withAppendedId(uri, rows.size() + 1);
            // The file is named from the TITLE value plus ".jpg"; with no TITLE, getAsString
            // returns null and the name becomes "null.jpg".
            rows.put(row, new File(dir, values.getAsString(MediaStore.Images.Media.TITLE) + ".jpg").getPath());
            return row;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // With no projection, the id and data columns are returned.
            String[] columns = projection != null ? projection : new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
            MatrixCursor cursor = new MatrixCursor(columns);
            // A URI not in the map yields an empty cursor.
            if (rows.containsKey(uri)) {
                Object[] values = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    // Data gets the file path, the id comes from the URI's last segment, and other
                    // columns are null.
                    values[i] = MediaStore.Images.Media.DATA.equals(columns[i]) ? rows.get(uri)
                            : MediaStore.Images.Media._ID.equals(columns[i]) ? ContentUris.parseId(uri) : null;
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as a JPEG image.
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Returns 1 when a row was removed, 0 when the URI was unknown.
            return rows.remove(uri) == null ? 0 : 1;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates change nothing and report 0 rows.
            return 0;
        }
    }

    /** Documents (folder 100) as the folder picker lists it in the personal space. */
    static FolderItem documents(NetworkManager network) {
        // Folder 100 as an item of the root, folder 0.
        return folderIn(network, 0, 100);
    }

    private static FolderItem folderIn(NetworkManager network, long parent, long id) {
        // Scans the listing of the parent for a folder with the given id.
        for (com.cybezo.model.item.BaseItem item : network.getFolderItemsByType(parent, null, -1, -1).items) {
            if (item instanceof FolderItem && ((FolderItem) item).id == id) {
                return (FolderItem) item;
            }
        }
        // Fails the test, naming the id, when no such folder is listed.
        throw new AssertionError("no folder " + id);
    }

    private static FolderItem folder(long id) {
        // Only the id is set; the other fields keep their defaults.
        FolderItem folder = new FolderItem();
        folder.id = id;
        return folder;
    }
}
