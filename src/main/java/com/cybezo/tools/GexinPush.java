package com.cybezo.tools;

import android.content.Context;
import android.text.TextUtils;

import com.cybezo.utils.AppDebug;
import com.igexin.sdk.PushManager;

import java.nio.charset.Charset;

/**
 * The app's side of the Getui push service: starts the service and relays its client id (the push
 * token) and its message payloads to CybezoPush's in-app broadcasts.
 */
public class GexinPush {

    private static final String TAG = "GexinPush";

    private GexinPush() {
    }

    public static void init(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        PushManager.getInstance().initialize(appContext);
        String clientId = PushManager.getInstance().getClientid(appContext);
        if (!TextUtils.isEmpty(clientId)) {
            onReceiveClientId(appContext, clientId);
        }
    }

    /** The push service issued (or renewed) this device's client id. */
    public static void onReceiveClientId(Context context, String clientId) {
        AppDebug.logInfo(TAG, "client id " + clientId);
        CybezoPush.broadcastToken(context, CybezoPush.Type.getui, clientId);
    }

    /** A pass-through message arrived; its payload is the message JSON. */
    public static void onReceiveMessageData(Context context, byte[] payload) {
        if (payload == null || payload.length == 0) {
            return;
        }
        CybezoPush.broadcastMessage(context, CybezoPush.Type.getui, new String(payload, Charset.forName("UTF-8")));
    }
}
