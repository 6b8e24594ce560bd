/*
 * Shows three languages as a single-choice list with the current one checked. A tap on the current
 * language just closes the screen. Any other choice saves the new locale and reopens the main
 * screen as a fresh task.
 */
package com.cybezo.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cybezo.AppDataCache;
import com.cybezo.CybezoRedirector;
import com.cybezo.framework.BaseActivity;

import java.util.Locale;

/**
 * The app's language. A new choice is saved and the app reopens at the main screen, so every
 * screen is built again in that language.
 */
public class SettingLanguageActivity extends BaseActivity {

    /** Each language is named in itself. */
    private static final String[] NAMES = {"简体中文", "繁體中文", "English"};
    /**
     * Parallel to NAMES: the same index gives the label shown and the locale stored, so both
     * arrays must keep the same order and length.
     */
    private static final Locale[] LOCALES = {Locale.SIMPLIFIED_CHINESE, Locale.TRADITIONAL_CHINESE, Locale.ENGLISH};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, NAMES));
        Locale current = AppDataCache.getLocale();
        // A saved locale equal to none of these, e.g. English with a region, leaves no row
        // checked.
        for (int i = 0; i < LOCALES.length; i++) {
            if (LOCALES[i].equals(current)) {
                list.setItemChecked(i, true);
            }
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Locale chosen = LOCALES[position];
                if (chosen.equals(AppDataCache.getLocale())) {
                    finish();
                    return;
                }
                AppDataCache.setLocale(SettingLanguageActivity.this, chosen);
                // The main screen opens with the task cleared, so older screens built in the old
                // language are dropped; this screen also finishes.
                CybezoRedirector.openMainClearTask(SettingLanguageActivity.this);
                finish();
            }
        });
        setContentView(list);
    }

    @Override
    public String getPageTitle() {
        return SettingLanguageActivity.class.getSimpleName();
    }
}
