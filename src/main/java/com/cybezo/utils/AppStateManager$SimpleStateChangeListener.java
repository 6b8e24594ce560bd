package com.cybezo.utils;

import android.app.Activity;

/**
 * Empty defaults so a listener can override only the events it cares about.
 */
public class AppStateManager$SimpleStateChangeListener implements AppStateManager$OnStateChangeListener {
    @Override
    public void onEnterBackground() {

    }

    @Override
    public void onActivityCreated(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onEnterForeground(Activity activity) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
