/*
 * Starts and completes copy and move of drive items for a page. The static entry points check
 * top-level permission first and stop with a toast if it is denied. They then run a
 * child-permission check on an IO thread and handle it on the main thread: a delivered value shows
 * a dialog, and completion opens the copy/move picker for a result. When that picker returns under
 * request code 27, onActivityResult passes moved and copied keys to the optional listener.
 * copyItemsTo and moveItemsTo call the server directly and report to the same listener.
 */
package com.cybezo.copymove;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.coredata.FileFolderService;
import com.cybezo.dialog.SimpleDialogBuilder;
import com.cybezo.dialog.toast.MessageToast;
import com.cybezo.folderlist.PermissionsManager;
import com.cybezo.folderlist.common.ItemEventProcesser;
import com.cybezo.folderlist.common.ItemOperatorHelper;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.permission.Permissions;
import com.cybezo.network.NetworkException;
import com.cybezo.process.share.SaveItemActivity;
import com.cybezo.ruijie.R;
import com.cybezo.utils.CollectionUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ItemCopyMoveEventProcessor extends BaseEventPresenter {

    /**
     * Taken from the page at construction and used to obtain the ItemOperatorHelper instance for
     * direct copy and move calls.
     */
    private Context context;
    /**
     * May be null; every callback below checks it and skips reporting when absent.
     */
    OnCopyMovUpdateListener listener;


    public ItemCopyMoveEventProcessor(BasePageInterface bpi) {
        // Without a listener, results from the server calls and from the picker are not reported
        // anywhere.
        this(bpi, null);
    }

    public ItemCopyMoveEventProcessor(BasePageInterface bpi, OnCopyMovUpdateListener listener) {
        super(bpi);
        context = bpi.getContext();
        this.listener = listener;

    }

    /**
     * 保存到网盘
     */
    public static void saveItem(BasePageInterface bpi, BaseItem file) {
        // Wraps the single item so it follows the same multi-item save path.
        ArrayList<BaseItem> list = new ArrayList<BaseItem>();
        list.add(file);
        startSaveActivity(bpi, list);
    }

    /**
     * 保存normal文件夹文件 多选保存
     */
    public static void startSaveActivity(BasePageInterface bpi, ArrayList<BaseItem> list) {
        // Items travel as key strings from ItemOperatorHelper.toItemKeys; request code 28 is not
        // matched by onActivityResult in this class.
        Intent intent = new Intent(bpi.getContext(), SaveItemActivity.class);
        intent.putExtra("item_type_id_list", ItemOperatorHelper.toItemKeys(list));
        bpi.startActivityForResult(intent, 28);
        CybezoAnimationUtils.playOpenAnimation(bpi.getBaseActivity());

    }

    /**
     * 复制item
     */
    public static void copyItems(final BasePageInterface bpi, final List<BaseItem> list) {
        // Top-level gate: if the list may not be copied, only a toast is shown and no child check
        // or screen follows.
        if (!PermissionsManager.canCopy(list)) {
            MessageToast.show(bpi.getContext(), bpi.getContext().getString(R.string.permission_not_allow_operate_tip));
            return;
        }

        // Copying checks children for download permission only; the check runs on the IO scheduler
        // and results come back on the main thread, where the dialog and activity start happen.
        ItemEventProcesser.checkChildPermissions(list, new Permissions[]{Permissions.item_download})
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver() {
                    @Override
                    public void onNext(Object o) {
                        showNoPermissionDialog((Boolean) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only a NetworkException reaches the page; any other error ends the flow
                        // with no message and no screen.
                        if (e instanceof NetworkException)
                            bpi.handleError((NetworkException) e);
                    }

                    @Override
                    public void onComplete() {
                        // Completion opens the picker with only the copy action visible.
                        startCopyMoveActivity(bpi, list, true, false);
                    }

                    private void showNoPermissionDialog(Boolean hasNoPermission) {
                        SimpleDialogBuilder.builder()
                                .setContent(bpi.getContext().getString(R.string.operate_child_no_permission_tip_1))
                                .setCancelText(bpi.getContext().getString(R.string.ask_next))
                                .setOkText(bpi.getContext().getString(R.string.continue_operate))
                                .setCancelAble(true).setCancelOnTouchOutside(true)
                                .setActionButtonClickListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Only the positive button continues to the picker; any
                                        // other button just closes the dialog.
                                        if (which == DialogInterface.BUTTON_POSITIVE)
                                            startCopyMoveActivity(bpi, list, true, false);
                                        dialog.dismiss();
                                    }
                                }).build()
                                .show(bpi.getSupportFragmentManager(), "dialog_move_child_no_permission");

                    }
                });
    }

    /**
     * 复制item
     */
    public static void copyItems(final BasePageInterface bpi, BaseItem... files) {
        // Collects the varargs into a new list and runs the list version, including its permission
        // checks.
        copyItems(bpi, CollectionUtils.addElements(new ArrayList<BaseItem>(), files));
    }

    /**
     * 移动item
     */
    public static void moveItems(final BasePageInterface bpi, final List<BaseItem> list) {
        if (!PermissionsManager.canMove(bpi.getContext(), list)) {
            MessageToast.show(bpi.getContext(), bpi.getContext().getString(R.string.permission_not_allow_operate_tip));
            return;
        }

        // Moving needs both delete and download rights on children, while copying checks download
        // only.
        ItemEventProcesser.checkChildPermissions(list, new Permissions[]{Permissions.item_delete, Permissions.item_download})
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver() {
                    @Override
                    public void onNext(Object o) {
                        showNoPermissionDialog((Boolean) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof NetworkException)
                            bpi.handleError((NetworkException) e);
                    }

                    @Override
                    public void onComplete() {
                        // Completion opens the picker with only the move action visible.
                        startCopyMoveActivity(bpi, list, false, true);
                    }

                    private void showNoPermissionDialog(Boolean hasNoPermission) {
                        // Unlike the copy dialog, this one has only an acknowledge button and no
                        // click listener, so it never continues to the picker itself.
                        SimpleDialogBuilder.builder()
                                .setContent(bpi.getContext().getString(R.string.operate_child_no_permission_tip))
                                .setCancelText(bpi.getContext().getString(R.string.know))
                                .setCancelAble(true).setCancelOnTouchOutside(true)
                                .build()
                                .show(bpi.getSupportFragmentManager(), "dialog_move_child_no_permission");

                    }
                });
    }

    /**
     * 启动复制移动界面
     */
    private static void startCopyMoveActivity(BasePageInterface bpi, List<BaseItem> list, boolean canCopy, boolean canMove) {
        // Shared launcher for copy and move: the two flags choose which action the picker shows,
        // and request code 27 links its answer to onActivityResult.
        Intent intent = new Intent(bpi.getContext(), CopyMoveActivity.class);
        intent.putExtra("item_type_id_list", ItemOperatorHelper.toItemKeys(list));
        intent.putExtra("copy_visible", canCopy);
        intent.putExtra("move_visible", canMove);
        SpaceLocation spaceLocation = null;
        // The start location comes from the first item with a full_space; e.g. for items a(null),
        // b(S1), c(S2) the picker opens at S1. If no item has one, the extra is left out.
        for (BaseItem baseItem : list) {
            if (baseItem.full_space != null) {
                spaceLocation = new SpaceLocation(baseItem.full_space);
                break;
            }
        }

        if (spaceLocation != null)
            intent.putExtra("spaceLocation", spaceLocation);
        bpi.startActivityForResult(intent, 27);
        CybezoAnimationUtils.playOpenAnimation(bpi.getBaseActivity());
    }

    /**
     * 移动item
     */
    public static void moveItems(final BasePageInterface bpi, BaseItem... files) {
        moveItems(bpi, CollectionUtils.addElements(new ArrayList<BaseItem>(), files));
    }

    public void copyItemsTo(final SpaceLocation spaceLocation, final String[] items) {
        // Copies the given keys straight to the target folder and department without opening the
        // picker.
        ItemOperatorHelper.getInstance(context).copyItems(spaceLocation.getFolderId(), spaceLocation.getDepartmentId(), items, new ItemOperatorHelper.OnItemOperatorCallback<DataTypes.ItemMoveResponse>() {
            @Override
            public void onSuccess(DataTypes.ItemMoveResponse data) {
                // With no listener, the cache is not updated either, since all success handling
                // sits inside this check.
                if (listener != null) {
                    if (data != null) {
                        // Returned items replace their cached entries before the listener gets
                        // their keys; a null response notifies nothing.
                        ArrayList<BaseItem> baseItems = data.toItemList();
                        //更新缓存
                        FileFolderService.getInstance().replaceItems(baseItems);
                        listener.onItemsCopied(spaceLocation, ItemOperatorHelper.toItemKeys(baseItems));
                    }
                }
            }

            @Override
            public void onError(NetworkException e) {
                if (listener != null) {
                    listener.onCopyFailed(e);
                }
            }
        });
    }

    /**
     * 菜单处理
     */
    public boolean handleMenuAction(BaseItem item, String actionName) {
        boolean result = true;
        // Order matters: a move that passes checkMove goes to ItemEventProcesser.handleMove, while
        // one that fails it falls through to moveItems, which runs its own checks. An action
        // matching neither string returns false.
        if (getString(R.string.move).equals(actionName) && PermissionsManager.checkMove(item)) {
            ItemEventProcesser.handleMove(getPageContext(), page.getSupportFragmentManager(), item);
        } else if (getString(R.string.copy).equals(actionName)) {
            copyItems(page, item);
        } else if (getString(R.string.move).equals(actionName)) {
            moveItems(page, item);
        } else
            result = false;
        return result;
    }

    public void moveItemsTo(final SpaceLocation spaceLocation, String[] selectedList) {
        // Unlike copyItemsTo, success passes keys built from data.files_and_folders and does not
        // update the item cache.
        ItemOperatorHelper.getInstance(context).moveItems(spaceLocation.getFolderId(), spaceLocation.getDepartmentId(), selectedList, new ItemOperatorHelper.OnItemOperatorCallback<DataTypes.ItemMoveResponse>() {
            @Override
            public void onSuccess(DataTypes.ItemMoveResponse data) {
                if (listener != null) {
                    listener.onItemsMoved(spaceLocation, ItemOperatorHelper.toItemKeys(data.files_and_folders));
                }
            }

            @Override
            public void onError(NetworkException e) {
                if (listener != null) {
                    listener.onMoveFailed(e);
                }
            }
        });
    }

    @Override
    public boolean onActivityResult(int code, int resultCode, Intent data) {
        // Only the picker's code with RESULT_OK is consumed, and it counts as handled even when no
        // listener is set.
        if (code == 27
                && resultCode == Activity.RESULT_OK) {
            if (listener != null) {
                Bundle extras = data.getExtras();
                SpaceLocation spaceLocation = (SpaceLocation) extras.getSerializable("spaceLocation");
                // The two arrays are read separately, so one result can report moved items, copied
                // items, or both, with the same location.
                String[] moved = extras.getStringArray("itemMoved");
                String[] copyed = extras.getStringArray("itemCopyed");
                if (moved != null) {
                    listener.onItemsMoved(spaceLocation, moved);
                }
                if (copyed != null) {
                    listener.onItemsCopied(spaceLocation, copyed);
                }
            }
            return true;
        }
        return false;
    }


}
