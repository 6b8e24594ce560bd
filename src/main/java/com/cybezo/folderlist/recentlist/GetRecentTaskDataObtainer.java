/*
 * Loads recent items for the TaskDataObtainer base. loadFromLibrary reads up to count items from
 * RecentUseService, and loadFromNetwork fetches count items from the server, replaces the local
 * cache with them and returns them. Results come back through onDataLoaded(boolean, Object), which
 * converts them for the typed overload that subclasses implement.
 */
package com.cybezo.folderlist.recentlist;

import android.content.Context;

import com.cybezo.coredata.RecentUseService;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.dataObtainer.TaskDataObtainer;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.RecentItem;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;

import java.util.ArrayList;
import java.util.List;

public abstract class GetRecentTaskDataObtainer extends TaskDataObtainer {
    /**
     * The 3 is overwritten by the constructor, but it still matters in fetchRecent, where any
     * count other than 3 passes true to replaceRecent.
     */
    private int count = 3;

    public GetRecentTaskDataObtainer(BasePageInterface page, int count) {
        super(page);
        this.count = count;
    }

    public List<RecentItem> fetchRecent() {
        Context context = page.getContext();
        List<RecentItem> recentItemList = new ArrayList<>();
        try {
            DataTypes.RecentItemResponse response = NetworkManager.getInstance(context).getRecentItems(count);
            RecentUseService.getInstance(context).replaceRecent(response.items, count != 3);
            recentItemList = response.getRecentList();
        } catch (NetworkException e) {
            // After reporting the error, the method falls through and returns the empty list
            // created above.
            onLoadError(e);
        }
        return recentItemList;
    }

    /** The recent items, from the local cache first (fromCache true) and then from the server. */
    public abstract void onDataLoaded(boolean fromCache, List<RecentItem> items);

    @Override
    public void onDataLoaded(boolean fromNetwork, Object data) {
        // The base flag means "from network" while the subclass flag means "from cache", so it is
        // negated. The cast holds because both loaders return a List of RecentItem.
        onDataLoaded(!fromNetwork, (List<RecentItem>) data);
    }

    public List<RecentItem> loadCachedRecent() {
        return RecentUseService.getInstance(page.getContext()).getRecent(count);
    }

    @Override
    public Object loadFromNetwork() {
        return fetchRecent();
    }

    @Override
    public Object loadFromLibrary() {
        return loadCachedRecent();
    }
}
