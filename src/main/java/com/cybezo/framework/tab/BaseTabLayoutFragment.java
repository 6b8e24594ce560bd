/*
 * Base fragment that hosts a tab strip above a container of child fragments, handing tab
 * bookkeeping to a TabLayoutManager built on that container. Creating the content view inflates
 * the layout, sizes the strip and builds the manager. It then asks the subclass for its tabs
 * through addTabItems, before initialising the manager with the child fragment manager and an
 * optional initial tag. The manager lives until onDestroy, and the getters tolerate its absence
 * afterwards.
 */
package com.cybezo.framework.tab;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.framework.BaseFragment;
import com.cybezo.ruijie.R;
import com.cybezo.widget.tablayout.CustomTabLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTabLayoutFragment
        extends BaseFragment
        implements TabManageInterface, CustomTabLayout.OnTabSelectedListener {
    CustomTabLayout tabLayout;
    private TabLayoutManager tabLayoutManager;

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        // Inflating without a parent drops the root's layout params, which is why initTabLayout
        // sets MATCH_PARENT on the root afterwards.
        View contentView = inflater.inflate(R.layout.tablayout_container_view, null);
        initTabLayout(contentView);
        return contentView;
    }

    protected void initTabLayout(View view) {
        tabLayout = (CustomTabLayout) view.findViewById(R.id.tab_layout);
        ViewGroup.LayoutParams layoutParams = tabLayout.getLayoutParams();
        // Fallback when the strip has no params; otherwise only its height is replaced.
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getTabLayoutHeight());
        } else {
            layoutParams.height = getTabLayoutHeight();
        }
        tabLayout.setLayoutParams(layoutParams);
        tabLayoutManager = new TabLayoutManager(getActivity(), tabLayout, R.id
                .tab_container);
        // The fragment's own empty tab callbacks are registered here, so subclasses can override
        // them to react to tab changes.
        tabLayoutManager.setOnTabSelectedListener(this);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Must run last: addTabItems needs the manager, and init needs at least one tab when no
        // initial tag is given.
        setupTabs();
    }

    @Override
    public void onTabSelected(CustomTabLayout.Tab tab) {

    }

    /**
     * Only usable from addTabItems or later, since the manager is created in initTabLayout.
     */
    public void addTab(String title, String tag, Class<? extends BaseFragment> clazz, Bundle
            params) {
        tabLayoutManager.addTab(title, tag, clazz, params);
    }

    protected void addTab(String title, String tag, Class<? extends BaseFragment> clazz, Bundle
            params, boolean retainInstance) {
        tabLayoutManager.addTab(title, tag, clazz, params, retainInstance);
    }

    @Override
    public void onTabReselected(CustomTabLayout.Tab tab) {

    }

    @Override
    public TabLayoutManager getTabLayoutManager() {
        return tabLayoutManager;
    }

    @Override
    public void onTabUnselected(CustomTabLayout.Tab tab) {

    }

    protected void setTabLayoutVisible(boolean visible) {
        if (tabLayout != null)
            tabLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected abstract void addTabItems();

    protected void setupTabs() {
        addTabItems();
        tabLayoutManager.init(getChildFragmentManager(), getInitialTag());
    }

    /**
     * return 不为空时为初始化选中某一个Tab
     */
    public String getInitialTag() {
        return null;
    }

    public List<Fragment> getTabFragments() {
        return tabLayoutManager != null ? tabLayoutManager.getTabFragments() : new
                ArrayList<Fragment>();
    }


    public int getTabLayoutHeight() {
        return getResources().getDimensionPixelOffset(R.dimen.item_tab_layout_title_height);
    }

    public CustomTabLayout getTabLayout() {
        return tabLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Later calls such as getTabFragments or onResume see null and skip the manager.
        tabLayoutManager = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes tab titles from the pages without changing the selected tab.
        if (tabLayoutManager != null)
            tabLayoutManager.refreshTabs();
    }
}
