/*
 * Searches the members of one department and lists them as contacts. The department comes from the
 * "department" argument in onCreate, and both the item delegate and the search core depend on it.
 * Each keyword and page is fetched with a blocking DepartmentApi user-list call whose page count
 * and number go into the result, so more pages can be loaded. Tapping a member opens that contact.
 */
package com.cybezo.department.space;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.department.delegate.DepartmentMemberItemDelegate;
import com.cybezo.model.DataTypes;
import com.cybezo.model.department.Department;
import com.cybezo.model.searchItem.ISearchResult;
import com.cybezo.model.searchItem.SimpleSearchResult;
import com.cybezo.model.user.Contact;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.DepartmentApi;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.search.BaseSearchableAdapter;
import com.cybezo.search.ISearchPageInterface;
import com.cybezo.search.common.BaseSearchCore;
import com.cybezo.search.common.SearchBaseFragment;
import com.cybezo.utils.SettingProvider;

public class DepartmentMemberSearchFragment extends SearchBaseFragment implements ISearchPageInterface {
    /**
     * Set in onCreate; setupDelegates and fetchResult read its id and director, so they need it
     * set first.
     */
    Department department;

    @Override
    protected void setupDelegates(BaseSearchableAdapter adapter) {
        Context context = getContext();
        DepartmentMemberItemDelegate delegate = new DepartmentMemberItemDelegate(context, SettingProvider.getCurrentUser(context), false, false) {
            @Override
            public void onItemClick(View view, Contact item, int position) {
                CybezoRedirector.openContact(getActivity(), item);
            }
        };
        // Marks the department's director in the list through the delegate's selected user.
        delegate.setSelectedUser(department.getDirector());
        adapter.addDelegate(delegate);
    }

    @Override
    public void search(String search) {
        searchCore.startSearch(search);
    }

    @Override
    protected boolean supportsLoadMore() {
        return true;
    }


    @Override
    protected BaseSearchCore createSearchCore() {
        return new BaseSearchCore() {
            @Override
            protected ISearchResult fetchResult(String keyword, int page) throws NetworkException {
                // Synchronous request; a NetworkException passes to the search core. The false
                // argument is passed as is.
                final DataTypes.DepartmentContactsBundle userList = NetEngine.post().execute(DepartmentApi.getDepartmentUserList(department.getId(), keyword, false, page)).execute();
                final SimpleSearchResult result = new SimpleSearchResult(keyword, userList.users);
                // Page count and number let the core tell whether more pages remain for load-more.
                result.setPageCount(userList.page_count);
                result.setPageNumber(userList.page_number);
                return result;
            }

            @Override
            protected void doSearch(String keyword, int page, int pageSize) {
                // Shows the empty view only when the adapter holds no rows, then clears the
                // loading indicator.
                if (getAdapter().getItemCount() == 0) {
                    setEmptyVisible(true);
                } else {
                    setEmptyVisible(false);
                }
                setLoading(false);
            }

            @Override
            protected void setLoadingState(boolean isFragmentVisible, boolean hasMoreData) {
                // Turns the loading indicator on only when the fragment is not visible and no more
                // data remains; other cases leave it unchanged.
                if (!isFragmentVisible && !hasMoreData) {
                    setLoading(true);
                }
            }

        };
    }

    @Override
    public void onCreate(Bundle args) {
        super.onCreate(args);
        // The argument must hold a serializable Department under this key.
        department = (Department) getArguments().getSerializable("department");
    }
}
