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

import com.cybezo.contacts.HomeContactActivity;
import com.cybezo.TestServer;
import com.cybezo.network.NetworkManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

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
        settle();
        findList(contacts.getWindow().getDecorView()).getChildAt(0).performClick();   // the search row

        Intent open = shadowOf(contacts).getNextStartedActivity();
        assertEquals(SearchActivity.ACTION_COLLEAGUE, open.getAction());
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
        EditText input = findEditText(search.getWindow().getDecorView());
        input.setText("car");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        String shown = "";
        for (int i = 0; i < 40 && !shown.contains("[Carol]"); i++) {
            settle();
            shown = texts(search.getWindow().getDecorView());
        }
        assertTrue(shown, shown.contains("[Carol]") && !shown.contains("[Bob]"));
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
