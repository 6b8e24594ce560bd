/*
 * Opens SearchActivity directly with the file-folder action and no extras, submits a keyword
 * through the editor's search action, and reads the visible TextViews. A match must put the report
 * file among the list rows, which waitForRows polls for until the RecyclerView has children. A
 * keyword that matches nothing must bring up the no_content text. Waiting advances the main looper
 * and sleeps briefly between reads so the server reply can arrive.
 */
package com.cybezo.search;

import static com.cybezo.Views.findEditText;
import static com.cybezo.Views.findList;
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

import com.cybezo.TestServer;
import com.cybezo.network.NetworkManager;
import com.cybezo.ruijie.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The file search that the home search row opens, against the server's /item/search. */
@RunWith(RobolectricTestRunner.class)
public class FileSearchTest {

    @Before
    public void startServer() throws Exception {
        TestServer.start();
        assertTrue(NetworkManager.init(RuntimeEnvironment.getApplication()).login("alice@example.com", "alice-pass", null));
    }

    @Test
    public void searchingReportFindsTheReportFile() throws Exception {
        SearchActivity search = openFileSearch();

        type(search, "report");

        List<String> texts = new ArrayList<>();
        collectTexts(waitForRows(search), texts);
        // The file name must appear as a whole text among the visible views under the list.
        assertTrue(texts.toString(), texts.contains("2025-report.csv"));
    }

    @Test
    public void aQueryMatchingNothingShowsTheEmptyPage() throws Exception {
        SearchActivity search = openFileSearch();

        type(search, "no-such-name-anywhere");

        List<String> texts = new ArrayList<>();
        // Up to 60 rounds, each 100 ms of looper time plus a 50 ms sleep; the list is cleared each
        // round, so only the latest screen is checked.
        for (int i = 0; i < 60 && !texts.contains(search.getString(R.string.no_content)); i++) {
            idle(100);
            Thread.sleep(50);
            texts.clear();
            collectTexts(search.getWindow().getDecorView(), texts);
        }
        assertTrue(texts.toString(), texts.contains(search.getString(R.string.no_content)));
    }

    /** As CybezoRedirector.openFileSearch builds it from the home search row, with no location. */
    private static SearchActivity openFileSearch() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).setAction(SearchActivity.ACTION_FILE_FOLDER);
        return Robolectric.buildActivity(SearchActivity.class, open).setup().get();
    }

    private static void type(SearchActivity search, String keyword) {
        EditText input = findEditText(search.getWindow().getDecorView());
        input.setText(keyword);
        // The editor's search action submits the keyword.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static RecyclerView waitForRows(SearchActivity search) throws InterruptedException {
        for (int i = 0; i < 60; i++) {
            idle(100);
            RecyclerView list = findList(search.getWindow().getDecorView());
            // Any child counts as results shown, while a list that exists but is empty keeps the
            // wait going; after 60 rounds the test fails.
            if (list != null && list.getChildCount() > 0) {
                return list;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no results shown");
    }

    private static void collectTexts(View v, List<String> out) {
        // Text from hidden or gone views is never collected; the order is depth-first.
        if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectTexts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private static void idle(long millis) {
        // Runs the main-looper tasks due within the given time without any real sleep, so callers
        // add their own where another thread must reply.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
