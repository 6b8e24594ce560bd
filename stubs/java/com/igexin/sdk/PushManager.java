// Stand-in for the Getui push SDK (com.igexin.sdk), which Maven Central does not serve. Here the
// push service is not started: initialize does nothing and no client id (token) is ever issued,
// so no push message arrives.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager instance = new PushManager();

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context context) {
    }

    public String getClientid(Context context) {
        return null;
    }
}
