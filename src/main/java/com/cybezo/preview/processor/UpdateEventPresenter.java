/*
 * Handles the update-to-newest menu entry. It shows a loading indicator, asks ItemOperatorHelper
 * for the file by its id, and passes the returned FileItem to the listener supplied at
 * construction. The loading indicator is dismissed on both outcomes, and errors go to the base
 * class's network error handling.
 */
package com.cybezo.preview.processor;

import com.cybezo.folderlist.common.ItemEventProcesser;
import com.cybezo.folderlist.common.ItemOperatorHelper;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.network.NetworkException;
import com.cybezo.ruijie.R;

/**
 * "Update to newest": fetches the file's current version from the server and hands it to the
 * preview, which then shows and records the new version.
 */
public class UpdateEventPresenter extends BaseEventPresenter implements ItemEventProcesser.ItemMenuHandler {

    /**
     * This may be null; updateToNewest still fetches the file but then discards the result.
     */
    private final OnPageItemUpdateListener listener;

    public UpdateEventPresenter(BasePageInterface page, OnPageItemUpdateListener listener) {
        super(page);
        this.listener = listener;
    }

    @Override
    public boolean handleMenuAction(BaseItem item, String eventId) {
        if (item instanceof FileItem && getString(R.string.update_to_newest).equals(eventId)) {
            updateToNewest((FileItem) item);
            return true;
        }
        return false;
    }

    public void updateToNewest(FileItem item) {
        // The same tag opens and closes the loading indicator, so both callbacks must dismiss it
        // with exactly this string.
        showLoading(getString(R.string.update_going), "update_to_newest");
        ItemOperatorHelper.getInstance(getPageContext()).getFile(item.id, new ItemOperatorHelper.OnItemOperatorCallback<FileItem>() {
            @Override
            public void onSuccess(FileItem newest) {
                dismissLoading("update_to_newest");
                // A null reply is ignored without a message, leaving the preview on the old
                // version.
                if (newest != null && listener != null) {
                    listener.onItemsUpdated(newest);
                }
            }

            @Override
            public void onError(NetworkException e) {
                dismissLoading("update_to_newest");
                handleNetworkError(e);
            }
        });
    }
}
