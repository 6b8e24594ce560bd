/*
 * Item event handler that catches two menu events on folders and opens a simple folder browser
 * instead. For a FolderItem, the check-collaboration-members event opens the browser on the collab
 * tab, and the see-feeds event opens it on the feed tab. Both browsers are built from a
 * SpaceLocation of that folder. Every other event, and any event on a non-folder item, goes to
 * ItemEventProcesser.
 */
package com.cybezo.search.file;

import com.cybezo.CybezoRedirector;
import com.cybezo.folderlist.callback.IItemEventUpdate;
import com.cybezo.folderlist.common.ItemEventProcesser;
import com.cybezo.folderlist.folderpage.folderdetail.FolderDetailFragment;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.ruijie.R;

public class RedirectorItemEventPresenter extends ItemEventProcesser {


    public RedirectorItemEventPresenter(BasePageInterface basePageInterface, IItemEventUpdate updater) {
        super(basePageInterface, updater);
    }

    @Override
    public boolean handleItemEvent(BaseItem baseItem, String eventId) {
        if (baseItem instanceof FolderItem) {
            //重定向事件
            FolderItem folderItem = (FolderItem) baseItem;
            // Event ids are compared with localized label strings, so callers must pass ids taken
            // from the same string resources.
            if (getString(R.string.check_collaboration_members).equals(eventId)) {
                //查看协作成员
                CybezoRedirector.openSimpleFolderBrowser(getPageContext(), new SpaceLocation(folderItem), FolderDetailFragment.TAG.collab.name());
                return true;
            } else if (getString(R.string.see_feeds).equals(eventId)) {
                CybezoRedirector.openSimpleFolderBrowser(getPageContext(), new SpaceLocation(folderItem), FolderDetailFragment.TAG.feed.name());
                return true;
            }
        }
        return super.handleItemEvent(baseItem, eventId);
    }

}
