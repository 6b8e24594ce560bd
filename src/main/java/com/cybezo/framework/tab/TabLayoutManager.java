/*
 * Keeps an ordered list of tab descriptions in step with the tabs of a CustomTabLayout, and shows
 * the page fragment of the selected tab in one container. Tabs are added first; then init builds
 * the strip and stores the fragment manager that every page lookup needs. After that, selection
 * and reselection callbacks swap pages in a single transaction and refresh titles from pages
 * implementing TabPageInterface. Static helpers let any nested fragment find the nearest owning
 * manager and select, remove or query its tab.
 */
package com.cybezo.framework.tab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.TextView;

import com.cybezo.framework.BaseFragment;
import com.cybezo.utils.AppDebug;
import com.cybezo.widget.tablayout.CustomTabLayout;
import com.cybezo.widget.tablayout.CustomTabLayout.Tab;

import java.util.ArrayList;
import java.util.List;

public class TabLayoutManager implements CustomTabLayout.OnTabSelectedListener {
    private static final String TAG = TabLayoutManager.class.getSimpleName();
    private final CustomTabLayout tabLayout;
    /**
     * Index i describes the tab at position i; updateTabTitles, getSelectedTabInfo and
     * removeTabByTag all rely on this.
     */
    private final ArrayList<TabInfo> tabInfos = new ArrayList<>();
    /**
     * Set by init; page lookups need init to have run first.
     */
    private FragmentManager fragmentManager;
    private Context context;
    private int containerId;

    public TabLayoutManager(Context context, CustomTabLayout tabLayout, int tabContainer) {
        this.context = context;
        this.tabLayout = tabLayout;
        this.containerId = tabContainer;
    }

    /**
     * 返回列表中的Fragment：target本身，或其最近的在列表中的父级Fragment，都不在列表中时返回null
     */
    private Fragment findListedFragment(List<Fragment> fragmentTabs, Fragment target) {
        // A child C of tab page P is not listed, so the call repeats with P and returns P; a chain
        // with no listed ancestor returns null.
        if (!fragmentTabs.contains(target)) {
            Fragment parent = target.getParentFragment();
            target = parent != null ? findListedFragment(fragmentTabs, parent) : null;
        }
        return target;
    }

    public static void removeTab(Fragment baseFragment, String tabTag) {
        if (baseFragment != null) {
            TabLayoutManager manager = findManager(baseFragment);
            if (manager != null) {
                manager.removeTabByTag(tabTag);
            }
        }
    }

    public static void updateTabSelection(Fragment baseFragment, boolean needRefresh) {
        if (baseFragment != null) {
            TabLayoutManager manager = findManager(baseFragment);
            if (manager != null) {
                // needRefresh decides whether the fragment's tab is also selected; titles are
                // refreshed either way.
                manager.selectFragmentTab(needRefresh ? baseFragment : null);
            }
        }
    }

    public static boolean isTabSelected(Fragment baseFragment) {
        if (baseFragment != null) {
            TabLayoutManager manager = findManager(baseFragment);
            if (manager != null) {
                // Compares the selected tab's tag with the fragment's own tag, so it is true only
                // for the page fragment itself, not for its children.
                return manager.getSelectedTabInfo().tag.equals(baseFragment.getTag());
            }
        }
        return false;
    }

    private void selectFragmentTab(Fragment baseFragment) {
        updateTabTitles();
        if (baseFragment != null) {
            List<Fragment> list = getTabFragments();
            if (!list.isEmpty()) {
                baseFragment = findListedFragment(list, baseFragment);
                if (baseFragment != null)
                    selectTab(baseFragment.getTag());
            }
        }
    }

    /**
     * A tab page became visible or hidden: the tab titles are refreshed and, when it became
     * visible, its tab is selected.
     */
    public static void updateVisibility(Fragment baseFragment, boolean visibleToUser) {
        updateTabSelection(baseFragment, visibleToUser);
    }

    public static void selectTabByTag(Fragment baseFragment, String tag) {
        if (baseFragment != null) {
            TabLayoutManager manager = findManager(baseFragment);
            if (manager != null) {
                manager.selectTab(tag);
            }
        }
    }

    /**
     * Same search as in SelectManager: an implementing fragment ends it, otherwise the parent
     * fragment is tried, and only a top-level fragment checks its activity.
     */
    @SuppressWarnings("unchecked")
    private static TabLayoutManager findManager(Fragment fragment) {
        TabManageInterface manage = null;
        if (fragment instanceof TabManageInterface) {
            manage = (TabManageInterface) fragment;
        } else {
            Fragment parent = fragment.getParentFragment();
            if (parent != null) {
                return findManager(parent);
            }
            FragmentActivity activity = fragment.getActivity();
            if (activity != null && activity instanceof TabManageInterface) {
                manage = (TabManageInterface) activity;
            }
        }
        if (manage != null && manage.getTabLayoutManager() != null) {
            return manage.getTabLayoutManager();
        }
        return null;
    }

    private void updateTabTitles() {
        Fragment fragment;
        TabPageInterface pageInterface;
        Tab tab;
        for (int i = 0; i < tabInfos.size(); i++) {
            final TabInfo info = tabInfos.get(i);
            // Only pages that exist and are added supply a title; other tabs keep the text they
            // had.
            if (info != null && (fragment = fragmentManager.findFragmentByTag(info.tag)) != null &&
                    fragment
                            .isAdded() && fragment instanceof TabPageInterface) {
                tab = tabLayout.getTabAt(i);
                if (tab != null) {
                    pageInterface = (TabPageInterface) fragment;
                    tab.setText(pageInterface.getTabTitle());
                }
            }
        }
    }

    private void switchFragment(Tab tab) {
        Fragment fragment;
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        // First pass handles every non-target tab: preloaded pages are added or reattached and
        // then hidden, keeping their views, while other pages are detached, which drops their
        // views but keeps the fragment.
        for (final TabInfo info : tabInfos) {
            fragment = fragmentManager.findFragmentByTag(info.tag);
            if (!info.tag.equals(tab.getTag())) {
                // 需要预加载的Tab先添加并隐藏，其余的Tab分离
                if (info.preload) {
                    if (fragment == null) {
                        fragment = Fragment.instantiate(context, info.fragmentClass.getName(), info.args);
                        transaction.add(containerId, fragment, info.tag);
                    } else {
                        if (fragment.isDetached()) {
                            transaction.attach(fragment);
                        }
                    }
                    transaction.hide(fragment);
                } else {
                    if (fragment != null && !fragment.isDetached()) {
                        transaction.detach(fragment);
                    }
                }
            }
            // The preload flag is cleared for every tab after one switch, so on later switches
            // those pages are detached like the rest.
            info.preload = false;
        }
        // Second pass brings only the target page into view: it is created on first use, or
        // reattached and shown if an earlier switch detached or hid it.
        for (final TabInfo info : tabInfos) {
            fragment = fragmentManager.findFragmentByTag(info.tag);
            if (info.tag.equals(tab.getTag())) {
                if (fragment == null) {
                    fragment = Fragment.instantiate(context, info.fragmentClass.getName(), info.args);
                    transaction.add(containerId, fragment, info.tag);
                } else {
                    if (fragment != null && fragment.isDetached())
                        transaction.attach(fragment);
                    if (fragment != null && fragment.isHidden())
                        transaction.show(fragment);
                }
                break;
            }
        }
        // One commit applies all changes together; commit runs later on the main thread, so
        // fragments added here are not yet found right after it.
        transaction.commit();
    }

    public TabLayoutManager addTab(String tabTitle, String tag, Class<? extends BaseFragment>
            clazz, Bundle params) {
        return addTab(tabTitle, tag, clazz, params, false);
    }

    public TabLayoutManager addTab(String tabTitle, String tag, Class<? extends BaseFragment>
            clazz, Bundle params, boolean retainInstance) {
        return addTabs(new TabInfo(tabTitle, tag, clazz, params, retainInstance));
    }

    /** A tab whose page is not retained (same as the 4-argument addTab). */
    public TabLayoutManager addSimpleTab(String tabTitle, String tag, Class<? extends BaseFragment> clazz, Bundle params) {
        return addTab(tabTitle, tag, clazz, params, false);
    }

    /**
     * Appends without checking tags, and lookups by tag use the first match; returns this so calls
     * can be chained.
     */
    public TabLayoutManager addTabs(TabInfo... tabs) {
        for (TabInfo tab : tabs) {
            tabInfos.add(tab);
        }
        return TabLayoutManager.this;
    }

    /**
     * Pages in tab order, leaving out tabs whose fragment has not been created.
     */
    public List<Fragment> getTabFragments() {
        final List<Fragment> list = new ArrayList<>();
        Fragment fragment;
        for (TabInfo info : tabInfos) {
            fragment = fragmentManager.findFragmentByTag(info.tag);
            if (fragment != null)
                list.add(fragment);
        }
        return list;
    }

    public void init(FragmentManager fragmentManager) {
        init(fragmentManager, null);
    }

    public void init(FragmentManager fragmentManager, String initTag) {
        // An empty or null tag picks the first tab, so at least one tab must be added before init.
        if (TextUtils.isEmpty(initTag))
            initTag = tabInfos.get(0).tag;
        this.fragmentManager = fragmentManager;
        tabLayout.addOnTabSelectedListener(TabLayoutManager.this);
        // The strip is rebuilt from tabInfos each time, keeping tab positions aligned with list
        // indexes; tabs added after init appear only on the next init.
        tabLayout.removeAllTabs();
        Tab tab;
        for (TabInfo info : tabInfos) {
            tab = tabLayout.newTab().setText(info.title).setTag(info.tag);
            if (info.customLayoutId != null) {
                tab.setCustomView(info.customLayoutId);
            }
            // Only the tab matching initTag is added as selected.
            if (info.tag.equals(initTag)) {
                tabLayout.addTab(tab, true);
            } else
                tabLayout.addTab(tab, false);
            // Custom tab views get the strip's text color list on their text1 view, so they follow
            // the same selected and unselected colors as the built-in labels.
            if (tab.getCustomView() != null) {
                final TextView textView = (TextView) tab.getCustomView().findViewById(android.R.id.text1);
                if (textView != null) {
                    final ColorStateList colorStateList = tabLayout.getTabTextColors();
                    if (colorStateList != null) {
                        textView.setTextColor(colorStateList);
                    }
                }
            }
        }
    }

    public void setOnTabSelectedListener(CustomTabLayout.OnTabSelectedListener selectedListener) {
        // Null is ignored; listeners are added alongside the manager's own, not in place of it.
        if (selectedListener != null) {
            tabLayout.addOnTabSelectedListener(selectedListener);
        }
    }

    @Override
    public void onTabSelected(Tab tab) {
        switchFragment(tab);
        updateTabTitles();
    }

    public void selectTab(String tag) {
        TabInfo selected = null;
        for (TabInfo info : tabInfos) {
            if (info.tag.equals(tag)) {
                selected = info;
                break;
            }
        }
        // Unknown tags are logged and ignored, leaving the selection unchanged.
        if (selected == null) {
			AppDebug.logDebug(TAG, "找不到对应的tabInfo");
            return;
        }
        final int size = tabLayout.getTabCount();
        Tab tab;
        // Tabs are matched by the tag set in init rather than by list index.
        for (int i = 0; i < size; i++) {
            tab = tabLayout.getTabAt(i);
            if (tab != null && selected.tag.equals(tab.getTag())) {
                // Selecting the tab updates the layout's selected position and lets the selection
                // listener switch the fragment.
                tab.select();
                // Moves the strip's indicator to position i with no offset.
                tabLayout.setScrollPosition(i, 0.0F, true);
            }
        }
    }

    public Fragment findFragmentByTag(String fragmentTag) {
        return fragmentManager.findFragmentByTag(fragmentTag);
    }

    public void refreshTabs() {
        // A null fragment means titles are refreshed without selecting any tab.
        selectFragmentTab(null);
    }

    @Override
    public void onTabReselected(Tab tab) {
        // Reselecting runs the same switch, which reattaches or shows the current page if needed
        // and detaches the others.
        switchFragment(tab);
        updateTabTitles();
    }

    public TabInfo getSelectedTabInfo() {
        // The selected position indexes tabInfos directly, relying on the two staying aligned.
        int currentIndex = tabLayout.getSelectedTabPosition();
        return tabInfos.get(currentIndex);
    }

    @Override
    public void onTabUnselected(Tab tab) {
    }

    /**
     * Removes the first tab with this tag from both the list and the strip at the same index; an
     * unknown tag changes nothing.
     */
    public void removeTabByTag(String tag) {
        for (int i = 0; i < tabInfos.size(); i++) {
            if (tabInfos.get(i).tag.equals(tag)) {
                tabInfos.remove(i);
                tabLayout.removeTabAt(i);
                break;
            }
        }
    }
}
