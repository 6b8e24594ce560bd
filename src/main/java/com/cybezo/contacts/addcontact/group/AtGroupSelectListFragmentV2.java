/*
 * Shows a selectable list of groups on a member-picking screen, built on
 * MemberSelectListFragmentV2 with its own presenter. onCreate reads the arguments made by
 * createArguments and takes the host activity as the search manager. The presenter registers a
 * group row delegate and a search-entry delegate, then loads the list in a background task through
 * queryGroups. Checking a row writes to the base fragment's selection, tapping a group's icon
 * opens its member list, and tapping the search entry asks the host to start a group search.
 */
package com.cybezo.contacts.addcontact.group;

import adapterdelegates.ItemClickListener;
import adapterdelegates.adapter.ListDelegationAdapter;

import android.os.Bundle;
import android.text.TextUtils;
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
import com.cybezo.network.NetworkManager;
import com.cybezo.ruijie.R;
import com.cybezo.search.common.IColleagueSearchManageView;
import com.cybezo.search.contact.ContactType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lanronia.execute.TaskBuilder;
import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

public class AtGroupSelectListFragmentV2 extends MemberSelectListFragmentV2<Group> {

    private String typedId = null;

    boolean allowMultiple = true;

    /**
     * @param typedId           item_id_typeId
     * @param allowMultiple     是否可以多选
     */
    public static Bundle createArguments(String typedId, boolean allowMultiple) {
        // These keys must match the ones read back in onCreate.
        Bundle bundle = new Bundle();
        bundle.putString("item_typed_id", typedId);
        bundle.putBoolean("allowMultiple", allowMultiple);
        return bundle;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is dereferenced directly, so the fragment must be created with arguments
        // set, for example from createArguments.
        typedId = getArguments().getString("item_typed_id");
        // A missing flag defaults to multiple selection.
        allowMultiple = getArguments().getBoolean("allowMultiple", true);
        // The cast requires the host activity to implement IColleagueSearchManageView; any other
        // host makes this line throw ClassCastException.
        searchManageView = (IColleagueSearchManageView) getBaseActivity();
    }

    @Override
    public void setupActionLayout(ActionLayoutManager manager) {
        super.setupActionLayout(manager);
        if (manager != null) {
            // The back button defers to the activity's own back handling; a null manager gets no
            // listener.
            manager.setOnBackClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getBaseActivity().onBackPressed();
                }
            });
        }
    }

    public class MyEnterpriseGroupSelectPresenter extends AddMemberPresenter<Group> {

        private GroupItemDelegate groupDelegate;

        public MyEnterpriseGroupSelectPresenter(BasePageInterface basePage, IMemberSelectView addMemberView) {
            super(basePage, addMemberView);
        }

        @Override
        protected String getSearchHint() {
            return getString(R.string.search_groups);
        }

        @Override
        protected String getItemText(Group item) {
            return CybezoTextUtils.getDisplayName(item);
        }

        @Override
        public void registerDelegates(ListDelegationAdapter adapter) {
            // The delegate is always checkable, and allowMultiple becomes its syncCheckState,
            // which shows the row checkboxes and flips them at once on tap; check state and
            // selectability are read from and written back to the enclosing fragment.
            groupDelegate = new GroupItemDelegate(getPageContext(), true, allowMultiple) {

                @Override
                public void onItemClick(View view, Group group, int position) {
                    // A tap on the group's icon opens its member list; a tap on the row checks it.
                    CybezoRedirector.openGroupMemberList(AtGroupSelectListFragmentV2.this.getBaseActivity(), group);
                }

                @Override
                public void onItemCheckedChange(View view, Group item, int position, boolean checked) {
                    AtGroupSelectListFragmentV2.this.setItemChecked(item, checked);
                }

                @Override
                protected boolean isChecked(Group item) {
                    return AtGroupSelectListFragmentV2.this.isItemChecked(item);
                }

                @Override
                protected boolean isSelectable(Group item) {
                    return AtGroupSelectListFragmentV2.this.isItemSelectable(item);
                }
            };
            adapter.addDelegate(groupDelegate);
            SearchElementDelegate searchDelegate = new SearchElementDelegate(getPageContext());
            adapter.addDelegate(searchDelegate);
            searchDelegate.setOnItemClickListener(new ItemClickListener<SearchElement>() {
                @Override
                public void onItemClick(View view, SearchElement searchElement, int position) {
                    // searchManageView is checked at tap time, so a null value only makes the
                    // search entry do nothing.
                    if (searchManageView != null) {
                        searchManageView.startSearch(ContactType.group);
                    }
                }
            });
        }

        @Override
        protected void loadMembers(final AddMemberPresenter.MemberNetworkCallBack<List<Group>> callback) {
            // doWork runs the query inside the task, and onPostResult hands the outcome to the
            // presenter's callback.
            TaskBuilder.getInstance().start(new BaseProcessable<DataTypes.ContactsItemBundle>() {
                @Override
                protected DataTypes.ContactsItemBundle doWork(ProcessParam param) {
                    DataTypes.ContactsItemBundle bundle = null;
                    try {
                        // A NetworkException is printed and swallowed, leaving bundle null, which
                        // onPostResult turns into a new, empty NetworkException; callback.onError
                        // never sees the original.
                        bundle = queryGroups(null);
                    } catch (NetworkException e) {
                        e.printStackTrace();
                    }
                    return bundle;
                }

                @Override
                protected void onPostResult(ProcessParam param, DataTypes.ContactsItemBundle result) {
                    if (result != null) {
                        // The groups and the has_more flag are passed on as the response carries
                        // them.
                        callback.onSuccess(result.groups, result.has_more);
                    } else {
                        callback.onError(new NetworkException());
                    }
                }
            });
        }
    }

    /**
     * Fetches the plain group list when the search key is null or empty and runs a search
     * otherwise; the typed id is sent only when non-empty. loadMembers always passes null, so the
     * shown code only reaches the first branch.
     */
    private DataTypes.ContactsItemBundle queryGroups(String searchKey) throws NetworkException {
        BaseActivity activity = (BaseActivity) getActivity();
        Map<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(typedId)) {
            params.put("item_typed_id", typedId);
        }
        DataTypes.ContactsItemBundle bundle = null;
        if (searchKey == null || "".equals(searchKey)) {
            bundle = NetworkManager.init(activity).getExternalContacts(params, true, this);
        } else {
            bundle = NetworkManager.init(activity).searchExternalContacts(params, searchKey, true, 1);
        }
        return bundle;
    }

    @Override
    public AddMemberPresenter<Group> createPresenter() {
        // The fragment acts as both the page and the member-select view for its presenter.
        return new MyEnterpriseGroupSelectPresenter(this, this);
    }

    /**
     * Assigned in onCreate from the host activity.
     */
    IColleagueSearchManageView searchManageView;
}
