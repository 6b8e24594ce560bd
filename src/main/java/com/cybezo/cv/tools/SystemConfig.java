/*
 * Measures the status bar and the navigation bar of the activity's window once, at construction,
 * from the framework's own dimension resources. The constructor first checks whether a navigation
 * bar takes room at all. It then picks the height resource by orientation, and finally decides
 * whether the bar lies at the bottom or on the right. All fields are final, so the values describe
 * the configuration at construction, and a new instance is needed after a rotation.
 */
package com.cybezo.cv.tools;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewConfiguration;

/**
 * The sizes of the system bars of one activity's window: the status bar on top and the
 * navigation bar, which sits either at the bottom (mode 1) or at the right side (mode 2) or is
 * absent (mode 0).
 */
public class SystemConfig {
    public static final int BOTTOM_INSET_NONE = 0;
    public static final int BOTTOM_INSET_BOTTOM = 1;
    public static final int BOTTOM_INSET_RIGHT = 2;

    private final int topInset;
    private final int bottomInset;
    private final int bottomInsetMode;

    public SystemConfig(Activity activity) {
        Resources res = activity.getResources();
        topInset = getInternalDimension(res, "status_bar_height");
        boolean portrait = res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // Portrait and landscape use different height resources, so the orientation read above
        // picks the resource name.
        int navigationHeight = hasNavigationBar(activity)
                ? getInternalDimension(res, portrait ? "navigation_bar_height" : "navigation_bar_height_landscape")
                : 0;
        // A height of zero covers both a device without a navigation bar and an unknown resource
        // name, because getInternalDimension returns 0 for a name it cannot find.
        if (navigationHeight <= 0) {
            bottomInsetMode = BOTTOM_INSET_NONE;
            bottomInset = 0;
        } else if (!portrait && isSmallestWidthBelow600(activity)) {
            // On phones in landscape the bar moves to the right side; tablets keep it at the bottom.
            bottomInsetMode = BOTTOM_INSET_RIGHT;
            // On the side, the inset that matters is the bar's width, not its height.
            bottomInset = getInternalDimension(res, "navigation_bar_width");
        } else {
            bottomInsetMode = BOTTOM_INSET_BOTTOM;
            bottomInset = navigationHeight;
        }
    }

    private static int getInternalDimension(Resources res, String name) {
        // Looks the name up among the framework's dimension resources in the android package. An
        // id of 0 means the name was not found, and then 0 pixels are returned.
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * A navigation bar takes room when the real display is larger than the app's display, or,
     * where that cannot be told, when the device has no permanent menu key.
     */
    private static boolean hasNavigationBar(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Point real = new Point();
            Point usable = new Point();
            display.getRealSize(real);
            display.getSize(usable);
            // getSize leaves out the room the system decorations take. A real size larger in
            // either direction therefore means a bar is shown: in y for a bottom bar, in x for a
            // side bar.
            return real.x > usable.x || real.y > usable.y;
        }
        return !ViewConfiguration.get(activity).hasPermanentMenuKey();
    }

    private static boolean isSmallestWidthBelow600(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Converts pixels to dp. For example, 1080 by 1920 pixels at density 3 is 360 by 640 dp;
        // the smaller side, 360, is below 600.
        float widthDp = metrics.widthPixels / metrics.density;
        float heightDp = metrics.heightPixels / metrics.density;
        return Math.min(widthDp, heightDp) < 600;
    }

    public int getTopInset() {
        return topInset;
    }

    public int getBottomInset() {
        return bottomInset;
    }

    public int getBottomInsetMode() {
        return bottomInsetMode;
    }
}
