/*
 * Adapts the shared item event handling to the preview screen. The constructor bridges the base
 * class's add, update and remove notifications to the preview view. handleItemEvent intercepts one
 * menu entry before falling through to the base class. The view is both the target of
 * notifications and the source of the current file, so savePicture acts on whatever the view shows
 * at the moment it is called.
 */
package com.cybezo.preview.processor;

import com.cybezo.CybezoRedirector;
import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.folderlist.callback.IItemEventUpdate;
import com.cybezo.folderlist.common.ItemEventProcesser;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.ruijie.R;

/**
 * The item event processor of the preview screen: the item menu of the file being shown, plus
 * saving a picture. Item changes are reported to the preview screen, which keeps them for its
 * caller.
 */
public class PreviewEventProcessor extends ItemEventProcesser {

    private final PreviewEventManagerView view;

    public PreviewEventProcessor(BasePageInterface page, final PreviewEventManagerView view) {
        // The mapping is by position only: added items go to onItemsChanged, updated ones to
        // onItemsUpdated and removed ones to onItemsDeleted. Changing it changes which preview
        // callback receives each kind of event.
        super(page, new IItemEventUpdate() {
            @Override
            public void onItemsAdded(BaseItem... items) {
                view.onItemsChanged(items);
            }

            @Override
            public void onItemsUpdated(BaseItem... items) {
                view.onItemsUpdated(items);
            }

            @Override
            public void onItemsRemoved(BaseItem... items) {
                view.onItemsDeleted(items);
            }
        });
        // The anonymous class above captures the constructor parameter rather than this field,
        // because instance fields cannot be referenced before super() returns.
        this.view = view;
    }

    /** The HD entry of the image menu is answered by the preview screen; the rest as usual. */
    @Override
    public boolean handleItemEvent(BaseItem item, String eventId) {
        // The instanceof test runs first, so a non-file item with the same event id falls through
        // to the base handler instead of failing the cast.
        if (item instanceof FileItem && getString(R.string.viewer_image_2048).equals(eventId)) {
            view.showHdPreview((FileItem) item);
            return true;
        }
        return super.handleItemEvent(item, eventId);
    }

    /**
     * Saves the picture touched in the preview to the photo album. threadID tells which page the
     * touch came from and imagePath is the picture's path inside the preview; the picture saved is
     * the image file on screen.
     */
    public void savePicture(String threadID, String imagePath) {
        FileItem item = view.getCurrentItem();
        // Nothing happens, and no message is shown, when no file is on screen or the file on
        // screen is not an image.
        if (item != null && CybezoFileCache.isImageFile(item)) {
            CybezoRedirector.saveImageToPhoto(page.getBaseActivity(), item);
        }
    }
}
