/*
 * Checks that clearing the cache from Mine's settings deletes a cached file and updates the shown
 * size. A signed-in session and a 4096-byte file in the file cache directory come first. Then the
 * test opens MainActivity, Mine, Settings and the cache screen in turn. Each screen is built from
 * the intent recorded by the previous screen's click, through open(), which also asserts the
 * intent's target. After the clean action, the file must be gone and the size label must read "0
 * B".
 */
package com.cybezo.settings;

import static com.cybezo.Views.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cybezo.TestServer;
import com.cybezo.MainActivity;
import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.network.NetworkManager;
import com.cybezo.ruijie.R;
import com.cybezo.widget.tablayout.CustomTabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** Mine, then its settings: clearing the cache empties the cache folder and shows the new size. */
@RunWith(RobolectricTestRunner.class)
public class ClearCacheTest {

    @Before
    public void startServer() throws Exception {
        TestServer.start();
    }

    @Test
    public void mineSettingsClearCacheEmptiesTheCacheAndShowsTheNewSize() throws Exception {
        // Logs in through NetworkManager first, so MainActivity starts with a session.
        assertTrue(NetworkManager.init(RuntimeEnvironment.getApplication()).login("alice@example.com", "alice-pass", null));
        File cached = new File(CybezoFileCache.getFileCacheDir(), "cached.bin");
        // The cache directory may not exist yet in a fresh Robolectric file system, so it is
        // created before the file is written.
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 4096 zero bytes give the cache a size above zero before it is cleared.
            out.write(new byte[4096]);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(10);
        ((CustomTabLayout) main.findViewById(R.id.tab_layout)).getTabAt(3).select();
        settle(10);

        main.findViewById(R.id.lin_setting).performClick();
        SettingActivity settings = open(SettingActivity.class, shadowOf(main).getNextStartedActivity());
        // The button is found by its cache_setting text. findButton returns null if no Button has
        // that text, and the click then throws.
        findButton(settings.getWindow().getDecorView(), settings.getString(R.string.cache_setting)).performClick();
        ClearCacheActivity clear = open(ClearCacheActivity.class, shadowOf(settings).getNextStartedActivity());
        settle(10);

        clear.findViewById(R.id.lin_clean_cache).performClick();
        settle(10);

        assertFalse(cached.exists());
        // After clearing, the size label is expected to read exactly "0 B".
        assertEquals("0 B", ((TextView) clear.findViewById(R.id.userinfo_server_space)).getText().toString());
    }

    /**
     * Asserts that the recorded intent targets the expected activity, then builds and sets it up,
     * since Robolectric does not start recorded activities on its own.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Button findButton(View view, String text) {
        // Depth-first search that returns the first Button whose text equals the given text
        // exactly. A view that is not a ViewGroup ends its branch.
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
