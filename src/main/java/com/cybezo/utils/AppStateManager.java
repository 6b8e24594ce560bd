/*
 * Tracks the app's activities and whether the app is in the foreground by registering itself as
 * the Application's activity lifecycle callbacks. init must run first with a Builder that carries
 * the application and a target activity class; getInstance throws until then. Created activities
 * are added to a shared list and destroyed ones are removed. Resume and pause flip the paused and
 * inForeground flags, and entry to the background is confirmed only after a 500 ms delay. Each
 * registered OnStateChangeListener is told of these events; an exception from a listener is logged
 * and does not stop the others. Static helpers query the top task, running secondary processes and
 * the tracked list.
 */
package com.cybezo.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 全局应用状态监测类
 */
public class AppStateManager implements Application.ActivityLifecycleCallbacks {

    public static final String TAG = AppStateManager.class.getName();

    /**
     * Singleton set only by init; it stays null until then, so every getInstance call before init
     * throws.
     */
    private static AppStateManager instance;

    /**
     * Activities in creation order, each held from onActivityCreated until onActivityDestroyed;
     * getActivities hands out this same list.
     */
    private List<Activity> activities = new LinkedList<>();
    /**
     * Class that isTargetActivityOpen looks for; it stays null if the Builder never set one.
     */
    private Class<? extends Activity> targetActivityClass;

    public static AppStateManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Foreground is not initialised - invoke at least once with parameterised init/get");
        }
        return instance;
    }

    /**
     * Only the first call creates the instance and registers it with the application; later calls
     * keep that single registration and only replace the target class. For example, init with A
     * and then init with B leaves B as the target, with callbacks registered once.
     */
    public static AppStateManager init(Builder builder) {
        if (instance == null) {
            instance = new AppStateManager();
            builder.application.registerActivityLifecycleCallbacks(instance);
        }
        instance.targetActivityClass = builder.activityClass;
        return instance;
    }

    /**
     * An activity counts as alive when it is not null and not finishing; from API 17, where
     * isDestroyed exists, it must also not be destroyed.
     */
    public static boolean isActivityAlive(Activity activity) {
        boolean isAlive = activity != null && !activity.isFinishing();
        if (Build.VERSION.SDK_INT >= 17) {
            isAlive = isAlive && !activity.isDestroyed();
        }
        return isAlive;
    }

    /**
     * Compares the context's own runtime class with the top activity, so this can be true only
     * when the context is itself an Activity of that class.
     */
    public static boolean isCurrentActivity(Context context) {
        return isTopActivity(context, context.getClass());
    }

    /**
     * Returns false at once while the app is in the background, which needs init. Otherwise it
     * reads the top activity of the first task: from API 23 through getAppTasks, and before that
     * through getRunningTasks(1). Any null or empty step leaves cn null, so the answer is false.
     * Class names must match exactly.
     */
    public static boolean isTopActivity(Context context, Class clazz) {
        if (getInstance().isInBackground()) {
            return false;
        } else {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            ComponentName cn = null;
            if (Build.VERSION.SDK_INT >= 23) {
                List<ActivityManager.AppTask> appTasks = am.getAppTasks();
                if (appTasks != null && !appTasks.isEmpty()) {
                    ActivityManager.AppTask task = appTasks.get(0);
                    if (task != null) {
                        ActivityManager.RecentTaskInfo recentTaskInfo = task.getTaskInfo();
                        if (recentTaskInfo != null) {
                            cn = recentTaskInfo.topActivity;
                        }
                    }
                }

            } else {
                List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
                if (runningTasks != null && !runningTasks.isEmpty()) {
                    ActivityManager.RunningTaskInfo runningTaskInfo = runningTasks.get(0);
                    if (runningTaskInfo != null) {
                        cn = runningTaskInfo.topActivity;
                    }
                }

            }
            return cn != null && cn.getClassName().equals(clazz.getName());
        }
    }

    /**
     * Scans the running app processes for a name match and logs the outcome, using the process
     * argument as the tag; a null process list gives false.
     */
    public static boolean isProcessRunning(Context context, String process) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();

        if (procInfos != null) {
            for (Iterator<ActivityManager.RunningAppProcessInfo> it = procInfos.iterator(); it.hasNext(); ) {
                ActivityManager.RunningAppProcessInfo runningAppProcessInfo = it.next();
                // Matches only secondary processes named "<package>:<process>". For example,
                // package com.cybezo and process "push" gives "com.cybezo:push". The main process
                // can never match.
                String processName = context.getPackageName() + ":" + process;
                if (runningAppProcessInfo.processName.equals(processName)) {
                    AppDebug.logDebug(process, "=================>>>>>>>>" + process + " is running");
                    return true;
                }
            }
        }

        AppDebug.logDebug(process, "=================>>>>>>>>" + process + " is not running");
        return false;
    }

    /**
     * Matches the exact runtime class, so a subclass of the given class does not count; needs
     * init.
     */
    public static boolean isActivityOpen(Class<? extends Activity> activity) {

        List<Activity> activities = getInstance().getActivities();
        for (Activity activity1 : activities) {
            if (activity1.getClass().equals(activity)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same name match as isProcessRunning, kills the first matching pid and returns true;
     * it returns false if nothing matches or the process list is null.
     */
    public static boolean killProcess(Context context, String process) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();

        if (procInfos != null) {
            for (Iterator<ActivityManager.RunningAppProcessInfo> it = procInfos.iterator(); it.hasNext(); ) {
                final ActivityManager.RunningAppProcessInfo runningAppProcessInfo = it.next();
                final String processName = context.getPackageName() + ":" + process;
                if (runningAppProcessInfo.processName.equals(processName)) {
                    AppDebug.logDebug(process, "=================>>>>>>>>kill " + process);
                    android.os.Process.killProcess(runningAppProcessInfo.pid);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * If no target class was set, equals against null never matches, so the result is false.
     */
    public static boolean isTargetActivityOpen() {
        return isActivityOpen(getInstance().targetActivityClass);
    }

    /**
     * inForeground starts false, so the first resume counts as entering the foreground; paused
     * records whether the latest event was a pause.
     */
    boolean inForeground = false, paused = true;

    /**
     * new Handler() binds to the looper of the thread that creates the instance, and the delayed
     * background check runs there.
     */
    private Handler handler = new Handler();

    /**
     * The pending background check, kept so that a later pause or resume can cancel it.
     */
    private Runnable foregroundCheckRunnable;

    /**
     * Copy-on-write, so a listener can be added or removed while a notification loop is iterating.
     */
    final CopyOnWriteArrayList<OnStateChangeListener> stateChangeListeners = new CopyOnWriteArrayList<>();

    /**
     * A listener that is already registered is skipped, so each listener hears each event once.
     */
    public void addOnStateChangeListener(OnStateChangeListener listener) {
        if (!stateChangeListeners.contains(listener)) {
            stateChangeListeners.add(listener);
        }
    }

    public void removeOnStateChangeListener(OnStateChangeListener listener) {
        stateChangeListeners.remove(listener);
    }

    public boolean isInBackground() {
        return !inForeground;
    }

    public List<Activity> getActivities() {
        return activities;
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Added at creation rather than at start, so the list holds every activity that has been
        // created and not yet destroyed, whether visible or not.
        activities.add(activity);
        AppDebug.logInfo(TAG, "one activity be created : " + activity.getClass().getName());
        for (OnStateChangeListener listener : stateChangeListeners) {
            try {
                listener.onActivityCreated(activity);
            } catch (Exception e) {
                AppDebug.logException(TAG, "OnStateChangeListener threw exception!", e);
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
        AppDebug.logInfo(TAG, "one activity be destoryed : " + activity.getClass().getName());
        for (OnStateChangeListener listener : stateChangeListeners) {
            try {
                listener.onActivityDestroyed(activity);
            } catch (Exception e) {
                AppDebug.logException(TAG, "OnStateChangeListener threw exception!", e);
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Set before the check is scheduled, so the check sees it unless a resume clears it first.
        paused = true;

        for (OnStateChangeListener listener : stateChangeListeners) {
            try {
                listener.onActivityPaused(activity);
            } catch (Exception e) {
                AppDebug.logException(TAG, "OnStateChangeListener threw exception!", e);
            }
        }

        // Cancels any earlier check so that only the latest pause has one pending.
        if (foregroundCheckRunnable != null) {
            handler.removeCallbacks(foregroundCheckRunnable);
        }

        // 延迟检查是否进入后台,避免界面切换时误判
        handler.postDelayed(foregroundCheckRunnable = new Runnable() {
            @Override
            public void run() {
                // Background is declared only if no resume came within the 500 ms and the app was
                // in the foreground. Moving from activity A to B pauses A and then resumes B; that
                // resume cancels the check, so no background event fires.
                if (paused && inForeground) {
                    inForeground = false;
                    AppDebug.logInfo(TAG, "went background");

                    for (OnStateChangeListener listener : stateChangeListeners) {
                        try {
                            listener.onEnterBackground();
                        } catch (Exception e) {
                            AppDebug.logException(TAG, "OnStateChangeListener threw exception!", e);
                        }
                    }
                } else {
                    AppDebug.logInfo(TAG, "still foreground");
                }
            }
        }, 500);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        paused = false;

        for (OnStateChangeListener listener : stateChangeListeners) {
            try {
                listener.onActivityResumed(activity);
            } catch (Exception e) {
                AppDebug.logException(TAG, "OnStateChangeListener threw exception!", e);
            }
        }

        // The old state is read before inForeground is set, so onEnterForeground fires only on a
        // real change. A resume within 500 ms of a pause finds inForeground still true and logs
        // "still foreground".
        boolean wasBackground = !inForeground;
        inForeground = true;

        // Cancels a pending background check, since an activity is visible again.
        if (foregroundCheckRunnable != null) {
            handler.removeCallbacks(foregroundCheckRunnable);
        }

        // Foreground listeners are called after every listener has already received
        // onActivityResumed for this activity.
        if (wasBackground) {
            AppDebug.logInfo(TAG, "went foreground");

            for (OnStateChangeListener listener : stateChangeListeners) {
                try {
                    listener.onEnterForeground(activity);
                } catch (Exception e) {
                    AppDebug.logException(TAG, "OnStateChangeListener threw exception!", e);
                }
            }
        } else {
            AppDebug.logInfo(TAG, "still foreground");
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    /**
     * Arguments of init: the application whose activities are tracked and the target (main)
     * activity class that isTargetActivityOpen looks for.
     */
    public static class Builder {
        /**
         * Application whose lifecycle callbacks receive the singleton; it is given to the
         * constructor, and init registers with it on the first call.
         */
        final Application application;
        Class<? extends Activity> activityClass;

        public Builder(Application application) {
            this.application = application;
        }

        /**
         * Optional; returns this so calls can be chained before init.
         */
        public Builder targetActivity(Class<? extends Activity> activityClass) {
            this.activityClass = activityClass;
            return this;
        }
    }

    /**
     * 全局状态变更回调
     */
    public interface OnStateChangeListener {
        /**
         * Called after the delayed check finds that no activity resumed within 500 ms of the last
         * pause.
         */
        void onEnterBackground();

        void onActivityCreated(Activity activity);

        void onActivityResumed(Activity activity);

        void onActivityPaused(Activity activity);

        /**
         * Called on a resume that follows a background state, including the app's first resume.
         */
        void onEnterForeground(Activity activity);

        void onActivityDestroyed(Activity activity);
    }

    /**
     * Gives an empty body for every listener method, so a subclass overrides only the events it
     * needs.
     */
    public static class SimpleStateChangeListener implements OnStateChangeListener {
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
}
