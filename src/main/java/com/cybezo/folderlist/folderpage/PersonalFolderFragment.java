/*
 * Shows the personal space's root folder as a list that mixes folder and file items with pending
 * upload records and a search/sort header row. onCreate builds the collaborators it depends on: a
 * FolderDataObtainer that loads the children of folder 0, an ItemEventProcesser to which the
 * bookmark, offline, copy/move, upload and create-folder presenters are registered, and a
 * MultiSelectPresenter for which this fragment is both the selection view and the menu view.
 * Loaded items reach the adapter only after any item whose id matches an upload record's target
 * file is removed. An upload listener, registered in onResume and removed in onStop, keeps the
 * record rows up to date. The action bar is rebuilt through onActionLayoutReady whenever select
 * mode or the selection changes.
 */
package com.cybezo.folderlist.folderpage;

import adapterdelegates.AdapterDelegate;
import adapterdelegates.ItemClickListener;

import android.content.Intent;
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
import com.cybezo.analysis.AnalysisManager;
import com.cybezo.analysis.EventType;
import com.cybezo.anim.DropdownMenuMaker;
import com.cybezo.common.Blankpage;
import com.cybezo.common.MenuItemBean;
import com.cybezo.common.UserGuide;
import com.cybezo.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.copymove.ItemCopyMoveEventProcessor;
import com.cybezo.coredata.BookMarkService;
import com.cybezo.coredata.FileFolderService;
import com.cybezo.dialog.DialogClickCallback;
import com.cybezo.dialog.DialogUtils;
import com.cybezo.dialog.SlidingMenuFactory;
import com.cybezo.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.folderlist.adapters.delegates.FileItemDelegate;
import com.cybezo.folderlist.adapters.delegates.FileListUploadDelegate;
import com.cybezo.folderlist.adapters.element.SearchElement;
import com.cybezo.folderlist.adapters.element.SearchElementDelegate;
import com.cybezo.folderlist.common.FileListNewFragment;
import com.cybezo.folderlist.common.FolderDataObtainer;
import com.cybezo.folderlist.common.ItemEventProcesser;
import com.cybezo.folderlist.folderpage.select.IMultiSelectMenuView;
import com.cybezo.folderlist.folderpage.select.IMultiSelectView;
import com.cybezo.folderlist.folderpage.select.MultiSelectPresenter;
import com.cybezo.folderlist.holder.holdertools.ItemHolderTools;
import com.cybezo.folderlist.offline.IOfflineEventView;
import com.cybezo.folderlist.offline.OfflineEventPresenter;
import com.cybezo.creatfolder.presenter.CreateFolderPresenter;
import com.cybezo.creatfolder.presenter.SimpleCreateItemInterface;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.framework.BaseActivity;
import com.cybezo.listfilter.FilterList;
import com.cybezo.listfilter.IObjectFilter;
import com.cybezo.model.SpaceType;
import com.cybezo.model.bookmark.BookMarkItem;
import com.cybezo.model.bookmark.BookMarkType;
import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.transfer.BaseState;
import com.cybezo.model.transfer.OfflineItem;
import com.cybezo.model.transfer.UploadRecord;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.network.helper.UploadItemHelper;
import com.cybezo.network.helper.listener.OnTransferStateChangeListener;
import com.cybezo.ruijie.R;
import com.cybezo.sort.BaseItemSort;
import com.cybezo.upload.FileUploadPresenter;
import com.cybezo.upload.listener.SimpleFileUploadHandleInterface;
import com.cybezo.utils.AppDebug;
import com.cybezo.view.CustomRefreshLayout;
import com.cybezo.widget.optiondialog.OptionDialog;
import com.cybezo.workbench.bookmark.BookMarkPresenter;
import com.cybezo.workbench.bookmark.view.IBookMarkView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PersonalFolderFragment extends FileListNewFragment implements IMultiSelectMenuView<BaseItem>
        , IMultiSelectView<BaseItem>, IOfflineEventView, IBookMarkView {
    /**
     * Root folder id, passed to the data obtainer and to upload-record reloads; getCachedItems and
     * onItemsLoaded also map any non-positive folder id to this root 0.
     */
    private static final Long defaultFolderId = 0L;
    /**
     * Personal space descriptor. Bookmark lookups change its marked flag and loads change its item
     * count, and it supplies the action bar title and the data obtainer's space.
     */
    protected SpaceType spaceType = new SpaceType(SpaceType.Type.personal_space);
    /**
     * Built once from spaceType and used when asking the event processor for multi-select menu
     * items.
     */
    protected SpaceLocation spaceLocation = new SpaceLocation(spaceType);
    /**
     * Created in onCreate and used for item menus, opening files, deletions and activity results,
     * which it routes to the presenters added in onCreate. It is null until onCreate has run.
     */
    protected ItemEventProcesser itemEventProcesser;
    MultiSelectPresenter<BaseItem> multiSelectPresenter;
    FolderDataObtainer folderDataObtainer;
    BookMarkPresenter bookMarkPresenter;
    private FileUploadPresenter fileUploadPresenter;
    private OfflineEventPresenter offlineEventPresenter;
    /**
     * Last non-null manager passed to onActionLayoutReady. It stays null until then, so the
     * delayed guide and the bookmark callbacks check it before use.
     */
    ActionLayoutManager actionLayoutManager;

    /**
     * Registered on the upload updater in onResume and removed in onStop, so state changes reach
     * the adapter only between those calls. Each change is posted to the UI thread because Android
     * views may only be changed there.
     */
    private OnTransferStateChangeListener<UploadRecord> uploadStateListener = new OnTransferStateChangeListener<UploadRecord>() {
        @Override
        public void onStateChange(final UploadRecord record, Object o, Object o1) {
            PersonalFolderFragment.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // On cancel, the record's row is swapped for the stored file item when a
                    // target file id is set (-1 means none) and that file exists locally. The root
                    // folder's record list is then re-read.
                    if (record.state.equals(UploadRecord.State.cancel)) {
                        if (record.target_file_id != -1) {
                            FileItem fileItem = FileFolderService.getInstance().getFile(record.target_file_id);
                            if (fileItem != null)
                                adapter.replaceRecord(fileItem, record);
                        }
                        reloadUploadRecords(defaultFolderId);
                    }

                    // Runs for every state, cancel included, so the record's row shows its latest
                    // state.
                    adapter.updateUploadRecord(record);

                    AppDebug.debug(PersonalFolderFragment.this.getPageName(), "==========================>>>>>>>>>>>> stateChangeListener " + record.state);
                }
            });
        }
    };


    /**
     * Replaces the adapter's upload rows with the records filed under folderId, then ends the
     * loading state using whether the adapter is now empty. Every call in this class passes the
     * root id 0.
     */
    protected void reloadUploadRecords(long folderId) {
        List<UploadRecord> uploadRecords = UploadItemHelper.filterByFolderId(folderId);
        AppDebug.debug(getPageName(), "=============================>>>>>>>>>>>>> uploadRecords size " + uploadRecords.size());
        adapter.setUploadRecords(uploadRecords);
        finishLoading(false, adapter.isEmpty());
    }

    @Override
    protected View createContentView(final LayoutInflater inflater, Bundle savedInstanceState) {
        View view = super.createContentView(inflater, savedInstanceState);
        view.setBackgroundResource(R.color.page_background_default);
        pageContainer.setEmptyPage(Blankpage.createBlankPageWithIcon(getActivity(), R.drawable.vector_blank_no_file_folder,
                getString(R.string.blank_folder)));
        multiSelectPresenter.attachAdapter(getAdapter());
        return view;
    }

    @Override
    protected void onContentViewCreated(RecyclerView contentView, CustomRefreshLayout refreshLayout) {
        super.onContentViewCreated(contentView, refreshLayout);
        // Pull-to-refresh calls onResult(false, true), while the initial loads in onLoadData use
        // (true, true) or (true, false).
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                folderDataObtainer.onResult(false, true);
            }
        });
    }


    @Override
    public void onActionLayoutReady(final ActionLayoutManager actionLayoutManager) {
        if (actionLayoutManager == null) return;
        this.actionLayoutManager = actionLayoutManager;
        if (multiSelectPresenter.isSelectMode()) {
            multiSelectPresenter.bindActionBar(actionLayoutManager, true);
        } else {
            actionLayoutManager.setParams(ActionLayoutManager.Params.builder()
                    .setTitle(ItemHolderTools.getSpaceName(getContext(), spaceType))
                    .setTitleClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The arrow points up while the dropdown is open and turns back down
                            // in onDismiss. The dropdown lists only the personal space.
                            actionLayoutManager.setTitleIcon(R.drawable.vector_arrow_up);
                            final ArrayList<Serializable> spaces = new ArrayList<>();
                            spaces.add(new SpaceType(SpaceType.Type.personal_space));
                            DropdownMenuMaker.getInstance().show(activity, getFragmentManager(), actionLayoutManager.getTitleView(), spaces, new OptionDialog.OnDialogStateChangeListener() {

                                @Override
                                public void onShow() {
                                }

                                @Override
                                public void onDismiss() {
                                    actionLayoutManager.setTitleIcon(R.drawable.vector_arrow_down);
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                        }
                    }).setTitleIcon(R.drawable.vector_arrow_down)
                    .addActionIcon(new ActionIconBeen(R.drawable.vector_action_plus, Action.add, "plus"))
                    .addActionIcon(new ActionIconBeen(spaceType.isMarked() ? R.drawable.vector_action_generaled : R.drawable.vector_action_general, com.cybezo.actionbar.actions.Action.mark, "marked"))
                    .setOnActionIconClickListener(new OnActionIconClickListener() {
                        @Override
                        public void onActionIconClick(View v, ActionIconBeen bean) {
                            if (Action.add.equals(bean.action)) {
                                showAddMenu();
                            } else if (Action.mark.equals(bean.action)) {
                                // The label passed is chosen from the current marked flag: the
                                // remove-from-common-use text if the space is marked, the
                                // set-as-common-use text if not. The icon changes later, in
                                // onBookmarkStateChanged.
                                bookMarkPresenter.handleMenuClick(spaceType, getString(spaceType.isMarked() ? R.string.delete_common_use : R.string.set_as_common_use));
                            }
                        }
                    })
                    .build());
            actionLayoutManager.setActionVisible(Action.add, true);
        }
    }


    @Override
    public void onMenuItemClick(MenuItemBean item, List<BaseItem> selectedItems) {
        if (getString(R.string.send_review).equals(item.text)) {
            itemEventProcesser.sendReview(getActivity(), selectedItems);
        } else if (getString(R.string.delete).equals(item.text)) {
            itemEventProcesser.deleteItems(selectedItems);
        } else if (getString(R.string.copy).equals(item.text)) {
            ItemCopyMoveEventProcessor.copyItems(this, selectedItems);
        } else if (getString(R.string.move).equals(item.text)) {
            ItemCopyMoveEventProcessor.moveItems(this, selectedItems);
        } else if (getString(R.string.downloaded_files_tolocal).equals(item.text)) {
            if (offlineEventPresenter.offlineSelected(selectedItems)) {
                multiSelectPresenter.setSelectMode(false);
            }
        }
    }

    @Override
    public MenuItemBean[] buildMenuItems(List<BaseItem> selectedItems) {
        return itemEventProcesser.getMenuItems(spaceLocation, selectedItems);
    }

    /**
     * Returns an obtainer bound to the given folder id. Its anonymous subclass stores loaded
     * results, updates the bookmark item count and removes items that an upload row already shows.
     */
    protected FolderDataObtainer createDataObtainer(long defaultFolderId) {
        return new FolderDataObtainer(this, defaultFolderId, spaceType) {
            @Override
            public void onItemsLoaded(final List<BaseItem> items, boolean cached) {
                // Runs only when cached is true. The result replaces the stored children of the
                // folder (a non-positive id maps to root 0). The first own-space bookmark and
                // spaceType take the new item count, and the new-insert flags are reset. For
                // example, 12 loaded items give new BookMarkItem.Data(12) and setItemCount(12).
                if (cached) {
                    long folderId = this.folderId > 0 ? this.folderId : 0;
                    FileFolderService.getInstance().replacePersonalItems(folderId, items);
                    //update book mark
                    if (items != null) {
                        BookMarkService bookMarkService = BookMarkService.getInstance(getContext());
                        List<BookMarkItem> list = bookMarkService.getByType(BookMarkType.own);
                        if (list != null && !list.isEmpty()) {
                            list.get(0).setOwn(new BookMarkItem.Data(items.size()));
                            bookMarkService.saveAll(list);
                        }
                        PersonalFolderFragment.this.spaceType.setItemCount(items.size());
                    }
                    FileFolderService.getInstance().resetNewInsertFlags();
                }
                // filter uploading file
                filterUploadingItems(items);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getAdapter().setItems(items, false);
                        finishLoading(true, getAdapter().isEmpty());
                    }
                });

            }

            // Collects the distinct target file ids of this folder's upload records, skipping -1,
            // then accepts only items whose id is not in that list. For example, records with
            // targets 7, 7 and -1 give ids [7], so the item with id 7 is dropped.
            private void filterUploadingItems(List<BaseItem> items) {
                List<UploadRecord> uploadRecords = UploadItemHelper.filterByFolderId(folderId);
                final ArrayList<Long> ids = new ArrayList<>();
                for (UploadRecord uploadRecord : uploadRecords) {
                    if (uploadRecord.target_file_id != -1 && !ids.contains(uploadRecord.target_file_id))
                        ids.add(uploadRecord.target_file_id);
                }
                FilterList.filter(items, new IObjectFilter<BaseItem>() {
                    @Override
                    public boolean accept(BaseItem item) {
                        return !ids.contains(item.id);
                    }
                });
            }

            @Override
            public Object loadFromLibrary() {
                // A library load reads the same local store as getCachedItems.
                return getCachedItems();
            }

            @Override
            public List<BaseItem> getCachedItems() {
                // Children of the current folder for the personal space's database type; a folder
                // id of 0 or below means the root.
                return FileFolderService.getInstance().getChildrenInSpace(folderId > 0 ? folderId : 0, spaceType.getDbType());
            }

            @Override
            public void onDataLoaded(boolean cached, boolean needCache, Object result) {
                super.onDataLoaded(cached, needCache, result);
                List<BaseItem> items = (List<BaseItem>) result;
                if (!cached || getAdapter().isEmpty()) {
                    getAdapter().setItems(items, false);
                }
                finishLoading(cached, getAdapter().isEmpty());
            }
        };
    }

    @Override
    protected void addDelegates(ArrayList<AdapterDelegate> delegates) {
        // The file row delegate shares multiSelectPresenter. A long press opens the item menu, a
        // tap opens a folder's detail page or opens a file, and a swipe menu click passes its text
        // to the event processor.
        FileItemDelegate fileItemDelegate = new FileItemDelegate(this.getContext());
        fileItemDelegate.setMultiSelectPresenter(multiSelectPresenter);
        fileItemDelegate.setOnItemLongClickListener(new ItemClickListener<BaseItem>() {
            @Override
            public void onItemClick(View view, BaseItem item, int position) {
                itemEventProcesser.showItemMenu(item);
            }
        });

        fileItemDelegate.setOnItemClickListener(new ItemClickListener<BaseItem>() {
            @Override
            public void onItemClick(View view, BaseItem item, int position) {

                if (item instanceof FolderItem) {
                    FragmentRedirector.openFolderDetail(PersonalFolderFragment.this, (FolderItem) item, null);
                } else {
                    // Every non-folder item is treated as a FileItem; the cast fails for any other
                    // BaseItem subtype.
                    FileItem fileItem = (FileItem) item;
                    itemEventProcesser.openFile(fileItem, spaceType.getDbType());
                }
            }
        });

        fileItemDelegate.setOnSwipeMenuClickListener(new OnSwipeMenuClickListener<BaseItem>() {
            @Override
            public void onSwipeMenuClick(View view, String menuText, BaseItem value, int pos) {
                itemEventProcesser.handleItemEvent(value, menuText);
            }
        });

        delegates.add(fileItemDelegate);

        FileListUploadDelegate uploadDelegate = new FileListUploadDelegate(this.getContext());
        uploadDelegate.setOnItemClickListener(new ItemClickListener<UploadRecord>() {
            @Override
            public void onItemClick(View view, UploadRecord item, int position) {
                // Tapping a failed upload gives the same record back to the upload helper, and
                // tapping a finished one opens its file in the personal space. Taps in any other
                // state are ignored.
                if (item.getState().equals(BaseState.fault)) {
                    UploadItemHelper.getInstance().addRecord(item);
                } else if (item.getState().equals(BaseState.success)) {
                    itemEventProcesser.openFile(item.fileItem, new SpaceType(SpaceType.Type.personal_space).getDbType());
                }
            }
        });
        uploadDelegate.setOnItemLongClickListener(new ItemClickListener<UploadRecord>() {
            @Override
            public void onItemClick(View view, final UploadRecord item, final int position) {
                // A long press asks for confirmation. Choosing any menu item cancels the upload
                // and removes the row immediately, without waiting for the cancel state callback.
                DialogUtils.getAddMorePassTimeDialog(PersonalFolderFragment.this.getActivity(), item.fileName, new DialogClickCallback() {
                    @Override
                    public void onMenuItemClick(String itemText) {
                        UploadItemHelper.getInstance().cancel(item);
                        adapter.removeUploadRecord(item);
                        AppDebug.debug("upload", "====上传记录======= 取消了上传任务");
                    }

                    @Override
                    public void onMenuCancel() {

                    }
                });
            }
        });
        delegates.add(uploadDelegate);

        // Both the search and sort actions of the header row leave select mode first. Search opens
        // file search scoped to the personal space.
        SearchElementDelegate emptyElementDelegate = new SearchElementDelegate(this.getContext());
        emptyElementDelegate.setOnItemClickListener(new ItemClickListener<SearchElement>() {
            @Override
            public void onItemClick(View view, SearchElement item, int position) {
                multiSelectPresenter.setSelectMode(false);
                CybezoRedirector.openFileSearch(PersonalFolderFragment.this, new SpaceLocation(new SpaceType(SpaceType.Type.personal_space)));
            }
        });
        emptyElementDelegate.setOnSortClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                multiSelectPresenter.setSelectMode(false);
                SlidingMenuFactory slidingMenuFactory = new SlidingMenuFactory(getContext());
                BottomSlidingNewDialog dialog = slidingMenuFactory.createSortMenu();
                dialog.show((BaseActivity) PersonalFolderFragment.this.getActivity(), "sortDialog");
                dialog.setOnMenuItemClickListener(new MenuItemClickListener() {
                    @Override
                    public void onItemClick(MenuItemBean item, View view, int position) {
                        // The multiple-select entry toggles select mode. Check-type entries build
                        // a sorter and reload with onResult(true, false) so the list is shown in
                        // the new order.
                        if (getString(R.string.multiple_select).equals(item.text)) {
                            multiSelectPresenter.toggleSelectMode();
                        } else if (item.type.equals(MenuItemBean.MenuType.check)) {
                            BaseItemSort baseItemSort = itemEventProcesser.createSort(item);
                            folderDataObtainer.setSorter(baseItemSort).onResult(true, false);
                        }
                    }
                });
            }
        });
        delegates.add(emptyElementDelegate);
    }

    @Override
    public void onLoadData(boolean actionFromUser, Bundle savedInstanceState) {
        super.onLoadData(actionFromUser, savedInstanceState);
        if (actionFromUser) {
            folderDataObtainer.onResult(true, true);
            runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    if (actionLayoutManager == null || actionLayoutManager.getActionView(Action.mark) == null)
                        return;
                    UserGuide.showCommonUseGuide(getContext(), actionLayoutManager.getActionView(Action.mark));

                }
            }, 300);
        } else {
            spaceType.setMarked(BookMarkService.getInstance(getActivity()).hasBookMarks(BookMarkType.own));
            if (actionLayoutManager != null) {
                actionLayoutManager.updateActionIcon(new ActionIconBeen(spaceType.isMarked() ? R.drawable.vector_action_generaled : R.drawable.vector_action_general, Action.mark, "marked"));
            }
            folderDataObtainer.onResult(true, false);
        }
    }

    @Override
    public void finishLoading(boolean success, boolean canLoadMore) {
        super.finishLoading(success, canLoadMore);
    }

    @Override
    public void setSelectMode(boolean selectMode) {
        onActionLayoutReady(actionLayoutManager);
    }

    @Override
    public void onSelectionChanged() {
        onActionLayoutReady(actionLayoutManager);
    }

    @Override
    public void onItemsRemoved(BaseItem... items) {
        super.onItemsRemoved(items);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                multiSelectPresenter.setSelectMode(false);
            }
        });
    }

    /**
     * Opens the new-item bottom sheet. The chosen entry's text goes to the event processor for the
     * personal location and is also tracked as a menu click.
     */
    public void showAddMenu() {
        SlidingMenuFactory slidingMenuFactory = new SlidingMenuFactory(getActivity());
        final BottomSlidingNewDialog dialog = slidingMenuFactory.createNewMenu();
        dialog.setOnMenuItemClickListener(new MenuItemClickListener() {
            @Override
            public void onItemClick(MenuItemBean item, View view, int position) {
                itemEventProcesser.handleMenuItem(new SpaceLocation(new SpaceType(SpaceType.Type.personal_space)), item.text);
                AnalysisManager.trackMenuClick(getContext(), item.text);
            }
        });
        dialog.show(activity, "personal_small_plus");
    }

    @Override
    public boolean hasCachedRunnables() {
        if (multiSelectPresenter.handleBackPressed()) {
            return true;
        }
        return super.hasCachedRunnables();
    }

    public ItemEventProcesser getItemEventProcesser() {
        return itemEventProcesser;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (itemEventProcesser.onActivityResult(requestCode, resultCode, data)) {
            return;
        }

    }

    @Override
    public void onBookmarkStateChanged(final IBookMarkBean model, boolean success) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (model instanceof BaseItem) {
                    adapter.updateItem((BaseItem) model);
                } else if (model instanceof SpaceType && actionLayoutManager != null) {
                    actionLayoutManager.updateActionIcon(new ActionIconBeen(spaceType.isMarked() ? R.drawable.vector_action_generaled : R.drawable.vector_action_general, com.cybezo.actionbar.actions.Action.mark, "marked"));
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        spaceType.setMarked(BookMarkService.getInstance(getActivity()).hasBookMarks(BookMarkType.own));
        folderDataObtainer = createDataObtainer(defaultFolderId);
        itemEventProcesser = new ItemEventProcesser(this, this);
        bookMarkPresenter = new BookMarkPresenter(this, this);
        itemEventProcesser.addPresenter(bookMarkPresenter);
        offlineEventPresenter = new OfflineEventPresenter(this, this);
        itemEventProcesser.addPresenter(offlineEventPresenter);
        ItemCopyMoveEventProcessor copyMoveEventProcessor = new ItemCopyMoveEventProcessor(this);
        itemEventProcesser.addPresenter(copyMoveEventProcessor);
        multiSelectPresenter = new MultiSelectPresenter<>(this, BaseItem.class);
        multiSelectPresenter.addSelectionView(this);
        multiSelectPresenter.setMenuView(this);
        fileUploadPresenter = new FileUploadPresenter(this, new SimpleFileUploadHandleInterface(this) {
            @Override
            public void onUploadError(String path) {
                // When this callback runs, the path is queued as a new upload into folder 0 and an
                // upload event is tracked.
                UploadItemHelper.getInstance().addFile(0, new UploadFileBeen(path));
                AnalysisManager.trackEvent(getBaseActivity(), EventType.SendRequest_upload_photo);
            }
        });
        itemEventProcesser.addPresenter(fileUploadPresenter);
        itemEventProcesser.addPresenter(new CreateFolderPresenter(this, new SimpleCreateItemInterface() {
            @Override
            public void onFolderCreated(FolderItem folderItem, SpaceLocation location) {
                // A newly created folder is added to the list directly, without reloading.
                addItems(folderItem);
            }
        }));
        itemEventProcesser.handleArguments(getArguments());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        reloadUploadRecords(0);
        UploadItemHelper.getUpdater().addListener(uploadStateListener);
    }

    @Override
    public void onStop() {
        // Leaving the page ends select mode and removes the upload listener that onResume added.
        super.onStop();
        multiSelectPresenter.setSelectMode(false);
        UploadItemHelper.getUpdater().removeListener(uploadStateListener);
    }

    @Override
    public void onOfflineStart(OfflineItem offlineItem) {
        addItems(offlineItem.getFileItem());
    }

    @Override
    public void onOfflineSuccess(final OfflineItem offlineItem, final boolean canOpen) {
        AppDebug.debug("OFFLINE", "执行界面更新");
        addItems(offlineItem.getFileItem());
    }

    @Override
    public void onOfflineCancel(OfflineItem offlineItem) {
        addItems(offlineItem.getFileItem());
    }
}
