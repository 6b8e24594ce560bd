/*
 * Shows the contents of one folder, or a root folder titled with the all-folders string when no
 * folder is passed in the arguments. The file and folder rows from a FolderDataObtainer share one
 * adapter with pending upload rows from UploadItemHelper. A search and sort row is the third row
 * type. onAttach takes the parent fragment as an optional multi-select manager. onCreate then
 * resolves the folder and wires an ItemEventProcesser with its presenters, and row clicks, menu
 * choices and activity results are routed through it. The upload state listener is registered in
 * onResume and removed in onStop, and while registered it keeps the upload rows current.
 */
package com.cybezo.folderlist.folderpage;

import adapterdelegates.AdapterDelegate;
import adapterdelegates.ItemClickListener;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.FragmentRedirector;
import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.analysis.AnalysisManager;
import com.cybezo.analysis.EventType;
import com.cybezo.common.Blankpage;
import com.cybezo.common.MenuItemBean;
import com.cybezo.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.copymove.ItemCopyMoveEventProcessor;
import com.cybezo.creatfolder.presenter.CreateFolderPresenter;
import com.cybezo.creatfolder.presenter.SimpleCreateItemInterface;
import com.cybezo.coredata.FileFolderService;
import com.cybezo.dialog.SimpleDialogBuilder;
import com.cybezo.dialog.SlidingMenuFactory;
import com.cybezo.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.dialog.bottomsliding.listener.MenuItemOperateInterface;
import com.cybezo.folderlist.adapters.delegates.FileItemDelegate;
import com.cybezo.folderlist.adapters.delegates.FileListUploadDelegate;
import com.cybezo.folderlist.adapters.element.SearchElement;
import com.cybezo.folderlist.adapters.element.SearchElementDelegate;
import com.cybezo.folderlist.common.FileListNewFragment;
import com.cybezo.folderlist.common.FolderDataObtainer;
import com.cybezo.folderlist.common.ItemEventProcesser;
import com.cybezo.folderlist.folderpage.select.IMultiSelectMenuView;
import com.cybezo.folderlist.folderpage.select.MultiSelectManageInterface;
import com.cybezo.folderlist.offline.IOfflineEventView;
import com.cybezo.folderlist.offline.OfflineEventPresenter;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.framework.BaseActivity;
import com.cybezo.framework.tab.TabLayoutManager;
import com.cybezo.framework.tab.TabPageInterface;
import com.cybezo.listfilter.FilterList;
import com.cybezo.listfilter.IObjectFilter;
import com.cybezo.model.SpaceType;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.transfer.BaseState;
import com.cybezo.model.transfer.OfflineItem;
import com.cybezo.model.transfer.UploadRecord;
import com.cybezo.network.NetworkException;
import com.cybezo.network.helper.UploadItemHelper;
import com.cybezo.network.helper.listener.OnTransferStateChangeListener;
import com.cybezo.ruijie.R;
import com.cybezo.sort.BaseItemSort;
import com.cybezo.upload.FileUploadPresenter;
import com.cybezo.upload.listener.SimpleFileUploadHandleInterface;
import com.cybezo.utils.AppDebug;
import com.cybezo.view.CustomRefreshLayout;
import com.cybezo.workbench.bookmark.BookMarkPresenter;
import com.cybezo.workbench.bookmark.view.IBookMarkView;

import java.util.ArrayList;
import java.util.List;

public class AllFolderFragment extends FileListNewFragment implements MenuItemOperateInterface
        , IMultiSelectMenuView<BaseItem>, IOfflineEventView, TabPageInterface, IBookMarkView {
    /**
     * Central dispatcher for item actions; the presenters created in onCreate are registered on
     * it, so it must exist before any click or menu callback runs.
     */
    ItemEventProcesser eventProcessor;

    /**
     * Loads and sorts this folder's children; its overridden callbacks push results into the
     * adapter.
     */
    FolderDataObtainer dataObtainer;

    /**
     * Folder being shown, resolved once in onCreate; getFolderId and the title read it, so they
     * are only valid after onCreate.
     */
    FolderItem folderItem;

    /**
     * Kept as a field as well as being registered with eventProcessor, so the multi-select
     * download action can call offlineSelected directly.
     */
    private OfflineEventPresenter offlinePresenter;
    /**
     * Kept so onActivityResult can offer results to it before the generic processor.
     */
    private FileUploadPresenter uploadPresenter;
    /**
     * The parent fragment cast in onAttach; null when there is no parent, in which case every
     * multi-select path is skipped.
     */
    MultiSelectManageInterface<BaseItem> multiSelectManager;

    /**
     * Asked first in onActivityResult, ahead of the upload presenter and the generic processor.
     */
    private ItemCopyMoveEventProcessor copyMoveProcessor;
    /**
     * Runs while the fragment is resumed. Each change is posted to the UI thread because it
     * updates the adapter. A cancelled upload that already has a target file (target_file_id not
     * -1) has that file's row cancelled and the folder's upload list reloaded, and every change
     * then refreshes the record's own row.
     */
    private OnTransferStateChangeListener<UploadRecord> transferStateListener = new OnTransferStateChangeListener<UploadRecord>() {
        @Override
        public void onStateChange(final UploadRecord value, Object newAction, Object oldAction) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (value.state.equals(UploadRecord.State.cancel)) {
                        AppDebug.logDebug(getPageName(), "============================>>>>>>>>>>>>>> value.target_file_id " + value.target_file_id);
                        if (value.target_file_id != -1) {
                            FileItem folderItem = FileFolderService.getInstance().getFile(value.target_file_id);
                            AppDebug.logDebug(getPageName(), "============================>>>>>>>>>>>>>> fileItem " + folderItem);
                            if (folderItem != null)
                                adapter.cancelUploadItem(folderItem, value);
                        }
                        loadUploadRecords(getFolderId());
                    }
                    adapter.updateUploadRecord(value);


                    AppDebug.logDebug(getPageName(), "==========================>>>>>>>>>>>> stateChangeListener " + value.state);
                }
            });
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bookmark, offline and copy/move presenters are added before the arguments are
        // parsed, so handleArguments at the end sees every presenter.
        eventProcessor = new ItemEventProcesser(this, this);
        eventProcessor.addPresenter(new BookMarkPresenter(this, this));
        eventProcessor.addPresenter(offlinePresenter = new OfflineEventPresenter(this, this));
        copyMoveProcessor = new ItemCopyMoveEventProcessor(this);
        eventProcessor.addPresenter(copyMoveProcessor);
        Bundle arguments = getArguments();
        if (arguments != null) {
            folderItem = (FolderItem) arguments.getSerializable("ItemInfo");
        }
        // A missing or absent "ItemInfo" argument falls back to a generated root folder, so
        // folderItem is never null after this point.
        if (folderItem == null) {
            folderItem = FolderItem.createRoot(getString(R.string.menu_all_folder));
        }
        // Must follow the folder resolution above, because the obtainer is bound to this id for
        // its lifetime.
        dataObtainer = createDataObtainer(folderItem.id);

        uploadPresenter = new FileUploadPresenter(this, new SimpleFileUploadHandleInterface(this) {
            // On a failed upload request the request id is queued again with UploadItemHelper for
            // the current folder, and an analytics event is sent.
            @Override
            public void onUploadError(String requestId) {
                UploadItemHelper.getInstance().addFile(getFolderId(), new UploadFileBeen(requestId));
                AnalysisManager.onEvent(getBaseActivity(), EventType.SendRequest_upload_photo);
            }
        });
        eventProcessor.addPresenter(uploadPresenter);
        eventProcessor.addPresenter(new CreateFolderPresenter(this, new SimpleCreateItemInterface() {
            @Override
            public void onFolderCreated(FolderItem folderItem, SpaceLocation location) {
                // A newly created folder triggers the same reload as a pull-to-refresh.
                dataObtainer.onResult(false, true);
            }
        }));
        // Runs last so that any action requested through the arguments can reach all of the
        // presenters registered above.
        eventProcessor.handleArguments(getArguments());
    }


    /**
     * Builds the arguments read by onCreate, using the same "ItemInfo" key; when null is passed a
     * new Bundle is created, otherwise the caller's bundle is changed and returned.
     */
    public static Bundle buildArguments(FolderItem folderItem, Bundle arguments) {
        if (arguments == null) {
            arguments = new Bundle();
        }
        arguments.putSerializable("ItemInfo", folderItem);
        return arguments;
    }

    /**
     * Modal dialog that cannot be cancelled; its only button dismisses it and leaves the page
     * through the activity's back handling.
     */
    final void showAccessFailedDialog() {
        SimpleDialogBuilder.builder()
                .setContent(getString(R.string.has_no_permission_or_has_been_deleted))
                .setOkText(getString(R.string.know))
                .setCancelAble(false)
                .setActionButtonClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        getBaseActivity().onBackPressed();
                    }
                })
                .build()
                .show(getBaseActivity().getSupportFragmentManager(), "access_failed_dialog");
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        // The adapter is attached to the multi-select presenter only after super has built the
        // view.
        View view = super.createContentView(inflater, savedInstanceState);


        if (multiSelectManager != null) {
            multiSelectManager.getMultiSelectPresenter().attachAdapter(getAdapter());
        }

        pageContainer.setEmptyPage(Blankpage.createBlankPageWithIcon(getActivity(), R.drawable.vector_blank_no_file_folder, getString(R.string.no_file)));
        return view;
    }

    @Override
    protected String getPageName() {
        return AllFolderFragment.class.getSimpleName();
    }

    /**
     * Shows the upload records belonging to the given folder as adapter rows, then finishes
     * loading with the adapter's emptiness; called on resume, on cancellation and after a network
     * sort.
     */
    protected void loadUploadRecords(long folderId) {
        List<UploadRecord> uploadRecords = UploadItemHelper.filterByFolderId(folderId);
        AppDebug.logDebug(getPageName(), "=============================>>>>>>>>>>>>> uploadRecords size " + uploadRecords.size());

        adapter.setUploadRecords(uploadRecords);
        finishLoading(false, adapter.isEmpty());//上传变化了，刷新
    }


    @Override
    protected void onContentViewCreated(RecyclerView recyclerView, CustomRefreshLayout refreshLayout) {
        super.onContentViewCreated(recyclerView, refreshLayout);
        // Pull-to-refresh calls onResult(false, true), the same call used after a folder is
        // created.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                dataObtainer.onResult(false, true);
            }
        });
    }


    @Override
    public void onActionLayoutReady(ActionLayoutManager actionManager) {
        if (actionManager != null) {
            actionManager.setTitle(folderItem.name);
        }

    }

    /**
     * Actions are chosen by comparing the menu text with localized strings, so a menu item whose
     * text matches none of them does nothing. For download-to-local, select mode is left only when
     * offlineSelected returns true.
     */
    @Override
    public void onMenuItemClick(MenuItemBean item, List<BaseItem> itemList) {
        if (getString(R.string.send_review).equals(item.text)) {
            eventProcessor.sendReview(getActivity(), itemList);
        } else if (getString(R.string.delete).equals(item.text)) {
            eventProcessor.deleteItems(itemList);
        } else if (getString(R.string.copy).equals(item.text)) {
            ItemCopyMoveEventProcessor.copyItems(this, itemList);
        } else if (getString(R.string.move).equals(item.text)) {
            ItemCopyMoveEventProcessor.moveItems(this, itemList);
        } else if (getString(R.string.downloaded_files_tolocal).equals(item.text)) {
            boolean localAvailable = offlinePresenter.offlineSelected(itemList);
            if (localAvailable) {
                multiSelectManager.getMultiSelectPresenter().setSelectMode(false);
            }
        }
    }

    /**
     * Each offline callback pushes the file back through addItems so its row redraws with the new
     * offline state.
     */
    @Override
    public void onOfflineStart(OfflineItem offlineItem) {
        addItems(offlineItem.getFileItem());
    }

    @Override
    public void onOfflineSuccess(OfflineItem offlineItem, boolean alreadyExist) {
        addItems(offlineItem.getFileItem());
    }

    @Override
    protected void addDelegates(ArrayList<AdapterDelegate> delegates) {
        FileItemDelegate itemDelegate = new FileItemDelegate(getContext());
        if (multiSelectManager != null) {
            itemDelegate.setMultiSelectPresenter(multiSelectManager.getMultiSelectPresenter());
        }
        itemDelegate.setOnMoreClickListener(new ItemClickListener<BaseItem>() {
            @Override
            public void onItemClick(View view, BaseItem itemInfo, int pos) {
                eventProcessor.showItemMenu(itemInfo);
            }
        });
        itemDelegate.setOnItemClickListener(new ItemClickListener<BaseItem>() {
            @Override
            public void onItemClick(View view, BaseItem itemInfo, int pos) {
                // Folders open a nested folder page. Any other item is cast to FileItem and opened
                // in the "all" space type.
                if (itemInfo instanceof FolderItem) {
                    FragmentRedirector.openFolderDetail(AllFolderFragment.this, (FolderItem) itemInfo, null);
                } else {
                    eventProcessor.openFile(((FileItem) itemInfo), new SpaceType(SpaceType.Type.all).getDbType());
                }
            }
        });
        itemDelegate.setOnSwipeMenuClickListener(new OnSwipeMenuClickListener<BaseItem>() {
            @Override
            public void onSwipeMenuClick(View clicked, String menuText, BaseItem item, int position) {
                eventProcessor.handleItemEvent(item, menuText);
            }
        });
        delegates.add(itemDelegate);

        FileListUploadDelegate uploadDelegate = new FileListUploadDelegate(getContext());
        uploadDelegate.setOnItemClickListener(new ItemClickListener<UploadRecord>() {
            @Override
            public void onItemClick(View view, UploadRecord uploadRecord, int position) {
                // A faulted upload is handed back to UploadItemHelper by tapping it, and a
                // successful one opens its file; taps in other states are ignored.
                if (uploadRecord.getState().equals(BaseState.fault)) {
                    UploadItemHelper.getInstance().addRecord(uploadRecord);
                } else if (uploadRecord.getState().equals(BaseState.success)) {
                    eventProcessor.openFile(uploadRecord.fileItem, new SpaceType(SpaceType.Type.all).getDbType());
                }
            }
        });
        uploadDelegate.setOnMoreClickListener(new ItemClickListener<BaseItem>() {
            @Override
            public void onItemClick(View view, BaseItem itemInfo, int position) {
                eventProcessor.showItemMenu(itemInfo);
            }
        });
        delegates.add(uploadDelegate);

        SearchElementDelegate searchDelegate = new SearchElementDelegate(getContext());
        searchDelegate.setOnItemClickListener(new ItemClickListener<SearchElement>() {
            @Override
            public void onItemClick(View view, SearchElement searchElement, int position) {
                // Select mode is turned off before leaving for a search scoped to the current
                // folder.
                if (multiSelectManager != null) {
                    multiSelectManager.getMultiSelectPresenter().setSelectMode(false);
                }

                CybezoRedirector.openFileSearch(AllFolderFragment.this, new SpaceLocation(folderItem));
            }
        });
        searchDelegate.setOnSortClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (multiSelectManager != null) {
                    multiSelectManager.getMultiSelectPresenter().setSelectMode(false);
                }

                BottomSlidingNewDialog dialog = new SlidingMenuFactory(getContext()).createSortMenu();
                dialog.show((BaseActivity) getActivity(), "sortDialog");
                dialog.setOnMenuItemClickListener(new MenuItemClickListener() {
                    @Override
                    public void onItemClick(MenuItemBean item, View v, int position) {
                        // The "multiple select" entry enters select mode. Check-type entries build
                        // a sorter from the chosen item and re-run the obtainer with
                        // onResult(true, false); other entries are ignored.
                        if (getString(R.string.multiple_select).equals(item.text)) {
                            if (multiSelectManager != null) {//进入多选模式
                                multiSelectManager.getMultiSelectPresenter().enterSelectMode();
                            }
                        } else if (item.type.equals(MenuItemBean.MenuType.check)) {
                            BaseItemSort sort = eventProcessor.createSort(item);
                            dataObtainer.setSorter(sort).onResult(true, false);
                            AnalysisManager.onEvent(getContext(), EventType.Click_FolderSpace_Order);
                        }
                    }
                });

            }
        });
        delegates.add(searchDelegate);
    }

    @Override
    public void onLoadData(boolean refresh, Bundle extra) {
        super.onLoadData(refresh, extra);
        if (refresh) {
            dataObtainer.onResult(true, true);
        } else {
            dataObtainer.onResult(true, false);
        }
    }

    @Override
    public void finishLoading(boolean syncLoading, boolean empty) {
        super.finishLoading(syncLoading, empty);
    }

    @Override
    public void addItems(final BaseItem... items) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (BaseItem item : items) {
                    adapter.updateItem(item);
                }
            }
        });
    }

    @Override
    public boolean onMenuItemOperate(MenuItemBean menuItemBean, View view, Object item) {
        return item instanceof BaseItem && (eventProcessor.handleItemEvent((BaseItem) item, menuItemBean.text)
                || item instanceof FolderItem && eventProcessor.handleMenuItem(new SpaceLocation((FolderItem) item), menuItemBean.text));
    }

    @Override
    public boolean handleError(final NetworkException e) {
        boolean handled = false;
        if (TabLayoutManager.isTabSelected(this)) {
            if (e.getExceptionType().equals(NetworkException.NetExcep.resource_not_found) && TabLayoutManager.isTabSelected(this)) {//被拉黑或者是文件被删除
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showAccessFailedDialog();
                    }
                });
                handled = true;
            } else {
                handled = super.handleError(e);
            }
        }
        return handled;
    }


    @Override
    public MenuItemBean[] buildMenuItems(List<BaseItem> selectItems) {
        return eventProcessor.getMenuItems(new SpaceLocation(folderItem), selectItems);
    }

    @Override
    public void setVisibleToUser(boolean isVisibleToUser) {
        TabLayoutManager.updateTabSelection(this, isVisibleToUser);
    }

    /**
     * The returned obtainer removes items that are still uploading from network results, so a file
     * being uploaded appears once, as its upload row, rather than also as a normal item.
     */
    protected FolderDataObtainer createDataObtainer(final long folderId) {
        return new FolderDataObtainer(this, folderId, new SpaceType(SpaceType.Type.all)) {

            // Collects the distinct non -1 target_file_ids of this folder's upload records, then
            // filters out items with a matching id. For example, records with target ids 12, 12
            // and -1 give [12], so items with ids 5 and 12 leave only 5.
            private void filterUploadedItems(List<BaseItem> items) {
                List<UploadRecord> uploadRecords = UploadItemHelper.filterByFolderId(folderId);
                final ArrayList<Long> uploadItems = new ArrayList<>();
                for (UploadRecord record : uploadRecords) {
                    if (record.target_file_id != -1 && !uploadItems.contains(record.target_file_id)) {
                        uploadItems.add(record.target_file_id);
                    }
                }

                FilterList.filter(items, new IObjectFilter<BaseItem>() {
                    @Override
                    public boolean accept(BaseItem object) {
                        return !uploadItems.contains(object.id);
                    }
                });
            }

            @Override
            public void onItemsLoaded(final List<BaseItem> list, boolean fromNetwork) {
                // replaceChildren receives the list before filterUploadedItems runs; only network
                // results reach either call or the flag reset.
                if (fromNetwork) {
                    FileFolderService.getInstance().replaceChildren(getFolderId(), list);
                    filterUploadedItems(list);
                    FileFolderService.getInstance().resetNewInsertFlags();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Posted to the UI thread because the adapter is changed here, after the
                        // work above.
                        getAdapter().setItems(list, false);
                        finishLoading(true, getAdapter().isEmpty());
                    }
                });
            }

            @Override
            public void sortItems(boolean fromNetwork, boolean fromMemory, List<BaseItem> list) {
                // After super sorts, the list is shown directly when it did not come from the
                // network, or when it came from memory while the adapter is still empty. For
                // example, fromNetwork=true with fromMemory=false shows nothing here.
                // fromNetwork=true with fromMemory=true and an empty adapter shows the list and
                // then reloads upload records.
                super.sortItems(fromNetwork, fromMemory, list);
                if (!fromNetwork || (fromMemory && getAdapter().isEmpty())) {
                    getAdapter().setItems(list, false);
                    finishLoading(fromNetwork, getAdapter().isEmpty());
                    if (fromNetwork) {
                        loadUploadRecords(getFolderId());
                    }
                }
            }
        };
    }

    @Override
    public void onOfflineCancel(OfflineItem offlineItem) {
        addItems(offlineItem.getFileItem());
    }

    @Override
    protected void setItems(ArrayList<BaseItem> items) {
        if (items.contains(getFolderItem())) {
            getBaseActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getBaseActivity().onBackPressed();
                }
            });
        } else {
            super.setItems(items);
        }

        if (multiSelectManager != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    multiSelectManager.getMultiSelectPresenter().setSelectMode(false);
                }
            });
        }
    }

    public FolderItem getFolderItem() {
        return folderItem;
    }

    @Override
    public boolean hasCachedRunnables() {
        return multiSelectManager != null && multiSelectManager.getMultiSelectPresenter().onBackPressed() || super.hasCachedRunnables();
    }

    @Override
    public CharSequence getTabTitle() {
        return getString(R.string.File);
    }

    public long getFolderId() {
        return folderItem.id;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (copyMoveProcessor.onActivityResult(requestCode, resultCode, intent)) {
            return;
        }

        if (uploadPresenter.onActivityResult(requestCode, resultCode, intent)) {
            return;
        }

        eventProcessor.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The parent fragment must implement MultiSelectManageInterface or this cast throws; a
        // null parent simply leaves multi-select off. onAttach runs before onCreate, so the
        // manager is set before the view and delegates are built.
        multiSelectManager = (MultiSelectManageInterface<BaseItem>) getParentFragment();
        if (multiSelectManager != null) {
            multiSelectManager.getMultiSelectPresenter().setMenuView(this);
        }
    }

    @Override
    public void onBookmarkStateChanged(final IBookMarkBean item, boolean isBookmark) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (item instanceof BaseItem) {
                    adapter.updateItem(((BaseItem) item));
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Upload records are reloaded each time the page resumes, before the listener starts
        // delivering changes again.
        loadUploadRecords(getFolderId());

        UploadItemHelper.getUpdater().addListener(transferStateListener);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Pairs with the registration in onResume, so no upload state changes reach this fragment
        // once it is stopped.
        UploadItemHelper.getUpdater().removeListener(transferStateListener);
    }
}
