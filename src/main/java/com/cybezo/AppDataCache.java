/*
 * Holds the signed-in user and the chosen app locale in static fields, and mirrors both into the
 * private shared preferences file named by CybezoConfiguration.preferenceName. The user is stored
 * as JSON under "contact", and the locale is stored as separate language and country strings.
 * restore must run before the getters can return values saved in an earlier session. Saving the
 * user and changing the locale are synchronized and written with apply, which updates memory at
 * once and writes to disk in the background.
 */
package com.cybezo;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cybezo.config.CybezoConfiguration;
import com.cybezo.json.JSON;
import com.cybezo.model.user.UserInfo;

import java.util.Locale;

public class AppDataCache {

    private static UserInfo currentUser = null;
    private static Locale locale;

    public static UserInfo getCurrentUser() {
        return currentUser;
    }

    public static UserInfo getUserInfo() {
        return currentUser;
    }

    private static String getPreference(Context context, String key) {
        return context.getSharedPreferences(CybezoConfiguration.preferenceName, 0).getString(key, null);
    }

    public static void restore(Context c) {
        try {
            // If parsing throws, control jumps to the catch and the locale lines below are
            // skipped.
            currentUser = JSON.fromJson(getPreference(c, "contact"), UserInfo.class);

            String language = getPreference(c, "application_locale_language");
            String country = getPreference(c, "application_locale_country");
            // An empty or missing language leaves the locale field as it was, for example null on
            // a first launch.
            if (!TextUtils.isEmpty(language)) {
                locale = new Locale(language, country);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static synchronized void saveCurrentUser(final Context context, final UserInfo info) {
        currentUser = info;
        // The field is set before the write, so getCurrentUser sees the new user even before the
        // background write finishes.
        putPreference(context, "contact", JSON.toJson(info));
    }

    private static void putPreference(Context context, final String key, final String value) {
        final SharedPreferences.Editor editor = context.getSharedPreferences(CybezoConfiguration.preferenceName, 0).edit();
        editor.putString(key, value);
        editor.apply();
    }

    public synchronized static void setLocale(Context c, Locale locale) {
        AppDataCache.locale = locale;

        if (AppDataCache.locale != null) {
            String language = locale.getLanguage();
            String country = locale.getCountry();
            // Blank strings are stored instead of null, and restore treats an empty language as no
            // locale.
            putPreference(c, "application_locale_language", language == null ? "" : language);
            putPreference(c, "application_locale_country", country == null ? "" : country);
        } else {
            // A null locale deletes both keys, so the next restore leaves the field untouched.
            removePreference(c, "application_locale_language");
            removePreference(c, "application_locale_country");
        }
    }

    public synchronized static Locale getLocale() {
        return locale;
    }

    private static void removePreference(Context c, String key) {
        final SharedPreferences.Editor editor = c.getSharedPreferences(CybezoConfiguration.preferenceName, 0).edit();
        editor.remove(key);
        editor.apply();
    }
}
