package com.cybezo.baseutils.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cybezo.model.UpdateResponse;

/**
 * Tap on the "update download failed" notification: the download is started again.
 */
public class UpdateFaultNotificationClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        UpdateResponse response = intent != null ? (UpdateResponse) intent.getSerializableExtra("updateResponse") : null;
        if (response == null) {
            return;
        }
        Intent service = new Intent(context, UpdateService.class);
        service.putExtra("updateResponse", response);
        try {
            context.startService(service);
        } catch (IllegalStateException e) {
            // The app may not start a service from the background on newer Android versions;
            // the user can start the update again from the app.
        }
    }
}
