/*
 * Drives the folder-collection screens in Robolectric and checks the results against the test
 * server. Setup starts the server, logs in, fetches folder 103 and opens the personal-space folder
 * list. Each test calls ItemEventProcesser with a menu label's text, takes the intent the list
 * activity recorded, and builds the next activity from it by hand, because Robolectric records
 * starts without launching them. Tests that switch users call login again, and later requests then
 * run as that user. Server state is read back through NetEngine requests built by ProcessApi and
 * FileFolderApi.
 */
package com.cybezo.process.collection;

import static com.cybezo.Views.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.Views;
import com.cybezo.contacts.addcontact.AllColleagueSelectActivityV2;
import com.cybezo.TestServer;
import com.cybezo.folderlist.FolderDisplayerActivity;
import com.cybezo.folderlist.common.ItemEventProcesser;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.model.SpaceType;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.process.CollectionProcess;
import com.cybezo.model.process.ProcessActor;
import com.cybezo.model.transfer.CollectionUploadRecord;
import com.cybezo.network.helper.UploadCollectionItemHelper;
import com.cybezo.network.restful.ProcessApi;
import com.cybezo.model.item.FolderItem;
import com.cybezo.network.NetworkManager;
import com.cybezo.network.restful.FileFolderApi;
import com.cybezo.network.scene.NetEngine;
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

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Calendar;

/** Collecting files into a folder, started from the folder's menu, against the server's replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class CollectionTest {

    /**
     * Application from Robolectric, used for resource strings and to address intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Personal-space folder list built in setup; it is cast to BasePageInterface for the menu
     * handler, and its shadow records the activities the handler starts.
     */
    private Activity files;
    /**
     * Folder 103 as the server returns it; most tests start or list collections on it.
     */
    private FolderItem photos;

    @Before
    public void openPersonalSpace() throws Exception {
        // The server must be running before the login below contacts it.
        TestServer.start();
        // A failed login fails setup through the assertion, so no test runs without a session.
        assertTrue(NetworkManager.init(app).login("alice@example.com", "alice-pass", e -> true));
        photos = NetEngine.get().request(FileFolderApi.getFolder(103)).execute();
        // setup() takes the activity through create, start and resume; the extras select the
        // personal space with department id 0.
        files = Robolectric.buildActivity(FolderDisplayerActivity.class, new Intent(app, FolderDisplayerActivity.class)
                .putExtra("type", SpaceType.Type.personal_space).putExtra("deptId", 0L)).setup().get();
        settle();
    }

    @Test
    public void aCollectionStartedOnAFolderIsListedUnderManageCollections() throws Exception {
        // The handler picks the action by the menu label's text, so the string resource is passed
        // exactly as the menu shows it.
        new ItemEventProcesser((BasePageInterface) files).handleItemEvent(photos, app.getString(R.string.initiate_collection));
        // getNextStartedActivity removes the recorded intent from the shadow's queue, so each
        // intent can be taken only once.
        Intent open = shadowOf(files).getNextStartedActivity();
        assertEquals(CollectionSettingActivity.class.getName(), open.getComponent().getClassName());
        // Built from the captured intent, so the form gets the extras the handler put in it.
        Activity setting = Robolectric.buildActivity(CollectionSettingActivity.class, open).setup().get();
        settle();
        // The form shows the chosen option: anyone with the link, until members of the collection are chosen.
        ImageView anyone = setting.findViewById(R.id.iv_anyone), members = setting.findViewById(R.id.iv_not_anyone);
        // Until members are chosen, the anyone-with-the-link mark is shown with an image and the
        // members mark is not visible.
        assertTrue(anyone.isShown() && anyone.getDrawable() != null && members.getVisibility() != View.VISIBLE);
        Views.click(Views.find(setting.getWindow().getDecorView(), app.getString(R.string.members_of_collection)));
        // Choosing members swaps the two marks.
        assertTrue(members.isShown() && members.getDrawable() != null && anyone.getVisibility() != View.VISIBLE);
        // Switches back, so the collection is submitted as open to anyone.
        Views.click(Views.find(setting.getWindow().getDecorView(), app.getString(R.string.everyone_can_visit)));

        ((EditText) setting.findViewById(R.id.et_title)).setText("Team photos of the offsite");
        // performClick returns true only when a click listener ran, so this also proves the
        // deadline row reacts.
        assertTrue(setting.findViewById(R.id.ll_deadline).performClick());
        // The dialog the deadline row just opened.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar nextWeek = Calendar.getInstance();
        nextWeek.add(Calendar.DAY_OF_MONTH, 7);
        // Calendar months are zero-based, as are the months updateDate takes, so the values pass
        // straight through; adding 7 to the 28th of a 30-day month gives the 5th of the next
        // month.
        picker.updateDate(nextWeek.get(Calendar.YEAR), nextWeek.get(Calendar.MONTH), nextWeek.get(Calendar.DAY_OF_MONTH));
        // Pressing the positive button sets the picked date on the form.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Submits the form.
        assertTrue(setting.findViewById(R.id.fl_confirm).performClick());
        Views.settle(20);
        // The form finishes itself only after the submit has been handled.
        assertTrue(setting.isFinishing());

        // Same folder, now the list of its collections.
        new ItemEventProcesser((BasePageInterface) files).handleItemEvent(photos, app.getString(R.string.manage_collections));
        Intent manage = shadowOf(files).getNextStartedActivity();
        assertEquals(CollectionManagerActivity.class.getName(), manage.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(CollectionManagerActivity.class, manage).setup().get();
        Views.settle(20);
        String shown = texts(list.getWindow().getDecorView());
        // The brackets match the title as a whole text rather than inside a longer one, and the
        // failure message shows every text on screen.
        assertTrue(shown, shown.contains("[Team photos of the offsite]"));
    }

    @Test
    public void aParticipantsTwoFilesAreListedForTheOriginatorAndLandInTheFolder() throws Exception {
        // New folder named Offsite, created by the user logged in during setup.
        FolderItem offsite = NetEngine.post().request(FileFolderApi.createFolder(105, 0, "Offsite", "")).execute();
        CollectionProcess asked = new CollectionProcess(offsite);
        asked.name = "Offsite pictures";
        // Not anonymous.
        asked.is_anonymous = false;
        // Asks the user with id 2; the response's process carries the id the server assigned, used
        // by every later call.
        CollectionProcess started = NetEngine.post().request(ProcessApi.addProcess(asked, new long[]{2}, null)).execute().process;
        // From here on, requests and uploads run as the participant.
        assertTrue(NetworkManager.init(app).login("bob@example.com", "bob-pass", e -> true));
        File dir = Files.createTempDirectory("c").toFile();
        for (String name : new String[]{"beach.txt", "dinner.txt"}) {
            // Each file holds its own name as UTF-8 bytes, so each is non-empty and has its own
            // content.
            Files.write(new File(dir, name).toPath(), name.getBytes(StandardCharsets.UTF_8));
            // Queues the upload under the process id; the loop below waits for it.
            UploadCollectionItemHelper.getInstance().addFile(started.id, new File(dir, name).getPath());
        }
        // Both are uploaded, then submitted, one after the other.
        for (int i = 0; i < 100 && submitted(started.id) < 2; i++) {
            Views.settle(1);
        }
        // Checked after the loop because the loop can also end by running out of rounds.
        assertEquals(2, submitted(started.id));

        // Back to the originator; the folder list from setup is still used to open the menu.
        assertTrue(NetworkManager.init(app).login("alice@example.com", "alice-pass", e -> true));
        new ItemEventProcesser((BasePageInterface) files).handleItemEvent(offsite, app.getString(R.string.manage_collections));
        Activity list = Robolectric.buildActivity(CollectionManagerActivity.class, shadowOf(files).getNextStartedActivity()).setup().get();
        Views.settle(20);
        // The title text itself; the click listener sits on an ancestor.
        View row = find(list.getWindow().getDecorView(), "Offsite pictures");
        // Climbs parents until one has a click listener, which is taken as the row.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        assertTrue(row.performClick());
        // The row's click starts the originator's view, recorded on the list activity's shadow.
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(OriginatorCollectionInfoActivity.class.getName(), open.getComponent().getClassName());
        Activity info = Robolectric.buildActivity(OriginatorCollectionInfoActivity.class, open).setup().get();
        Views.settle(20);

        String shown = texts(info.getWindow().getDecorView());
        assertTrue(shown, shown.contains("[beach.txt]") && shown.contains("[dinner.txt]"));
        List<String> inFolder = new ArrayList<>();
        // The server's listing of the folder, read as the originator.
        for (BaseItem item : NetworkManager.init(app).getFolderItemsByType(offsite.id, null, -1, -1).items) {
            inFolder.add(item.name);
        }
        // The submitted files are also items of the folder itself, not only entries of the
        // collection.
        assertTrue(inFolder.toString(), inFolder.contains("beach.txt") && inFolder.contains("dinner.txt"));
    }

    /** The form's members, the Engineering department and the Field sales group picked: the collection asks their members and no one else. */
    @Test
    public void aCollectionFromADepartmentAndAGroupAsksTheirMembersAndNoOneElse() throws Exception {
        // Opens a fresh form on folder 103.
        new ItemEventProcesser((BasePageInterface) files).handleItemEvent(photos, app.getString(R.string.initiate_collection));
        Activity setting = Robolectric.buildActivity(CollectionSettingActivity.class, shadowOf(files).getNextStartedActivity()).setup().get();
        settle();
        ((EditText) setting.findViewById(R.id.et_title)).setText("Badge photos");
        // Switches to members only, then opens the contact picker from its row.
        Views.click(Views.find(setting.getWindow().getDecorView(), app.getString(R.string.members_of_collection)));
        Views.click(setting.findViewById(R.id.ll_contact_select));
        // The picker is started for a result; the result is delivered by hand below.
        ShadowActivity.IntentForResult pick = shadowOf(setting).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(AllColleagueSelectActivityV2.class, pick.intent).setup().get();
        settle();
        // Tab title and entry alternate: one department on its tab, one group on its tab.
        Views.tickOnTabs(picker, app.getString(R.string.search_departments), "Engineering", app.getString(R.string.search_groups), "Field sales");
        // The Done label carries the count of picked entries, here one department plus one group,
        // so (2).
        Views.click(Views.find(picker.getWindow().getDecorView(), app.getString(R.string.done) + "(2)"));
        // Robolectric does not route results back, so the picker's result code and intent are
        // handed to the form here.
        shadowOf(setting).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        settle();
        assertTrue(setting.findViewById(R.id.fl_confirm).performClick());
        Views.settle(20);

        CollectionProcess started = null;
        // Lists collections on folder 103 and keeps the one with this name; if several share it,
        // the last listed wins.
        for (CollectionProcess p : NetEngine.get().request(ProcessApi.getProcessList(1, photos.id)).execute().processes) {
            if ("Badge photos".equals(p.name)) started = p;
        }
        assertNotNull(started);
        List<String> asked = new ArrayList<>();
        // No one has submitted yet, so the unfinished actors are all the people asked.
        for (ProcessActor a : NetEngine.get().request(ProcessApi.getProcessActors(started.id)).execute().process_actors_unfinished) {
            asked.add(a.actor.getName());
        }
        // Sorted so the comparison does not depend on the server's order.
        java.util.Collections.sort(asked);
        // The exact list proves the members of both picks were asked and no one else.
        assertEquals("[Bob, Carol, Dave, Nora]", asked.toString());
    }

    /** Members picked on the form, then the device turned: the form still holds them. */
    @Test
    public void membersPickedOnTheFormSurviveRecreation() throws Exception {
        new ItemEventProcesser((BasePageInterface) files).handleItemEvent(photos, app.getString(R.string.initiate_collection));
        // The controller is kept so the activity can be recreated below.
        ActivityController<CollectionSettingActivity> form = Robolectric.buildActivity(CollectionSettingActivity.class, shadowOf(files).getNextStartedActivity()).setup();
        Activity setting = form.get();
        settle();
        Views.click(Views.find(setting.getWindow().getDecorView(), app.getString(R.string.members_of_collection)));
        Views.click(setting.findViewById(R.id.ll_contact_select));
        ShadowActivity.IntentForResult pick = shadowOf(setting).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(AllColleagueSelectActivityV2.class, pick.intent).setup().get();
        settle();
        // One group only, so the Done label reads (1).
        Views.tickOnTabs(picker, app.getString(R.string.search_groups), "Field sales");
        Views.click(Views.find(picker.getWindow().getDecorView(), app.getString(R.string.done) + "(1)"));
        shadowOf(setting).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        settle();
        // recreate() destroys the activity and builds a new one from its saved state; form.get()
        // now returns the new instance, and setting still points to the old one.
        form.recreate();
        settle();
        String shown = texts(form.get().getWindow().getDecorView());
        // The picked group's name must be shown on the new instance.
        assertTrue(shown, shown.contains("[Field sales]"));
    }

    /** How many files the server holds as the current user's submissions. */
    private static int submitted(long processId) throws Exception {
        // Reads the first actor entry's items, which is this count when the current user is the
        // only one who has submitted.
        return NetEngine.get().request(ProcessApi.getProcessActorItems(processId, null)).execute().process_actors.get(0).process_items.size();
    }

    /**
     * Depth-first search returning the first view, in child order, whose text equals the given
     * text character by character; returns null if none matches.
     */
    private static View find(View view, String text) {
        // contentEquals compares characters, so styled or spanned text still matches plain text.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void afterTheDeadlineASubmissionIsRefusedWithTheServersMessage() throws Exception {
        CollectionProcess asked = new CollectionProcess(photos);
        asked.name = "Receipts by noon";
        // The deadline is in seconds since the epoch, 2 s ahead: at 5,000 ms it is 5 + 2 = 7.
        asked.expired = System.currentTimeMillis() / 1000 + 2;
        // No actors are named.
        CollectionProcess started = NetEngine.post().request(ProcessApi.addProcess(asked, null, null)).execute().process;
        assertTrue(NetworkManager.init(app).login("bob@example.com", "bob-pass", e -> true));
        File receipt = new File(Files.createTempDirectory("c").toFile(), "receipt.txt");
        Files.write(receipt.toPath(), "taxi 12.40".getBytes(StandardCharsets.UTF_8));
        // Sleeps 3 s, one second past the 2 s deadline, before the participant adds a file.
        Thread.sleep(3000);

        UploadCollectionItemHelper.getInstance().addFile(started.id, receipt.getPath());

        CollectionUploadRecord record = null;
        // Polls up to 100 rounds until the first record for the process carries an exception.
        for (int i = 0; i < 100 && (record == null || record.exception == null); i++) {
            Views.settle(1);
            // Records are read again each round, so a record created late is still seen.
            List<CollectionUploadRecord> records = UploadCollectionItemHelper.findByProcessId(started.id);
            record = records.isEmpty() ? null : records.get(0);
        }
        assertNotNull(record);
        // Only the start of the message is compared; what follows "ended on " is left out.
        assertTrue(record.exception.getMessage(), record.exception.getMessage().startsWith("The collection \"Receipts by noon\" ended on "));
        // The server reports the collection as expired.
        assertTrue(NetEngine.get().request(ProcessApi.getProcessInfo(started.id)).execute().process.is_expired);
    }

    /**
     * Shared pause of ten settle rounds used between UI steps.
     */
    private static void settle() throws InterruptedException {
        Views.settle(10);
    }
}
