package com.cybezo.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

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

import java.time.Duration;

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
        settle();
        ((CustomTabLayout) main.findViewById(R.id.tab_layout)).getTabAt(2).select();
        settle();
        RecyclerView list = findList(main.getWindow().getDecorView());
        list.getChildAt(0).performClick();                        // the search row above the messages

        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.ACTION_MESSAGE, open.getAction());
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
        EditText input = findEditText(search.getWindow().getDecorView());
        input.setText("budget");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        String shown = "";
        for (int i = 0; i < 40 && !shown.contains("[Q3 budget]"); i++) {
            settle();
            shown = texts(search.getWindow().getDecorView());
        }
        assertTrue(shown, shown.contains("[Q3 budget]") && !shown.contains("[api.txt]"));
    }

    private static EditText findEditText(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = findEditText(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    private static RecyclerView findList(View v) {
        if (v instanceof RecyclerView && v.isShown()) return (RecyclerView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = findList(((ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.append('[').append(((TextView) view).getText()).append(']');
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }
}
