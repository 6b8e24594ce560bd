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

import java.util.Locale;

/** Mine, Setting: the about screen shows the installed version; a new language reopens the main screen in it. */
@RunWith(RobolectricTestRunner.class)
public class LanguageAndAboutTest {

    private MainActivity main;
    private Activity settings;

    @Before
    public void openSettings() throws Exception {
        TestServer.start();
        assertTrue(NetworkManager.init(RuntimeEnvironment.getApplication()).login("alice@example.com", "alice-pass", null));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(10);
        ((CustomTabLayout) main.findViewById(R.id.tab_layout)).getTabAt(3).select();
        settle(10);
        main.findViewById(R.id.lin_setting).performClick();
        settings = open(SettingActivity.class, shadowOf(main).getNextStartedActivity());
    }

    @After
    public void defaultLanguage() {
        AppDataCache.setLocale(RuntimeEnvironment.getApplication(), null);
    }

    @Test
    public void aboutShowsTheInstalledVersion() {
        find(settings.getWindow().getDecorView(), "Cybezo V3.5.0").performClick();
        Activity about = open(AboutActivity.class, shadowOf(settings).getNextStartedActivity());

        assertNotNull(find(about.getWindow().getDecorView(), "V3.5.0"));
    }

    @Test
    public void aNewLanguageReopensTheMainScreenInIt() throws Exception {
        find(settings.getWindow().getDecorView(), "Language").performClick();
        Activity languages = open(SettingLanguageActivity.class, shadowOf(settings).getNextStartedActivity());
        settle(10);
        ListView list = (ListView) ((ViewGroup) languages.findViewById(android.R.id.content)).getChildAt(0);
        list.performItemClick(list.getChildAt(0), 0, 0);

        MainActivity again = open(MainActivity.class, shadowOf(languages).getNextStartedActivity());
        settle(10);
        assertEquals(Locale.SIMPLIFIED_CHINESE, again.getResources().getConfiguration().getLocales().get(0));
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static View find(View view, String text) {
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
