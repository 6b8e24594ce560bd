/*
 * Applies window and system UI settings to an activity: toggling the fullscreen flag, a light
 * status bar, immersive hiding of the navigation bar, and a short vibration. Each visibility flag
 * is set only on SDK levels that have it. For one brand, the status bar dark mode is also set
 * through a vendor window flag reached by reflection.
 */
package com.cybezo.cv.tools;

import android.app.Activity;
import android.content.Context;
import android.media.AudioAttributes;
import android.os.Build;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class SysUtils {


    public static void setFullscreen(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void clearFullscreen(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void vibrate(Context context) {
        Vibrator vb = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vb == null) return;
        // Any vibration already running is stopped before the new 100 ms pulse starts.
        if (vb.hasVibrator())
            vb.cancel();
        // From Lollipop, audio attributes mark the pulse as a notification sonification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
                    .build();
            vb.vibrate(100, audioAttributes);
        } else vb.vibrate(100);
    }

    public static void setLightStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Window window = activity.getWindow();
            View decor = window.getDecorView();
            int vis = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            // The light status bar flag exists from M; on the brand checked below, the vendor's
            // own dark-mode flag is set as well.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                if (Build.BRAND.equalsIgnoreCase("Xiaomi"))
                    setStatusBarDarkMode(window, true);
            }
            decor.setSystemUiVisibility(vis);
        }
    }

    public static void hideNavigationBar(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        int uiOptions = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Sticky immersive mode hides the bars while a swipe shows them briefly; the layout
            // flags keep content laid out as if the bars were hidden, so it does not jump.
            uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

            // The navigation bar flags are added only from KITKAT_WATCH.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH)
                uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

        }
        // Below JELLY_BEAN no visibility flags are applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    // MIUI-only status bar dark mode, set through reflection; returns false when unsupported
    public static boolean setStatusBarDarkMode(Window window, boolean isDark) {
        if (window == null) {
            return false;
        }
        Class<? extends Window> clazz = window.getClass();
        try {
            // Where this class, field or method is absent, the reflective lookup throws and the
            // method returns false.
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method method = clazz.getMethod("setExtraFlags", int.class, int.class);
            // Passing the flag as both value and mask sets it; 0 with the same mask clears it.
            if (isDark) {
                method.invoke(window, darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
            } else {
                method.invoke(window, 0, darkModeFlag);//清除黑色字体
            }
            return true;
        } catch (Exception ignored) {
        }
        return false;
    }
}
