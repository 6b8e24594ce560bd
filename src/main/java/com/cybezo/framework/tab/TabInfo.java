/*
 * Holds the settings for one tab, read by a TabLayoutManager when it builds the tab and switches
 * to its page. Title, tag, class, arguments and retainInstance are fixed at construction, while
 * preload and customLayoutId can be changed afterwards.
 */
package com.cybezo.framework.tab;

import android.os.Bundle;

import com.cybezo.framework.BaseFragment;

/**
 * One tab of a TabLayoutManager: its title, the fragment tag, the page class and its arguments.
 * A preloaded tab is added (hidden) on the first switch; customLayoutId, when set, is the tab's
 * own view layout (its title view is android.R.id.text1).
 */
public class TabInfo {
    public final String title;
    public final String tag;
    public final Class<? extends BaseFragment> fragmentClass;
    public final Bundle args;
    /** Kept for the callers that ask for it; the page instance lives in the fragment manager either way. */
    public final boolean retainInstance;
    /**
     * Not set by either constructor, so it starts false.
     */
    public boolean preload;
    /**
     * Null, the starting value, means the tab uses its default view layout.
     */
    public Integer customLayoutId;

    public TabInfo(String title, String tag, Class<? extends BaseFragment> fragmentClass, Bundle args) {
        // Tabs built with this constructor have retainInstance false.
        this(title, tag, fragmentClass, args, false);
    }

    public TabInfo(String title, String tag, Class<? extends BaseFragment> fragmentClass, Bundle args, boolean retainInstance) {
        this.title = title;
        this.tag = tag;
        this.fragmentClass = fragmentClass;
        this.args = args;
        this.retainInstance = retainInstance;
    }
}
