/*
 * Keeps the lock mode, the password hash and the auto-lock time in private shared preferences.
 * From app-state callbacks registered by init, it decides when to start the password screen.
 * Entering the background stamps the time. On coming back, the elapsed time is compared with the
 * auto-lock time, unless the returning activity is a lock screen or was marked with skipLockFor.
 * lock starts the screen that matches the mode and keeps locking set until onUnlocked, so only one
 * screen is shown at a time.
 */
package com.cybezo.security.lock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.cybezo.utils.AppStateManager;
import com.cybezo.utils.AppStateManager.SimpleStateChangeListener;

import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The app lock: a number or pattern password asked for when the app comes back to the front after
 * staying in the background for at least the auto-lock time. Screens that hand over to another app
 * (share, mail, file pick) mark themselves to be skipped once, so returning from there asks
 * nothing. Only a hash of the password is stored.
 */
public class LockManager {

    public enum LockMode {
        none,
        number,
        pattern
    }

    /** Auto-lock times offered by LockAutoTimeChooseActivity, in milliseconds. */
    public static final long[] AUTO_LOCK_TIMES = {0L, 60 * 1000L, 5 * 60 * 1000L, 15 * 60 * 1000L, 30 * 60 * 1000L};

    private static final String PREFS = "cybezo_lock";
    private static final String KEY_MODE = "lock_mode";
    private static final String KEY_PASSWORD = "lock_password";
    private static final String KEY_AUTO_TIME = "lock_auto_time";

    private static LockManager instance;

    private Context context;
    /**
     * -1 while in the foreground or once the last return has been handled.
     */
    private long backgroundSince = -1;
    /**
     * Set by lock and cleared only by onUnlocked or reset, so further lock calls do nothing while
     * the screen is up.
     */
    private boolean locking = false;
    /**
     * Activity classes whose next return to the foreground is not locked; each entry is used once.
     */
    private final Set<Class<?>> skipOnce = new HashSet<>();

    public static synchronized LockManager getInstance() {
        if (instance == null) {
            instance = new LockManager();
        }
        return instance;
    }

    /** Watches the app going to the background and back; called once at start. */
    public void init(Context context) {
        // Later calls are ignored, so only one listener is ever registered and the first context
        // is kept.
        if (this.context != null) {
            return;
        }
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        AppStateManager.getInstance().addOnStateChangeListener(new SimpleStateChangeListener() {
            @Override
            public void onEnterBackground() {
                backgroundSince = System.currentTimeMillis();
            }

            @Override
            public void onEnterForeground(Activity activity) {
                long since = backgroundSince;
                // Cleared before the checks, so each background period is judged only once.
                backgroundSince = -1;
                if (activity == null || isLockActivity(activity)) {
                    return;
                }
                // remove both tests and consumes the mark, so only the first return is skipped.
                if (skipOnce.remove(activity.getClass())) {
                    return;
                }
                // Example: with an auto-lock time of 60000 and 90 s away, 90000 >= 60000, so the
                // lock starts; with time 0, every return locks. A negative since means there was
                // no background stamp, so nothing locks.
                if (since >= 0 && System.currentTimeMillis() - since >= getAutoLockTime()) {
                    lock(activity);
                }
            }
        });
    }

    private SharedPreferences prefs(Context context) {
        // Before init, the caller's application context is used.
        Context base = this.context != null ? this.context : context.getApplicationContext();
        return base.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static boolean isLockActivity(Activity activity) {
        return activity instanceof LockSetNumberPwdActivity || activity instanceof LockSetPatternPwdActivity;
    }

    public LockMode getLockMode(Context context) {
        try {
            return LockMode.valueOf(prefs(context).getString(KEY_MODE, LockMode.none.name()));
        } catch (IllegalArgumentException e) {
            return LockMode.none;
        }
    }

    public boolean isLockEnabled(Context context) {
        // Both a mode and a stored password are needed.
        return getLockMode(context) != LockMode.none && prefs(context).contains(KEY_PASSWORD);
    }

    public long getAutoLockTime() {
        // Before init this is 0, which means locking on every return.
        return context == null ? 0 : prefs(context).getLong(KEY_AUTO_TIME, 0L);
    }

    public void setAutoLockTime(Context context, long millis) {
        // Negative times are stored as 0.
        prefs(context).edit().putLong(KEY_AUTO_TIME, Math.max(0, millis)).apply();
    }

    /** Turns the lock on with this mode and password. */
    public void setPassword(Context context, LockMode mode, String password) {
        // Only the hash is written; apply saves to disk later, but reads of the same preferences
        // already see the new values.
        prefs(context).edit().putString(KEY_MODE, mode.name()).putString(KEY_PASSWORD, hash(password)).apply();
    }

    public boolean checkPassword(Context context, String password) {
        String stored = prefs(context).getString(KEY_PASSWORD, null);
        // False when no password was ever set.
        return stored != null && stored.equals(hash(password));
    }

    /** Turns the lock off. */
    public void disableLock(Context context) {
        // The auto-lock time is kept.
        prefs(context).edit().remove(KEY_MODE).remove(KEY_PASSWORD).apply();
    }

    /** Shows the password screen over the activity when the lock is on (and not already shown). */
    public void lock(Activity activity) {
        if (activity == null || locking || !isLockEnabled(activity) || isLockActivity(activity)) {
            return;
        }
        locking = true;
        // Any mode other than pattern uses the number screen; both screens get the number screen's
        // verify extra.
        Class<?> screen = getLockMode(activity) == LockMode.pattern ? LockSetPatternPwdActivity.class : LockSetNumberPwdActivity.class;
        Intent intent = new Intent(activity, screen);
        intent.putExtra(LockSetNumberPwdActivity.EXTRA_VERIFY, true);
        // SINGLE_TOP avoids a second copy when the lock screen is already on top of the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /** Called by the password screen once the password was right. */
    void onUnlocked() {
        locking = false;
    }

    /** Returning to an activity of this class (once) asks no password. */
    public void skipLockFor(Class<?> activityClass) {
        if (activityClass != null) {
            skipOnce.add(activityClass);
        }
    }

    public void addIgnoredActivity(Class<?> activityClass) {
        skipLockFor(activityClass);
    }

    public void ignoreActivity(Class<?> activityClass) {
        skipLockFor(activityClass);
    }

    /** Logout: the lock settings of the user are removed. */
    public void reset(Context context) {
        // Clears every key, the auto-lock time included, together with the in-memory state.
        prefs(context).edit().clear().apply();
        skipOnce.clear();
        locking = false;
        backgroundSince = -1;
    }

    private static String hash(String password) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // setPassword and checkPassword both hash through here, so a stored value matches only
            // the same password with the same prefix.
            byte[] bytes = digest.digest(("cybezo.lock:" + password).getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes) {
                // Masking gives 0 to 255, so every byte becomes two lower-case hex digits and the
                // result is 64 characters long.
                builder.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            // A missing SHA-256 or UTF-8 surfaces as an unchecked IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
