/*
 * Lets the user pick departments inside a generic member-select fragment, with optional multiple
 * selection and a given item type. The presenter fills the list with department rows and a search
 * row, then loads data on a TaskBuilder task that calls back into the fragment's loadContacts with
 * no key. The fragment holds the selection state, and rows read and write it through
 * isItemSelected, isItemSelectable and setItemSelected. Tapping a row opens that department's own
 * list page. Tapping the search row asks the host activity to open a department search.
 */
package com.cybezo.contacts.addcontact.department;

import adapterdelegates.ItemClickListener;
import adapterdelegates.adapter.ListDelegationAdapter;

import com.cybezo.model.DataTypes;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.baseutils.CybezoTextUtils;
import com.cybezo.contacts.addcontact.common.MemberSelectListFragmentV2;
import com.cybezo.contacts.addcontact.presenter.AddMemberPresenter;
import com.cybezo.contacts.addcontact.presenter.IMemberSelectView;
import com.cybezo.contacts.delegate.DepartmentItemDelegate;
import com.cybezo.folderlist.adapters.element.SearchElement;
import com.cybezo.folderlist.adapters.element.SearchElementDelegate;
import com.cybezo.framework.BaseActivity;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.model.department.Department;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.ruijie.R;
import com.cybezo.search.common.IColleagueSearchManageView;
import com.cybezo.search.contact.ContactType;
import com.cybezo.utils.AppDebug;

import java.util.HashMap;
import java.util.List;

import lanronia.execute.TaskBuilder;
import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

public class AtDepartmentSelectListFragmentV2 extends MemberSelectListFragmentV2<Department> {

    private String itemTypedId;
    boolean allowMultiple;
    IColleagueSearchManageView searchManageView;

    /**
     * Builds the bundle that onCreate reads. The keys here must match the ones read there, or the
     * fragment falls back to no item type and multiple selection.
     */
    public static Bundle newArguments(String item_typed_id, boolean allowMultiple) {
        Bundle args = new Bundle();
        args.putString("item_typed_id", item_typed_id);
        args.putBoolean("allowMultiple", allowMultiple);
        return args;
    }

    /**
     * The option map gets item_typed_id only when it is non-empty, so it can be sent empty. A null
     * or empty key loads the active contacts list, and any other key runs searchContacts instead.
     * The host activity must be a BaseActivity or the cast throws.
     */
    protected DataTypes.ContactsItemBundle loadContacts(String key) {
        BaseActivity baseActivity = (BaseActivity) getActivity();
        HashMap<String, Object> option = new HashMap<>();
        if (!TextUtils.isEmpty(itemTypedId)) {
            option.put("item_typed_id", itemTypedId);
        }
        AppDebug.logDebug(getPageName(), "=============================>>>>>>>>>>>>>>>>>>> item_typed_id " + itemTypedId);
        if (key == null || "".equals(key)){
            return NetworkManager.init((Context) baseActivity).getActiveContacts(option, true, this);
        } else {
            return NetworkManager.init((Context) baseActivity).searchContacts(option,key ,true, 1);
        }
    }

    @Override
    public void onActionLayoutReady(ActionLayoutManager manager) {
        super.onActionLayoutReady(manager);
        if (manager != null) {
            // Replaces the action bar's back handling so that it goes through the activity's
            // onBackPressed.
            manager.setOnBackClickListener(new BackClick(this));
        }
    }

    @Override
    public AddMemberPresenter<Department> createPresenter() {
        // The fragment is passed three times: as the owner the row delegates reach into, as the
        // page interface and as the member-select view.
        return new AtDepartmentSelectPresenter(this, this, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must not be null, so the fragment has to be created with a bundle such as
        // the one from newArguments. allowMultiple defaults to true when the key is absent.
        itemTypedId = getArguments().getString("item_typed_id");
        allowMultiple = getArguments().getBoolean("allowMultiple", true);
        // The host activity must implement IColleagueSearchManageView, or this cast throws.
        searchManageView = (IColleagueSearchManageView) this.getActivity();
    }

    /**
     * The action bar's back button of the department picker: it leaves the page like the system
     * back button.
     */
    static class BackClick implements View.OnClickListener {
        final AtDepartmentSelectListFragmentV2 fragment;

        BackClick(AtDepartmentSelectListFragmentV2 fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            if (fragment.getActivity() != null) {
                fragment.getActivity().onBackPressed();
            }
        }
    }

    public static class AtDepartmentSelectPresenter extends AddMemberPresenter<Department> {

        final AtDepartmentSelectListFragmentV2 fragment;

        public AtDepartmentSelectPresenter(AtDepartmentSelectListFragmentV2 fragment, BasePageInterface basePageInterface, IMemberSelectView iView) {
            super(basePageInterface, iView);
            this.fragment = fragment;
        }

        @Override
        protected String getSearchHint() {
            return getString(R.string.search_departments);
        }

        @Override
        protected String getItemText(Department department) {
            return CybezoTextUtils.getDepartmentName(department);
        }

        @Override
        public void registerDelegates(ListDelegationAdapter listDelegationAdapter) {
            // Rows are always checkable, but their checkbox is shown only when allowMultiple is
            // true.
            listDelegationAdapter.addDelegate(new DepartmentRowDelegate(this, fragment.getActivity(), true, fragment.allowMultiple));

            // The search row is a second delegate in the same adapter. Its click is routed to
            // SearchRowClick.
            SearchElementDelegate searchElementDelegate = new SearchElementDelegate(getPageContext());
            listDelegationAdapter.addDelegate(searchElementDelegate);
            searchElementDelegate.setItemClickListener(new SearchRowClick(this));
        }

        @Override
        protected void loadMembers(final AddMemberPresenter.MemberNetworkCallBack<List<Department>> callBack) {
            // The load runs as a TaskBuilder task. doWork fetches the bundle, and onPostResult
            // hands the departments and the has_more flag to the callback.
            TaskBuilder.getInstance().execute(new LoadDepartmentsTask( this, callBack));
        }

        static class DepartmentRowDelegate extends DepartmentItemDelegate {
            final AtDepartmentSelectPresenter presenter;

            DepartmentRowDelegate(AtDepartmentSelectPresenter tmp, Context context, boolean checkable, boolean checkBoxVisable) {
                super(context, checkable, checkBoxVisable);
                presenter = tmp;
            }

            @Override
            protected boolean isChecked(Department element) {
                // Checked state is read from the fragment on every bind, so rebinding a row
                // reflects the current selection.
                return presenter.fragment.isItemSelected(element);
            }

            @Override
            protected boolean isSelectable(Department element) {
                return presenter.fragment.isItemSelectable(element);
            }

            @Override
            public void onItemClick(View view, Department element, int position) {
                // A row tap opens the department's list page and does not toggle selection. Only
                // the checkbox changes selection, through onItemChecked.
                CybezoRedirector.openDepartmentList(presenter.fragment.getActivity(), element, false);
            }

            @Override
            public void onItemChecked(View view, Department element, int position, boolean isChecked) {
                presenter.fragment.setItemSelected(element, isChecked);
            }
        }

        static class SearchRowClick implements ItemClickListener<SearchElement> {
            final AtDepartmentSelectPresenter presenter;

            SearchRowClick(AtDepartmentSelectPresenter tmp) {
                presenter = tmp;
            }

            @Override
            public void onItemClick(View view, SearchElement item, int position) {
                // If the host reference is null, the tap does nothing.
                if (presenter.fragment.searchManageView != null) {
                    presenter.fragment.searchManageView.openSearch(ContactType.department);
                }
            }
        }

        static class LoadDepartmentsTask extends BaseProcessable {
            final AtDepartmentSelectPresenter presenter;
            final AddMemberPresenter.MemberNetworkCallBack callBack;

            LoadDepartmentsTask(AtDepartmentSelectPresenter tmp, AddMemberPresenter.MemberNetworkCallBack callBack) {
                super();
                presenter = tmp;
                this.callBack = callBack;
            }

            @Override
            protected Object doWork(ProcessParam param) {
                return fetchBundle(param);
            }

            /**
             * result is never null here, because fetchBundle replaces a missing result with a new
             * empty bundle.
             */
            protected void deliverResult(ProcessParam param, DataTypes.ContactsItemBundle result) {
                callBack.onSuccess(result.departments, result.has_more);
            }

            @Override
            protected void onPostResult(ProcessParam param, Object result) {
                deliverResult(param, (DataTypes.ContactsItemBundle) result);
            }

            /**
             * A NetworkException is only logged and becomes an empty bundle. The callback
             * therefore always receives onSuccess and never an error.
             */
            protected DataTypes.ContactsItemBundle fetchBundle(ProcessParam param) {
                DataTypes.ContactsItemBundle result = null;
                try {
                    // keeps the catch clause below valid
                    if (false) {
                        throw (NetworkException) null;
                    }
                    // Passing null selects the getActiveContacts branch of loadContacts.
                    result = presenter.fragment.loadContacts(null);
                } catch (NetworkException e) {
                    e.printStackTrace();
                }
                return result == null ? new DataTypes.ContactsItemBundle() : result;
            }
        }
    }
}
