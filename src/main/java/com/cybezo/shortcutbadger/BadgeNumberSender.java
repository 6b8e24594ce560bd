package com.cybezo.shortcutbadger;

import android.app.Notification;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Puts the launcher badge number on a notification before it is posted. MIUI reads it from the
 * notification's extraNotification (setMessageCount); other launchers read Notification.number.
 */
public class BadgeNumberSender {

    private BadgeNumberSender() {
    }

    public static void setBadgeNumber(Notification notification, int count) {
        if (notification == null) {
            return;
        }
        notification.number = Math.max(0, count);
        try {
            Field field = notification.getClass().getDeclaredField("extraNotification");
            field.setAccessible(true);
            Object extraNotification = field.get(notification);
            if (extraNotification != null) {
                Method method = extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
                method.setAccessible(true);
                method.invoke(extraNotification, Math.max(0, count));
            }
        } catch (Exception ignored) {
            // Not MIUI: Notification.number is all there is.
        }
    }
}
