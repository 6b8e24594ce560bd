/*
 * Shows the collaboration space's item list. Items are fetched page by page from NetworkManager
 * through an anonymous FolderDataObtainer, which caches them in FileFolderService and writes the
 * item count into the first collab bookmark. The action bar shows either a title dropdown plus a
 * bookmark icon or, in select mode, a bar bound by MultiSelectPresenter. Item taps, swipe menus
 * and multi-select menu commands go to ItemEventProcesser, with bookmark and copy/move handled by
 * the presenters registered on it. onCreate must build the presenters before the view callbacks
 * run, and several callbacks share spaceType and the stored actionLayoutManager4.
 */
package com.cybezo.folderlist.folderpage;

import adapterdelegates.AdapterDelegate;
import adapterdelegates.ItemClickListener;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.FragmentRedirector;
import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.actionbar.actions.Action;
import com.cybezo.actionbar.actions.ActionIconBeen;
import com.cybezo.actionbar.listener.OnActionIconClickListener;
import com.cybezo.anim.DropdownMenuMaker;
import com.cybezo.common.Blankpage;
import com.cybezo.common.MenuItemBean;
import com.cybezo.common.UserGuide;
import com.cybezo.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.copymove.ItemCopyMoveEventProcessor;
import com.cybezo.coredata.BookMarkService;
import com.cybezo.coredata.FileFolderService;
import com.cybezo.dialog.SlidingMenuFactory;
import com.cybezo.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.folderlist.adapters.delegates.FileItemDelegate;
import com.cybezo.folderlist.adapters.element.SearchElement;
import com.cybezo.folderlist.adapters.element.SearchElementDelegate;
import com.cybezo.folderlist.common.FileListNewFragment;
import com.cybezo.folderlist.common.FolderDataObtainer;
import com.cybezo.folderlist.common.ItemEventProcesser;
import com.cybezo.folderlist.folderpage.select.IMultiSelectMenuView;
import com.cybezo.folderlist.folderpage.select.IMultiSelectView;
import com.cybezo.folderlist.folderpage.select.MultiSelectPresenter;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.framework.BaseActivity;
import com.cybezo.model.DataTypes;
import com.cybezo.model.SpaceType;
import com.cybezo.model.bookmark.BookMarkItem;
import com.cybezo.model.bookmark.BookMarkType;
import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.ruijie.R;
import com.cybezo.sort.BaseItemSort;
import com.cybezo.view.CustomRefreshLayout;
import com.cybezo.widget.optiondialog.OptionDialog;
import com.cybezo.workbench.bookmark.BookMarkPresenter;
import com.cybezo.workbench.bookmark.view.IBookMarkView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CollaberFolderFragment extends FileListNewFragment implements IMultiSelectMenuView<BaseItem>, IMultiSelectView<BaseItem>, IBookMarkView {

    /**
     * Shared state: its marked flag picks the bookmark icon and is reloaded from BookMarkService,
     * and its item count is set after each successful load.
     */
    protected SpaceType spaceType = new SpaceType(SpaceType.Type.collab_space);
    /**
     * Built from the same spaceType instance and passed to getMenuItems to choose which
     * multi-select menu entries are offered.
     */
    protected SpaceLocation spaceLocation = new SpaceLocation(spaceType);
    FolderDataObtainer dataObtainer;
    ItemEventProcesser itemEventProcesser;
    BookMarkPresenter bookMarkPresenter;
    MultiSelectPresenter<BaseItem> multiSelectPresenter;
    private ItemCopyMoveEventProcessor copyMoveProcessor;
    /**
     * Stays null until onActionLayoutReady first runs, so every use checks for null or goes
     * through that method's null guard.
     */
    ActionLayoutManager actionLayoutManager4;

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        View contentView = super.createContentView(inflater, savedInstanceState);
        contentView.setBackgroundResource(R.color.page_background_default);
        pageContainer.setEmptyPage(Blankpage.createBlankPageWithIcon(getActivity(), R.drawable.vector_blank_no_folder, getString(R.string.blank_folder)));
        // multiSelectPresenter is created in onCreate, so this relies on onCreate having run
        // before the view is built.
        multiSelectPresenter.attachAdapter(getAdapter());
        return contentView;
    }

    @Override
    protected void onContentViewCreated(RecyclerView contentView, CustomRefreshLayout refreshLayout) {
        super.onContentViewCreated(contentView, refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh calls onResult with flags (false, true), unlike onLoadData's
                // (true, true) and (true, false).
                dataObtainer.onResult(false, true);
            }
        });
    }


    @Override
    public void onActionLayoutReady(final ActionLayoutManager actionLayout) {
        // setSelectMode and onSelectionChanged pass the stored field here, which may still be null
        // if the action bar has not been delivered yet.
        if (actionLayout == null) return;
        this.actionLayoutManager4 = actionLayout;
        // In select mode the presenter fills the whole bar; otherwise the normal title bar is
        // built from scratch each time.
        if (multiSelectPresenter.isSelectMode()) {
            multiSelectPresenter.bindActionBar(actionLayout, true);
        } else {
            actionLayout.setParams(ActionLayoutManager.Params.builder()
                    .setTitleIcon(R.drawable.vector_arrow_down)
                    .setTitle(getString(R.string.collab_about_me))
                    .setTitleClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The arrow points up while the dropdown is open; onDismiss turns it
                            // back down.
                            actionLayout.setTitleIcon(R.drawable.vector_arrow_up);
                            ArrayList<Serializable> args = new ArrayList<Serializable>();
                            args.add(new SpaceType(SpaceType.Type.collab_space));
                            DropdownMenuMaker.getInstance().show(activity, getFragmentManager(), actionLayout.getTitleView(), args, new OptionDialog.OnDialogStateChangeListener() {
                                @Override
                                public void onShow() {
                                }

                                @Override
                                public void onDismiss() {
                                    actionLayout.setTitleIcon(R.drawable.vector_arrow_down);
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                        }
                    })
                    .addActionIcon(new ActionIconBeen(R.drawable.vector_action_plus, Action.add, "plus"))
                    .addActionIcon(new ActionIconBeen(spaceType.isMarked() ? R.drawable.vector_action_generaled : R.drawable.vector_action_general, Action.mark, "marked"))
                    .setOnActionIconClickListener(new OnActionIconClickListener() {
                        @Override
                        public void onActionIconClick(View view, ActionIconBeen been) {
                            if (Action.mark.equals(been.action)) {
                                // The presenter gets a label instead of a flag: delete_common_use
                                // when already marked, set_as_common_use otherwise.
                                bookMarkPresenter.handleMenuClick(spaceType, getString(spaceType.isMarked() ? R.string.delete_common_use : R.string.set_as_common_use));
                            }
                        }
                    }).build());
            // The add icon is registered in the params but hidden right away.
            actionLayout.setActionVisible(Action.add, false);
        }
    }

    @Override
    public void onMenuItemClick(MenuItemBean menuItemBean, List<BaseItem> selectedItems) {
        // Commands are matched by their localized display text, so menu items must use the same
        // string resources.
        if (getString(R.string.delete).equals(menuItemBean.text)) {
            itemEventProcesser.deleteItems(selectedItems);
        } else if (getString(R.string.copy).equals(menuItemBean.text)) {
            ItemCopyMoveEventProcessor.copyItems(this, selectedItems);
        } else if (getString(R.string.move).equals(menuItemBean.text)) {
            ItemCopyMoveEventProcessor.moveItems(this, selectedItems);
        }
    }

    @Override
    protected void addDelegates(ArrayList<AdapterDelegate> delegates) {
        // The file row delegate is added before the search/sort header delegate.
        FileItemDelegate fileItemDelegate = new FileItemDelegate(getContext());
        fileItemDelegate.setMultiSelectPresenter(multiSelectPresenter);
        fileItemDelegate.setOnItemClickListener(new ItemClickListener<BaseItem>() {
            @Override
            public void onItemClick(View v, BaseItem baseItem, int position) {
                itemEventProcesser.handleItemClick(baseItem);
            }
        });
        fileItemDelegate.setOnDetailClickListener(new ItemClickListener<BaseItem>() {
            @Override
            public void onItemClick(View v, BaseItem baseItem, int position) {
                // Only folders open a detail page; detail taps on any other item type do nothing.
                if (baseItem instanceof FolderItem) {
                    FragmentRedirector.openFolderDetail(CollaberFolderFragment.this, (FolderItem) baseItem, null);
                }
            }
        });
        fileItemDelegate.setOnSwipeMenuClickListener(new OnSwipeMenuClickListener<BaseItem>() {
            @Override
            public void onSwipeMenuClick(View view, String menuTag, BaseItem item, int position) {
                itemEventProcesser.handleItemEvent(item, menuTag);
            }
        });
        delegates.add(fileItemDelegate);
        SearchElementDelegate searchElementDelegate = new SearchElementDelegate(getContext());
        searchElementDelegate.setOnSearchClickListener(new ItemClickListener<SearchElement>() {
            @Override
            public void onItemClick(View v, SearchElement searchElement, int position) {
                // Select mode is left before navigating so the bar is back in normal mode on
                // return.
                multiSelectPresenter.setSelectMode(false);
                CybezoRedirector.openFileSearch(CollaberFolderFragment.this, null);
            }
        });
        searchElementDelegate.setOnSortClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                multiSelectPresenter.setSelectMode(false);
                BottomSlidingNewDialog sortMenu = new SlidingMenuFactory(getContext()).createSortMenu();
                sortMenu.show((BaseActivity) getActivity(), "sortDialog");
                sortMenu.setOnMenuItemClickListener(new MenuItemClickListener() {
                    @Override
                    public void onItemClick(MenuItemBean itemBean, View view, int position) {
                        // The sort sheet also carries the multi-select toggle. Entries of check
                        // type build a sorter, which is installed and the data reloaded with flags
                        // (true, false).
                        if (getString(R.string.multiple_select).equals(itemBean.text)) {
                            multiSelectPresenter.toggleSelectMode();
                        } else if (itemBean.type.equals(MenuItemBean.MenuType.check)) {
                            BaseItemSort sorter = itemEventProcesser.createSort(itemBean);
                            dataObtainer.setSorter(sorter).onResult(true, false);
                        }
                    }
                });
            }
        });
        delegates.add(searchElementDelegate);
    }

    @Override
    public void onLoadData(boolean success, Bundle savedInstanceState) {
        super.onLoadData(success, savedInstanceState);
        if (success) {
            // The loading state is shown and the empty page hidden before the fetch starts.
            pageContainer.setIsLoading(true);
            pageContainer.setIsEmpty(false);
            dataObtainer.onResult(true, true);
            // After 300 ms, the common-use guide is anchored to the mark icon, but only if the bar
            // and that icon exist by then; otherwise nothing is shown.
            runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    if (actionLayoutManager4 != null && actionLayoutManager4.getActionView(Action.mark) != null)
                        UserGuide.showCommonUseGuide(getContext(), actionLayoutManager4.getActionView(Action.mark));
                }
            }, 300L);
        } else {
            // On failure the marked flag is re-read from BookMarkService and the icon updated.
            // Data is still requested with flags (true, false).
            spaceType.setMarked(BookMarkService.getInstance(getActivity()).hasBookMarks(BookMarkType.collab));
            if (actionLayoutManager4 != null)
                actionLayoutManager4.updateActionIcon(new ActionIconBeen(spaceType.isMarked() ? R.drawable.vector_action_generaled : R.drawable.vector_action_general, Action.mark, "marked"));
            dataObtainer.onResult(true, false);
        }
    }

    @Override
    public MenuItemBean[] buildMenuItems(List<BaseItem> selectedItems) {
        return itemEventProcesser.getMenuItems(spaceLocation, selectedItems);
    }

    @Override
    public void setSelectMode(boolean selectMode) {
        // The flag is not read here; the bar is rebuilt from the presenter's current state.
        onActionLayoutReady(actionLayoutManager4);
    }

    @Override
    public void onSelectionChanged() {
        // Selection changes rebuild the bar too, so a select-mode bar reflects the current
        // selection.
        onActionLayoutReady(actionLayoutManager4);
    }

    protected FolderDataObtainer createDataObtainer() {
        // Created with folder id 0, the root of the collab space.
        return new FolderDataObtainer(this, 0, spaceType) {

            @Override
            protected DataTypes.BaseItems requestItems(long folderId, String shareId, int offset, int limit) throws NetworkException {
                // folderId and shareId are ignored; the collab list is paged only by offset and
                // limit.
                return NetworkManager.init(getContext()).getCollabItems(offset, limit);
            }

            @Override
            public List getCachedItems() {
                return loadCachedItems();
            }

            @Override
            public void onItemsLoaded(final List<BaseItem> items, boolean success) {
                // With 12 items loaded, the first collab bookmark gets Data(12), spaceType's count
                // becomes 12 and the cached collab items are replaced. The adapter is updated on
                // the UI thread even when loading failed or items is null.
                if (success && items != null) {
                    BookMarkService service = BookMarkService.getInstance(getContext());
                    List<BookMarkItem> collabMarkItems = service.getByType(BookMarkType.collab);
                    if (collabMarkItems != null && !collabMarkItems.isEmpty()) {
                        collabMarkItems.get(0).setCollab(new BookMarkItem.Data(items.size()));
                        service.saveAll(collabMarkItems);
                    }
                    spaceType.setItemCount(items.size());
                    FileFolderService.getInstance().replaceCollabItems(items);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setItems(items, true);
                        finishLoading(true, getAdapter().isEmpty());
                    }
                });
            }

            @Override
            public void sortItems(boolean success, boolean cache, List<BaseItem> items) {
                super.sortItems(success, cache, items);
                // This is the same as !success || adapter.isEmpty(). After a failure, or when
                // nothing is shown yet, the given items replace the list; a successful load into a
                // non-empty adapter keeps what is displayed.
                if (!success || (success && adapter.isEmpty()))
                    adapter.setItems(items, true);
                finishLoading(success, getAdapter().isEmpty());
            }

            @Override
            public Object loadFromLibrary() {
                return loadCachedItems();
            }

            public ArrayList<BaseItem> loadCachedItems() {
                // Any folderId of 0 or less reads the space root (id 0) from the local store,
                // filtered by the space's database type.
                return FileFolderService.getInstance().getChildrenInSpace(folderId > 0 ? folderId : 0, spaceType.getDbType());
            }

        };
    }

    @Override
    public boolean hasCachedRunnables() {
        // The presenter gets first claim on back presses, for example to leave select mode; only
        // otherwise does the superclass decide.
        return multiSelectPresenter.handleBackPressed() ? true : super.hasCachedRunnables();
    }

    public ItemEventProcesser getItemEventProcesser() {
        return itemEventProcesser;
    }

    @Override
    public void onBookmarkStateChanged(final IBookMarkBean bookMarkItem, final boolean isMeta) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An item's bookmark change refreshes just that row. Anything else is taken as the
                // space bookmark, and the mark icon is redrawn.
                if (bookMarkItem instanceof BaseItem) {
                    adapter.updateItem((BaseItem) bookMarkItem);
                } else if (actionLayoutManager4 != null) {
                    actionLayoutManager4.updateActionIcon(new ActionIconBeen(spaceType.isMarked() ? R.drawable.vector_action_generaled : R.drawable.vector_action_general, Action.mark, "marked"));
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before any action bar is built, so the first bar shows the correct mark icon.
        spaceType.setMarked(BookMarkService.getInstance(getActivity()).hasBookMarks(BookMarkType.collab));
        dataObtainer = createDataObtainer();
        // The event processor is created first so the bookmark and copy/move presenters can be
        // registered on it.
        itemEventProcesser = new ItemEventProcesser(this, this);
        bookMarkPresenter = new BookMarkPresenter(this, this);
        itemEventProcesser.addPresenter(bookMarkPresenter);

        copyMoveProcessor = new ItemCopyMoveEventProcessor(this);
        itemEventProcesser.addPresenter(copyMoveProcessor);
        // The presenter must exist before createContentView and addDelegates, which both use it.
        multiSelectPresenter = new MultiSelectPresenter<>(this, BaseItem.class);
        multiSelectPresenter.addSelectionView(this);
        multiSelectPresenter.setMenuView(this);
        // Arguments are handled last, after every presenter is attached.
        itemEventProcesser.handleArguments(getArguments());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Select mode is always dropped when the fragment stops, so it never persists across a
        // return to the page.
        multiSelectPresenter.setSelectMode(false);
    }
}
