/*
 * Turns the system connectivity broadcast into one connected or disconnected value and hands it to
 * NetConnectionManager. The state is read fresh from ConnectivityManager rather than from the
 * broadcast extras. Lollipop and later use the per-network API, and older versions check the Wi-Fi
 * and mobile network types.
 */
package com.cybezo.tools;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

import com.cybezo.utils.AppDebug;

public class ToolsReceiver extends BroadcastReceiver {
    private static final String TAG = ToolsReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        AppDebug.logInfo("ToolsReceiver", "我已经被唤起了-----");
        // A null intent, or any action other than the connectivity change, is ignored.
        if (intent == null) return;
        String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            operateNetStateChange(context, intent);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void operateNetStateChange(Context context, Intent intent) {
        // Only logged; the decision below comes from ConnectivityManager, not from this extra.
        boolean isBreak = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
        AppDebug.logDebug(TAG, "--operateNetStateChange--isBreak：" + isBreak);

        ConnectivityManager connectManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Without a ConnectivityManager no state is reported and listeners are not called.
        if (connectManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Network[] networks = connectManager.getAllNetworks();
                boolean isConnected = false;
                // Connected if any network reports connected. Networks with no NetworkInfo are
                // skipped, and an empty array counts as disconnected.
                for (Network network : networks) {
                    NetworkInfo networkInfo = connectManager.getNetworkInfo(network);
                    if (networkInfo != null)
                        isConnected = isConnected || networkInfo.isConnected();
                }
                if (isConnected) {
                    NetConnectionManager.INSTANCE.notifyConnectionChanged(true);
                    AppDebug.logInfo(TAG, "--ToolsReceiver--network--connected ");
                } else {
                    NetConnectionManager.INSTANCE.notifyConnectionChanged(false);
                    AppDebug.logInfo(TAG, "--ToolsReceiver--network--disConnected ");
                }
            } else {
                NetworkInfo mWifi = connectManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mMobile = connectManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                boolean isWifiConnected = mWifi != null && mWifi.isConnected();
                boolean isMobileConnected = mMobile != null && mMobile.isConnected();
                // Only Wi-Fi and mobile are checked on this path, so a connection over any other
                // type is reported as disconnected.
                if (!isWifiConnected && !isMobileConnected) {
                    NetConnectionManager.INSTANCE.notifyConnectionChanged(false);
                    AppDebug.logInfo(TAG, "--operateNetStateChange--network--disConnected--2");
                } else {
                    NetConnectionManager.INSTANCE.notifyConnectionChanged(true);
                    AppDebug.logInfo(TAG, "--operateNetStateChange--network--connected--2");
                }
            }
        }
    }
}
