/*
 * Posts notifications through NotificationManager and records each id with its tag in a static
 * map, so that cancel(tag) can remove every notification sent under that tag. On devices whose
 * manufacturer is Xiaomi, send first sets a badge number on the notification from the current
 * user's unread count.
 */
package com.cybezo.getui;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.cybezo.model.user.UserInfo;
import com.cybezo.shortcutbadger.BadgeNumberSender;
import com.cybezo.utils.AppDebug;
import com.cybezo.utils.SettingProvider;

import java.util.ArrayList;
import java.util.HashMap;

public class NotifyCationSender {
    /**
     * Process-wide map from notification id to tag; reposting an id replaces its tag, and entries
     * leave only through cancel.
     */
    protected static HashMap<Integer,String> sentNotifications = new HashMap<>();

    private static ArrayList<Integer> findIdsByTag(String tag){
        ArrayList<Integer> result = new ArrayList<>();
        for (Integer key : sentNotifications.keySet()){
            // Stored tags are dereferenced here, so tags passed to send must be non-null.
            if (sentNotifications.get(key).equals(tag)){
                result.add(key);
            }
        }
        return result;
    }

    public static void send(Context context,int notifyID,String tag,Notification notification){
        if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            UserInfo info = SettingProvider.getCurrentUser(context);
            if (info != null) {
                // Clamps the unread count to 0..98, then adds one for this notification: 150
                // becomes 99, -3 becomes 1, and 5 becomes 6.
                int count = Math.max(0, Math.min(info.getUnread_message_count(), 98)) + 1;
                //如果已经有一个消息，则不增加messageCount
                BadgeNumberSender.setBadgeNumber(notification, sentNotifications.size() == 0 ? count : 1);
            }
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(notifyID,notification);
        AppDebug.logDebug("NotifyCationSender", " =======================================>>>>>>>> sendNotifyCation " + notifyID);
        // The id is recorded after posting, so the size check above sees only earlier
        // notifications.
        sentNotifications.put(notifyID,tag);
    }

    public static void cancel(Context context,String tag){
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        AppDebug.logDebug("NotifyCationSender", " =======================================>>>>>>>> cancelNotifyCation" + tag);
        // Iterates over the separate list from findIdsByTag, so removing entries from the map
        // inside the loop does not disturb iteration.
        for (int id:findIdsByTag(tag)){
            nm.cancel(id);
            sentNotifications.remove(id);
        }
    }


}
