/*
 * Decides once, in the constructor, whether an on-screen navigation bar is present; both getters
 * return that same stored answer, so later changes are not seen.
 */
package com.cybezo.widget.optiondialog;

import android.content.Context;
import android.content.res.Resources;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

/**
 * What the system lays over the bottom of the screen: when the device draws an on-screen
 * navigation bar (no hardware back and menu keys), content near the bottom edge is lifted so the
 * bar does not hide it.
 */
public class OptionSystemConfig {
    private final boolean navigationBarShown;

    public OptionSystemConfig(Context context) {
        navigationBarShown = hasNavigationBar(context);
    }

    private static boolean hasNavigationBar(Context context) {
        if (context == null) {
            return false;
        }
        Resources resources = context.getResources();
        // The framework's own boolean resource is looked up by name; getIdentifier returns 0 when
        // it does not exist, and only then are the hardware keys checked.
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id != 0) {
            return resources.getBoolean(id);
        }
        boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        // The bar is assumed only when the device has neither a permanent menu key nor a back key.
        return !hasMenuKey && !hasBackKey;
    }

    /**
     * Whether the on-screen navigation bar is present.
     */
    public boolean isEnabled() {
        return navigationBarShown;
    }

    /**
     * Whether views at the bottom edge need a bottom offset to stay clear of the navigation bar.
     */
    public boolean needsBottomOffset() {
        return navigationBarShown;
    }
}
