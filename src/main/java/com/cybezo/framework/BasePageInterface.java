/*
 * Contract for a page: network error handling, UI-thread posting, fragment management, starting
 * activities and the optional toolbar layout. BaseFragment implements it by forwarding most calls
 * to its stack manager, parent fragment or host activity.
 */
package com.cybezo.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.network.NetworkException;

public interface BasePageInterface {

    void handleError(NetworkException e, Runnable retry);

    void runOnUiThreadDelayed(Runnable action, long delayMillis);

    boolean handleError(NetworkException e);

    Context getContext();

    FragmentManager getSupportFragmentManager();

    /**
     * Only valid when isActionBarMode returns true; BaseFragment throws otherwise.
     */
    ActionLayoutManager getActionLayoutManager();

    void runOnUiThread(Runnable action);

    void startActivity(Intent intent, Bundle options);

    void startActivityForResult(Intent intent, int requestCode);

    boolean isActionBarMode();

    BaseActivity getBaseActivity();

    /** The activity that shows the page (the host activity for a fragment). */
    Activity getHostActivity();

}
