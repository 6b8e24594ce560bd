/*
 * Builds MainActivity, switches to the third tab, and taps the first row of its list to open the
 * message search. It then submits "budget" through the editor's search action. It polls the
 * screen's text until "Q3 budget" shows and checks that "api.txt" does not, which proves the
 * results are filtered by the word rather than listing every message.
 */
package com.cybezo.search;

import static com.cybezo.Views.findEditText;
import static com.cybezo.Views.findList;
import static com.cybezo.Views.texts;
import static com.cybezo.Views.settle;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.cybezo.MainActivity;
import com.cybezo.TestServer;
import com.cybezo.network.NetworkManager;
import com.cybezo.ruijie.R;
import com.cybezo.widget.tablayout.CustomTabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** The message search that the message tab's search row opens, against the server's /message/search. */
@RunWith(RobolectricTestRunner.class)
public class MessageSearchTest {

    @Before
    public void logIn() throws Exception {
        TestServer.start();
        assertTrue(NetworkManager.init(RuntimeEnvironment.getApplication()).login("alice@example.com", "alice-pass", null));
    }

    @Test
    public void theMessageTabsSearchFindsTheMessagesWhoseTextHoldsTheWord() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(10);
        ((CustomTabLayout) main.findViewById(R.id.tab_layout)).getTabAt(2).select();
        settle(10);
        RecyclerView list = findList(main.getWindow().getDecorView());
        list.getChildAt(0).performClick();                        // the search row above the messages

        Intent open = shadowOf(main).getNextStartedActivity();
        // Only the action's ending is checked, so a prefixed form of ACTION_MESSAGE also passes.
        assertTrue(open.getAction(), open.getAction().endsWith(SearchActivity.ACTION_MESSAGE));
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
        EditText input = findEditText(search.getWindow().getDecorView());
        input.setText("budget");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        String shown = "";
        // Up to 40 rounds of settle(10), re-reading all shown text until the match appears or the
        // rounds run out.
        for (int i = 0; i < 40 && !shown.contains("[Q3 budget]"); i++) {
            settle(10);
            shown = texts(search.getWindow().getDecorView());
        }
        assertTrue(shown, shown.contains("[Q3 budget]") && !shown.contains("[api.txt]"));
    }
}
