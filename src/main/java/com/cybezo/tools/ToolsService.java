package com.cybezo.tools;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

/**
 * Long-lived helper service started with push: it keeps ToolsReceiver registered for connectivity
 * changes, which newer Android versions no longer deliver to manifest receivers.
 */
public class ToolsService extends Service {

    private ToolsReceiver receiver;

    @Override
    public void onCreate() {
        super.onCreate();
        receiver = new ToolsReceiver();
        registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
