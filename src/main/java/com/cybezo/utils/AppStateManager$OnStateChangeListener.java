package com.cybezo.utils;

import android.app.Activity;

/**
 * 全局状态变更回调
 */
public interface AppStateManager$OnStateChangeListener {
    /**
     * Called once after the app has stayed paused for 500 ms.
     */
    void onEnterBackground();

    void onActivityCreated(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    /**
     * Called with the activity whose resume brought the app back from the background.
     */
    void onEnterForeground(Activity activity);

    void onActivityDestroyed(Activity activity);
}
