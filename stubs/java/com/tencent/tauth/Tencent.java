// Stand-in for the QQ open SDK (com.tencent.tauth), which Maven Central does not serve. Here it
// sends nothing: QQ is reported as not installed, so the app's QQ share ends with its
// "not installed" failure, and a share request is answered with an error.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public String getAppId() {
        return appId;
    }

    public boolean isQQInstalled(Context context) {
        return false;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(-6, "QQ SDK not available", null));
        }
    }

    /**
     * Returns false and never calls the listener, while the QQ SDK's version reads a share result
     * from the returned intent and hands it to the listener.
     */
    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }
}
