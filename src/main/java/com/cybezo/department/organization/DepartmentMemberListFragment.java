/*
 * Shows a department's child departments and its contacts in one list, headed by a search row.
 * onCreate resolves the department from the "department" argument or falls back to the root
 * department. createContentView wires up the views and adapter, then builds a MultiObtainer
 * holding two loaders, one for department info and one for contacts. A first load and a
 * pull-to-refresh both call notifyObtainers. Each loader feeds its data into the adapter and then
 * removes itself from the MultiObtainer. Once both are gone, onObtainersEmpty reveals the list on
 * the UI thread.
 */
package com.cybezo.department.organization;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListDividerItemDecoration;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.FragmentRedirector;
import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.common.Blankpage;
import com.cybezo.contacts.processor.DepartmentContactObtainer;
import com.cybezo.coredata.DepartmentService;
import com.cybezo.department.adapter.DepartmentChildrenAndMembersAdapter;
import com.cybezo.folderlist.adapters.element.FooterElement;
import com.cybezo.folderlist.adapters.element.FooterElementDelegate;
import com.cybezo.folderlist.adapters.element.SearchElement;
import com.cybezo.folderlist.adapters.element.SearchElementDelegate;
import com.cybezo.framework.BaseFragment;
import com.cybezo.framework.dataObtainer.MultiObtainer;
import com.cybezo.framework.select.SelectManager;
import com.cybezo.model.DataTypes.DepartmentContactsBundle;
import com.cybezo.model.DataTypes.DepartmentInfoBundle;
import com.cybezo.model.department.Department;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.UserInfo;
import com.cybezo.ruijie.R;
import com.cybezo.search.common.IColleagueSearchManageView;
import com.cybezo.search.contact.ContactType;
import com.cybezo.utils.SettingProvider;
import com.cybezo.view.CustomRefreshLayout;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;
import com.cybezo.widget.view.PageContainer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DepartmentMemberListFragment extends BaseFragment {
    @ViewBind(R.id.page_content)
    PageContainer pageContainer;
    @ViewBind(R.id.list)
    RecyclerView recyclerView;
    @ViewBind(R.id.refresh_layout)
    CustomRefreshLayout refreshLayout;

    /**
     * Set in onAttach from the host activity; the search row uses it to open search.
     */
    IColleagueSearchManageView searchManageView;
    /**
     * Replaced by the loaded bundle's department after the info load, so it can change after
     * onCreate.
     */
    protected Department department;
    protected DepartmentChildrenAndMembersAdapter adapter;

    private void setupViews() {
        FragmentActivity activity = getActivity();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // obtainer is assigned by setupObtainer, which createContentView calls right after
                // this method, before any refresh can fire.
                obtainer.notifyObtainers(false,true);
            }
        });
        pageContainer.setIsLoading(true);
        // The list stays hidden behind the loading page until onObtainersEmpty shows it.
        recyclerView.setVisibility(View.GONE);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new ListDividerItemDecoration(activity));
        adapter = createAdapter();
        adapter.setupAdapter();
        adapter.setDepartment(department);
        recyclerView.setAdapter(adapter);
        pageContainer.setEmptyPage(Blankpage.createBlankPageWithText(activity, getString(R.string.has_no_colleague)));
        pageContainer.setIsEmpty(false);
        pageContainer.bindAdapter(adapter);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.common_recyclerview_loading_layout_v2, null);
        contentView.setBackgroundResource(R.color.page_background_default);
        ViewBinder.bind(this, contentView);
        // setupViews must come first: the obtainer callbacks use adapter, refreshLayout,
        // pageContainer and recyclerView.
        setupViews();
        setupObtainer();
        return contentView;
    }

    @Override
    protected String getPageName() {
        return DepartmentMemberListFragment.class.getSimpleName();
    }

    @Override
    public void onActionLayoutReady(ActionLayoutManager actionLayoutManager) {
        super.onActionLayoutReady(actionLayoutManager);
        if (actionLayoutManager != null) {
            // An empty title is used when no department could be resolved.
            actionLayoutManager.setTitle(department != null ? department.getName() : "");
        }
    }

    @Override
    public void onLoadData(boolean cancelExist, Bundle bundle) {
        super.onLoadData(cancelExist, bundle);
        obtainer.notifyObtainers(false, true);
    }

    /**
     * Protected so subclasses can replace the adapter. Tapping a child department opens a new
     * member list for that department, and tapping the search row hands off to the host's contact
     * search.
     */
    protected DepartmentChildrenAndMembersAdapter createAdapter() {


        DepartmentChildrenAndMembersAdapter adapter = new DepartmentChildrenAndMembersAdapter(getActivity());

        final SearchElementDelegate searchElementDelegate = new SearchElementDelegate(getContext());
        searchElementDelegate.setItemClickListener(new ItemClickListener<SearchElement>() {
            @Override
            public void onItemClick(View view, SearchElement item, int position) {
                searchManageView.openSearch(ContactType.contact);
            }
        });
        adapter.addDelegate(searchElementDelegate);
        adapter.setContactClickListener(new ContactsClickListener(this));
        adapter.setDepartmentItemListener(new ContactsActionListener(this));
        adapter.setDepartmentClickListener(new ItemClickListener<Department>() {
            @Override
            public void onItemClick(View view, Department item, int position) {
                FragmentRedirector.openDepartmentMembers(DepartmentMemberListFragment.this, item);
            }
        });
        // The footer delegate is registered here; a footer item is only set when the contact load
        // reports more results.
        adapter.addDelegate(new FooterElementDelegate(getContext()));
        return adapter;
    }

    /**
     * Returns false here; a subclass returning true removes the current user from the loaded
     * contacts.
     */
    protected boolean shouldExcludeSelf() {
        return false;
    }

    @Override
    public String getStackKey() {
        Department key = department;
        if (key == null) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                key = (Department) bundle.getSerializable("department");
            }
        }
        // Keys the back stack by department id, for example id 42 gives the class name followed by
        // "@42". When neither the field nor the arguments hold a department, the default key is
        // used.
        return key != null ? DepartmentMemberListFragment.class.getName() + "@" + key.getId() : super.getStackKey();
    }

    MultiObtainer obtainer;

    void setupObtainer(){
        obtainer = new MultiObtainer() {
            @Override
            public void onObtainersEmpty() {
                DepartmentMemberListFragment.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Posted to the UI thread because it touches views; it runs only after
                        // both loaders have removed themselves.
                        refreshLayout.finishRefresh();
                        pageContainer.setIsLoading(false);
                        recyclerView.setVisibility(View.VISIBLE);
                        adapter.refreshList();
                    }
                });
            }
        };
        DepartmentMemberInfoObtainer departmentMemberInfoObtainer = new DepartmentMemberInfoObtainer(this){
            @Override
            public void onBundleLoaded(boolean fromCached, DepartmentInfoBundle bundle) {
                // A null bundle, for example after a network error, leaves the adapter and the
                // field untouched.
                if (bundle != null) {
                    if (bundle.department != null) {
                        adapter.setDepartments(bundle.department.getChildren());
                    }
                    // A bundle whose department is null clears the field, so getOrCreateDepartment
                    // falls back to the root department again.
                    department = bundle.department;
                    adapter.setDepartment(department);
                }
                // Removed whatever the outcome; without this the MultiObtainer never empties and
                // the spinner stays up.
                obtainer.removeObtainer(this);
            }

            @Override
            public Department getDepartment() {
                return DepartmentMemberListFragment.this.getOrCreateDepartment();
            }
        };
        DepartmentContactObtainer contactObtainer = new DepartmentContactObtainer(this){
            @Override
            public void onDataLoaded(boolean fromNetwork, Object result) {
                onContactsLoaded(!fromNetwork, (DepartmentContactsBundle) result);
            }

            public void onContactsLoaded(boolean fromCached, DepartmentContactsBundle contactsBundle) {
                if (contactsBundle != null && contactsBundle.success) {
                    if (contactsBundle.users != null && shouldExcludeSelf()) {
                        UserInfo info = SettingProvider.getCurrentUser(getContext());
                        ArrayList<Contact> contacts = contactsBundle.users;
                        for (int i = 0; i < contacts.size(); i++) {
                            // Only the first matching id is removed; breaking right away also
                            // avoids skipping an item after the remove shifts the indexes.
                            if (contacts.get(i).getId() == info.getId()) {
                                contactsBundle.users.remove(i);
                                break;
                            }
                        }
                    }
                    adapter.setContacts(contactsBundle.users);
                    if (contactsBundle.has_more) {
                        adapter.setFooter(new FooterElement(DepartmentMemberListFragment.this.getString(R.string.has_more_search_for_all)));
                    }
                    if (adapter.headerElement != null) {
                        // The header checkbox is checked only when every loaded contact is already
                        // selected.
                        adapter.headerElement.isChecked = DepartmentMemberListFragment.this.isAllSelected();
                    }
                }
                obtainer.removeObtainer(this);
            }

            @Override
            public Department getDepartment() {
                return DepartmentMemberListFragment.this.getOrCreateDepartment();
            }
        };
        obtainer.addObtainer(departmentMemberInfoObtainer);
        // Both loaders are registered here, and the list appears only after each has removed
        // itself.
        obtainer.addObtainerWithCallback(contactObtainer,departmentMemberInfoObtainer);
    }
    /**
     * Resolution order is the field, then the root department (which is stored in the field), then
     * a new Department with id 0 that is returned without being stored.
     */
    protected Department getOrCreateDepartment() {
        if (department == null) {
            department = DepartmentService.getInstance(getContext()).getRootDepartment();
        }
        Department result;
        if (department == null) {
            result = new Department();
            result.setId(0L);
        } else {
            result = department;
        }
        return result;
    }

    /**
     * Ignores every item that is not a Contact, such as the search row, departments and the
     * footer. A null or empty item list counts as all selected.
     */
    protected boolean isAllSelected() {
        List<Serializable> elements = adapter.getItems();
        if (elements != null && !elements.isEmpty()) {
            for (Serializable element : elements) {
                if ((element instanceof Contact) && !SelectManager.isSelected(this, element))
                    return false;
            }
        }
        return true;
    }

    public IColleagueSearchManageView getSearchManageView() {
        return searchManageView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement IColleagueSearchManageView, or this cast throws
        // ClassCastException.
        searchManageView = (IColleagueSearchManageView) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            department = (Department) bundle.getSerializable("department");
        }
        // This may still leave department null; later reads go through getOrCreateDepartment,
        // which covers that case.
        if (department == null) {
            department = DepartmentService.getInstance(getContext()).getRootDepartment();
        }
    }
}
