/*
 * Shows the root file-list page: once the current user is known, it fills a MixedRecyclerView with
 * child fragments and then refreshes them all. The sections are search, upload, titles,
 * department, personal and collaboration, external collaborators, other items and dividers.
 * onLoadData builds the list at once, or polls every 300 ms through waitForUserInfo while
 * SettingProvider has no user yet. createContentView binds the views and ties pull-to-refresh on
 * the CustomRefreshLayout to the list's refreshAll and refresh-state callbacks. The action bar
 * title opens a dropdown menu, and its arrow icon flips while the menu is open.
 */
package com.cybezo.folderlist.home;

import adapterdelegates.ListDividerItemDecoration;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.actionbar.ActionLayoutManager.Params;
import com.cybezo.analysis.AnalysisManager;
import com.cybezo.analysis.EventType;
import com.cybezo.anim.DropdownMenuMaker;
import com.cybezo.framework.BaseFragment;
import com.cybezo.model.user.UserInfo;
import com.cybezo.ruijie.R;
import com.cybezo.utils.SettingProvider;
import com.cybezo.view.CustomRefreshLayout;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;
import com.cybezo.widget.mixedlist.MixedRecyclerView;
import com.cybezo.widget.mixedlist.MixedRefreshStateListener;
import com.cybezo.widget.optiondialog.OptionDialog;
import com.cybezo.widget.view.PageContainer;

public class FolderMainPage extends BaseFragment {

    /**
     * These fields are filled by ViewBinder.bind in createContentView, so they are null until that
     * has run.
     */
    @ViewBind(id = R.id.page_content)
    private PageContainer pageContainer;
    @ViewBind(id = R.id.list)
    MixedRecyclerView mixedListView;
    @ViewBind(id = R.id.refresh_layout)
    CustomRefreshLayout refreshLayout;


    /**
     * Registers the sections in display order, then attaches them with the child fragment manager
     * and loads them. Personal users get an all-files title; other users get a company-files
     * title, a possible department section, and an external-collaboration title and divider.
     */
    private void populateFolderList(final UserInfo userInfo) {

        pageContainer.setIsLoading(false);
        refreshLayout.setVisibility(View.VISIBLE);

        mixedListView.addFragment(HomeSearchFragment.class, "tag_search");
        mixedListView.addFragment(HomeUploadFragment.class, "tag_upload");
        mixedListView.addFragment(HomeDividerFragment.class, "tag_divider_1");
        // A non-personal user whose getSpaceDepartmentStatus() is 0 gets the company title but no
        // department section after it.
        if (userInfo.isPersonal_user()) {
            mixedListView.addFragment(HomeTitleFragment.class, "tag_title_all_file", HomeTitleFragment.createArguments(getString(R.string.menu_all_folder), null));
        } else {
            mixedListView.addFragment(HomeTitleFragment.class, "tag_title_my_company_file",
                    HomeTitleFragment.createArguments(getString(R.string.menu_drop_my_company_files), null));
            if (userInfo.getSpaceDepartmentStatus() != 0) {
                mixedListView.addFragment(FolderMainDepartmentDataFragment.class, "tag_my_company_folder");
            }
        }
        mixedListView.addFragment(HomePersonalAndCollabFragment.class, "tag_title_personal_and_collaboration");
        if (!userInfo.isPersonal_user()) {
            mixedListView.addFragment(HomeDividerFragment.class, "tag_divider_3");
            // Passes HomeExternalFragment.class as an extra argument; the external section itself
            // is added below for every user.
            mixedListView.addFragment(HomeTitleFragment.class, "tag_title_external", HomeTitleFragment.createArguments(getString(R.string.external_collab_files), null),
                    HomeExternalFragment.class);
        }
        // Added for personal and non-personal users alike; only its title and preceding divider
        // depend on the account type.
        mixedListView.addFragment(HomeExternalFragment.class, "tag_external");
        // Non-personal users pass HomeExternalFragment.class as the last argument here, while
        // personal users pass null.
        mixedListView.addFragment(HomeDividerFragment.class, "tag_divider_4", null, userInfo.isPersonal_user() ? null : HomeExternalFragment.class);
        mixedListView.addFragment(HomeOtherItemFragment.class, "tag_other_items");
        mixedListView.addFragment(HomeDividerFragment.class, "tag_divider_5");

        // setup runs only after every addFragment call, and refreshAll then asks each section to
        // load.
        mixedListView.setup(getChildFragmentManager());
        mixedListView.refreshAll();

    }

    /**
     * Shows the loading state while polling SettingProvider on the UI thread. The Runnable reposts
     * itself with this, so it checks again every 300 ms for as long as the lookup returns null,
     * then hands the user to populateFolderList.
     */
    private void waitForUserInfo() {
        pageContainer.setIsLoading(true);
        refreshLayout.setVisibility(View.VISIBLE);
        // poll until the current user info becomes available
        runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                UserInfo info = SettingProvider.getCurrentUser(getContext());
                if (info == null) {
                    runOnUiThreadDelayed(this, 300);
                } else {
                    populateFolderList(info);
                }

            }
        }, 300);
    }


    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        // Inflated without a parent; ViewBinder.bind must run before the listeners below touch
        // refreshLayout or mixedListView.
        View content = inflater.inflate(R.layout.folder_home_page_new, null);
        ViewBinder.bind(this, content);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe reloads every section; the spinner is stopped later by
                // onRefreshComplete, not here.
                refreshLayout.setRefreshing(true);
                mixedListView.refreshAll();
            }
        });
        mixedListView.addDecoration(new ListDividerItemDecoration(getContext()));
        // Relays the list's overall refresh and load results to the refresh layout: it ends the
        // spinner, ends the load-more state and toggles load-more.
        mixedListView.setMixedRefreshStateListener(new MixedRefreshStateListener() {
            @Override
            public void onRefreshComplete(boolean isNeedRefresh) {
                refreshLayout.finishRefresh();
            }

            @Override
            public void onLoadComplete(boolean isNeedLoad) {
                refreshLayout.setLoading(false);
            }

            @Override
            public void onLoadEnableChanged(boolean enable) {
                refreshLayout.setLoadEnable(enable);
            }
        });
        return content;
    }

    @Override
    protected String getPageName() {
        return FolderMainPage.class.getSimpleName();
    }

    @Override
    public void onActionLayoutReady(final ActionLayoutManager layoutManager) {
        if (layoutManager != null)
            layoutManager.setParams(Params.builder()
                    .setTitle(getString(R.string.File))
                    .setTitleIcon(R.drawable.vector_arrow_down)
                    .setTitleClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The arrow points up while the dropdown is open; onDismiss turns it
                            // back down.
                            layoutManager.setTitleIcon(R.drawable.vector_arrow_up);
                            AnalysisManager.onEvent(getContext(), EventType.Click_FolderMain_OpenGoto);
                            DropdownMenuMaker.getInstance().show(activity, getFragmentManager(), layoutManager.getTitleView(), null,
                                    new OptionDialog.OnDialogStateChangeListener() {
                                        @Override
                                        public void onShow() {

                                        }

                                        @Override
                                        public void onDismiss() {
                                            layoutManager.setTitleIcon(R.drawable.vector_arrow_down);
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                        }
                    })
                    .setTitleClickable(true)
                    .setBackVisible(false)
                    .build());
    }

    @Override
    public void onLoadData(boolean firstLoad, Bundle args) {
        super.onLoadData(firstLoad, args);
        // Only the first load builds the list; later calls do nothing beyond the base class.
        if (firstLoad) {
            UserInfo info = SettingProvider.getCurrentUser(getContext());
            if (info == null) {
                waitForUserInfo();
            } else {
                populateFolderList(info);
            }
        }
    }
}
