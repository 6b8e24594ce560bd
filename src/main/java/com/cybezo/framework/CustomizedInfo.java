/*
 * Static store of string settings read from an application package's manifest meta-data, with
 * getters for specific keys. load copies every meta-data entry, converted to a trimmed string,
 * into a shared map. Getters return null until load has run, or when a key is absent.
 */
package com.cybezo.framework;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.cybezo.utils.AppDebug;

import java.util.HashMap;
import java.util.Set;

public class CustomizedInfo {
    public static String[] supportedProducts = new String[]{"fangcloud", "decathlon", "trcloud", "zju", "zjnu"};
    private static HashMap<String, String> metaData = new HashMap<>();

    public static String getMetaData(String key) {
        return metaData.get(key);
    }

    public static void load(Context context, String packageName) {
        try {
            AppDebug.logDebug("CustomizedInfo", "=================================>>>>>> init resource for package " + packageName);
            // GET_META_DATA is required, or the returned ApplicationInfo has no metaData. An
            // unknown package is only printed and leaves the map unchanged.
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            Set<String> keys = bundle.keySet();
            for (String key : keys) {
                // String.valueOf turns numbers and booleans into text, so a manifest boolean true
                // is stored as "true". A repeated load overwrites existing keys.
                String value = String.valueOf(bundle.get(key)).trim();
                metaData.put(key, value);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static boolean isHybridMode() {
        // Flags are true only for the exact text "true"; any other value or a missing key gives
        // false.
        return "true".equals(metaData.get("IS_HYBRID_MODE"));
    }

    public static String getLoginUrl() {
        return metaData.get("LOGIN_URL");
    }

    public static String getBaseApiUrl() {
        return metaData.get("BASE_API_URL");
    }

    public static String getProductId() {
        return getMetaData("X_CUSTOM_PRODUCTID");
    }

    public static String getLoginProductId() {
        return getMetaData("LOGIN_X_CUSTOM_PRODUCTID");
    }

    public static boolean isRemoveColleagueShare() {
        return "true".equals(metaData.get("SHARE_REMOVE_COLLEAGUE"));
    }

    public static String getWxAppId() {
        return getMetaData("WX_APP_ID");
    }

    public static String getQqAppId() {
        return getMetaData("QQ_APPID");
    }

    public static String getDingdingAppId() {
        return getMetaData("DINGDING_APP_ID");
    }

    public static String getChannel() {
        return getMetaData("CHANNEL");
    }
}
