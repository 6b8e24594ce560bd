package com.cybezo.tools;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.cybezo.model.message.Message;
import com.cybezo.router.RouterActivity;
import com.cybezo.utils.AppDebug;

/**
 * Entry point for push setup and for relaying push tokens and messages as broadcasts limited to
 * this app's own package.
 */
public class CybezoPush {

    /**
     * The action strings are the package name followed by these suffixes, and the receiver
     * rebuilds them the same way, so both sides must use the same suffix.
     */
    static String messageActionSuffix = ".push.message";
    static String tokenActionSuffix = ".push.token";
    static String deleteActionSuffix = ".push.notification.delete";
    private static CybezoPush instance = new CybezoPush();

    public static final String TAG = CybezoPush.class.getSimpleName();

    private CybezoPush$Type type;
    private String token;

    /**
     * The returned intent is used as the delete intent of a notification, and it carries the
     * Message so the receiver can find the notification by message id.
     */
    public static Intent createDeleteIntent(Context context, Message message) {
        Intent i = new Intent();
        i.setAction(context.getPackageName() + deleteActionSuffix);
        i.setPackage(context.getPackageName());
        i.putExtra("message", message);
        return i;
    }

    public static CybezoPush getInstance() {
        return instance;
    }


    /**
     * 当收到服务器token时，通过这个函数进行转发
     */
    public static void broadcastToken(Context context, CybezoPush$Type type, String token) {
        Intent i = new Intent();
        i.setAction(context.getPackageName() + tokenActionSuffix);
        i.setPackage(context.getPackageName());
        i.putExtra("token", token);
        i.putExtra("push_type", type.name());
        context.sendBroadcast(i);
    }

    public static Intent createRouterIntent(Context context, Message message) {
        Intent mResultIntent = new Intent();
        mResultIntent.setClass(context, RouterActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required because this intent is started from a notification,
        // outside any activity.
        mResultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mResultIntent.putExtra("message", message);
        return mResultIntent;
    }

    /**
     * 当收到服务器message时，通过这个函数进行转发
     */
    public static void broadcastMessage(Context context, CybezoPush$Type type, String message) {
        Intent i = new Intent();
        i.setAction(context.getPackageName() + messageActionSuffix);
        i.setPackage(context.getPackageName());
        i.putExtra("message", message);
        i.putExtra("push_type", type.name());
        context.sendBroadcast(i);
    }


    /**
     * The jobs are scheduled only on API 21 and later, because JobScheduler does not exist on
     * earlier versions. A failure to start ToolsService is logged and does not stop init.
     */
    public void init(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobKeep.scheduleKeepAliveJob(context);
            JobKeep.schedulePersistedJob(context);
        }

        GexinPush.init(context);

        //启动ToolsService
        try {
            context.startService(new Intent(context, ToolsService.class));
        } catch (Exception e) {
            AppDebug.logException(TAG, "toolsService start failed", e);
        }
    }

    public void setType(CybezoPush$Type type) {
        this.type = type;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public CybezoPush$Type getType() {
        return type;
    }

    public String getToken() {
        return token;
    }
}
