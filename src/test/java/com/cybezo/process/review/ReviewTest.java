/*
 * Drives the file-review screens end to end under Robolectric against the local test server. Each
 * test signs in, sends the fixed file for review through the item menu, then follows the flow by
 * building each next activity from the intent its predecessor recorded. Signing in again through
 * NetworkManager switches the account, so every later request and screen acts as that user.
 * Screens are checked through the texts of their decor views, with settle waits between steps so
 * that server replies and posted UI work land first.
 */
package com.cybezo.process.review;

import static com.cybezo.Views.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.cybezo.Views.onTop;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cybezo.Views;
import com.cybezo.TestServer;
import com.cybezo.folderlist.FolderDisplayerActivity;
import com.cybezo.folderlist.common.ItemEventProcesser;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.model.SpaceType;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.User;
import com.cybezo.model.process.review.ReviewProcess;
import com.cybezo.network.NetworkManager;
import com.cybezo.network.restful.ReviewApi;
import com.cybezo.process.review.common.ReviewAction;
import com.cybezo.process.review.common.ReviewStatus;
import com.cybezo.process.review.common.ReviewUtils;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Sending a file for review from its menu, and the reviews of the file, against the server's replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class ReviewTest {

    /**
     * Robolectric's application; it supplies strings, intents and the context for each login.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The folder screen built before each test. Its shadow records the intents that the item menu
     * starts, which the tests read back with getNextStartedActivity.
     */
    private Activity files;
    /**
     * The file fetched from the server before each test. Every review is sent for it and listed
     * against it.
     */
    private FileItem notes;

    @Before
    public void openPersonalSpace() throws Exception {
        // The server must run before the login and the file request below, since both go through
        // it.
        TestServer.start();
        // Signing in comes first because the file request runs as the signed-in account. The
        // lambda answers true to whatever it is given.
        assertTrue(NetworkManager.init(app).login("pia@example.com", "pia-pass", e -> true));
        notes = NetEngine.get().request(FileFolderApi.getFile(3032)).execute();
        // Personal space with deptId 0. The tests cast this activity to BasePageInterface to hand
        // it to ItemEventProcesser, so it must implement that interface.
        files = Robolectric.buildActivity(FolderDisplayerActivity.class, new Intent(app, FolderDisplayerActivity.class)
                .putExtra("type", SpaceType.Type.personal_space).putExtra("deptId", 0L)).setup().get();
        // Lets the folder screen's startup loading finish before a test uses it.
        settle();
    }

    @Test
    public void aFileSentForReviewToTwoColleaguesIsListedUnderManageMyReview() throws Exception {
        // With two reviewers, sendForReview picks the multi-review kind of step.
        ReviewInitActivity init = sendForReview("Q3 plan sign-off", "Bob", "Carol");

        // A send that the app accepts finishes the init screen; the name-too-long test checks the
        // opposite.
        assertTrue(init.isFinishing());
        // The menu entry is chosen by its label. The handler starts the manager screen, so the
        // test takes the intent from the folder's shadow and builds the screen itself.
        new ItemEventProcesser((BasePageInterface) files).handleItemEvent(notes, app.getString(R.string.manage_my_review));
        Intent manage = shadowOf(files).getNextStartedActivity();
        assertEquals(ReviewManagerActivity.class.getName(), manage.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(ReviewManagerActivity.class, manage).setup().get();
        Views.settle(20);
        String shown = texts(list.getWindow().getDecorView());
        // Each expected text is wrapped in brackets, so it must match a whole shown text rather
        // than part of a longer one. The last check needs the first reviewer's name directly
        // followed by omit_someone formatted with 2, the reviewer count.
        assertTrue(shown, shown.contains("[Q3 plan sign-off]") && shown.contains("[" + app.getString(R.string.reviewing) + "]")
                && shown.contains("Bob" + app.getString(R.string.omit_someone, 2)));
    }

    @Test
    public void theReviewerOpensTheReviewAndAgreesWithARemark() throws Exception {
        sendForReview("Budget sign-off", "Bob");
        // Page 1 of the file's reviews. After a single send, the first process is taken as the new
        // one, which the name check confirms.
        ReviewProcess sent = NetEngine.get().request(ReviewApi.getReviewList(1, notes)).execute().processes.get(0);
        assertEquals("Budget sign-off", sent.name);
        // From here on, requests and screens act as the reviewer.
        assertTrue(NetworkManager.init(app).login("bob@example.com", "bob-pass", e -> true));

        // The info screen is opened straight from the review id instead of through a list.
        Activity info = Robolectric.buildActivity(ReviewInfoActivity.class,
                new Intent(app, ReviewInfoActivity.class).putExtra("review_id", sent.review.id)).setup().get();
        Views.settle(20);
        // tv_pass is the agree control; it starts the remark screen for a result.
        click(info.findViewById(R.id.tv_pass));
        ShadowActivity.IntentForResult agree = shadowOf(info).getNextStartedActivityForResult();
        Activity remark = Robolectric.buildActivity(ReviewAtInputActivity.class, agree.intent).setup().get();
        ((EditText) find(remark.getWindow().getDecorView(), EditText.class)).setText("Fine by me");
        click(find(remark.getWindow().getDecorView(), app.getString(R.string.send)));
        Views.settle(20);

        assertTrue(remark.isFinishing());
        // The status is read from the server's copy of the process, not from the screen.
        // ReviewUtils must derive Passed from it.
        ReviewProcess now = NetEngine.get().request(ReviewApi.getReviewInfo(sent.review.id)).execute().process;
        assertEquals(ReviewStatus.Passed, ReviewUtils.Companion.getReviewStatus(now));
        // The two activities are built apart, so the remark screen's result code and intent are
        // handed to the info screen by hand, keyed by the same request intent.
        shadowOf(info).receiveResult(agree.intent, shadowOf(remark).getResultCode(), shadowOf(remark).getResultIntent());
        Views.settle(20);
        String shown = texts(info.getWindow().getDecorView());
        assertTrue(shown, shown.contains("[Budget sign-off]") && shown.contains("[" + app.getString(R.string.passed) + "]"));
    }

    @Test
    public void theReviewerFindsTheReviewOnReturnToTheAppAndAfterTurningTheScreen() throws Exception {
        sendForReview("Poster sign-off", "Bob");
        ReviewProcess sent = NetEngine.get().request(ReviewApi.getReviewList(1, notes)).execute().processes.get(0);
        assertTrue(NetworkManager.init(app).login("bob@example.com", "bob-pass", e -> true));
        // Only create() is run here, so the lifecycle can then be driven one step at a time.
        ActivityController<ReviewInfoActivity> screen = Robolectric.buildActivity(ReviewInfoActivity.class,
                new Intent(app, ReviewInfoActivity.class).putExtra("review_id", sent.review.id)).create();
        // Leaves the screen as moving away from the app does, saving its state on the way.
        screen.start().resume().pause().stop().saveInstanceState(new Bundle());
        Views.settle(20);

        // Brings the same instance back to the front; the review must still be on screen.
        screen.start().resume().visible();
        Views.settle(20);
        String shown = texts(screen.get().getWindow().getDecorView());
        assertTrue(shown, shown.contains("[Poster sign-off]"));

        // recreate() builds a new instance from the saved state, as turning the screen does, so
        // screen.get() below returns that new activity.
        screen.recreate();
        Views.settle(20);
        shown = texts(screen.get().getWindow().getDecorView());
        assertTrue(shown, shown.contains("[Poster sign-off]"));
    }

    @Test
    public void theOriginatorSeesTheStepsAndTheFeedOfHerReview() throws Exception {
        sendForReview("Launch checklist", "Bob");
        ReviewProcess sent = NetEngine.get().request(ReviewApi.getReviewList(1, notes)).execute().processes.get(0);
        assertTrue(NetworkManager.init(app).login("bob@example.com", "bob-pass", e -> true));
        // The reviewer agrees through the API instead of the screens. The comment goes to the id
        // of the most recent review info, with no remark.
        NetEngine.post().send(ReviewApi.submitReviewComment(ReviewUtils.Companion.getRecentReviewInfo(sent).id,
                ReviewAction.Pass.getValue(), null)).execute();
        // Back to the originator, who views the review she started.
        assertTrue(NetworkManager.init(app).login("pia@example.com", "pia-pass", e -> true));

        // Manage my review > the review
        new ItemEventProcesser((BasePageInterface) files).handleItemEvent(notes, app.getString(R.string.manage_my_review));
        Activity list = Robolectric.buildActivity(ReviewManagerActivity.class, shadowOf(files).getNextStartedActivity()).setup().get();
        Views.settle(20);
        // click climbs to the nearest ancestor with a click listener, so tapping the name text
        // opens its row.
        click(find(list.getWindow().getDecorView(), "Launch checklist"));
        // The list starts the info screen for a result, so its intent comes from
        // getNextStartedActivityForResult.
        Activity info = Robolectric.buildActivity(ReviewInfoActivity.class, shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
        // A longer wait, since this screen loads the header, the steps and the feed.
        Views.settle(30);

        // The header, the steps (Pia's start, Bob's agreement) and the feed, each drawn on the screen.
        View page = info.getWindow().getDecorView();
        // Step numbers 1 and 2, the originator's name with the init label, the agreed label and
        // the feed's started-review text.
        for (String text : new String[]{"Launch checklist", "1", "Pia " + app.getString(R.string.init), "2",
                app.getString(R.string.agreed), app.getString(R.string.inited_review)}) {
            View shown = find(page, text);
            Rect at = new Rect();
            // Each text must be found, visible, drawn with a nonzero height and end above the
            // bottom of the decor view. The class's 1000dp-high qualifier gives the page room for
            // all of them.
            assertTrue(text + " not on the screen: " + texts(page), shown != null && shown.getGlobalVisibleRect(at)
                    && at.height() > 0 && at.bottom <= page.getHeight());
        }
        // A tap on a step opens the review's steps.
        click(find(page, "2"));
        Intent steps = shadowOf(info).getNextStartedActivity();
        assertEquals(ReviewProcessActivity.class.getName(), steps.getComponent().getClassName());

        // The file's More lists the versions committed for review.
        click(find(page, app.getString(R.string.more)));
        settle();
        click(find(info.getWindow().getDecorView(), app.getString(R.string.history_version_committed)));
        settle();
        Activity versions = Robolectric.buildActivity(ReviewFileHistoryActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
        Views.settle(20);
        String listed = texts(versions.getWindow().getDecorView());
        // The file's name and its first version label must both be listed.
        assertTrue(listed, listed.contains("[notes.md]") && listed.contains("[V1]"));
    }

    @Test
    public void aReviewNameTooLongGetsTheAppsMessage() throws Exception {
        // Appends the 15-character phrase until the name is longer than 100: six rounds give 90
        // characters, so the loop runs a seventh and stops at 105.
        StringBuilder name = new StringBuilder();
        while (name.length() <= 100) {
            name.append("Quarterly plan ");
        }
        ReviewInitActivity init = sendForReview(name.toString(), "Bob");

        // A refused send leaves the init screen open.
        assertTrue(!init.isFinishing());
        String message = app.getString(R.string.exception_review_name_too_long);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The message may come as a dialog or as a toast, so both are joined. When there is no
        // dialog, it adds an empty string.
        String shown = (dialog != null ? texts(dialog.getWindow().getDecorView()) : "") + ShadowToast.getTextOfLatestToast();
        assertTrue(shown, shown.contains(message));
    }

    /** The file menu's "send for review": a name, one review step with the named colleagues, then Send. */
    private ReviewInitActivity sendForReview(String name, String... reviewers) throws Exception {
        // The file menu's send-for-review entry, chosen by its label.
        new ItemEventProcesser((BasePageInterface) files).handleItemEvent(notes, app.getString(R.string.send_review));
        Intent open = shadowOf(files).getNextStartedActivity();
        assertEquals(ReviewInitActivity.class.getName(), open.getComponent().getClassName());
        ReviewInitActivity init = Robolectric.buildActivity(ReviewInitActivity.class, open).setup().get();
        onTop(init);
        settle();
        ((EditText) find(init.getWindow().getDecorView(), EditText.class)).setText(name);

        // The reviewers' "add" button opens the kind of step, then the colleague picker.
        ViewGroup steps = (ViewGroup) ((ViewGroup) init.findViewById(R.id.reviewer)).getChildAt(0);
        // The last child of the steps row is the add control. performClick must report that a
        // listener ran.
        assertTrue(steps.getChildAt(steps.getChildCount() - 1).performClick());
        settle();
        // One reviewer picks the single-review kind, more than one picks the multi-review kind.
        click(find(init.getWindow().getDecorView(), app.getString(reviewers.length > 1 ? R.string.muliti_review : R.string.single_review)));
        settle();
        // The kind of step then starts the colleague picker for a result.
        ShadowActivity.IntentForResult picker = shadowOf(init).getNextStartedActivityForResult();
        assertNotNull(picker);
        ArrayList<User> picked = new ArrayList<>();
        // Every contact whose name equals a requested reviewer is picked. Two contacts with one
        // name are both picked, and a name with no match picks nobody.
        for (Contact contact : NetworkManager.init(app).searchContactsFull(null, null, true, false, false, true, true, 1).contacts) {
            for (String reviewer : reviewers) {
                if (reviewer.equals(contact.getName())) {
                    picked.add(contact);
                }
            }
        }
        // The picker's result is handed back directly as selected_list, so the picker screen
        // itself is never built.
        shadowOf(init).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("selected_list", picked));
        settle();
        // The step's add control, with its word, still shows below the new step.
        View add = steps.getChildAt(steps.getChildCount() - 1);
        Rect at = new Rect();
        // After the new step, the add control must still be the last child, show the add word and
        // be drawn at full height, not clipped.
        assertTrue(texts(add), texts(add).contains("[" + app.getString(R.string.add) + "]") && add.getGlobalVisibleRect(at) && at.height() == add.getHeight());

        click(find(init.getWindow().getDecorView(), app.getString(R.string.send)));
        Views.settle(20);
        return init;
    }

    /**
     * Clicks the view, or the nearest ancestor View that has a click listener. If none has one,
     * the climb stops at the top View and the final assertion fails.
     */
    private static void click(View view) {
        assertNotNull(view);
        View v = view;
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        assertTrue(v.performClick());
    }

    /**
     * A depth-first search that returns the first visible view which is an instance of the given
     * Class, or a TextView whose text equals what.toString() exactly. An invisible view ends the
     * search of its whole subtree.
     */
    private static View find(View view, Object what) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares characters, so styled or spanned text still matches plain text.
        if (what instanceof Class ? ((Class<?>) what).isInstance(view)
                : view instanceof TextView && what.toString().contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), what);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The default wait used between steps: ten rounds of Views.settle.
     */
    private static void settle() throws InterruptedException {
        Views.settle(10);
    }
}
