/*
 * Finds the action-bar manager for an activity and applies a title, back button, navigation action
 * and visibility to it. getActionLayoutManager takes the manager directly from a
 * BaseActionBarActivity. For a BaseActivity it uses the newest fragment, but only when that
 * fragment is a BaseFragment in action-bar mode. Otherwise it throws IllegalArgumentException, and
 * because each setter helper calls it first, they all throw for any other activity.
 */
package com.cybezo.actionbar;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.framework.BaseActivity;
import com.cybezo.framework.BaseFragment;

import java.util.List;

@Deprecated
public class ActionBarHelperNew {

    public static ActionLayoutManager getActionLayoutManager(Activity context) {
        if (context != null) {
            if (context instanceof BaseActionBarActivity) {
                return ((BaseActionBarActivity) context).getActionLayoutManager();
            } else if (context instanceof BaseActivity) {
                List<Fragment> fragmentList = ((BaseActivity) context).getSupportFragmentManager().getFragments();
                // Only the last fragment in the manager's list is checked; earlier fragments are
                // not searched, even when they have an action bar.
                if (fragmentList != null && !fragmentList.isEmpty()) {
                    // use the most recently added fragment
                    Fragment fragment = fragmentList.get(fragmentList.size() - 1);
                    if (fragment != null && (fragment instanceof BaseFragment) && ((BaseFragment) fragment).isActionBarMode()) {
                        return (((BaseFragment) fragment)).getActionLayoutManager();
                    }
                }
            }
        }
        throw new IllegalArgumentException("Your Context is not contain a actionBar");
    }


    /**
     * Sets the left listener before showing or hiding the back button, then sets the title and the
     * navigation action with its listener.
     */
    public static void configureActionBar(BaseActivity context, String titleStr, String navStr, View.OnClickListener navListener,
                                          boolean hasLeft, View.OnClickListener leftListener) {

        ActionLayoutManager actionLayoutManager = getActionLayoutManager(context);
        if (actionLayoutManager == null)
            return;
        actionLayoutManager.setLeftClickListener(leftListener);
        actionLayoutManager.setBackVisible(hasLeft);
        actionLayoutManager.setTitle(titleStr);
        actionLayoutManager.setNavAction(navStr, navListener);
    }


    public static void showActionBarTitle(BaseActivity context, String titleStr, boolean hasLeft) {
        // The default back listener finishes the activity only when it is a BaseActionBarActivity;
        // for a fragment-hosted bar a click does nothing.
        setActionBarTitleAndAction(context, titleStr, hasLeft, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof BaseActionBarActivity) {
                    context.finish();
                }
            }
        });
    }


    public static void setActionBarTitleAndAction(BaseActivity context, String titleStr, boolean hasLeft, View.OnClickListener leftListener) {
        ActionLayoutManager actionLayoutManager = getActionLayoutManager(context);
        if (actionLayoutManager == null)
            return;
        actionLayoutManager.setTitle(titleStr);
        actionLayoutManager.setBackVisible(hasLeft);
        // The layout is refreshed after the title and back visibility change; the left listener is
        // replaced only when one is given, so null keeps the current one.
        actionLayoutManager.refresh();
        if (leftListener != null)
            actionLayoutManager.setLeftClickListener(leftListener);
    }


    public static void setActionBarVisible(BaseActivity context, boolean visible) {
        ActionLayoutManager actionLayoutManager = getActionLayoutManager(context);
        if (actionLayoutManager == null)
            return;
        actionLayoutManager.setVisible(visible);
    }
}
