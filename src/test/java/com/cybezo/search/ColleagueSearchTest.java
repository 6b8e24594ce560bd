/*
 * Opens the contacts screen, taps the first row of its list to reach SearchActivity, and checks
 * that searching "car" lists only the matching colleague. The query is submitted through the
 * editor's search action. The screen text is then polled, because the answer arrives from the test
 * server over several looper settles.
 */
package com.cybezo.search;

import static com.cybezo.Views.findEditText;
import static com.cybezo.Views.findList;
import static com.cybezo.Views.texts;
import static com.cybezo.Views.settle;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.cybezo.contacts.HomeContactActivity;
import com.cybezo.TestServer;
import com.cybezo.network.NetworkManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** The colleague search that the contacts page's search row opens, against the server's department members. */
@RunWith(RobolectricTestRunner.class)
public class ColleagueSearchTest {

    @Before
    public void logIn() throws Exception {
        TestServer.start();
        assertTrue(NetworkManager.init(RuntimeEnvironment.getApplication()).login("alice@example.com", "alice-pass", null));
    }

    @Test
    public void theContactsSearchFindsTheColleaguesWhoseNameHoldsTheWord() throws Exception {
        HomeContactActivity contacts = Robolectric.buildActivity(HomeContactActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeContactActivity.class)).setup().get();
        settle(10);
        findList(contacts.getWindow().getDecorView()).getChildAt(0).performClick();   // the search row

        Intent open = shadowOf(contacts).getNextStartedActivity();
        // Only the suffix of the action is checked, so a prefixed form of ACTION_COLLEAGUE also
        // passes.
        assertTrue(open.getAction(), open.getAction().endsWith(SearchActivity.ACTION_COLLEAGUE));
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
        EditText input = findEditText(search.getWindow().getDecorView());
        input.setText("car");
        // Firing IME_ACTION_SEARCH is what submits the query; the test does not rely on setText
        // alone.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        String shown = "";
        // Up to 40 rounds of settle(10), re-reading all shown text each time. The final check
        // needs the match present and the other member absent, which proves the word filtered the
        // list rather than listing everyone.
        for (int i = 0; i < 40 && !shown.contains("[Carol]"); i++) {
            settle(10);
            shown = texts(search.getWindow().getDecorView());
        }
        assertTrue(shown, shown.contains("[Carol]") && !shown.contains("[Bob]"));
    }
}
