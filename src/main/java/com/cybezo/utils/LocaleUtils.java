/*
 * Finds a locale's writing script: the locale's own script from API 21 on, otherwise a guess from
 * the region for Chinese, and the empty string for any other language.
 */
package com.cybezo.utils;

import android.os.Build;

import java.util.Locale;

/**
 * Locale helpers.
 */
public class LocaleUtils {

    private LocaleUtils() {
    }

    /**
     * The script of the locale ("Hans", "Hant", ...). When none is given (e.g. zh_TW, zh_HK), the
     * usual script of the region is returned for Chinese; "" otherwise.
     */
    public static String getScript(Locale locale) {
        if (locale == null) {
            return "";
        }
        String script = Build.VERSION.SDK_INT >= 21 ? locale.getScript() : "";
        if (script != null && !script.isEmpty()) {
            return script;
        }
        if ("zh".equals(locale.getLanguage())) {
            String country = locale.getCountry();
            // Taiwan, Hong Kong and Macau map to Hant; any other or empty Chinese region, such as
            // zh_CN or a bare zh, maps to Hans.
            if ("TW".equals(country) || "HK".equals(country) || "MO".equals(country)) {
                return "Hant";
            }
            return "Hans";
        }
        return "";
    }
}
