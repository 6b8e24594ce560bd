/*
 * Hosts a sliding stack of child fragments inside a fragment. Its content view is the stack
 * manager's container, built on the child fragment manager. Saved state, restored state, action
 * bar readiness and back presses are all passed on to that manager. The manager exists only after
 * createContentView has run, so the other methods null-check it.
 */
package com.cybezo.framework.fragmentstack;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.framework.BaseFragment;

public abstract class BaseStackFragment extends BaseFragment implements FragmentStackManageInterface {

    private FragmentStackManager stackManager;

    /**
     * The container is named after the concrete subclass, and the slide listener keeps the action
     * bar matched to whichever child page is on top.
     */
    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        stackManager = new FragmentStackManager(getActivity(), getChildFragmentManager());
        stackManager.setSlideListener(new OnPageChangeActionBarProcesser(this, this));
        return stackManager.createView(this.getClass().getSimpleName());
    }


    @Override
    public void onPageLoad(Bundle bundle) {
        super.onPageLoad(bundle);
        if (stackManager != null) {
            stackManager.restoreState(bundle);
        }
    }

    /**
     * Passes the action layout down to the top child, so that page, not this host, sets up the
     * bar.
     */
    @Override
    public void onActionLayoutReady(ActionLayoutManager actionLayoutManager) {
        super.onActionLayoutReady(actionLayoutManager);
        if (actionLayoutManager != null) {
            if (stackManager != null) {
                BaseFragment fragment = stackManager.getTopFragment();
                if (fragment != null) {
                    fragment.onActionLayoutReady(actionLayoutManager);
                }
            }
        }
    }

    /**
     * Back presses go to the stack: true means the top child consumed the press or a child page
     * was popped.
     */
    @Override
    public boolean hasCachedRunnables() {
        return stackManager == null ? false : stackManager.handleBackPress();
    }

    @Override
    public FragmentStackManager getStackManager() {
        return stackManager;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (stackManager != null) {
            stackManager.saveState(outState);
        }
    }

}
