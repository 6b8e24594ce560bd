/*
 * Shows one folder as a tabbed page with file, feed and collaborator tabs, under an action bar
 * with a breadcrumb dropdown and plus and more menus. onCreate reads the folder and an optional
 * default tab from the arguments. onLoadData then either refetches the folder (refresh) or takes
 * the cached copy from FileFolderService. When permissions or full_space are missing,
 * loadFolderDetail shows a spinner until the fetch returns; after that, showTabs builds the tabs
 * and onActionLayoutReady rebuilds the action bar from the folder's permissions. The folderItem
 * field and the multi-select presenter created in onAttach are shared state, and selection changes
 * redraw the action bar through onActionLayoutReady.
 */
package com.cybezo.folderlist.folderpage.folderdetail;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.actionbar.actions.Action;
import com.cybezo.actionbar.actions.ActionIconBeen;
import com.cybezo.actionbar.listener.OnActionIconClickListener;
import com.cybezo.analysis.AnalysisManager;
import com.cybezo.analysis.EventType;
import com.cybezo.anim.DropdownMenuMaker;
import com.cybezo.common.ItemMenuCreator;
import com.cybezo.common.MenuItemBean;
import com.cybezo.common.UserGuide;
import com.cybezo.coredata.FileFolderService;
import com.cybezo.dialog.SimpleDialogBuilder;
import com.cybezo.dialog.SlidingMenuFactory;
import com.cybezo.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.dialog.bottomsliding.listener.MenuItemOperateInterface;
import com.cybezo.folderlist.PermissionsManager;
import com.cybezo.folderlist.common.ItemOperatorHelper;
import com.cybezo.folderlist.folderpage.AllFolderFragment;
import com.cybezo.folderlist.folderpage.feed.ItemFeedListFragment;
import com.cybezo.folderlist.folderpage.select.IMultiSelectView;
import com.cybezo.folderlist.folderpage.select.MultiSelectManageInterface;
import com.cybezo.folderlist.folderpage.select.MultiSelectPresenter;
import com.cybezo.framework.BaseActivity;
import com.cybezo.framework.BaseFragment;
import com.cybezo.framework.tab.TabLayoutManager;
import com.cybezo.framework.tab.TabManageInterface;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.permission.Permissions;
import com.cybezo.network.NetworkException;
import com.cybezo.ruijie.R;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;
import com.cybezo.widget.optiondialog.OptionDialog;
import com.cybezo.widget.tablayout.CustomTabLayout;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Description：文件夹详情页面.<br>
 */
public class FolderDetailFragment extends BaseFragment implements IMultiSelectView<BaseItem>, MultiSelectManageInterface<BaseItem>, TabManageInterface {
    /**
     * Filled by ViewBinder.bind in createContentView and null before it; loadFolderDetail and
     * showTabs switch these views between the loading state and the tab content.
     */
    @ViewBind(id = R.id.tab_container)
    private View contentArea;
    @ViewBind(id = R.id.loading)
    private View loading;
    @ViewBind(id = R.id.tab_area)
    private View tabArea;
    @ViewBind(id = R.id.tab_layout)
    private CustomTabLayout tabLayout;
    /**
     * Keeps the last menu shown so that opening a new plus or more menu first dismisses one still
     * open.
     */
    private BottomSlidingNewDialog slidingMenu;

    /**
     * Null until onActionLayoutReady receives a non-null manager; several methods pass this field
     * back into onActionLayoutReady, which returns early on null.
     */
    ActionLayoutManager actionManager;
    TabLayoutManager tabManager;
    /**
     * Created in onAttach, so the tab listeners and onStop depend on attach having run.
     */
    MultiSelectPresenter<BaseItem> multiSelectPresenter;

    /**
     * Taken from the arguments, then replaced by the fetched copy or the cached copy from
     * FileFolderService.
     */
    FolderItem folderItem;
    /**
     * Name of a TAG constant that picks the first selected tab; read once in onCreate.
     */
    private String defaultTabType;

    /**
     * The dropdown is a breadcrumb: full_space first, then each path entry, then the folder
     * itself. The title arrow points up while it is open and back down on dismiss.
     */
    private View.OnClickListener titleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (actionManager != null) {
                actionManager.setTitleIcon(R.drawable.vector_arrow_up);

                ArrayList<Serializable> items = new ArrayList<>();
                items.add(folderItem.full_space);
                if (folderItem.path != null) {
                    items.addAll(folderItem.path);
                }

                // With two ancestors in path, the list holds four entries: space, ancestor,
                // ancestor, folder.
                items.add(folderItem);
                DropdownMenuMaker.getInstance().show(activity, getFragmentManager(), actionManager.getTitleView(), items
                        , new OptionDialog.OnDialogStateChangeListener() {
                            @Override
                            public void onShow() {

                            }

                            @Override
                            public void onDismiss() {
                                actionManager.setTitleIcon(R.drawable.vector_arrow_down);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
            }
        }
    };

    /**
     * True only when both full_space and permissions are set; a null folder counts as complete.
     * Example: full_space set but permissions null gives false, so loadFolderDetail fetches the
     * folder.
     */
    private boolean isFolderComplete(FolderItem folderItem) {
        return (folderItem == null || folderItem.full_space != null)
                && (folderItem == null || folderItem.permissions != null);

    }

    /**
     * 加载文件夹详细信息，包括权限，尺寸等，视情况而定
     */
    private void loadFolderDetail() {
        // An incomplete folder hides the tabs and shows the spinner; the tabs are built only once
        // the fetch succeeds.
        if (!isFolderComplete(folderItem)) {
            loading.setVisibility(View.VISIBLE);
            tabArea.setVisibility(View.GONE);
            contentArea.setVisibility(View.GONE);
            // The callback may run off the main thread, so every view change below is posted with
            // runOnUiThread. The reply may come after the user has left the page, so a posted
            // runnable does nothing once the fragment is detached.
            ItemOperatorHelper.getInstance(getActivity()).getFolder(folderItem.id, new ItemOperatorHelper.OnItemOperatorCallback<FolderItem>() {
                @Override
                public void onSuccess(final FolderItem item) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getContext() == null) {
                                return;
                            }
                            // The field must be replaced before showTabs, because the tabs and the
                            // permission checks read it; onActionLayoutReady then shows "more" now
                            // that the folder is complete.
                            folderItem = item;
                            showTabs();
                            onActionLayoutReady(actionManager);
                            showAddGuide();
                        }
                    });
                }

                @Override
                public void onError(final NetworkException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getContext() == null) {
                                return;
                            }
                            handleError(e);
                        }
                    });
                }
            });

        } else {
            showTabs();
            showAddGuide();
        }
    }


    /**
     * Runs only when the folder allows upload. After 300 ms, it rechecks actionManager and the
     * context because the page may have closed, and it shows the guide only if the add action view
     * exists.
     */
    final void showAddGuide() {
        if (PermissionsManager.canUpload(folderItem.parsePermissions())) {
            runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    if (actionManager == null || getContext() == null) {
                        return;
                    }
                    if (actionManager.getActionView(Action.add) != null) {
                        UserGuide.showAddGuide(getContext(), actionManager.getActionView(Action.add));
                    }
                }
            }, 300);
        }
    }

    /**
     * 显示内容主体，Tab区域
     */
    final void showTabs() {
        loading.setVisibility(View.GONE);
        tabArea.setVisibility(View.VISIBLE);
        contentArea.setVisibility(View.VISIBLE);

        // The file and collaborator tabs are always added; the feed tab depends on permissions.
        tabManager.addTab(getString(R.string.File), TAG.file.getTag(), AllFolderFragment.class
                , AllFolderFragment.buildArguments(folderItem, getArguments()), true);
        Permissions[] permissions = folderItem.parsePermissions();
        // Example: a folder that allows create but not preview gets no feed tab; one without
        // create permission always gets it.
        if (!PermissionsManager.canCreate(permissions) ||
                PermissionsManager.canPreview(permissions)) {
            tabManager.addSimpleTab(getString(R.string.feeds), TAG.feed.getTag(), ItemFeedListFragment.class
                    , ItemFeedListFragment.newArguments(folderItem, false));
        }

        tabManager.addTab(getString(R.string.collaber_title), TAG.collab.getTag()
                , FolderCollaberFragment.class, getArguments(), true);
        // Called after every tab is added so that the default tag names an existing tab.
        tabManager.init(getChildFragmentManager(), getDefaultTabTag());
    }

    /**
     * 获取默认选中的tab
     *
     * @return 默认的tab
     */
    private String getDefaultTabTag() {
        // valueOf throws on a null or unknown name, and the catch turns that into the file tab.
        // Example: "feed" gives "folder_detail_tab_feed", and "" gives "folder_detail_tab_file".
        TAG tag = null;
        try {
            tag = TAG.valueOf(defaultTabType);
        } catch (Exception ignore) {
        }
        return tag != null ? tag.getTag() : TAG.file.getTag();
    }

    /**********************************************
     * the menu list operation listener and implement
     *********************************************/
    private MenuItemClickListener menuItemClickListener = new MenuItemClickListener() {
        @Override
        public void onItemClick(MenuItemBean menuItemBean, View view, int position) {
            // Clicks that arrive while the fragment is leaving are dropped.
            if (isDetached() || isRemoving()) {
                return;
            }

            // Items are matched by their displayed text against localized strings, so two items
            // with the same text would take the same branch.
            if (getString(R.string.check_collaboration_members).equals(menuItemBean.text)) {
                tabManager.selectTab(TAG.collab.getTag());
            } else if (getString(R.string.see_feeds).equals(menuItemBean.text)) {
                tabManager.selectTab(TAG.feed.getTag());
            } else {
                //其他情况交给各个tab下的页面进行处理
                for (Fragment fragment : tabManager.getTabFragments()) {
                    if (fragment != null && fragment instanceof MenuItemOperateInterface) {
                        if (((MenuItemOperateInterface) fragment).onMenuItemOperate(menuItemBean, view, folderItem)) {
                            AnalysisManager.trackMenuEvent(getContext(), menuItemBean.text);
                            return;

                        }
                    }
                }
            }
        }
    };

    final void showPlusMenu() {
        if (slidingMenu != null && slidingMenu.isShowing()) {
            slidingMenu.dismiss();
        }
        // The plus menu is built from the folder alone, while the more menu combines the folder
        // with ItemMenuCreator's list; both send clicks to menuItemClickListener.
        slidingMenu = new SlidingMenuFactory(getActivity()).createFolderMenu(folderItem);
        slidingMenu.setOnMenuItemClickListener(menuItemClickListener);
        slidingMenu.show(activity, "folder_detail_small_plus");
    }

    final void showMoreMenu() {
        if (slidingMenu != null && slidingMenu.isShowing()) {
            slidingMenu.dismiss();
        }
        slidingMenu = new SlidingMenuFactory(getContext()).createItemMenu(folderItem, ItemMenuCreator.createFolderMenu(getActivity(), folderItem));
        slidingMenu.setOnMenuItemClickListener(menuItemClickListener);
        slidingMenu.show((BaseActivity) getActivity(), "department_folder_operate_tag");
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.folder_detail_container_with_tab, null);
        ViewBinder.bind(this, view);

        tabManager = new TabLayoutManager(getActivity(), tabLayout, R.id.tab_container);
        // Any tab change leaves select mode, so a selection never carries over between tabs.
        tabManager.setOnTabSelectedListener(new CustomTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(CustomTabLayout.Tab tab) {
                multiSelectPresenter.setSelectMode(false);
            }

            @Override
            public void onTabSelected(CustomTabLayout.Tab tab) {
                multiSelectPresenter.setSelectMode(false);
                Object tag = tab.getTag();
                if (TAG.feed.getTag().equals(tag)) {
                    AnalysisManager.trackEvent(getContext(), EventType.Enter_Info_Folder_follow);
                } else if (TAG.collab.getTag().equals(tag)) {
                    AnalysisManager.trackEvent(getContext(), EventType.Enter_Info_CollaberMember);
                }
            }

            @Override
            public void onTabReselected(CustomTabLayout.Tab tab) {

            }
        });

        return view;
    }

    @Override
    protected String getPageName() {
        return FolderDetailFragment.class.toString();
    }


    @Override
    public void onActionLayoutReady(ActionLayoutManager actionManager) {
        // In select mode the presenter owns the action bar; otherwise the folder title bar is set
        // up, and with no folder nothing is set.
        super.onActionLayoutReady(actionManager);
        if (actionManager == null) {
            return;
        }
        this.actionManager = actionManager;
        if (multiSelectPresenter.isSelectMode()) {
            multiSelectPresenter.bindActionBar(actionManager, false);
        } else if (folderItem != null) {
            actionManager.setParams(ActionLayoutManager.Params.builder()
                    .setBackVisible(false).setTitle(folderItem.name)
                    .setTitleIcon(R.drawable.vector_arrow_down).setTitleClickListener(titleClickListener)
                    .addActionIcon(new ActionIconBeen(R.drawable.vector_action_plus, Action.add, "plus"))
                    .addActionIcon(new ActionIconBeen(R.drawable.vector_action_more, Action.more, "more"))
                    .setOnActionIconClickListener(new OnActionIconClickListener() {
                        @Override
                        public void onActionIconClick(View v, ActionIconBeen iconBeen) {
                            if (Action.add.equals(iconBeen.action)) {
                                showPlusMenu();
                            } else if (Action.more.equals(iconBeen.action)) {
                                showMoreMenu();
                            }
                        }
                    }).build());

            // Add shows when upload or create is allowed; more stays hidden until isFolderComplete
            // holds, which keeps it hidden while the spinner is up.
            Permissions[] permissions = folderItem.parsePermissions();
            boolean show = PermissionsManager.canUpload(permissions) || PermissionsManager.canCreate(permissions);
            actionManager.setActionVisible(Action.add, show);
            actionManager.setActionVisible(Action.more, isFolderComplete(folderItem));
        }
    }

    @Override
    public void onLoadData(boolean refresh, Bundle args) {
        super.onLoadData(refresh, args);
        if (args != null) {
            // The argument copy is used only when no folder is loaded yet, so a fetched or cached
            // copy is not overwritten.
            if (folderItem == null) {
                folderItem = (FolderItem) args.getSerializable("ItemInfo");
            }
        }

        if (folderItem == null) {
            // Without a folder the page cannot show anything, so it closes itself.
            getBaseActivity().onBackPressed();
        } else {
            if (refresh) {
                loadFolderDetail();
            } else {
                // The non-refresh path takes the cached folder; if the cache has none, the current
                // copy stays. The action bar is redrawn only if it is already available.
                FolderItem tmp = FileFolderService.getInstance().getFolder(folderItem.id);
                if (tmp != null) {
                    folderItem = tmp;
                    if (actionManager != null) {
                        onActionLayoutReady(actionManager);
                    }
                }
            }
        }
    }

    @Override
    public boolean handleError(NetworkException exception) {
        // A missing resource opens a dialog that cannot be cancelled and whose button leaves the
        // page; returning true marks the error as handled. Other errors go to the base class.
        if (exception.getExceptionType().equals(NetworkException.NetExcep.resource_not_found)) {
            SimpleDialogBuilder.builder().setContent(getString(R.string.has_no_permission_or_has_been_deleted)).setOkText(getString(R.string.know)).setCancelAble(false).setActionButtonClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    getBaseActivity().onBackPressed();
                }
            }).build().show(getBaseActivity().getSupportFragmentManager(), "access_failed_dialog");
            return true;
        } else {
            return super.handleError(exception);
        }
    }

    @Override
    public void setSelectMode(boolean select) {
        // The flag is ignored; the redraw reads the select mode from the presenter itself.
        onActionLayoutReady(actionManager);
    }

    @Override
    public TabLayoutManager getTabLayoutManager() {
        return tabManager;
    }

    @Override
    public MultiSelectPresenter<BaseItem> getMultiSelectPresenter() {
        return multiSelectPresenter;
    }

    @Override
    public String getStackKey() {
        // Keys the page by folder, e.g. folder id 42 gives the class name followed by "@42", so
        // each folder gets its own key; without a folder the base key is used.
        Bundle args = getArguments();
        if (args != null) {
            FolderItem folderItem = (FolderItem) args.getSerializable("ItemInfo");
            if (folderItem != null) {
                return getClass().getName() + '@' + folderItem.getId();
            }
        }
        return super.getStackKey();
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // A new presenter is made on every attach and registers this fragment as its selection
        // view.
        multiSelectPresenter = new MultiSelectPresenter<>(this, BaseItem.class);
        multiSelectPresenter.addSelectionView(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // The default tab key is removed after it is read, so it applies once; a later
            // onCreate with the same arguments opens the file tab.
            folderItem = (FolderItem) args.getSerializable("ItemInfo");

            if (args.containsKey("folder_detail_default_type")) {
                defaultTabType = args.getString("folder_detail_default_type", "");
                args.remove("folder_detail_default_type");
            }
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the latest folder copy, including any fetched update, under the same key the
        // arguments use.
        outState.putSerializable("ItemInfo", folderItem);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the page ends any selection that is in progress.
        multiSelectPresenter.setSelectMode(false);
    }

    @Override
    public void onSelectionChanged() {
        // Each selection change redraws the action bar, which shows the presenter's select-mode
        // bar while select mode is on.
        onActionLayoutReady(actionManager);
    }
    /**
     * The tabs of the folder page; the name is what callers pass as "folder_detail_default_type",
     * the tag is the tab's fragment tag.
     */
    public enum TAG {
        file, feed, collab;

        public String getTag() {
            // Example: collab gives "folder_detail_tab_collab"; showTabs, the menu handler and the
            // tab listener all compare against this string.
            return "folder_detail_tab_" + name();
        }
    }
}
