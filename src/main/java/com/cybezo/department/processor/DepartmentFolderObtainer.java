/*
 * Supplies a department's folder list: pages from the server come from
 * NetworkManager.getFolderItemsInDepartment, keyed by the department from getDepartment and the
 * space type's network type, while the local copy comes from FileFolderService. The base class is
 * always given folder id 0, and concrete subclasses supply the department.
 */
package com.cybezo.department.processor;

import com.cybezo.coredata.FileFolderService;
import com.cybezo.department.model.DepartmentGetInterface;
import com.cybezo.folderlist.common.FolderDataObtainer;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.dataObtainer.ObtainerRegisterable;
import com.cybezo.model.DataTypes;
import com.cybezo.model.SpaceType;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.network.NetworkManager;

import java.util.ArrayList;
import java.util.List;

public abstract class DepartmentFolderObtainer extends FolderDataObtainer implements DepartmentGetInterface, ObtainerRegisterable {

    public DepartmentFolderObtainer(BasePageInterface page, SpaceType type) {
        super(page, 0, type);
    }

    @Override
    protected DataTypes.BaseItems requestItems(long folderId, String value, int pageNumber, int pageSize) {
        NetworkManager networkDataAction = NetworkManager.init(getContext());
        return networkDataAction.getFolderItemsInDepartment(0,
                spaceType.getNetType(), getDepartment().getId(), pageNumber, pageSize);
    }

    @Override
    public List<BaseItem> getCachedItems() {
        FileFolderService folderService = FileFolderService.getInstance();
        List<FolderItem> cachedFolders = folderService.getTrashedFolders(getDepartment());
        List<BaseItem> items = null;
        // An empty store gives null rather than an empty list, which callers can read as "nothing
        // cached".
        if (cachedFolders != null && !cachedFolders.isEmpty()) {
            items = new ArrayList<BaseItem>();
            items.addAll(cachedFolders);
        }
        return items;
    }

    @Override
    public Object loadFromLibrary() {
        // The local load is the same read as getCachedItems.
        return getCachedItems();
    }
}
