/*
 * Base page fragment that builds its view once and can wrap it in a toolbar layout. It routes data
 * loading, error handling and UI-thread work through a fragment stack, parent fragments and the
 * host activity. onCreateView builds and caches the content view, then calls loadContent,
 * onPageLoad (only when restoring state) and onActionLayoutReady, in that order. UI runnables go
 * first to FragmentStackManager. If it does not accept them, they pass to the parent BaseFragment
 * and finally to a live host activity. Errors with a retry action go to the host BaseActivity;
 * errors without one go through the one-argument handleError.
 */
package com.cybezo.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.framework.fragmentstack.FragmentIntent;
import com.cybezo.framework.fragmentstack.FragmentStackContext;
import com.cybezo.framework.fragmentstack.FragmentStackManager;
import com.cybezo.network.ExceptionHandleCallBack;
import com.cybezo.network.NetworkException;
import com.cybezo.ruijie.R;
import com.cybezo.utils.AppDebug;
import com.cybezo.utils.AppStateManager;

import java.util.List;

public abstract class BaseFragment extends Fragment implements BasePageInterface, FragmentStackContext, ExceptionHandleCallBack {
    private View contentView;
    public BaseActivity activity;
    private ActionLayoutManager actionLayoutManager;
    /**
     * True until loadContent first calls onLoadData, so subclasses can tell the first load from
     * later reloads.
     */
    private boolean firstLoad = true;

    /**
     * Builds the page body each time onCreateView runs while contentView is still null. May return
     * null: toolbar mode then shows an empty content area, and plain mode returns a null view.
     */
    protected abstract View createContentView(LayoutInflater inflater, Bundle bundle);

    /**
     * Hook for a custom manager, called from onCreateView with the actionbar_area group, and only
     * when isActionBarMode returns true.
     */
    protected ActionLayoutManager createActionLayoutManager(ViewGroup container) {
        return new ActionLayoutManager(getActivity(), container);
    }

    @Override
    public final BaseFragment startFragment(FragmentIntent intent) {
        // Hands the intent to the stack manager with this fragment as origin and returns whatever
        // fragment dispatchIntent yields.
        return FragmentStackManager.dispatchIntent(this, intent);
    }

    protected abstract String getPageName();

    public void onPageLoad(Bundle savedInstanceState) {
    }

    public void loadContent(Bundle bundle, boolean isVisible) {
        // Data loads when the view is being shown, when the fragment has no stack manager, or when
        // it is the top page of its stack; a covered page in a stack is skipped. onCreateView
        // passes isVisible true, so every onCreateView leads to an onLoadData call.
        if (isVisible || !FragmentStackManager.hasStackManager(this) || FragmentStackManager.isTopFragment(this)) {
            onLoadData(firstLoad, bundle);
            // Cleared after the first call, so every later load reports firstLoad false.
            firstLoad = false;
            // Only a call with isVisible false cascades to children. Each added, attached
            // BaseFragment child gets the same check with a null bundle, so nested pages still
            // obey the top-of-stack rule.
            if (!isVisible) {
                List<Fragment> fragments = getChildFragmentManager().getFragments();
                if (fragments != null && !fragments.isEmpty()) {
                    for (Fragment fragment : fragments) {
                        if (fragment == null || !fragment.isAdded() || fragment.isDetached()) {
                            continue;
                        }
                        if (fragment instanceof BaseFragment) {
                            ((BaseFragment) fragment).loadContent(null, isVisible);
                        }
                    }
                }
            }
        }
    }

    public void onActionLayoutReady(ActionLayoutManager actionLayoutManager) {
    }

    @Override
    public void handleError(NetworkException e, final Runnable retry) {
        // With no retry, the one-argument handleError decides. With a retry, only a BaseActivity
        // host receives the error and the retry; any other host, or no host, drops it.
        if (retry == null) {
            handleError(e);
        } else {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).handleError(e, retry);
                }
            }
        }
    }

    @Override
    public final void runOnUiThreadDelayed(Runnable action, long delayMillis) {
        // A detached fragment drops the action without running it.
        if (isDetached()) {
        } else {
            // The stack manager gets the first chance. If it returns false, the request climbs
            // recursively to the parent BaseFragment. At the top it goes to a live BaseActivity
            // host; any other host type receives nothing.
            if (!FragmentStackManager.postRunnableDelayed(this, action, delayMillis)) {
                Fragment parentFragment = getParentFragment();
                if (parentFragment instanceof BaseFragment) {
                    ((BaseFragment) parentFragment).runOnUiThreadDelayed(action, delayMillis);
                } else {
                    Activity activity = getActivity();
                    if (AppStateManager.isActivityAlive(activity)) {
                        if (activity instanceof BaseActivity) {
                            ((BaseActivity) activity).runOnUiThreadDelayed(action, delayMillis);
                        }
                    }
                }
            }
        }

    }

    public void onLoadData(boolean firstLoad, Bundle bundle) {
    }

    @Override
    public boolean handleError(NetworkException e) {
        // Returns false when there is no host activity, otherwise the host's result. The cast
        // requires the host to be a BaseActivity.
        return getActivity() != null && ((BaseActivity) getActivity()).handleError(e);
    }

    /**
     * Null args leave any existing arguments in place; returning this allows chaining after
     * construction.
     */
    public BaseFragment withArguments(Bundle args) {
        if (args != null) {
            setArguments(args);
        }
        return this;
    }

    @Override
    public void updateWithIntent(FragmentIntent fragmentIntent) {

    }

    @Override
    public String getStackKey() {
        // Keyed by class name, so two instances of the same class return the same key.
        return getClass().getName();
    }

    /**
     * Walks child fragments from last to first and returns true as soon as one child BaseFragment
     * reports true. A detached or unadded fragment, or one with no child list, reports false. This
     * base implementation only reports what its children report.
     */
    public boolean hasCachedRunnables() {
        if (isDetached() || !isAdded()) {
            return false;
        }
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments == null) {
            return false;
        }
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment == null) {
                continue;
            }
            if (fragment instanceof BaseFragment) {
                if (((BaseFragment) fragment).hasCachedRunnables()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public FragmentManager getSupportFragmentManager() {
        // Returns the child fragment manager, so callers of this interface method place fragments
        // inside this fragment rather than in the activity.
        return getChildFragmentManager();
    }

    @Override
    public ActionLayoutManager getActionLayoutManager() {
        // Throws outside toolbar mode, because actionLayoutManager is only created in onCreateView
        // when isActionBarMode is true.
        if (!isActionBarMode()) {
            throw new IllegalStateException("if use this method, you must set onActionBarMode true");
        }
        return actionLayoutManager;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast makes attaching to an activity that is not a BaseActivity throw
        // ClassCastException.
        this.activity = (BaseActivity) activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set again with the same cast, so the field holds the host once onCreate has run.
        activity = (BaseActivity) getActivity();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view hierarchy is built once per instance and reused while contentView is non-null.
        // loadContent and the hooks below still run on every call.
        if (contentView == null) {
            ViewGroup actionRootViewLayout = null;
            if (isActionBarMode()) {
                // In toolbar mode the toolbar layout becomes the root. Its actionbar_area hosts
                // the action manager, and the page body is added to its content group.
                ViewGroup containerView = (ViewGroup) inflater.inflate(R.layout.layout_toolbar_content, container, false);
                actionRootViewLayout = containerView;
                ViewGroup actionBarViewGroup = (ViewGroup) containerView.findViewById(R.id.actionbar_area);
                actionLayoutManager = createActionLayoutManager(actionBarViewGroup);
            }
            View view = createContentView(inflater, savedInstanceState);
            if (actionRootViewLayout != null) {
                contentView = actionRootViewLayout;
                if (view != null) {
                    ((ViewGroup) actionRootViewLayout.findViewById(R.id.content)).addView(view);
                }
            } else {
                contentView = view;
            }
        }

        // Runs on every onCreateView with isVisible true, so onLoadData fires each time the view
        // is requested.
        loadContent(savedInstanceState, true);


        // onPageLoad runs only when restoring from a saved state bundle.
        if (savedInstanceState != null) {
            onPageLoad(savedInstanceState);
        }
        // Called after loadContent, with the manager created above in this or an earlier
        // onCreateView.
        if (isActionBarMode()) {
            onActionLayoutReady(actionLayoutManager);
        }

        return contentView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        super.startActivity(intent, options);
    }

    @Override
    public boolean isActionBarMode() {
        // Subclasses return true to get the toolbar wrapper. onCreateView and
        // getActionLayoutManager both read this value, so it must not change during the fragment's
        // life.
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public final BaseActivity getBaseActivity() {
        // The cast throws if the host is not a BaseActivity.
        return (BaseActivity) getActivity();
    }

    @Override
    public Activity getHostActivity() {
        return getActivity();
    }

    @Override
    public boolean handleException(NetworkException exception) {
        // Forwards to handleError(NetworkException), so both callback names give the same result.
        return handleError(exception);
    }

    /**
     * Called on the page that became the top of its stack after a slide ended; intent is the
     * intent that brought it there, or null when it was uncovered.
     */
    public void onStackTopChanged(FragmentIntent intent, boolean isNewIntent) {
    }

    public final boolean isActivityDestroyed() {
        return !AppStateManager.isActivityAlive(getActivity());
    }

    @Override
    public final void runOnUiThread(Runnable action) {
        if (isDetached()) {
        } else {
            // True from postRunnable means the stack manager accepted the runnable, which is
            // logged as cached. Otherwise the same fallback chain as runOnUiThreadDelayed applies,
            // ending in Activity.runOnUiThread, which runs at once when already on the UI thread.
            if (FragmentStackManager.postRunnable(this, action)) {
                AppDebug.logDebug("wanpg", "cache_ui_runnable");
            } else {
                Fragment parentFragment = getParentFragment();
                if (parentFragment instanceof BaseFragment) {
                    ((BaseFragment) parentFragment).runOnUiThread(action);
                } else {
                    Activity activity = getActivity();
                    if (AppStateManager.isActivityAlive(activity)) {
                        activity.runOnUiThread(action);
                    }
                }
            }
        }

    }


}
