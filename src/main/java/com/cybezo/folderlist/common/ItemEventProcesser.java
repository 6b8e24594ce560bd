/*
 * Keeps two pieces of state: the page's IItemEventUpdate and an ordered list of presenters that
 * share its work. The updater may be null, and then no change is reported. An item menu entry
 * first runs through dispatchToPresenters, where the first presenter that claims it ends the
 * search. Only then does it reach the chain of text comparisons in handleItemEvent.
 * onActivityResult likewise asks every presenter before it checks the rename result itself. So the
 * order of addPresenter calls decides which presenter wins an entry, and presenters must be added
 * before the first tap reaches this class.
 */
package com.cybezo.folderlist.common;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.FragmentRedirector;
import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.common.CheckableMenuItemBean;
import com.cybezo.common.ItemMenuCreator;
import com.cybezo.common.MenuItemBean;
import com.cybezo.copymove.ItemCopyMoveEventProcessor;
import com.cybezo.creatfolder.presenter.CreateFolderPresenter;
import com.cybezo.creatfolder.presenter.CreateType;
import com.cybezo.dialog.SimpleDialogBuilder;
import com.cybezo.dialog.SlidingMenuFactory;
import com.cybezo.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.dialog.toast.MessageToast;
import com.cybezo.folderlist.PermissionsManager;
import com.cybezo.folderlist.callback.IItemEventUpdate;
import com.cybezo.folderlist.folderpage.folderdetail.FolderDetailFragment;
import com.cybezo.folderlist.offline.OfflineEventPresenter;
import com.cybezo.folderlist.originversion.HistoryVersionEventPresenter;
import com.cybezo.folderlist.subscribe.SubscribePresenter;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.framework.fragmentstack.FragmentStackContext;
import com.cybezo.framework.mvp.Presenter;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.framework.CustomizedInfo;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.permission.Permissions;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.FileFolderApi;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.process.share.ShareManagerActivity;
import com.cybezo.process.share.presenter.ShareRedirectorPresenter;
import com.cybezo.ruijie.R;
import com.cybezo.sort.BaseItemSort;
import com.cybezo.sort.Sort;
import com.cybezo.upload.FileUploadPresenter;
import com.cybezo.upload.UploadType;
import com.cybezo.utils.SettingProvider;
import com.cybezo.workbench.bookmark.BookMarkPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;

/**
 * The tap and menu dispatcher for files and folders. A page creates one, adds the presenters it
 * uses (bookmark, offline, copy/move, upload, create, subscribe, history, ...) and sends it every
 * item tap, item menu entry and "+"/upload menu entry. Menu entries are told apart by their
 * localized text, the same strings ItemMenuCreator and SlidingMenuFactory put on them. Each entry
 * goes first to the presenters; what none of them takes is handled here by opening the screen
 * that does the job. Changes to items (deleted, renamed, created) are reported to the page's
 * IItemEventUpdate.
 */
public class ItemEventProcesser extends BaseEventPresenter {

    /** Request code of the rename screen (CybezoRedirector.openRenameFile). */
    public static final int REQUEST_RENAME = 38;

    /**
     * The review screens are named by class name and started through a ComponentName, so this
     * class needs no reference to their classes.
     */
    private static final String REVIEW_INIT_ACTIVITY = "com.cybezo.process.review.ReviewInitActivity";
    private static final String REVIEW_MANAGER_ACTIVITY = "com.cybezo.process.review.ReviewManagerActivity";

    /**
     * Null when built with the one-argument constructor; deletes and renames then still happen but
     * no page list is told.
     */
    protected final IItemEventUpdate itemUpdater;
    /**
     * The order of addition is the order in which menu entries and activity results are offered.
     */
    private final List<Presenter> presenters = new ArrayList<>();

    public ItemEventProcesser(BasePageInterface page) {
        this(page, null);
    }

    public ItemEventProcesser(BasePageInterface page, IItemEventUpdate itemUpdater) {
        super(page);
        this.itemUpdater = itemUpdater;
    }

    // ------------------------------------------------------------------ presenters

    /** Adds a presenter that gets item menu entries and activity results before this class. */
    public void addPresenter(Presenter presenter) {
        // contains uses equals, so adding the same presenter twice keeps one entry at its first
        // position.
        if (presenter != null && !presenters.contains(presenter)) {
            presenters.add(presenter);
        }
    }

    /**
     * Another name for addPresenter, with the same effect.
     */
    public void addEventPresenter(Presenter presenter) {
        addPresenter(presenter);
    }

    /** The first added presenter of the given type, or null. */
    public <T extends Presenter> T getPresenter(Class<T> type) {
        // A linear search in addition order; with two presenters of one type, the later one is
        // never returned.
        for (Presenter presenter : presenters) {
            if (type.isInstance(presenter)) {
                return type.cast(presenter);
            }
        }
        return null;
    }

    /**
     * Reads the page arguments: a "createdItem" left by CreateFolderPresenter.redirectToLocation
     * is a new online document, which is opened right away (a new folder is the page itself).
     */
    public void handleArguments(Bundle arguments) {
        if (arguments != null && arguments.containsKey("createdItem")) {
            BaseItem created = (BaseItem) arguments.getSerializable("createdItem");
            // Removed before opening, so a second call with the same Bundle does not open the
            // document again.
            arguments.remove("createdItem");
            // A created folder is not a FileItem and is skipped here.
            if (created instanceof FileItem) {
                openFile((FileItem) created, null);
            }
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // The first presenter that returns true consumes the result, and the rename check below is
        // not reached.
        for (Presenter presenter : presenters) {
            if (presenter.onActivityResult(requestCode, resultCode, data)) {
                return true;
            }
        }
        if (requestCode == REQUEST_RENAME) {
            if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("ItemInfo")) {
                BaseItem renamed = (BaseItem) data.getSerializableExtra("ItemInfo");
                notifyUpdated(renamed);
            }
            // True even when the rename was cancelled or brought back no item, so a REQUEST_RENAME
            // result is never passed on to a caller.
            return true;
        }
        return false;
    }

    // ------------------------------------------------------------------ opening

    /**
     * Opens a file in the previewer; a file that may be neither previewed nor downloaded gets the
     * no-permission dialog instead. folderType is the space type the previewer reads its cached
     * list with (may be null).
     */
    public void openFile(FileItem fileItem, String folderType) {
        if (fileItem == null) return;
        // Checked before opening, so a file the user can neither preview nor download shows the
        // dialog instead of the previewer.
        if (interceptByPermissions(getPageContext(), page.getSupportFragmentManager(), fileItem.parsePermissions())) {
            return;
        }
        CybezoRedirector.openSimpleBrowser(page.getBaseActivity(), fileItem, false, null, folderType);
    }

    /** A tap on an item: a folder opens in the page's folder stack (or a browser), a file opens. */
    public void handleItemClick(BaseItem item) {
        // Null and items that are neither FolderItem nor FileItem are ignored.
        if (item instanceof FolderItem) {
            openFolder((FolderItem) item);
        } else if (item instanceof FileItem) {
            openFile((FileItem) item, null);
        }
    }

    private void openFolder(FolderItem folderItem) {
        // Inside a fragment stack the folder is pushed onto the same stack; any other page opens a
        // separate folder browser for it.
        if (page instanceof FragmentStackContext) {
            FragmentRedirector.openFolderDetail((FragmentStackContext) page, folderItem, null);
        } else {
            CybezoRedirector.openSimpleFolderBrowser(getPageContext(), new SpaceLocation(folderItem), null);
        }
    }

    // ------------------------------------------------------------------ item menu

    /** The "more" menu of one item; its entries go to handleItemEvent. */
    public void showItemMenu(final BaseItem item) {
        // The entry's text is used as the event id, so the same strings drive both the menu and
        // handleItemEvent.
        showItemMenu(item, new MenuItemClickListener() {
            @Override
            public void onItemClick(MenuItemBean data, View view, int position) {
                handleItemEvent(item, data.text);
            }
        });
    }

    public void showItemMenu(BaseItem item, MenuItemClickListener listener) {
        if (item == null) return;
        Context context = getPageContext();
        List<MenuItemBean> menuItems;
        // Checked before the type, so a trashed folder or file gets the menu from createItemMenu
        // rather than the folder or file menu.
        if (item.in_trash) {
            menuItems = ItemMenuCreator.createItemMenu(context, item);
        } else if (item instanceof FolderItem) {
            menuItems = ItemMenuCreator.createFolderMenu(context, (FolderItem) item);
        } else {
            // Anything not in trash and not a FolderItem is taken to be a FileItem here.
            menuItems = ItemMenuCreator.createFileMenu(context, (FileItem) item);
        }
        BottomSlidingNewDialog dialog = new SlidingMenuFactory(context).createItemMenu(item, menuItems);
        dialog.setOnMenuItemClickListener(listener);
        dialog.show(page.getBaseActivity(), "item_menu");
    }

    /**
     * One entry of an item menu (or a swipe button) for one item. Returns true when the entry was
     * handled by a presenter or here.
     */
    public boolean handleItemEvent(BaseItem item, String eventId) {
        // A null item or id is reported as not handled instead of throwing.
        if (item == null || eventId == null) return false;
        // Presenters go first, so a presenter that claims an entry such as delete or copy
        // overrides the handling below.
        if (dispatchToPresenters(item, eventId)) return true;

        Activity activity = page.getBaseActivity();
        // Ids are compared with localized strings from getString, so an id must be the exact text
        // in the current locale. An unknown text falls to the final else and returns false.
        if (getString(R.string.share).equals(eventId)) {
            // ShareSendActivity needs the channel, which the channel menu asks for.
            new ShareRedirectorPresenter().openShareChannelMenu(page.getBaseActivity(), item, !CustomizedInfo.isRemoveColleagueShare());
        } else if (getString(R.string.manage_my_share).equals(eventId)) {
            Intent intent = new Intent(activity, ShareManagerActivity.class);
            intent.putExtra("item", item);
            startWithAnimation(intent);
        } else if (getString(R.string.send_review).equals(eventId)) {
            // Wrapped in a one-element list so the multi-select review path is reused; a folder
            // gets the no-permission toast there and nothing opens.
            sendReview(activity, Collections.singletonList(item));
        } else if (getString(R.string.manage_my_review).equals(eventId)) {
            Intent intent = new Intent().setComponent(new ComponentName(activity, REVIEW_MANAGER_ACTIVITY));
            intent.putExtra("item", item);
            startWithAnimation(intent);
        } else if (getString(R.string.initiate_collection).equals(eventId)) {
            CybezoRedirector.openCollectionSettings(activity, item);
        } else if (getString(R.string.manage_collections).equals(eventId)) {
            CybezoRedirector.openCollectionManager(activity, item);
        } else if (getString(R.string.comment).equals(eventId)) {
            CybezoRedirector.openFileComments(activity, item.id, true);
        } else if (getString(R.string.see_feeds).equals(eventId)) {
            // A folder's feeds open in its folder browser on the feed tab, named by the TAG enum;
            // a file's feeds open the item feed screen.
            if (item instanceof FolderItem) {
                CybezoRedirector.openSimpleFolderBrowser(activity, new SpaceLocation((FolderItem) item), FolderDetailFragment.TAG.feed.name());
            } else {
                CybezoRedirector.openItemFeed(activity, item, false, false);
            }
        } else if (getString(R.string.check_collaboration_members).equals(eventId)) {
            // Only folders open a collaboration member tab; for a file the entry is still reported
            // as handled, but nothing opens.
            if (item instanceof FolderItem) {
                CybezoRedirector.openSimpleFolderBrowser(activity, new SpaceLocation((FolderItem) item), FolderDetailFragment.TAG.collab.name());
            }
        } else if (getString(R.string.label).equals(eventId)) {
            CybezoRedirector.openTagList(activity, item);
        } else if (getString(R.string.property).equals(eventId)) {
            CybezoRedirector.openItemProperty(activity, item);
        } else if (getString(R.string.originversion).equals(eventId)) {
            // Only files open history versions; for a folder true is returned and nothing opens.
            if (item instanceof FileItem) {
                CybezoRedirector.openFileHistoryVersion(activity, (FileItem) item, ((FileItem) item).getFile_version_key());
            }
        } else if (getString(R.string.rename).equals(eventId)) {
            // An item locked by someone else gets the locked-item dialog instead of the rename
            // screen. The rename screen's result comes back to onActivityResult under
            // REQUEST_RENAME.
            if (PermissionsManager.isLockedByOther(item)) {
                handleMove(getPageContext(), page.getSupportFragmentManager(), item);
            } else {
                CybezoRedirector.openRenameFile(page, item);
            }
        } else if (getString(R.string.delete).equals(eventId)) {
            // A single item goes through deleteItems, so it gets the same permission check and
            // confirmation as a multi-selection.
            ArrayList<BaseItem> items = new ArrayList<>();
            items.add(item);
            deleteItems(items);
        } else if (getString(R.string.copy).equals(eventId)) {
            // These static helpers run only when no ItemCopyMoveEventProcessor presenter claimed
            // the entry first.
            ItemCopyMoveEventProcessor.copyItems(page, item);
        } else if (getString(R.string.move).equals(eventId)) {
            ItemCopyMoveEventProcessor.moveItems(page, item);
        } else if (getString(R.string.subscribe).equals(eventId) || getString(R.string.unSubscribe).equals(eventId)) {
            // Both the subscribe and unsubscribe texts go to a SubscribePresenter made here, with
            // eventId passed on unchanged.
            new SubscribePresenter(page).handleMenuAction(item, eventId);
        } else if (getString(R.string.save_to_photo).equals(eventId)) {
            CybezoRedirector.saveImageToPhoto(activity, item);
        } else {
            return false;
        }
        return true;
    }

    /** Offers the entry to each presenter that handles item menus, in the order they were added. */
    protected boolean dispatchToPresenters(BaseItem item, String eventId) {
        // Only the types tested below can take an entry. Any other presenter is skipped here,
        // though it still gets activity results.
        for (Presenter presenter : presenters) {
            // A nested ItemEventProcesser runs its own presenters and its own text chain before
            // this one's chain is tried.
            if (presenter instanceof ItemEventProcesser) {
                if (((ItemEventProcesser) presenter).handleItemEvent(item, eventId)) return true;
            } else if (presenter instanceof BookMarkPresenter) {
                if (((BookMarkPresenter) presenter).handleMenuClick(item, eventId)) return true;
            } else if (presenter instanceof OfflineEventPresenter) {
                if (((OfflineEventPresenter) presenter).handleMenuAction(item, eventId)) return true;
            } else if (presenter instanceof ItemCopyMoveEventProcessor) {
                if (((ItemCopyMoveEventProcessor) presenter).handleMenuAction(item, eventId)) return true;
            } else if (presenter instanceof SubscribePresenter) {
                if (((SubscribePresenter) presenter).handleMenuAction(item, eventId)) return true;
            } else if (presenter instanceof HistoryVersionEventPresenter) {
                // Only files are offered to this presenter; a folder always passes it by.
                if (item instanceof FileItem && ((HistoryVersionEventPresenter) presenter).handleOperation((FileItem) item, eventId))
                    return true;
            } else if (presenter instanceof ItemMenuHandler) {
                // Presenters outside this package take part by implementing ItemMenuHandler; that
                // is their only way in.
                if (((ItemMenuHandler) presenter).handleMenuAction(item, eventId)) return true;
            }
        }
        // False tells handleItemEvent to try its own text chain next.
        return false;
    }

    /**
     * Implemented by presenters outside this package (for example the previewer's update and
     * print presenters) that take item menu entries.
     */
    public interface ItemMenuHandler {
        /**
         * Returns true to claim the entry and stop the search.
         */
        boolean handleMenuAction(BaseItem item, String eventId);
    }

    // ------------------------------------------------------------------ "+" and upload menus

    /**
     * One entry of a "+" / upload / photo menu, to act in the given location (null: the user
     * picks a location later, as from the home page).
     */
    public boolean handleMenuItem(SpaceLocation location, String text) {
        // Unlike handleItemEvent there is no presenter pass here; only the texts below are
        // handled.
        if (text == null) return false;
        if (getString(R.string.create_folder).equals(text)) {
            createFolder(location, true);
        } else if (getString(R.string.yiqixie_doc).equals(text)) {
            startCreate(location, CreateType.ydoc);
        } else if (getString(R.string.yiqixie_excel).equals(text)) {
            startCreate(location, CreateType.yxls);
        } else if (getString(R.string.photo).equals(text) || getString(R.string.menu_photo_select).equals(text)) {
            // The photo and photo-select entries both pick images to upload into location; take
            // photo starts without the location.
            FileUploadPresenter.uploadItem(page, location, null, UploadType.image);
        } else if (getString(R.string.take_photo).equals(text) || getString(R.string.menu_photo).equals(text)) {
            FileUploadPresenter.pickFromThirdParty(page);
        } else if (getString(R.string.scan).equals(text)) {
            FileUploadPresenter.startScanUpload(page, location);
        } else if (getString(R.string.uploadfile).equals(text)) {
            FileUploadPresenter.uploadItem(page, location, null, UploadType.allfiles);
        } else if (getString(R.string.insidemember).equals(text) && location != null && location.folderItem != null) {
            // Invites need a folder. Without a location or folder, both invite entries fall to the
            // else and return false.
            CybezoRedirector.openInsideCollabInvite(page, location.folderItem, null);
        } else if (getString(R.string.outside_member).equals(text) && location != null && location.folderItem != null) {
            CybezoRedirector.openOutsideCollabInvite(page, location.folderItem, null);
        } else {
            return false;
        }
        return true;
    }

    /** Starts creating a folder in the location (see CreateFolderPresenter); the pickers' "Create folder" passes false. */
    public void createFolder(SpaceLocation location, boolean creating) {
        // Creation always uses CreateType.newFolder through startCreate, so nothing happens unless
        // a CreateFolderPresenter was added.
        startCreate(location, CreateType.newFolder);
    }

    private void startCreate(SpaceLocation location, CreateType type) {
        CreateFolderPresenter createFolderPresenter = getPresenter(CreateFolderPresenter.class);
        // Without a CreateFolderPresenter the request is dropped silently, though handleMenuItem
        // still returns true.
        if (createFolderPresenter != null) {
            createFolderPresenter.startCreate(location, type);
        }
    }

    // ------------------------------------------------------------------ multi-select

    /** The bottom menu of a multi-select page, for the selected items in that location. */
    public MenuItemBean[] getMenuItems(SpaceLocation location, List<BaseItem> selectedItems) {
        Context context = getPageContext();
        // A null or empty selection disables every entry.
        boolean hasSelection = selectedItems != null && !selectedItems.isEmpty();
        // Download needs a selection without folders. For one file and one folder it is disabled
        // whatever the permissions, while copy, move and delete still depend only on their
        // permission checks.
        boolean allFiles = hasSelection && !PermissionsManager.containsFolder(new ArrayList<>(selectedItems));
        List<MenuItemBean> items = new ArrayList<>();
        // All four entries are always present in this order and are only enabled or disabled, so
        // their positions are the same for any selection.
        items.add(new MenuItemBean(context.getString(R.string.downloaded_files_tolocal))
                .setEnable(allFiles && PermissionsManager.canOffline(selectedItems)));
        items.add(new MenuItemBean(context.getString(R.string.copy))
                .setEnable(hasSelection && PermissionsManager.canCopy(selectedItems)));
        items.add(new MenuItemBean(context.getString(R.string.move))
                .setEnable(hasSelection && PermissionsManager.canMove(context, selectedItems)));
        items.add(new MenuItemBean(context.getString(R.string.delete))
                .setEnable(hasSelection && PermissionsManager.canDeleteItems(context, selectedItems)));
        return items.toArray(new MenuItemBean[items.size()]);
    }

    /** Deletes the items after the user confirms; the page is told which items are gone. */
    public void deleteItems(final List<BaseItem> items) {
        // An empty or null selection does nothing and shows no dialog.
        if (items == null || items.isEmpty()) return;
        // Permissions are checked before asking, so the user is never asked to confirm a delete
        // that is not allowed.
        if (!PermissionsManager.canDeleteItems(getPageContext(), items)) {
            MessageToast.show(getPageContext(), getString(R.string.permission_not_allow_operate_tip));
            return;
        }
        SimpleDialogBuilder.builder()
                .setContent(getString(R.string.confirm_delete_selected))
                .setCancelText(getString(R.string.cancel))
                .setOkText(getString(R.string.delete))
                .setActionButtonClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The cancel button reports here too; only the delete button deletes.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // A copy is deleted, so later changes to the caller's list do not
                            // change which items are sent or reported.
                            doDelete(new ArrayList<>(items));
                        }
                        // The dialog is dismissed for either button.
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                })
                .build().show(page.getSupportFragmentManager(), "delete_items");
    }

    private void doDelete(final ArrayList<BaseItem> items) {
        // The same tag is used to dismiss the loading on both success and error.
        showLoading(getString(R.string.loading), "delete_items_loading");
        ItemOperatorHelper.getInstance(getPageContext()).deleteItems(items, new ItemOperatorHelper.OnItemOperatorCallback<DataTypes.SimpleResponse>() {
            @Override
            public void onSuccess(DataTypes.SimpleResponse data) {
                dismissLoading("delete_items_loading");
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        // The items reported are the copy made at confirmation, in the same order;
                        // with no updater nothing is reported.
                        if (itemUpdater != null) {
                            itemUpdater.onItemsRemoved(items.toArray(new BaseItem[items.size()]));
                        }
                    }
                });
            }

            @Override
            public void onError(NetworkException e) {
                dismissLoading("delete_items_loading");
                // On failure the page gets no onItemsRemoved call, so its list keeps the items.
                handleNetworkError(e);
            }
        });
    }

    /** Sends the selected files to review; folders cannot be reviewed. */
    public void sendReview(Activity activity, List<BaseItem> items) {
        ArrayList<FileItem> files = new ArrayList<>();
        if (items != null) {
            for (BaseItem item : items) {
                // One non-file aborts the whole request with the toast; no file of the selection
                // is sent.
                if (!(item instanceof FileItem)) {
                    MessageToast.show(activity, getString(R.string.permission_not_allow_operate_tip));
                    return;
                }
                files.add((FileItem) item);
            }
        }
        // Null or empty input starts nothing and shows nothing.
        if (files.isEmpty()) return;
        Intent intent = new Intent().setComponent(new ComponentName(activity, REVIEW_INIT_ACTIVITY));
        intent.putExtra("ItemLists", files);
        activity.startActivity(intent);
        CybezoAnimationUtils.applyOpenTransition(activity);
    }

    // ------------------------------------------------------------------ sort

    /**
     * The sort picked in the sort menu (a checkable entry: time, name or size, with its order);
     * it is saved as the file list sort and returned for the list to use.
     */
    public BaseItemSort createSort(MenuItemBean item) {
        Context context = getPageContext();
        // Any text other than the name or size entry sorts by time. Only a checkable entry whose
        // order is asc sorts ascending. For example, a checkable name entry with asc gives name
        // asc, while a plain MenuItemBean for size gives size desc.
        Sort.Type type = Sort.Type.time;
        if (context.getString(R.string.file_sort_by_name).equals(item.text)) {
            type = Sort.Type.name;
        } else if (context.getString(R.string.file_sort_by_size).equals(item.text)) {
            type = Sort.Type.size;
        }
        Sort.Order order = Sort.Order.desc;
        if (item instanceof CheckableMenuItemBean && Sort.Order.asc.equals(((CheckableMenuItemBean) item).order)) {
            order = Sort.Order.asc;
        }
        BaseItemSort sort = BaseItemSort.create(type, order);
        // Stored as the file list sort setting before the list uses it.
        SettingProvider.saveFileListSort(context, sort);
        return sort;
    }

    // ------------------------------------------------------------------ page updates

    protected void notifyUpdated(final BaseItem item) {
        // A null item or a missing updater is ignored.
        if (item == null || itemUpdater == null) return;
        // Reported through runOnUi, the same way a finished delete is reported.
        runOnUi(new Runnable() {
            @Override
            public void run() {
                itemUpdater.onItemsUpdated(item);
            }
        });
    }

    private void startWithAnimation(Intent intent) {
        page.startActivity(intent, null);
        CybezoAnimationUtils.applyOpenTransition(page.getBaseActivity());
    }

    // ------------------------------------------------------------------ permission checks

    /**
     * Shows the no-permission dialog and returns true when the permissions allow neither preview
     * nor download; returns false (nothing shown) otherwise.
     */
    public static boolean interceptByPermissions(Context context, FragmentManager fragmentManager, Permissions[] permissions) {
        // Static, so pages can call it without an instance. The dialog has only the acknowledge
        // button, and nothing runs after it closes.
        if (PermissionsManager.hasNoPermission(permissions)) {
            SimpleDialogBuilder.builder()
                    .setContent(context.getString(R.string.no_permission_item_desc))
                    .setCancelText(context.getString(R.string.know))
                    .build().show(fragmentManager, "tips_no_permission");
            return true;
        }
        return false;
    }

    /**
     * The same check under another name, with the same result and dialog.
     */
    public static boolean interceptByPermission(Context context, FragmentManager fragmentManager, Permissions[] permissions) {
        return interceptByPermissions(context, fragmentManager, permissions);
    }

    /**
     * The same check again under a third name.
     */
    public static boolean handleNoPermission(Context context, FragmentManager fragmentManager, Permissions[] permissions) {
        return interceptByPermissions(context, fragmentManager, permissions);
    }

    /** Explains that the item is locked by someone else and cannot be moved or renamed now. */
    public static void handleMove(Context context, FragmentManager fragmentManager, BaseItem item) {
        // Only shows the dialog; no operation follows it.
        SimpleDialogBuilder.builder()
                .setContent(context.getString(R.string.permission_not_allow_operate_tip))
                .setCancelText(context.getString(R.string.know))
                .build().show(fragmentManager, "tips_locked_item");
    }

    /**
     * Asks the server whether every child of the items has the given permissions. Emits true once
     * when some child lacks one of them, then completes; emits nothing when all have them. Runs
     * the request on the thread it is subscribed on.
     */
    public static Observable<Boolean> checkChildPermissions(List<BaseItem> items, Permissions[] permissions) {
        // Ids and permission names are gathered when the Observable is built, so later changes to
        // the lists passed in do not affect the request.
        final List<String> itemIds = new ArrayList<>();
        if (items != null) {
            // Null items give an empty id list, which is still sent.
            Collections.addAll(itemIds, ItemOperatorHelper.toItemKeys(items));
        }
        final List<String> permissionNames = new ArrayList<>();
        // Permissions are sent by their enum names.
        if (permissions != null) {
            for (Permissions permission : permissions) {
                permissionNames.add(permission.name());
            }
        }
        // fromCallable runs the request only on subscription, once per subscriber; a thrown
        // network error reaches onError instead of a value.
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                DataTypes.ItemChildPermissionResponse response = NetEngine.post()
                        .request(FileFolderApi.checkChildrenPermissions(itemIds, permissionNames)).execute();
                // A null response counts as not lacking, so it yields no value.
                return response != null && !response.has_permission;
            }
        }).filter(new io.reactivex.functions.Predicate<Boolean>() {
            @Override
            public boolean test(Boolean lacking) {
                // Drops false, so the Observable either emits true once or completes empty.
                return lacking;
            }
        });
    }
}
