/*
 * Relays push tokens and messages inside the app as package-scoped broadcasts, and turns message
 * payloads into stored messages and system notifications. A push channel calls broadcastToken or
 * broadcastMessage. CybezoPushReceiver tells the broadcasts apart by action. It either stores the
 * token and channel on the shared singleton, or parses the JSON payload and, for a logged-in user,
 * saves the message, raises the unread count and posts a notification. Tapping the notification
 * opens RouterActivity with the message. Dismissing it sends the delete broadcast back to the
 * receiver, which cancels the notification by message id. init schedules the keep-alive jobs,
 * calls GexinPush.init and starts ToolsService.
 */
package com.cybezo.tools;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.cybezo.model.message.Message;
import com.cybezo.router.RouterActivity;
import com.cybezo.utils.AppDebug;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import com.cybezo.CybezoRedirector;
import com.cybezo.config.CybezoConfiguration;
import com.cybezo.coredata.MessageService;
import com.cybezo.getui.NotifyCationSender;
import com.cybezo.json.JSON;
import com.cybezo.model.message.MessageType;
import com.cybezo.network.NetworkManager;
import com.cybezo.ruijie.R;
import com.cybezo.utils.SettingProvider;
import com.cybezo.workbench.message.manager.MessageUnReadManager;
import org.json.JSONObject;

public class CybezoPush {

    /**
     * Each action is the app's package name plus one of these suffixes, so actions differ per app;
     * onReceive rebuilds the same strings to tell the three broadcasts apart.
     */
    static String messageActionSuffix = ".push.message";
    static String tokenActionSuffix = ".push.token";
    static String deleteActionSuffix = ".push.notification.delete";
    /**
     * Eagerly created singleton whose type and token stay null until CybezoPushReceiver handles a
     * token broadcast and calls the setters.
     */
    private static CybezoPush instance = new CybezoPush();

    public static final String TAG = CybezoPush.class.getSimpleName();

    private Type type;
    private String token;

    /**
     * Used for the notification's delete PendingIntent; the Message extra is read back with
     * getSerializableExtra in onReceive, and setPackage keeps the broadcast within this app.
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
    public static void broadcastToken(Context context, Type type, String token) {
        // onReceive turns push_type back into a Type with valueOf, so it must be a constant name,
        // which type.name() guarantees here.
        Intent i = new Intent();
        i.setAction(context.getPackageName() + tokenActionSuffix);
        i.setPackage(context.getPackageName());
        i.putExtra("token", token);
        i.putExtra("push_type", type.name());
        context.sendBroadcast(i);
    }

    /**
     * CLEAR_TOP removes activities above an existing RouterActivity in its task, and the activity
     * receives the message as the "message" extra.
     */
    public static Intent createRouterIntent(Context context, Message message) {
        Intent mResultIntent = new Intent();
        mResultIntent.setClass(context, RouterActivity.class);
        mResultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mResultIntent.putExtra("message", message);
        return mResultIntent;
    }

    /**
     * 当收到服务器message时，通过这个函数进行转发
     */
    public static void broadcastMessage(Context context, Type type, String message) {
        // The raw JSON string is sent unparsed; handleMessage parses it and decides from
        // notification_type whether anything is shown.
        Intent i = new Intent();
        i.setAction(context.getPackageName() + messageActionSuffix);
        i.setPackage(context.getPackageName());
        i.putExtra("message", message);
        i.putExtra("push_type", type.name());
        context.sendBroadcast(i);
    }


    public void init(Context context) {
        // JobScheduler exists only from Lollipop on, so older devices skip both jobs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobKeep.scheduleKeepAliveJob(context);
            JobKeep.schedulePersistedJob(context);
        }

        GexinPush.init(context);

        //启动ToolsService
        try {
            // A failing service start is only logged and does not undo the jobs or push setup done
            // above.
            context.startService(new Intent(context, ToolsService.class));
        } catch (Exception e) {
            AppDebug.logException(TAG, "toolsService start failed", e);
        }
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Type getType() {
        return type;
    }

    public String getToken() {
        return token;
    }

    /**
     * Handles the token, message and delete broadcasts sent by CybezoPush, which are told apart by
     * their package-prefixed action.
     */
    public static class CybezoPushReceiver extends BroadcastReceiver {

        /**
         * Lollipop and later get a separate status-bar icon; the large icon set in
         * showNotification is always R.drawable.icon.
         */
        private int getIconResId() {
            boolean above_l = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
            return above_l ? R.drawable.icon_lollipop : R.drawable.icon;
        }

        /**
         * Read-increment-save on the stored counter, wrapping inside 1..999: stored 998 gives 999,
         * stored 999 gives 1000, which becomes 1. The result serves as both notification id and
         * PendingIntent request code.
         */
        private int nextNotificationId(Context context) {
            int nextId = SettingProvider.getNotificationNum(context) + 1;
            if (nextId == 1000) nextId = 1;
            SettingProvider.saveNotificationNum(context, nextId);
            return nextId;
        }

        /**
         * 收到服务器提示新消息，进行保存，然后显示通知栏
         */
        private void showMessage(Context context, Message message) {
            // A null message is dropped. It is saved and counted as unread before the notification
            // goes up, and postMessageAdded is called only after that.
            if (message != null) {
                MessageService.getInstance(context).saveMessageQuietly(message);
                MessageUnReadManager.getInstance().increaseUnReadCount(1);
                showNotification(context, message);
                MessageUnReadManager.getInstance().postMessageAdded(message);
            }
        }

        /**
         * synchronized stops two concurrent calls on this receiver from reading the same counter
         * in nextNotificationId. Any exception is caught and printed, so no notification appears.
         * One example is a type string that is not a MessageType name, which makes valueOf throw.
         */
        synchronized void showNotification(Context context, Message message) {
            try {
                String tiker = "";

                String app_name = context.getResources().getString(R.string.app_name);

                MessageType type = MessageType.valueOf(message.getType());
                // Types outside these six cases leave the ticker empty, but the notification is
                // still posted.
                switch (type) {
                    case review:
                        tiker = app_name + context.getResources().getString(R.string.push_str_receive_review_msg);
                        break;
                    case comment:
                        tiker = app_name + context.getResources().getString(R.string.push_str_receive_comment_msg);
                        break;
                    case share_link:
                        tiker = app_name + context.getResources().getString(R.string.push_str_receive_share_msg);
                        break;
                    case collab:
                        tiker = app_name + context.getResources().getString(R.string.push_str_receive_collab_msg);
                        break;
                    case process_collection:
                        tiker = app_name + context.getResources().getString(R.string.push_str_receive_collection_msg);
                        break;
                    case process_collection_notice:
                        tiker = app_name + context.getResources().getString(R.string.push_str_receive_collection_msg);
                        break;
                }
                // Distinct request codes keep each notification's PendingIntent separate; with one
                // shared code, FLAG_UPDATE_CURRENT would replace the message extra of earlier
                // notifications still on screen.
                int notifyId = nextNotificationId(context);
                final PendingIntent contentIntent = PendingIntent.getActivity(
                        context,
                        notifyId,//发送请求的id
                        CybezoPush.createRouterIntent(context, message),
                        PendingIntent.FLAG_UPDATE_CURRENT);
                Intent notifyDeleteIntent = CybezoPush.createDeleteIntent(context, message);
                Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                        .setLargeIcon(bm)
                        .setSmallIcon(getIconResId())//设置状态栏的通知图标
                        .setTicker(tiker)//显示在通知栏上的文字
                        .setWhen(System.currentTimeMillis())//通知产生的时间，会在通知信息里显示
                        .setDefaults(Notification.DEFAULT_SOUND)//获取默认铃声
                        .setContentText(message.getMessage_content())//消息内容
                        .setContentTitle(context.getResources().getString(R.string.app_name))//消息标题
                        .setNumber(1)//收到的消息个数
                        .setContentIntent(contentIntent) //设置PendingIntent
                        .setAutoCancel(true)//点击通知栏的通知后自动消失
                        .setDeleteIntent(PendingIntent.getBroadcast(context, notifyId, notifyDeleteIntent, 0));
                AppDebug.logError(CybezoPush.TAG, " ===================================>>>>>>>> recv message id " + message.getId());
                // The message id string is passed alongside notifyId; the delete branch of
                // onReceive cancels with that same string.
                NotifyCationSender.send(context, notifyId, String.valueOf(message.getId()), mBuilder.build());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * A payload without notification_type, or with any type other than the two below, is
         * ignored. "register_guide" opens the demo register dialog only when applyDemoCase is set.
         * "normal" is mapped to a Message and shown only for a logged-in user. Malformed JSON ends
         * in the outer catch.
         */
        void handleMessage(Context context, String data) {
            AppDebug.logInfo(CybezoPush.TAG, " ===================================>>>>>>>> handleMessage json \n" + data);
            try {
                String notificationType = "";
                JSONObject obj = new JSONObject(data);
                if (obj.has("notification_type")) {
                    notificationType = obj.getString("notification_type");
                }
                if ("register_guide".equals(notificationType)) {
                    if (CybezoConfiguration.applyDemoCase) {
                        CybezoRedirector.openDemoRegisterDialog(context);
                    }
                } else if ("normal".equals(notificationType)) {
                    try {
                        Message message = JSON.fromJson(data, Message.class);
                        if (NetworkManager.init(context).isLoggedIn(context)) {
                            showMessage(context, message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String packageName = context.getPackageName();
            final String pushType = intent.getStringExtra("push_type");
            // This assumes the action is never null. pushType must be an CybezoPush.Type name,
            // otherwise valueOf throws.
            if (action.equals(packageName + CybezoPush.tokenActionSuffix)) {
                final String token = intent.getStringExtra("token");
                // Type and token overwrite any earlier values on the singleton, so getType and
                // getToken reflect the latest token broadcast.
                CybezoPush.getInstance().setType(Type.valueOf(pushType));
                CybezoPush.getInstance().setToken(token);


                AppDebug.logInfo(CybezoPush.TAG, "token has got : " + token);
                AppDebug.logInfo(CybezoPush.TAG, "token has got pushType : " + pushType);
            } else if (action.equals(packageName + CybezoPush.messageActionSuffix)) {
                final String data = intent.getStringExtra("message");
                handleMessage(context, data);
            } else if (action.equals(packageName + CybezoPush.deleteActionSuffix)) {
                // Arrives when the user dismisses a notification; a missing extra means nothing is
                // cancelled.
                Message message = (Message) intent.getSerializableExtra("message");
                if (message != null)
                    NotifyCationSender.cancel(context, String.valueOf(message.getId()));
            }
        }
    }

    /**
     * The push channel that delivered a token or message; the name travels as the "push_type" extra.
     */
    public enum Type {
        getui
    }
}
