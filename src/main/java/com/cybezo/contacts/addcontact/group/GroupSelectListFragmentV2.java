/*
 * Shows the enterprise's groups as a checkable list for the member picker.
 * MyEnterpriseGroupSelectPresenter posts GroupApi.getGroupList, and GroupListCallback turns the
 * response into a list plus a has-more flag for the base presenter's callback. GroupRowDelegate
 * keeps no selection state of its own: it asks the fragment whether a group is selectable or
 * checked, and reports taps back to it. SearchRowClick starts a group-only search. The
 * allowMultiple argument is read in onCreate and takes effect only when registerDelegates builds
 * the row delegate.
 */
package com.cybezo.contacts.addcontact.group;

import adapterdelegates.ItemClickListener;
import adapterdelegates.adapter.ListDelegationAdapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.baseutils.CybezoTextUtils;
import com.cybezo.contacts.addcontact.common.MemberSelectListFragmentV2;
import com.cybezo.contacts.addcontact.presenter.AddMemberPresenter;
import com.cybezo.contacts.addcontact.presenter.IMemberSelectView;
import com.cybezo.folderlist.adapters.element.SearchElement;
import com.cybezo.folderlist.adapters.element.SearchElementDelegate;
import com.cybezo.framework.BaseActivity;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.model.DataTypes;
import com.cybezo.model.user.Group;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.GroupApi;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.ruijie.R;
import com.cybezo.search.contact.ContactType;

import java.util.List;

public class GroupSelectListFragmentV2 extends MemberSelectListFragmentV2<Group> {
    /**
     * Defaults to true when the fragment has no arguments or the key is absent. Rows copy it when
     * registerDelegates creates GroupRowDelegate, so changing it afterwards does not affect rows
     * already built.
     */
    boolean allowMultiple = true;

    @Override
    public void configureActionLayout(ActionLayoutManager layoutManager) {
        super.configureActionLayout(layoutManager);
        // The manager may be null, and then the back button keeps its default handling.
        if (layoutManager != null) {
            layoutManager.setOnBackClickListener(new BackClick(this));
        }
    }


    @Override
    public AddMemberPresenter<Group> createPresenter() {
        // The fragment is passed twice: as the owner that row callbacks reach through the
        // presenter's fragment field, and as the IMemberSelectView that receives the loaded rows.
        // The host activity must be a BaseActivity, or the cast throws ClassCastException.
        return new MyEnterpriseGroupSelectPresenter(this, (BaseActivity) getActivity(), this);
    }

    @Override
    public boolean isSearchBarVisible() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing "allowMultiple" key keeps true, the same as having no arguments at all.
            allowMultiple = bundle.getBoolean("allowMultiple", true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getSelectionHost().release();
    }

    /**
     * The action bar's back button of the group picker: it leaves the page like the system back
     * button.
     */
    static class BackClick implements View.OnClickListener {
        final GroupSelectListFragmentV2 fragment;

        BackClick(GroupSelectListFragmentV2 fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            // getActivity is null once the fragment is detached, so a late click does nothing
            // instead of throwing.
            if (fragment.getActivity() != null) {
                fragment.getActivity().onBackPressed();
            }
        }
    }

    /**
     * Loads groups over the network and wires the group rows and the search row into the adapter.
     */
    public static class MyEnterpriseGroupSelectPresenter extends AddMemberPresenter<Group> {
        final GroupSelectListFragmentV2 fragment;
        private GroupItemDelegate itemDelegate;

        public MyEnterpriseGroupSelectPresenter(GroupSelectListFragmentV2 fragment, BasePageInterface page, IMemberSelectView<Group> view) {
            super(page, view);
            this.fragment = fragment;
        }


        @Override
        protected String getSearchHint() {
            return getString(R.string.search_groups);
        }

        @Override
        protected String getSectionKey(Group group) {
            // Replaces the base first-letter rule. If getSortLetter returns null or an empty
            // string, showMembers lists the group under "#".
            return CybezoTextUtils.getSortLetter(group);
        }


        @Override
        public void registerDelegates(ListDelegationAdapter adapter) {
            // The third argument makes rows checkable, and the fourth passes on the fragment's
            // single or multiple choice.
            this.itemDelegate = new GroupRowDelegate(this, getPageContext(), true, this.fragment.allowMultiple);
            adapter.addDelegate(this.itemDelegate);
            // This delegate draws the SearchElement that showMembers always places first, so
            // tapping that row starts the search.
            SearchElementDelegate searchElementDelegate = new SearchElementDelegate(getPageContext());
            searchElementDelegate.setItemClickListener(new SearchRowClick(this));
            adapter.addDelegate(searchElementDelegate);
        }


        @Override
        protected void loadMembers(AddMemberPresenter.MemberNetworkCallBack<List<Group>> callBack) {
            // Responses reach the base presenter's callback only through GroupListCallback, which
            // unpacks DataTypes.GroupListResponse.
            NetEngine.post().setRequest(GroupApi.getGroupList()).execute(new GroupListCallback(this, callBack));
        }

        /**
         * Row delegate that forwards every selection question and change to the fragment, so the
         * checked state survives the adapter rebinding rows.
         */
        static class GroupRowDelegate extends GroupItemDelegate {
            final MyEnterpriseGroupSelectPresenter presenter;

            GroupRowDelegate(MyEnterpriseGroupSelectPresenter presenter, Context context, boolean checkable, boolean multiple) {
                super(context, checkable, multiple);
                this.presenter = presenter;
            }

            @Override
            public void onItemClick(View view, Group item, int position) {
                // A tap on the group's icon opens its member list, while a tap on the row checks it
                // through onItemCheckedChange.
                CybezoRedirector.openGroupMemberList(this.presenter.fragment.getBaseActivity(), item);
            }

            @Override
            protected boolean isSelectable(Group item) {
                return this.presenter.fragment.isSelectable(item);
            }

            @Override
            protected boolean isChecked(Group item) {
                return this.presenter.fragment.isChecked(item);
            }

            @Override
            public void onItemCheckedChange(View view, Group item, int position, boolean isChecked) {
                this.presenter.fragment.setChecked(item, isChecked);
            }
        }

        static class SearchRowClick implements ItemClickListener<SearchElement> {
            final MyEnterpriseGroupSelectPresenter presenter;

            SearchRowClick(MyEnterpriseGroupSelectPresenter presenter) {
                this.presenter = presenter;
            }

            @Override
            public void onItemClick(View view, SearchElement item, int position) {
                // Limits the search to ContactType.group, so only groups are searched from this
                // page.
                this.presenter.fragment.getContactSearcher().search(ContactType.group);
            }
        }

        /**
         * Unpacks the group list response before passing it to the presenter's member callback.
         */
        static class GroupListCallback implements NetCallBack<DataTypes.GroupListResponse> {
            final MyEnterpriseGroupSelectPresenter presenter;
            final AddMemberPresenter.MemberNetworkCallBack callBack;

            GroupListCallback(MyEnterpriseGroupSelectPresenter presenter, AddMemberPresenter.MemberNetworkCallBack callBack) {
                this.presenter = presenter;
                this.callBack = callBack;
            }

            @Override
            public void onSuccess(DataTypes.GroupListResponse object) {
                List list;
                // A null response becomes a null list with hasMore false; showMembers then builds
                // only the search row. For example, onSuccess(null) turns into
                // callBack.onSuccess(null, false).
                if (object != null) {
                    list = object.groups;
                } else {
                    list = null;
                }
                boolean hasMore = object != null && object.has_more;
                this.callBack.onSuccess(list, hasMore);
            }

            @Override
            public void onError(NetworkException exception) {
                // Errors are passed on unchanged; the base ShowMembersCallback sends them to
                // handleNetworkError.
                this.callBack.onError(exception);
            }
        }
    }
}
