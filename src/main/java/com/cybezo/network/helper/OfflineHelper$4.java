package com.cybezo.network.helper;

import com.cybezo.listfilter.IObjectFilter;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.transfer.OfflineItem;

/**
 * Filter that matches offline items by item id.
 */
final class OfflineHelper$4
    implements IObjectFilter<OfflineItem>
{
    final FileItem fileItem;

    OfflineHelper$4(FileItem fileitem)
    {
        fileItem = fileitem;
    }

    @Override
    public boolean accept(OfflineItem offlineItem)
    {
        return offlineItem.getFileItem().getItemId() == fileItem.getItemId();
    }
}
