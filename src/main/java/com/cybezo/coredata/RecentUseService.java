/*
 * Caches recently used items in a CoreData table. replaceRecent can empty the table before writing
 * a new batch, and getRecent reads the newest entries by last_used and drops those whose file
 * information is missing. One lazily created instance is shared.
 */
package com.cybezo.coredata;

import android.content.Context;

import com.zenverel.core.CoreData;
import com.cybezo.listfilter.FilterList;
import com.cybezo.listfilter.IObjectFilter;
import com.cybezo.model.item.RecentItem;

import java.util.List;

/**
 * 最近使用数据库
 */
public class RecentUseService {
    private static RecentUseService instance;

    public static synchronized RecentUseService getInstance(Context context) {
        if (instance == null) {
            instance = new RecentUseService(context);
        }
        return instance;
    }

    /**
     * replace recent items to database
     *
     * @param recents
     * @param clear
     */
    public void replaceRecent(List<RecentItem> recents, boolean clear) {
        // When clear is false, the new items are written over matching rows and no other rows are
        // removed.
        if (clear) {
            clearAll();
        }
        CoreData.getInstance().dao(RecentItem.class).replace(recents);
    }

    /**
     * 获取最新top条最近使用数据，过滤掉没有文件信息的记录
     *
     * @param top
     * @return
     */
    public List<RecentItem> getRecent(int top) {
        // The limit is applied before filtering, so the result can hold fewer than top entries:
        // with top 10 and three of those rows lacking a file item, seven come back.
        List<RecentItem> absList = CoreData.getInstance().dao(RecentItem.class).query().orderByDesc("last_used").limit(top).result();
        List<RecentItem> result = FilterList.filter(absList, new IObjectFilter<RecentItem>() {
            @Override
            public boolean accept(RecentItem recentItem) {
                return recentItem.getFileItem() != null;
            }
        });
        return result;
    }

    protected RecentUseService(Context context) {

    }

    /**
     * 清除所有最近使用数据
     */
    public void clearAll() {
        CoreData.getInstance().dao(RecentItem.class).deleteAll();
    }

}
