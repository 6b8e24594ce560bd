/*
 * Keeps the host page's action bar matched to the stack page the user mostly sees. During a slide
 * it passes the percent to the action layout manager and gives the bar to the incoming page below
 * 50 and to the outgoing page at 50 or above. lastState records which page last received the bar,
 * so each crossing of 50 triggers one call. Slide start, stop and completion and stack changes
 * reset that record, and completion and stack changes also give the bar to the top page.
 */
package com.cybezo.framework.fragmentstack;

import android.support.v4.app.Fragment;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.framework.BaseFragment;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.widget.fragslide.OnFragSlideListener;

public class OnPageChangeActionBarProcesser implements OnFragSlideListener {
    private FragmentStackManageInterface stackOwner;

    /**
     * Null means no page has received the bar during this slide; true means the current page has
     * it, and false means the previous page has it.
     */
    private Boolean lastState;

    private BasePageInterface page;

    public OnPageChangeActionBarProcesser(FragmentStackManageInterface stackOwner, BasePageInterface page) {
        this.stackOwner = stackOwner;
        this.page = page;
    }

    /**
     * Acts only in action bar mode, with a manager that exists and is enabled.
     */
    @Override
    public void onSlideComplete() {
        lastState = null;
        FragmentStackManager stackManager = stackOwner.getStackManager();
        if (page.isActionBarMode() && stackManager != null && stackManager.isEnabled()) {
            BaseFragment current = stackManager.getTopFragment();
            current.onActionLayoutReady(page.getActionLayoutManager());
        }
    }

    @Override
    public void onSlide(Fragment previous, Fragment current, int percent) {
        FragmentStackManager stackManager = stackOwner.getStackManager();
        if (page.isActionBarMode() && stackManager != null && stackManager.isEnabled() && previous instanceof BaseFragment && current instanceof BaseFragment) {
            ActionLayoutManager actionLayoutManager = page.getActionLayoutManager();
            if (actionLayoutManager != null) {
                actionLayoutManager.setSlidePercent(percent);
                // For example, percents 10, 30 and 60 give the bar to current at 10, do nothing at
                // 30, and give it to previous at 60.
                if (percent < 50) {
                    if (lastState == null || !lastState) {
                        ((BaseFragment)current).onActionLayoutReady(actionLayoutManager);
                        lastState = true;
                    }

                } else {
                    if (lastState == null || lastState) {
                        ((BaseFragment)previous).onActionLayoutReady(actionLayoutManager);
                        lastState = false;
                    }
                }
            }
        }
    }

    @Override
    public void onStackChanged(boolean isVisibleForUserNow) {
        lastState = null;
        FragmentStackManager stackManager = stackOwner.getStackManager();
        if (page.isActionBarMode() && stackManager != null && stackManager.isEnabled()) {
            BaseFragment current = stackManager.getTopFragment();
            current.onActionLayoutReady(page.getActionLayoutManager());
        }
    }


    @Override
    public void onSlideStart() {
        lastState = null;
    }


    @Override
    public void onSlideStop() {
        lastState = null;
    }
}
