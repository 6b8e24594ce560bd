/*
 * Loads the children of one folder in one space, either from the local database or from the
 * network, and sorts them with the comparator of the file-list sort chosen in settings.
 * loadPageInfo requests the first 30 items to build a PageResultInfo with the items and
 * children_count, and loadPageItem fetches a further page. onListLoaded joins the pages, sorts the
 * result and hands it to the subclass through onItemsLoaded.
 */
package com.cybezo.folderlist.common;

import android.content.Context;

import com.cybezo.coredata.FileFolderService;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.dataObtainer.PageResultInfo;
import com.cybezo.framework.dataObtainer.TaskGroupDataObtainer;
import com.cybezo.model.DataTypes;
import com.cybezo.model.SpaceType;
import com.cybezo.model.item.BaseItem;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.sort.BaseItemSort;
import com.cybezo.utils.SettingProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class FolderDataObtainer extends TaskGroupDataObtainer {
    protected Context context;
    protected long folderId;
    protected SpaceType spaceType;
    private BaseItemSort sorter;

    public FolderDataObtainer(BasePageInterface dataReceiver, long folderId, SpaceType spaceType) {
        super(dataReceiver);
        this.context = dataReceiver.getContext();
        this.folderId = folderId;
        this.spaceType = spaceType;
        // The sorter is required: sortItems and onListLoaded call its comparator without a null
        // check.
        setSorter(SettingProvider.getFileListSort(getContext()));
    }

    /**
     * 设置排序
     */
    public FolderDataObtainer setSorter(BaseItemSort sorter) {
        this.sorter = sorter;
        // Returning this lets a caller chain the call after construction.
        return this;
    }


    /**
     * 将网络数据结构转化为分页数据结构，便于下一步处理
     */
    public PageResultInfo<List<BaseItem>> toPageResult(DataTypes.BaseItems baseItems) {
        // A null response gives an empty PageResultInfo instead of failing.
        if (baseItems != null) {
            return new PageResultInfo<>(baseItems.getItems(false), baseItems.children_count);
        }
        return new PageResultInfo<>();
    }

    protected DataTypes.BaseItems requestItems(long folderId,String spaceType,int offset,int limit) throws NetworkException {
        return NetworkManager.init(context).getFolderItemsByType(folderId,spaceType,offset,limit);
    }

    public List<BaseItem> getCachedItems() {
        return FileFolderService.getInstance().getChildrenInSpace(folderId, spaceType.getDbType(), null);

    }


    public List<BaseItem> fetchPage(int offOfPage, int pageSize) throws NetworkException {
        DataTypes.BaseItems baseItems = requestItems(folderId,spaceType.getNetType(),offOfPage,200);
        return baseItems != null ? baseItems.items : null;
    }

    public abstract void onItemsLoaded(List<BaseItem> items,boolean loadFromNetwork);

    @Override
    public void onDataLoaded(boolean isListPage, boolean isLocalTask, Object result) {
        // The result is cast unchecked, so a non-list result fails with ClassCastException;
        // sorting happens in place on the same list object.
        sortItems(isListPage,isLocalTask, (List<BaseItem>) result);
    }

    public void sortItems(boolean isListPage, boolean isLocalTask, List<BaseItem> items) {
        // A null list is left as null and nothing is sorted.
        if (items != null) {
            Collections.sort(items, sorter.getComparator());
        }
    }

    @Override
    public PageResultInfo<List<BaseItem>> loadPageInfo() throws NetworkException {
        return toPageResult(requestItems(folderId,spaceType.getNetType(),0,30));
    }


    @Override
    public Object loadPageItem(int pageIndex, int pageSize) throws NetworkException {
        // Pages count from 1; fetchPage takes the zero-based offset.
        return fetchPage(pageIndex - 1, pageSize);
    }

    @Override
    public void onListLoaded(List pages, boolean isFromNetwork) {
        List<BaseItem> items = new ArrayList<>();
        // Pages are appended in the order the list holds them, and the full sort that follows
        // decides the final order; pages of 30 and 12 items give 42 rows.
        for (List<BaseItem> page : (List<List<BaseItem>>) pages) {
            items.addAll(page);
        }
        Collections.sort(items, sorter.getComparator());
        onItemsLoaded(items,isFromNetwork);
    }

    @Override
    public Object loadFromNetwork() {
        return fetchAllItems();
    }

    @Override
    public Object loadFromLibrary() {
        return getCachedItems();
    }


    public List<BaseItem> fetchAllItems() {
        // Asks for the whole folder in one request, with offset and limit both -1; a null response
        // gives null rather than an empty list.
        DataTypes.BaseItems baseItems = NetworkManager.init(context).getFolderItemsByType(folderId,spaceType.getNetType(),-1,-1);
        return baseItems != null ? baseItems.items : null;
    }
}
