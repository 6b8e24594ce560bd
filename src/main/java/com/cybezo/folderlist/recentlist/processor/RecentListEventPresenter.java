/*
 * Presenter for recent-item server calls that passes results to two optional listeners, each set
 * through a setter and skipped while null. fetchRecentList posts a clear-recent request, and only
 * after the server reports success does it empty the local RecentUseService store and ask the page
 * to refresh. addToRecent posts a mark-used request for one item and reports success or a network
 * failure to the IMarkasRecent listener. Network errors from the clear call go to the base
 * handler, while errors from marking go to the listener.
 */
package com.cybezo.folderlist.recentlist.processor;

import com.cybezo.coredata.RecentUseService;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.FileItem;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.RecentItemApi;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.network.scene.NetEngine;

/**
 * Description：最近使用列表交互逻辑
 */
public class RecentListEventPresenter extends BaseEventPresenter {
    IRecentListUpdatePage updatePage;
    IMarkasRecent markAsRecent;

    public RecentListEventPresenter(BasePageInterface pageInterface) {
        super(pageInterface);
    }

    public void fetchRecentList() {
        // The local store is cleared only inside the success branch, so a network error or a
        // response with success false leaves local data unchanged.
        NetEngine.post().newTask(RecentItemApi.clearRecentItems()).execute(new NetCallBack<DataTypes.SimpleResponse>() {
            @Override
            public void onSuccess(DataTypes.SimpleResponse response) {
                if (response.success) {
                    RecentUseService.getInstance(getPageContext()).clearAll();
                    if (updatePage != null)
                        updatePage.refresh();
                }

            }

            @Override
            public void onError(NetworkException e) {
                handleNetworkError(e);
            }
        });
    }

    public void setMarkAsRecent(IMarkasRecent markAsRecent) {
        this.markAsRecent = markAsRecent;
    }


    public void setUpdatePage(IRecentListUpdatePage updatePage) {
        this.updatePage = updatePage;
    }

    public void addToRecent(final FileItem fileResponse) {
        // The item's id and type are sent. A response with success false reaches neither onMarked
        // nor onMarkFailed, so the listener hears nothing in that case.
        NetEngine.post().newTask(RecentItemApi.markRecentItemUsed(fileResponse.id, fileResponse.type)).execute(new NetCallBack<DataTypes.SimpleResponse>() {
            public void onSuccess(DataTypes.SimpleResponse response) {
                if (response.success) {
                    if (markAsRecent != null) {
                        markAsRecent.onMarked(fileResponse);
                    }
                }
            }

            public void onError(NetworkException error) {
                if (markAsRecent != null) {
                    markAsRecent.onMarkFailed(fileResponse, error);

                }
            }

        });
    }

}
