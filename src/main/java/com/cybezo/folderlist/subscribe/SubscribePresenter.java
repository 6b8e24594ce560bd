/*
 * Follows and unfollows files or folders and keeps local state in step with the server. Each
 * action first logs an analytics event, then asks ItemOperatorHelper to run the request. When the
 * result is true, it writes the new state to the FileFolderService store for that item kind, sets
 * the item's own flag, tells the optional ISubscribeView and shows a toast. handleMenuAction maps
 * a tapped menu label to one of the two actions. Network errors go to the base handler, and a
 * false result changes nothing.
 */
package com.cybezo.folderlist.subscribe;

import android.content.Context;

import com.cybezo.analysis.AnalysisManager;
import com.cybezo.analysis.EventType;
import com.cybezo.coredata.FileFolderService;
import com.cybezo.dialog.toast.MessageToast;
import com.cybezo.folderlist.common.ItemOperatorHelper;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.model.item.BaseItem;
import com.cybezo.network.NetworkException;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.ruijie.R;

public class SubscribePresenter extends BaseEventPresenter{
    /**
     * Optional listener. When it is null, the cache, the item flag and the toast still update, but
     * no view is notified.
     */
    ISubscribeView subscribeView;

    public SubscribePresenter(BasePageInterface pageInterface) {
        super(pageInterface);
    }

    public void follow(final Context context, final BaseItem baseItem) {
        // The event is sent before the request, so it is logged even when the follow call later
        // fails or returns false.
        AnalysisManager.sendEvent(context, EventType.Send_Request_follow);
        ItemOperatorHelper.getInstance(context).follow(baseItem, new NetCallBack<Boolean>() {
            @Override
            public void onError(NetworkException e) {
                handleNetworkError(e);
            }

            @Override
            public void onSuccess(Boolean result) {
                if (result) {
                    // Files and folders keep their follow state in separate FileFolderService
                    // stores, so the item kind picks the setter; result is known to be true here.
                    if (!baseItem.isFolder()) {
                        FileFolderService.getInstance().setFollow(baseItem.getItemId(), result);
                    } else {
                        FileFolderService.getInstance().setFolderFollow(baseItem.getItemId(), result);
                    }
                    baseItem.set_follow(true);
                    if (subscribeView != null) {
                        subscribeView.onSubscribeChanged(baseItem, true);
                    }

                    MessageToast.show(context, getString(R.string.subscribe_success));
                }
            }
        });
    }

    public void setSubscribeView(ISubscribeView subscribeView) {
        this.subscribeView = subscribeView;
    }

    /**
     * Matches the label against the localized subscribe and unsubscribe strings. It returns true
     * as soon as a request is started, before its outcome is known. It returns false for any other
     * label so the caller can handle that label itself.
     */
    public boolean handleMenuAction(BaseItem item, String name) {
        if (getString(R.string.subscribe).equals(name)) {
            follow(getPageContext(), item);
        } else if (getString(R.string.unSubscribe).equals(name)) {
            unfollow(getPageContext(), item);
        } else {
            return false;
        }
        return true;
    }


    public void unfollow(final Context context, final BaseItem baseItem) {
        AnalysisManager.sendEvent(context, EventType.Send_Request_unFollow);
        ItemOperatorHelper.getInstance(context).unfollow(baseItem, new NetCallBack<Boolean>() {
            @Override
            public void onError(NetworkException e) {
                handleNetworkError(e);
            }

            @Override
            public void onSuccess(Boolean result) {
                // A false result leaves the store, the item and the view untouched and shows no
                // message.
                if (result) {
                    if (!baseItem.isFolder()) {
                        FileFolderService.getInstance().setFollow(baseItem.getItemId(), false);
                    } else {
                        FileFolderService.getInstance().setFolderFollow(baseItem.getItemId(), false);
                    }
                    baseItem.set_follow(false);
                    if (subscribeView != null) {
                        subscribeView.onSubscribeChanged(baseItem, false);
                    }

                    MessageToast.show(context, getString(R.string.unsubscribe_success));
                }
            }
        });
    }
}
