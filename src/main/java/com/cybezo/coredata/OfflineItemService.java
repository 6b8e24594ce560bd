/*
 * Keeps offline-file entries in a CoreData table through CoreDataBaseService, whose getDao serves
 * the entity that getEntityClass names. Lookups go by the file_id column, while deleteById and
 * deleteByIds go by primary key. One eagerly created instance is shared.
 */
package com.cybezo.coredata;

import com.cybezo.model.item.BaseItem;
import com.cybezo.model.transfer.OfflineItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线信息存放
 */
public class OfflineItemService extends CoreDataBaseService<OfflineItem> {


    @Override
    protected Class<OfflineItem> getEntityClass() {
        return OfflineItem.class;
    }

    private static OfflineItemService instance = new OfflineItemService();

    public static OfflineItemService getInstance() {
        return instance;
    }

    /**
     * 找到离线文件id相同的节点
     *
     * @param id
     * @return
     */
    public OfflineItem getItemByFileId(long id) {
        // When several rows share the file_id, the first one the query returns is used; no match
        // gives null.
        List<OfflineItem> items = getDao().query().where("file_id").eq(id).result();
        if (items != null && items.size() > 0) {
            return items.get(0);
        } else {
            return null;
        }
    }

    /**
     * delete by ids
     *
     * @param ids
     */
    public void deleteByIds(ArrayList<Long> ids) {
        // Copies the Long ids into an Object array to hand to deleteByKeys.
        Object[] inputIds = new Object[ids.size()];
        for (int i = 0; i < ids.size(); i++) {
            inputIds[i] = ids.get(i);
        }
        getDao().deleteByKeys(inputIds);
    }

    /**
     * to check whether there is offlineItem in baseItems
     *
     * @param baseItems
     * @return
     */
    public boolean hasItems(List<BaseItem> baseItems) {
        // Gathers the items' ids in list order and asks whether any stored row has one of them as
        // its file_id.
        Long[] ids = new Long[baseItems.size()];
        for (int i = 0; i < baseItems.size(); i++) {
            ids[i] = baseItems.get(i).getItemId();
        }
        return containsFileIds(ids);
    }

    /**
     * 是否包含目标离线文件id
     *
     * @param fileId
     */
    public boolean containsFileIds(Long... fileId) {
        // Counts the matching rows in one query and reads the result_count column; a missing count
        // is treated as no match.
        Integer cont = getDao().func().count().where("file_id").in(fileId).execute().getAsInteger("result_count");
        return cont != null && cont > 0;
    }

    /**
     * @param fileId
     */
    public boolean existsByFileId(long fileId) {
        return getItemByFileId(fileId) != null;
    }

    /**
     * delete by id
     *
     * @param id
     */
    public void deleteById(long id) {
        getDao().deleteByKey(id);
    }
}
