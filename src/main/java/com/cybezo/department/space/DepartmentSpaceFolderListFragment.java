/*
 * Shows one department's sub-departments and folders in a RecyclerView tab and routes row, swipe,
 * menu, search and sort actions to helper classes in this package. onAttach takes the multi-select
 * manager from the parent fragment, onCreate reads the department and builds the event processor
 * with copy/move and bookmark presenters, and createContentView wires views, adapter delegates and
 * loaders. onLoadData asks the shared multiObtainer to run its loaders; each loader fills the
 * adapter and then removes itself from multiObtainer. Helper classes reach package-private fields
 * such as adapter, multiObtainer, multiSelectManager and folderObtainer directly.
 */
package com.cybezo.department.space;

import adapterdelegates.ListAdapterDelegate;
import adapterdelegates.ListDividerItemDecoration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.common.Blankpage;
import com.cybezo.common.MenuItemBean;
import com.cybezo.copymove.ItemCopyMoveEventProcessor;
import com.cybezo.department.adapter.DepartmentChildrenAndFoldersAdapter;
import com.cybezo.department.delegate.DepartmentSpaceItemDelegate;
import com.cybezo.department.processor.DepartmentFolderObtainer;
import com.cybezo.dialog.bottomsliding.listener.MenuItemOperateInterface;
import com.cybezo.folderlist.adapters.delegates.FileItemDelegate;
import com.cybezo.folderlist.adapters.element.DividerElementDelegate;
import com.cybezo.folderlist.adapters.element.SearchElementDelegate;
import com.cybezo.folderlist.callback.IItemEventUpdate;
import com.cybezo.folderlist.common.ItemEventProcesser;
import com.cybezo.folderlist.folderpage.select.IMultiSelectMenuView;
import com.cybezo.folderlist.folderpage.select.IMultiSelectView;
import com.cybezo.folderlist.folderpage.select.MultiSelectManageInterface;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.framework.BaseFragment;
import com.cybezo.framework.dataObtainer.MultiObtainer;
import com.cybezo.framework.tab.TabLayoutManager;
import com.cybezo.framework.tab.TabPageInterface;
import com.cybezo.model.SpaceType;
import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.BaseItem;
import com.cybezo.ruijie.R;
import com.cybezo.utils.SettingProvider;
import com.cybezo.view.CustomRefreshLayout;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;
import com.cybezo.widget.view.PageContainer;
import com.cybezo.workbench.bookmark.BookMarkPresenter;
import com.cybezo.workbench.bookmark.view.IBookMarkView;

import java.util.List;

public class DepartmentSpaceFolderListFragment extends BaseFragment implements MenuItemOperateInterface,
        IItemEventUpdate, IMultiSelectMenuView<BaseItem>, IMultiSelectView<BaseItem>,
        TabPageInterface, IBookMarkView {
    @ViewBind(id = R.id.page_content)
    PageContainer pageContainer;
    @ViewBind(id = R.id.list)
    RecyclerView recyclerView;
    @ViewBind(id = R.id.refresh_layout)
    CustomRefreshLayout refreshLayout;


    /**
     * Department whose contents are shown; set from the arguments in onCreate and read by both
     * loaders through getDepartment.
     */
    protected Department department;
    /**
     * Shared by every helper class here, which write departments, items and row updates into it.
     */
    DepartmentChildrenAndFoldersAdapter adapter;
    /**
     * Runs the loaders registered in initObtainers; a loader drops out of it once it has delivered
     * its data.
     */
    MultiObtainer multiObtainer;

    private ListAdapterDelegate<BaseItem> fileDelegate;
    private DepartmentSpaceItemDelegate itemDelegate;


    /**
     * Called directly by DepartmentSwipeListener and also added to eventProcessor in onCreate.
     */
    BookMarkPresenter bookMarkPresenter;
    /**
     * Parent fragment cast in onAttach; null when there is no parent, in which case every
     * select-mode check is skipped and taps act normally.
     */
    MultiSelectManageInterface<BaseItem> multiSelectManager;

    /**
     * Created in onCreate; onMenuItemClick, onMenuItemOperate, buildMenuItems and onActivityResult
     * all dereference it, so they need onCreate to have run.
     */
    protected ItemEventProcesser eventProcessor;


    /**
     * Builds a fresh FolderMultiObtainer each time, so calling it again discards the earlier
     * loaders; it reads department, so onCreate must run first.
     */
    private void initObtainers() {
        multiObtainer = new FolderMultiObtainer(this);
        //部门
        if (SettingProvider.getSetting(getContext()).getSpaceDepartmentStatus() == 1) {
            // Sub-departments load only when the department-space setting equals 1; otherwise only
            // the folder loader runs.
            multiObtainer.addObtainer(new SpaceInfoLoader(this, this));
        }
        //文件夹
        multiObtainer.addObtainer(folderObtainer = new FolderItemsLoader(this, this, new
                SpaceType(department)));

    }

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        // Inflated with a null parent, so the returned view carries no layout params from a
        // container.
        View rootView = inflater.inflate(R.layout.common_recyclerview_loading_layout_v2, null);
        // Binding must come before the lines below, which use the @ViewBind fields.
        ViewBinder.bind(this, rootView);
        refreshLayout.setOnRefreshListener(new RefreshListener(this));
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        recyclerView.addItemDecoration(new ListDividerItemDecoration(inflater.getContext()));
        // The adapter has to exist before initObtainers, because the loaders write their results
        // into it.
        adapter = new DepartmentChildrenAndFoldersAdapter(getActivity());
        // Set before setupAdapter; the search delegate is registered either way.
        adapter.setShowSearch(shouldShowSearch());
        setupAdapter(adapter);
        recyclerView.setAdapter(adapter);
        pageContainer.bindAdapter(adapter);
        pageContainer.setEmptyPage(Blankpage.createBlankPageWithIcon(getActivity(), R.drawable
                .vector_blank_no_folder, getString(R.string.blank_folder)));
        initObtainers();
        // Only done when a parent manager exists; createFileDelegate likewise takes the presenter
        // only in that case.
        if (multiSelectManager != null)
            multiSelectManager.getMultiSelectPresenter().attachAdapter(adapter);

        return rootView;
    }

    @Override
    protected String getPageName() {
        return DepartmentSpaceFolderListFragment.class.getSimpleName();
    }

    @Override
    public void onMenuItemClick(MenuItemBean menuItem, List<BaseItem> items) {

        // Matches on the localized label text, so a menu item whose text is not delete, copy or
        // move is ignored.
        if (getString(R.string.delete).equals(menuItem.text)) {
            eventProcessor.deleteItems(items);
        } else if (getString(R.string.copy).equals(menuItem.text)) {
            ItemCopyMoveEventProcessor.copyItems(this, items);
        } else if (getString(R.string.move).equals(menuItem.text)) {
            ItemCopyMoveEventProcessor.moveItems(this, items);
        }
    }

    /**
     * Registers one delegate per row kind: department rows, file rows, expand rows, dividers and
     * the search/sort header. createFileDelegate reads multiSelectManager, so onAttach must have
     * run.
     */
    protected void setupAdapter(DepartmentChildrenAndFoldersAdapter adapter) {
        itemDelegate = createItemDelegate();
        fileDelegate = createFileDelegate();
        adapter.addDelegate(itemDelegate);
        adapter.addDelegate(fileDelegate);
        adapter.addDelegate(new DepartmentExpandDelegate(this, getContext()));
        adapter.addDelegate(new DividerElementDelegate(getActivity()));
        SearchElementDelegate searchDelegate = createSearchDelegate();
        searchDelegate.setOnSearchClickListener(new SearchClickListener(this));
        searchDelegate.setOnSortClickListener(new SortClickListener(this));
        adapter.addDelegate(searchDelegate);
    }

    @Override
    public void onLoadData(boolean isRefresh, Bundle params) {
        super.onLoadData(isRefresh, params);
        // A full refresh shows the loading state and hides the list before loading, which
        // FolderLoadedRunnable undoes; the other path loads with the list left visible.
        if (isRefresh) {
            pageContainer.setIsLoading(true);
            pageContainer.setIsEmpty(false);
            recyclerView.setVisibility(View.GONE);
            // The second flag follows isRefresh; RefreshListener's pull-to-refresh instead passes
            // false as the first flag.
            multiObtainer.notifyObtainers(true, true);
        } else {
            multiObtainer.notifyObtainers(true, false);
        }
    }

    @Override
    public void onItemsRemoved(BaseItem... items) {
        // Removed one by one; an empty array changes nothing.
        for (BaseItem item : items)
            adapter.removeItem(item);
    }

    @Override
    public boolean onMenuItemOperate(MenuItemBean menuItem, View targetView, Object targetItem) {
        // Returns false for a null target and for any type other than BaseItem or Department, so
        // those menus are left unhandled here.
        if (targetItem == null)
            return false;
        // Files and folders go to handleItemEvent; a Department is wrapped in a SpaceLocation and
        // goes to handleMenuItem.
        if (targetItem instanceof BaseItem)
            return eventProcessor.handleItemEvent((BaseItem) targetItem, menuItem.text);
        else if (targetItem instanceof Department)
            return eventProcessor.handleMenuItem(new SpaceLocation((Department) targetItem), menuItem.text);
        return false;
    }

    @Override
    public MenuItemBean[] buildMenuItems(List<BaseItem> items) {
        // The location is always this page's department, not that of the selected items.
        return eventProcessor.getMenuItems(new SpaceLocation(department), items);
    }

    @Override
    public void setVisibleToUser(boolean isVisibleToUser) {
        // FolderLoadedRunnable also calls this with false after each load.
        TabLayoutManager.updateVisibility(this, isVisibleToUser);
    }

    @Override
    public void onSelectionChanged() {
    }

    @Override
    public void setSelectMode(boolean hidden) {
        // Department-row swipe is enabled exactly when the flag is false; itemDelegate is set in
        // setupAdapter, so this needs createContentView to have run.
        itemDelegate.setSwipeEnabled(!hidden);

    }

    @Override
    public void onItemsAdded(BaseItem... items) {
        // Adding is posted to the UI thread and also leaves select mode; removal and update touch
        // the adapter directly on the calling thread.
        runOnUiThread(new ItemsAddedRunnable(this, items));
    }

    @Override
    public void onItemsUpdated(BaseItem... items) {
        for (BaseItem item : items)
            adapter.updateItem(item);
    }

    /**
     * Department rows: taps navigate through DepartmentClickListener, and swipe-menu buttons go to
     * bookmarking through DepartmentSwipeListener.
     */
    protected DepartmentSpaceItemDelegate createItemDelegate() {
        DepartmentSpaceItemDelegate newItemDelegate = new DepartmentSpaceItemDelegate(getActivity());
        newItemDelegate.setOnItemClickListener(new DepartmentClickListener(this));
        newItemDelegate.setMenuClickListener(new DepartmentSwipeListener(this));
        return newItemDelegate;
    }

    /**
     * File and folder rows: long-press, swipe menu and tap go to ItemLongClickHandler,
     * ItemMenuHandler and ItemSelectHandler.
     */
    protected ListAdapterDelegate<BaseItem> createFileDelegate() {
        FileItemDelegate fileDelegate = new FileItemDelegate(getContext());
        // The select presenter is attached only when a parent manager exists.
        if (multiSelectManager != null)
            fileDelegate.setMultiSelectPresenter(multiSelectManager.getMultiSelectPresenter());
        fileDelegate.setOnItemLongClickListener(new ItemLongClickHandler(this));
        fileDelegate.setOnSwipeMenuClickListener(new ItemMenuHandler(this));
        fileDelegate.setOnItemClickListener(new ItemSelectHandler(this));
        return fileDelegate;
    }


    @Override
    public boolean hasCachedRunnables() {
        // && binds tighter than ||: true when the parent presenter's exitSelectMode returns true,
        // else the base class answer; the base check is skipped once the first part is true.
        return multiSelectManager != null && multiSelectManager.getMultiSelectPresenter().exitSelectMode()
                || super.hasCachedRunnables();
    }

    @Override
    public CharSequence getTabTitle() {
        return getString(R.string.my_department_file);
    }

    protected SearchElementDelegate createSearchDelegate() {
        return new SearchElementDelegate(getActivity());
    }

    /**
     * Always false here, so the adapter is told not to show search; subclasses may override it.
     */
    public boolean shouldShowSearch() {
        return false;
    }

    public ItemEventProcesser getEventProcessor() {
        return eventProcessor;
    }

    /**
     * Set in initObtainers; SortMenuClickListener gives it the chosen sorter.
     */
    DepartmentFolderObtainer folderObtainer;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded to eventProcessor after the base class has seen the result.
        eventProcessor.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Unchecked cast of the parent: no parent gives null and disables multi-select, while a
        // parent not implementing the interface throws ClassCastException.
        multiSelectManager = (MultiSelectManageInterface<BaseItem>) getParentFragment();
        if (multiSelectManager != null) {
            // Registers this fragment as the presenter's select view and menu view.
            multiSelectManager.getMultiSelectPresenter().setSelectView((IMultiSelectView<BaseItem>) this);
            multiSelectManager.getMultiSelectPresenter().setMenuView((IMultiSelectMenuView<BaseItem>) this);
        }
    }

    @Override
    public void onBookmarkStateChanged(IBookMarkBean targetItem, boolean isBookMarked) {
        // isBookMarked is not read; the row is just redrawn on the UI thread with the bean's
        // current state.
        runOnUiThread(new BookMarkStateRunnable(this, targetItem));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects a Serializable Department under the key department in the arguments; missing
        // arguments throw, and a missing key leaves department null.
        department = (Department) getArguments().getSerializable("department");
        // The copy/move and bookmark presenters are added to the processor after it is built.
        eventProcessor = new ItemEventProcesser(this, this);
        eventProcessor.addPresenter(new ItemCopyMoveEventProcessor(this));
        bookMarkPresenter = new BookMarkPresenter(this, this);
        eventProcessor.addPresenter(bookMarkPresenter);
    }


}
