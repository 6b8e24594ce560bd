/*
 * Logs in with an enterprise-plan account and covers two things: the home row shows the Scan
 * entry, and a colleague can be starred and unstarred as a frequent contact. The single test walks
 * from the main screen to contacts, the company's member list and a member's detail. It toggles
 * the mark there, then opens contacts again from the same main activity to check the favourites
 * section. It uses the shared Views helpers. Their texts returns one String, and the assertions
 * expect each shown text in square brackets, in screen order.
 */
package com.cybezo.contacts;

import static com.cybezo.Views.click;
import static com.cybezo.Views.find;
import static com.cybezo.Views.settle;
import static com.cybezo.Views.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cybezo.MainActivity;
import com.cybezo.TestServer;
import com.cybezo.contacts.detail.ContactDetailActivity;
import com.cybezo.department.organization.ContactDepartmentListActivityV2;
import com.cybezo.network.NetworkManager;
import com.cybezo.ruijie.R;
import com.cybezo.widget.tablayout.CustomTabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Acme Ltd's enterprise plan: the home row offers Scan, and a colleague is starred and unstarred as a frequent contact. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class EnterprisePlanTest {

    /**
     * Logs in before every test, and the assertion fails the test if the login is refused.
     */
    @Before
    public void logIn() throws Exception {
        TestServer.start();
        assertTrue(NetworkManager.init(RuntimeEnvironment.getApplication()).login("quinn@example.com", "quinn-pass", null));
    }

    @Test
    public void theHomeRowOffersScanAndAColleagueIsStarredAndUnstarred() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the home page load its plan-dependent entries before the Scan button's visibility
        // is read.
        settle(20);
        assertTrue(main.findViewById(R.id.upload_document_scan).isShown());
        ((CustomTabLayout) main.findViewById(R.id.tab_layout)).getTabAt(3).select();
        settle(20);
        main.findViewById(R.id.lin_contacts).performClick();
        Activity contacts = open(shadowOf(main).getNextStartedActivity(), HomeContactActivity.class);
        // The company row opens the company-wide member list, which is a
        // ContactDepartmentListActivityV2 like a single department's list.
        click(row(contacts, "Acme Ltd"));
        Activity company = open(shadowOf(contacts).getNextStartedActivity(), ContactDepartmentListActivityV2.class);
        click(row(company, "Alice"));
        Activity alice = open(shadowOf(company).getNextStartedActivity(), ContactDetailActivity.class);
        // The detail's mark label is tapped. After settling, the same control must read tagUnMark,
        // which shows the star was applied.
        click(find(alice.getWindow().getDecorView(), alice.getString(R.string.tagMark)));
        settle(20);
        // The brackets make this match a whole shown text equal to tagUnMark, not a longer text
        // that only contains it.
        assertTrue(texts(alice.getWindow().getDecorView()).contains("[" + alice.getString(R.string.tagUnMark) + "]"));

        // Mine > Contacts again: Alice is among the favourites, whose detail unstars her
        main.findViewById(R.id.lin_contacts).performClick();
        contacts = open(shadowOf(main).getNextStartedActivity(), HomeContactActivity.class);
        String shown = texts(contacts.getWindow().getDecorView());
        // The favourites header, the index letter A and the name must be adjacent shown texts,
        // which places the member under the favourites section and not only in the company list.
        assertTrue(shown, shown.contains("[" + contacts.getString(R.string.my_favorite) + "][A][Alice]"));
        click(row(contacts, "Alice"));
        alice = open(shadowOf(contacts).getNextStartedActivity(), ContactDetailActivity.class);
        click(find(alice.getWindow().getDecorView(), alice.getString(R.string.tagUnMark)));
        settle(20);
        main.findViewById(R.id.lin_contacts).performClick();
        contacts = open(shadowOf(main).getNextStartedActivity(), HomeContactActivity.class);
        shown = texts(contacts.getWindow().getDecorView());
        // No shown text may equal the name after unstarring, so the favourites section no longer
        // lists this member.
        assertTrue(shown, !shown.contains("[Alice]"));
    }

    /**
     * The same check-then-build step as in ContactsTest, with settle(20) from the shared helpers.
     */
    private static Activity open(Intent intent, Class<? extends Activity> expected) throws InterruptedException {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(expected, intent).setup().get();
        settle(20);
        return activity;
    }

    /** The list row (a RecyclerView's child) that shows the text. */
    private static View row(Activity activity, String text) {
        // Climbs from the label to the RecyclerView's direct child, which is the row that takes
        // the click. A name that is not shown gives null here, and then this throws.
        View view = find(activity.getWindow().getDecorView(), text);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }
}
