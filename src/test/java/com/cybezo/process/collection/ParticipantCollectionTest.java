/*
 * Follows one collection from the participants' side. The originator starts it on a folder for two
 * chosen users. Each participant then logs in, selects the tab at index 2 on the main screen, taps
 * the collection and opens their own page of it. The first participant picks two pictures; the
 * test waits until the helper holds no upload records for the collection, then checks both
 * pictures are on the page and held by the server. The originator then closes the collection, and
 * the second participant's later pick must show the server's refusal on their page.
 */
package com.cybezo.process.collection;

import static com.cybezo.Views.settle;
import static com.cybezo.Views.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.cybezo.MainActivity;
import com.cybezo.TestServer;
import com.cybezo.Views;
import com.cybezo.imagechoose.ImageSelectedActivity;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.model.process.CollectionProcess;
import com.cybezo.network.NetworkManager;
import com.cybezo.network.helper.UploadCollectionItemHelper;
import com.cybezo.network.restful.FileFolderApi;
import com.cybezo.network.restful.ProcessApi;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.ruijie.R;
import com.cybezo.widget.tablayout.CustomTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

/** A collection as its participants meet it: from their Messages to their page of it, Kim's Trip folder collecting from Leo and Mia. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class ParticipantCollectionTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aParticipantOpensItFromMessagesAndSeesHisPicturesAndALateUploadShowsTheRefusal() throws Exception {
        // Started inside the test itself, as this class has no setup method.
        TestServer.start();
        assertTrue(NetworkManager.init(app).login("kim@example.com", "kim-pass", e -> true));
        // The folder is fetched as the originator and wrapped in a new collection request.
        CollectionProcess asked = new CollectionProcess(NetEngine.get().request(FileFolderApi.getFolder(3410)).execute());
        asked.name = "Trip photos";
        asked.is_anonymous = false;
        CollectionProcess trip = NetEngine.post().request(ProcessApi.addProcess(asked, new long[]{3402, 3403}, null)).execute().process;

        Activity leo = openFromMessages("leo");
        pick(leo, "beach.png", "dinner.png");
        // Waits until the helper no longer holds records for this process, bounded at 100 rounds.
        for (int i = 0; i < 100 && !UploadCollectionItemHelper.findByProcessId(trip.id).isEmpty(); i++) {
            settle(1);
        }
        // A longer settle afterwards, before the page's text is read.
        settle(20);
        String shown = texts(leo.getWindow().getDecorView());
        // The empty-list text must also be gone.
        assertTrue(shown, shown.contains("[beach.png]") && shown.contains("[dinner.png]") && !shown.contains(app.getString(R.string.no_record)));
        // Checked on the server while the first participant is still logged in.
        assertEquals(2, NetEngine.get().request(ProcessApi.getProcessActorItems(trip.id, null)).execute().process_actors.get(0).process_items.size());

        // The second participant's page is opened while the collection is still open; it is closed
        // only afterwards.
        Activity mia = openFromMessages("mia");
        assertTrue(NetworkManager.init(app).login("kim@example.com", "kim-pass", e -> true));
        NetEngine.post().request(ProcessApi.closeProcess(trip)).execute();
        // Logs in as the second participant again so the upload runs under their session.
        assertTrue(NetworkManager.init(app).login("mia@example.com", "mia-pass", e -> true));
        pick(mia, "late.png");
        // The expected line is the app's failure string with the server's message filled in.
        String refusal = app.getString(R.string.upload_fail_and_retry, "The collection \"Trip photos\" has been closed by its originator");
        // Polls until the refusal appears in brackets, since it shows only after the upload fails.
        for (int i = 0; i < 100 && !texts(mia.getWindow().getDecorView()).contains("[" + refusal + "]"); i++) {
            settle(1);
        }
        shown = texts(mia.getWindow().getDecorView());
        assertTrue(shown, shown.contains("[late.png]") && shown.contains("[" + refusal + "]"));
    }

    /** Logs the participant in; their Messages tab lists the collection, and a tap on it opens their page of it. */
    private Activity openFromMessages(String name) throws Exception {
        assertTrue(NetworkManager.init(app).login(name + "@example.com", name + "-pass", e -> true));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(20);
        ((CustomTabLayout) main.findViewById(R.id.tab_layout)).getTabAt(2).select();
        settle(20);
        Views.click(Views.find(main.getWindow().getDecorView(), "Trip photos"));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ParticipantCollectionInfoActivity.class.getName(), open.getComponent().getClassName());
        // Like other started activities, the recorded intent has to be built by hand.
        Activity page = Robolectric.buildActivity(ParticipantCollectionInfoActivity.class, open).setup().get();
        settle(20);
        return page;
    }

    /** "Upload" opens the app's image picker; the person picks these pictures. */
    private void pick(Activity page, String... names) throws Exception {
        // Formatted with an empty argument so the label matches the upload button's text.
        Views.click(Views.find(page.getWindow().getDecorView(), app.getString(R.string.upload_file, "")));
        ShadowActivity.IntentForResult picker = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(ImageSelectedActivity.class.getName(), picker.intent.getComponent().getClassName());
        File dir = Files.createTempDirectory("pictures").toFile();
        ArrayList<UploadFileBeen> chosen = new ArrayList<>();
        for (String name : names) {
            File picture = new File(dir, name);
            // Every picture copies the same image from the app's resources; the path is relative
            // to the test run's working directory.
            Files.copy(Paths.get("src/main/res/drawable/vector_check_box_selected.png"), picture.toPath());
            chosen.add(new UploadFileBeen(picture.getPath()));
        }
        // The picker is never built; a result with the chosen files under the itemSelectedImage
        // extra is sent straight to the page.
        shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("itemSelectedImage", chosen));
        settle(5);
    }
}
