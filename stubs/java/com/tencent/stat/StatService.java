// Stand-in for the Tencent MTA analytics SDK (com.tencent.stat), which Maven Central does not
// serve. Here it records nothing and sends nothing: page-view hooks are accepted and dropped.
package com.tencent.stat;

import android.content.Context;

public class StatService {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
