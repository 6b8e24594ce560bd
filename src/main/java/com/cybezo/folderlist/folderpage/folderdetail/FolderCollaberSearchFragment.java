/*
 * Searches the collaborators of one item by keyword and shows them as a single result without
 * paging. The search core requests the item's collaborators for the keyword from the server, then
 * joins the accepted and unaccepted lists into one result. doSearch and setLoadingState only
 * switch the empty view and the loading indicator. Tapping a row opens that collaborator's detail
 * page, and the item and current collaborator come from the arguments read in onCreate.
 */
package com.cybezo.folderlist.folderpage.folderdetail;

import android.os.Bundle;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.folderlist.adapters.delegates.CollaberItemDelegate;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.searchItem.ISearchResult;
import com.cybezo.model.searchItem.SimpleSearchResult;
import com.cybezo.model.user.Collaber;
import com.cybezo.model.user.CollaberListResponse;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.FileFolderApi;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.search.BaseSearchableAdapter;
import com.cybezo.search.ISearchPageInterface;
import com.cybezo.search.common.BaseSearchCore;
import com.cybezo.search.common.SearchBaseFragment;

import java.util.ArrayList;
import java.util.List;

public class FolderCollaberSearchFragment extends SearchBaseFragment implements ISearchPageInterface {

    BaseItem item;
    Collaber currentCollaber;


    @Override
    protected void setupDelegates(BaseSearchableAdapter adapter) {
        CollaberItemDelegate userDelegate = new CollaberItemDelegate(getContext()) {
            @Override
            public void onCollaberClick(View view, Collaber collaber, int position) {
                // The last argument is true when the tapped collaborator's enterprise id differs
                // from that of the item's owner.
                CybezoRedirector.openCollaberDetail(FolderCollaberSearchFragment.this, collaber, currentCollaber, item, item.owned_by.getEnterprise_id() != collaber.getEnterprise_id());
            }
        };
        adapter.addDelegate(userDelegate);
    }

    @Override
    public void search(String keyword) {
        searchCore.startSearch(keyword);
    }

    @Override
    protected boolean supportsLoadMore() {
        // The whole list arrives in one request, so no further pages are asked for.
        return false;
    }

    @Override
    protected BaseSearchCore createSearchCore() {
        return new BaseSearchCore() {
            @Override
            protected ISearchResult fetchResult(String keyword, int offset) throws NetworkException {
                // The filtering is done server-side by item id and keyword; the offset argument is
                // not sent.
                CollaberListResponse response =
                        NetEngine.get().newRequest(FileFolderApi.getCollabInfoOnItem(item.id, keyword)).execute();
                List<Collaber> list = new ArrayList<>();
                // A null response yields an empty result instead of an error.
                if (response != null) {
                    List<Collaber> accepted_collabs = response.getAccepted_collabs();
                    List<Collaber> unaccepted_collabs = response.getUnaccepted_collabs();
                    // Accepted collaborators come first, then unaccepted ones, and this order is
                    // kept in the list.
                    if (accepted_collabs != null) {
                        list.addAll(accepted_collabs);
                    }
                    if (unaccepted_collabs != null) {
                        list.addAll(unaccepted_collabs);
                    }
                }
                return new SimpleSearchResult<>(keyword, list);
            }

            @Override
            protected void doSearch(String keyword, int pageSize, int currentPage) {
                // No request is made here; the empty view follows the adapter's current item
                // count, and loading is then cleared.
                if (getAdapter().getItemCount() == 0) {
                    FolderCollaberSearchFragment.this.setEmptyVisible(true);
                } else {
                    FolderCollaberSearchFragment.this.setEmptyVisible(false);
                }
                FolderCollaberSearchFragment.this.setLoading(false);
            }

            @Override
            protected void setLoadingState(boolean isLoading, boolean isRequestMore) {
                if (!isLoading && !isRequestMore) FolderCollaberSearchFragment.this.setLoading(true);
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Both keys come from the arguments that FolderCollaberSearchTabFragment passes through
        // unchanged.
        item = (BaseItem) arguments.getSerializable("ItemInfo");
        currentCollaber = (Collaber) arguments.getSerializable("collaber_current");
    }
}
