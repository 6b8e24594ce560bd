/*
 * Robolectric tests that walk the contacts screens against the test server, with a fresh login
 * before each test. No test lets the app launch activities itself. Each step reads the intent the
 * previous screen started, checks its target class and builds that activity with the intent, then
 * settles the main looper before reading the screen. The private helpers find a shown TextView by
 * its text, climb from it to its list row or to a clickable parent, and flatten the shown texts so
 * an assertion can print the whole screen when it fails. The third test opens the colleague picker
 * through EditMemberPresenter and reads back its result intent.
 */
package com.cybezo.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cybezo.MainActivity;
import com.cybezo.TestServer;
import com.cybezo.contacts.addcontact.AllColleagueSelectActivityV2;
import com.cybezo.contacts.addcontact.presenter.EditMemberPresenter;
import com.cybezo.contacts.detail.ContactDetailActivity;
import com.cybezo.department.organization.ContactDepartmentListActivityV2;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.User;
import com.cybezo.network.NetworkManager;
import com.cybezo.register.UserInviteActivity;
import com.cybezo.ruijie.R;
import com.cybezo.widget.tablayout.CustomTabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Mine > Contacts: the company's departments, a department's members, a member's detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class ContactsTest {

    /**
     * Runs before every test: it starts the server and logs in, and assertTrue stops the test at
     * once if login returns false, so no screen is built without a session.
     */
    @Before
    public void logIn() throws Exception {
        TestServer.start();
        assertTrue(NetworkManager.init(RuntimeEnvironment.getApplication()).login("alice@example.com", "alice-pass", null));
    }

    @Test
    public void contactsListTheDepartmentsWhoseMembersOpenTheirDetail() throws Exception {
        // setup() takes the activity through its lifecycle up to visible, and settle then lets its
        // queued loads reach the views before the tab is touched.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        ((CustomTabLayout) main.findViewById(R.id.tab_layout)).getTabAt(3).select();
        settle();
        main.findViewById(R.id.lin_contacts).performClick();

        // Robolectric only records the started intent, and getNextStartedActivity pops it, so open
        // must build the contacts screen from it.
        Activity contacts = open(shadowOf(main).getNextStartedActivity(), HomeContactActivity.class);
        List<String> shown = texts(contacts.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Acme Ltd", "Engineering")));

        row(contacts, "Engineering").performClick();
        Activity department = open(shadowOf(contacts).getNextStartedActivity(), ContactDepartmentListActivityV2.class);
        shown = texts(department.getWindow().getDecorView());
        // The department list must hold its own member and leave out a member who is not in it, so
        // a list that shows the whole company fails here.
        assertTrue(shown.toString(), shown.contains("Bob") && !shown.contains("Carol"));

        row(department, "Bob").performClick();
        Activity detail = open(shadowOf(department).getNextStartedActivity(), ContactDetailActivity.class);
        shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Bob") && shown.contains("bob@example.com"));
    }

    @Test
    public void inviteShowsTheEnterprisesInvitationLinkFromTheServer() throws Exception {
        HomeContactActivity contacts = Robolectric.buildActivity(HomeContactActivity.class).setup().get();
        settle();
        View invite = find(contacts.getWindow().getDecorView(), contacts.getString(R.string.invite));
        while (!invite.hasOnClickListeners()) invite = (View) invite.getParent();
        invite.performClick();
        settle();

        Activity page = open(shadowOf(contacts).getNextStartedActivity(), UserInviteActivity.class);
        List<String> shown = texts(page.getWindow().getDecorView());
        boolean link = false;
        // The |= keeps link true once any shown text matches. The pattern needs the local server
        // address followed by a lowercase hex token, so a link with no token or a different host
        // does not count.
        for (String text : shown) link |= text.matches("http://127\\.0\\.0\\.1:18080/invite/[0-9a-f]+");
        assertTrue(shown.toString(), link);
    }

    /** EditMemberPresenter's picker: a member passed as fixed shows picked but stays out of the answer. */
    @Test
    public void thePickerKeepsFixedMembersOutOfThePicksItReturns() throws Exception {
        HomeContactActivity host = Robolectric.buildActivity(HomeContactActivity.class).setup().get();
        // Only the id is set on this contact, yet the picker shows the "Carol" row checked, so the
        // picker matches fixed members by id, not by any other field.
        Contact carol = new Contact();
        carol.setId(3);
        // The first list holds the members already chosen and is empty here. The second holds the
        // fixed member. The three flags are passed exactly as the picker expects them in this
        // case.
        EditMemberPresenter.openAllColleagueSelect(host, new ArrayList<User>(), new ArrayList<User>(Arrays.asList(carol)), false, true, true);
        // The presenter starts the picker for a result, so its intent is read from the for-result
        // queue and not from getNextStartedActivity.
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        Activity picker = open(intent, AllColleagueSelectActivityV2.class);

        View carolRow = row(picker, "Carol");
        assertTrue(((CheckBox) carolRow.findViewById(R.id.radioSelected)).isChecked());
        assertFalse(carolRow.isEnabled());
        // The fixed member is checked and disabled but not counted, so the counter reads 0 even
        // though one row is ticked.
        assertTrue(texts(picker.getWindow().getDecorView()).contains(picker.getString(R.string.already_selected) + " 0"));

        row(picker, "Bob").performClick();
        settle();
        assertTrue(texts(picker.getWindow().getDecorView()).contains(picker.getString(R.string.already_selected) + " 1"));
        // The done button's label carries the count, "(1)" after one pick, so finding it by its
        // whole text also checks the count.
        find(picker.getWindow().getDecorView(), picker.getString(R.string.done) + "(1)").performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        List<?> picked = (List<?>) shadowOf(picker).getResultIntent().getSerializableExtra("selected_list");
        assertEquals(1, picked.size());
        // The result holds only the tapped member, whose id is 2, while the fixed member with id 3
        // is left out even though its row was checked.
        assertEquals(2L, ((User) picked.get(0)).getId());
    }

    /**
     * Fails at the assertion if the started intent points to another screen. getComponent() is
     * null for an implicit intent, which makes this throw before any activity is built.
     */
    private static Activity open(Intent intent, Class<? extends Activity> expected) throws InterruptedException {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(expected, intent).setup().get();
        settle();
        return activity;
    }

    /** The list row (a RecyclerView's child) that shows the text. */
    private static View row(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static View find(View v, String text) {
        // Depth-first, in drawing order, and only over shown views, so hidden labels with the same
        // text are skipped. contentEquals compares the text as a CharSequence, so styled text
        // still matches.
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Twenty rounds, each moving the main looper clock forward by 100 ms and running what is due,
     * then sleeping 50 ms of real time so that background threads such as network calls can post
     * their results back. That makes about 2 s of looper time and 1 s of wall time.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // isShown is true only when the view and all its ancestors are visible, so text inside a
        // gone container is never collected.
        if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }
}
