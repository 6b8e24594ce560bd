/*
 * Resolves an asset name against a subdirectory of the assets named after the device's language
 * code, and falls back to the plain name.
 */
package com.cybezo.baseutils;

import android.content.Context;

import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;

/**
 * Picks the asset of the current language: "&lt;language&gt;/&lt;name&gt;" (e.g. "zh/loginlogo.png")
 * when the app ships one, else "&lt;name&gt;".
 */
public class AssetUtils {

    private AssetUtils() {
    }

    public static String getAsset(Context context, String name) {
        String language = Locale.getDefault().getLanguage();
        try {
            // Lists only the entries directly in that subdirectory; a read failure falls through
            // to the unlocalized name.
            String[] localized = context.getAssets().list(language);
            if (localized != null && Arrays.asList(localized).contains(name)) {
                return language + "/" + name;
            }
        } catch (IOException ignored) {
        }
        return name;
    }
}
