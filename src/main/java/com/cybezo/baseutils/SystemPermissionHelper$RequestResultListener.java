package com.cybezo.baseutils;

/**
 * Result of a SystemPermissionHelper request: granted is true only when every asked permission
 * is held.
 */
public interface SystemPermissionHelper$RequestResultListener {
    void onRequestResult(boolean granted);
}
