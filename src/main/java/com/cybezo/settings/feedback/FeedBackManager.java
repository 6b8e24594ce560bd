package com.cybezo.settings.feedback;

import android.content.Context;

/**
 * User feedback. The feedback service of the original build is an outside host, so here init
 * only keeps the application context (once); no feedback channel is opened and nothing is sent.
 */
public class FeedBackManager {

    private static FeedBackManager instance;

    private Context context;

    public static synchronized FeedBackManager getInstance() {
        if (instance == null) {
            instance = new FeedBackManager();
        }
        return instance;
    }

    /** Called once push and feedback may start (after the required permissions are granted). */
    public synchronized void init(Context context) {
        if (this.context == null && context != null) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public boolean isInitialized() {
        return context != null;
    }
}
