/*
 * Shows a short toast with the application instance as context, posted to the main looper so it
 * can be called from any thread; empty text or a missing application instance shows nothing.
 */
package com.cybezo.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.cybezo.CybezoApplication;

/**
 * A short toast on the application context, from any thread.
 */
public class ToastUtils {

    private ToastUtils() {
    }

    public static void show(final String text) {
        final Context context = CybezoApplication.getInstance();
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
