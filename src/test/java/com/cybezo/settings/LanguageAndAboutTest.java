/*
 * Covers two settings paths, starting from a signed-in MainActivity opened to Settings. About must
 * show the installed version. Each language in the language list must restart MainActivity with
 * its tabs, Mine labels and Settings screen in that language. The language test chains its
 * screens: each round's Settings screen is where the next round finds the Language entry, using
 * the label learned in the previous language. After each test, the locale is set again through
 * AppDataCache.
 */
package com.cybezo.settings;

import static com.cybezo.Views.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cybezo.AppDataCache;
import com.cybezo.MainActivity;
import com.cybezo.TestServer;
import com.cybezo.network.NetworkManager;
import com.cybezo.ruijie.R;
import com.cybezo.settings.about.AboutActivity;
import com.cybezo.widget.tablayout.CustomTabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Locale;

/** Mine, Setting: the about screen shows the installed version; each language chosen reopens the main screen in it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class LanguageAndAboutTest {

    /**
     * Both fields are set in openSettings() before every test. Settings is the screen that both
     * tests start from.
     */
    private MainActivity main;
    private Activity settings;

    @Before
    public void openSettings() throws Exception {
        // The server is started and the account logged in before MainActivity is built, so Mine
        // opens with a session.
        TestServer.start();
        assertTrue(NetworkManager.init(RuntimeEnvironment.getApplication()).login("alice@example.com", "alice-pass", null));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(10);
        ((CustomTabLayout) main.findViewById(R.id.tab_layout)).getTabAt(3).select();
        settle(10);
        main.findViewById(R.id.lin_setting).performClick();
        settings = open(SettingActivity.class, shadowOf(main).getNextStartedActivity());
    }

    /**
     * Runs after each test, whether it passed or failed.
     */
    @After
    public void defaultLanguage() {
        AppDataCache.setLocale(RuntimeEnvironment.getApplication(), null);
    }

    @Test
    public void aboutShowsTheInstalledVersion() {
        // Settings shows the app name with the version, and a click on that text opens About,
        // which must show "V3.5.0" as well.
        find(settings.getWindow().getDecorView(), "Cybezo V3.5.0").performClick();
        Activity about = open(AboutActivity.class, shadowOf(settings).getNextStartedActivity());

        assertNotNull(find(about.getWindow().getDecorView(), "V3.5.0"));
    }

    /** 简体中文, then 繁體中文, then English: each reopens the main screen with its tabs, Mine and Setting in that language. */
    @Test
    public void eachLanguageReopensTheMainScreenInIt() throws Exception {
        // Each row holds, in order: the four tab names, the three Mine labels checked below, the
        // Language label, and the sign-out text. Row i is chosen by clicking item i of the
        // language list, so the rows must follow the list's order.
        String[][] languages = {
                {"文件", "常用", "消息", "我的", "传输列表", "设置", "关于", "语言", "退出登录"},
                {"檔案", "常用", "訊息", "我的", "傳輸清單", "設定", "關於", "語言", "登出"},
                {"File", "Quick access", "Message", "Mine", "Transfers", "Settings", "About", "Language", "Sign out"}};
        Activity page = settings;
        // In the first round the app is still in English, so the entry is found as "Language".
        // Later rounds use texts[7] from the language just applied.
        String language = "Language";
        for (int i = 0; i < languages.length; i++) {
            String[] texts = languages[i];
            find(page.getWindow().getDecorView(), language).performClick();
            Activity choices = open(SettingLanguageActivity.class, shadowOf(page).getNextStartedActivity());
            settle(10);
            // The language list is taken to be the first child of the content view.
            ListView list = (ListView) ((ViewGroup) choices.findViewById(android.R.id.content)).getChildAt(0);
            // Simulates a tap on the i-th row: its view, position i, and id 0.
            list.performItemClick(list.getChildAt(i), i, 0);

            // Choosing a language starts MainActivity again, and the test builds that new instance
            // from the recorded intent.
            MainActivity again = open(MainActivity.class, shadowOf(choices).getNextStartedActivity());
            settle(10);
            CustomTabLayout tabs = (CustomTabLayout) again.findViewById(R.id.tab_layout);
            for (int tab = 0; tab < 4; tab++) {
                // The message tab may carry its unread count after the name.
                assertTrue(tabs.getTabAt(tab).getText().toString(), tabs.getTabAt(tab).getText().toString().startsWith(texts[tab]));
            }
            tabs.getTabAt(3).select();
            settle(10);
            // Entries 4 to 6 are labels on Mine that must appear once the tab is selected.
            for (int label = 4; label < 7; label++) {
                assertNotNull(texts[label], find(again.getWindow().getDecorView(), texts[label]));
            }
            again.findViewById(R.id.lin_setting).performClick();
            page = open(SettingActivity.class, shadowOf(again).getNextStartedActivity());
            language = texts[7];
            // texts[8], the sign-out text, must appear on the new Settings screen.
            assertNotNull(texts[8], find(page.getWindow().getDecorView(), texts[8]));
        }
        // English is the last row, so after the loop the Settings screen's first configured locale
        // must be Locale.ENGLISH.
        assertEquals(Locale.ENGLISH, page.getResources().getConfiguration().getLocales().get(0));
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // A null intent means the click started no activity, and it fails here instead of with a
        // NullPointerException.
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static View find(View view, String text) {
        // Depth-first search that returns the first TextView, including buttons, whose text
        // matches exactly. Visibility is not checked.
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
}
