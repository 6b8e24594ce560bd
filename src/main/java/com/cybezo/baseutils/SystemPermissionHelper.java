/*
 * Asks for runtime permissions and routes the system's answer back to listeners. A request that
 * finds everything granted answers at once; otherwise it is queued in a shared static list, keyed
 * by a weak activity reference and the request code, before the system dialog opens. The activity
 * must forward its onRequestPermissionsResult here, which drains every matching queued request,
 * and release prunes entries whose activity was collected or is finishing.
 */
package com.cybezo.baseutils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Runtime permissions the app needs before it starts its work (storage for the file cache and
 * transfers). A request remembers its listener until the activity's onRequestPermissionsResult
 * hands the result back through {@link #onRequestPermissionsResult}.
 */
public class SystemPermissionHelper {

    /**
     * Every request here uses this one code, so onRequestPermissionsResult ignores results that
     * carry any other code.
     */
    public static final int REQUEST_CODE = 0x5e1f;

    /**
     * Storage access for the cache, downloads and uploads. From Android 13 on the storage
     * permissions can no longer be granted at run time (the app's own directories need none), so
     * nothing is required there.
     */
    public static final String[] requiredPermission = Build.VERSION.SDK_INT >= 33
            ? new String[0]
            : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static class PendingRequest {
        /**
         * Held weakly, so a queued request never keeps a destroyed activity alive; release drops
         * entries whose activity was cleared.
         */
        final WeakReference<Activity> activity;
        final int requestCode;
        final RequestResultListener listener;

        PendingRequest(Activity activity, int requestCode, RequestResultListener listener) {
            this.activity = new WeakReference<>(activity);
            this.requestCode = requestCode;
            this.listener = listener;
        }
    }

    /**
     * Shared across activities and guarded by synchronizing on the list itself.
     */
    private static final List<PendingRequest> pendingRequests = new ArrayList<>();

    private SystemPermissionHelper() {
    }

    public static boolean hasPermission(Context context, String... permissions) {
        // Before Android 6 permissions are granted at install, so the check always passes; a null
        // or empty array also passes, which turns an empty required list into an immediate grant.
        if (permissions == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Called only after hasPermission failed, so the system dialog shows just the permissions
     * still missing.
     */
    private static String[] getMissing(Context context, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing.toArray(new String[0]);
    }

    /** Asks for the required permissions when they are not all held; the listener gets the result. */
    public static void checkPermissions(Activity activity, RequestResultListener listener) {
        requestPermissions(activity, listener, requiredPermission);
    }

    public static void requestPermissions(Activity activity, RequestResultListener listener) {
        requestPermissions(activity, listener, requiredPermission);
    }

    public static void requestPermissions(Activity activity, RequestResultListener listener, String... permissions) {
        if (hasPermission(activity, permissions)) {
            if (listener != null) {
                listener.onRequestResult(true);
            }
            return;
        }
        synchronized (pendingRequests) {
            // Queued before the system call so the entry exists when the result arrives; several
            // requests from one activity share the code, and all of them receive the next result.
            pendingRequests.add(new PendingRequest(activity, REQUEST_CODE, listener));
        }
        ActivityCompat.requestPermissions(activity, getMissing(activity, permissions), REQUEST_CODE);
    }

    /** Called by BaseActivity with the system's answer; delivers it to the waiting listeners of that activity. */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // An empty result array, as for an interrupted request, counts as denied; otherwise a
        // single denial makes the whole answer false.
        boolean granted = grantResults != null && grantResults.length > 0;
        if (grantResults != null) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        List<RequestResultListener> listeners = new ArrayList<>();
        synchronized (pendingRequests) {
            Iterator<PendingRequest> iterator = pendingRequests.iterator();
            while (iterator.hasNext()) {
                PendingRequest request = iterator.next();
                // Matches by identity with the activity passed in, so a recreated activity
                // instance does not receive answers to requests queued by the previous one.
                if (request.activity.get() == activity && request.requestCode == requestCode) {
                    iterator.remove();
                    if (request.listener != null) {
                        listeners.add(request.listener);
                    }
                }
            }
        }
        // Listeners run after the lock is released, so a listener that starts a new request adds
        // to the list without altering it during the iteration above.
        for (RequestResultListener listener : listeners) {
            listener.onRequestResult(granted);
        }
    }

    /** Drops the requests whose activity is gone or finishing. */
    public static void release() {
        synchronized (pendingRequests) {
            Iterator<PendingRequest> iterator = pendingRequests.iterator();
            while (iterator.hasNext()) {
                Activity activity = iterator.next().activity.get();
                if (activity == null || activity.isFinishing()) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Result of a SystemPermissionHelper request: granted is true only when every asked permission
     * is held.
     */
    public interface RequestResultListener {
        void onRequestResult(boolean granted);
    }
}
