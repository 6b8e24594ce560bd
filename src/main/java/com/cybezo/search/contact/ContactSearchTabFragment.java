/*
 * Builds the contact search screen from the ContactSearchParams stored in its arguments. It shows
 * one ContactSearchPage tab for the requested kind, or contact, department and group tabs when no
 * kind is given. Each page gets a copy of the screen's arguments plus its own kind, reads them
 * back in onCreate and builds a search core that fetches its results. Colleagues are searched on
 * the server page by page under the organisation's root department, or on the device when no root
 * is known; departments come from one server search, and groups from a full list filtered on the
 * device. Taps either toggle picking through SelectManager or open the item.
 */
package com.cybezo.search.contact;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.cybezo.AppDataCache;
import com.cybezo.CybezoRedirector;
import com.cybezo.contacts.delegate.ContactItemDelegate;
import com.cybezo.contacts.delegate.DepartmentItemDelegate;
import com.cybezo.coredata.ContactService;
import com.cybezo.coredata.DepartmentService;
import com.cybezo.framework.select.SelectManager;
import com.cybezo.model.DataTypes;
import com.cybezo.model.department.Department;
import com.cybezo.model.department.DepartmentSearch;
import com.cybezo.model.searchItem.ISearchResult;
import com.cybezo.model.searchItem.SimpleSearchResult;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.Group;
import com.cybezo.model.user.User;
import com.cybezo.network.NetworkException;
import com.cybezo.network.SearchRequestManager;
import com.cybezo.network.restful.DepartmentApi;
import com.cybezo.network.restful.GroupApi;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.ruijie.R;
import com.cybezo.search.BaseSearchTableFragment;
import com.cybezo.search.BaseSearchableAdapter;
import com.cybezo.search.common.BaseSearchCore;
import com.cybezo.search.common.SearchBaseFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Searches colleagues, departments and groups, one tab for each kind (or only the kind the
 * ContactSearchParams name). In a member picker (selectable) a tapped result is picked or
 * un-picked in the hosting activity's SelectManager; otherwise it opens its detail screen.
 */
public class ContactSearchTabFragment extends BaseSearchTableFragment {

    /**
     * Arguments key under which the ContactSearchParams object is stored.
     */
    static final String KEY_PARAMS = "ContactType";
    /**
     * Arguments key for the single ContactType of one page, added per tab by addTypeTab.
     */
    static final String KEY_PAGE_TYPE = "page_contact_type";

    private ContactSearchParams getParams() {
        Bundle args = getArguments();
        Serializable params = args != null ? args.getSerializable(KEY_PARAMS) : null;
        // Missing or foreign arguments fall back to params with a null type, i.e. all three tabs
        // and no picking.
        return params instanceof ContactSearchParams ? (ContactSearchParams) params : ContactSearchParams.buildByType(null);
    }

    @Override
    protected String getTitle() {
        ContactSearchParams params = getParams();
        if (!TextUtils.isEmpty(params.getSearchHintText())) {
            return params.getSearchHintText();
        }
        ContactType type = params.getType();
        // Comparing from the constant tolerates a null type, which falls through to the colleagues
        // title.
        if (ContactType.department.equals(type)) {
            return getString(R.string.search_departments);
        } else if (ContactType.group.equals(type)) {
            return getString(R.string.search_groups);
        }
        return getString(R.string.search_colleagues);
    }

    @Override
    protected void addTabs() {
        ContactType type = getParams().getType();
        // A given kind gets one selected tab and no strip; otherwise there are three tabs with
        // colleagues selected.
        if (type != null) {
            addTypeTab(type, true);
        } else {
            addTypeTab(ContactType.contact, true);
            addTypeTab(ContactType.department, false);
            addTypeTab(ContactType.group, false);
        }
    }

    private void addTypeTab(ContactType type, boolean select) {
        // A fresh copy per tab, so one page's KEY_PAGE_TYPE does not overwrite another's.
        Bundle args = getArguments() != null ? new Bundle(getArguments()) : new Bundle();
        args.putSerializable(KEY_PAGE_TYPE, type);
        String title = type == ContactType.department ? getString(R.string.search_departments)
                : type == ContactType.group ? getString(R.string.search_groups)
                : getString(R.string.search_colleagues);
        // The kind's name becomes the tag suffix, e.g. "ContactSearchTabFragment:department"
        // unless getTabTag is overridden.
        addTab(title, type.name(), ContactSearchPage.class, args, select);
    }

    /**
     * The results of one kind of contact.
     */
    public static class ContactSearchPage extends SearchBaseFragment {

        /**
         * Used when the arguments carry no kind.
         */
        private ContactType type = ContactType.contact;
        private boolean selectable;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            // The fields are read before super.onCreate creates the search core, so the kind and
            // picking mode are set before any search or adapter setup.
            Bundle args = getArguments();
            if (args != null) {
                if (args.getSerializable(KEY_PAGE_TYPE) instanceof ContactType) {
                    type = (ContactType) args.getSerializable(KEY_PAGE_TYPE);
                }
                if (args.getSerializable(KEY_PARAMS) instanceof ContactSearchParams) {
                    selectable = ((ContactSearchParams) args.getSerializable(KEY_PARAMS)).isSelectable();
                }
            }
            super.onCreate(savedInstanceState);
        }

        @Override
        public void search(String keyword) {
            getSearchCore().startSearch(keyword);
        }

        @Override
        protected boolean supportsLoadMore() {
            // Only colleagues are paged; departments and groups arrive in full on page 1.
            return type == ContactType.contact;
        }

        private void onResultClick(Serializable item, int position) {
            // Picking mode: a picked item is un-picked, an unpicked one is picked only when
            // SelectManager allows it, and the row is redrawn either way.
            if (selectable) {
                if (SelectManager.isSelected(this, item)) {
                    SelectManager.setSelected(this, item, false);
                } else if (SelectManager.isSelectable(this, item)) {
                    SelectManager.setSelected(this, item, true);
                }
                getAdapter().onItemChanged(position);
                return;
            }
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            // Otherwise the item opens its own screen, chosen by its class.
            if (item instanceof Contact) {
                CybezoRedirector.openContactDetail(activity, (Contact) item, 0);
            } else if (item instanceof Department) {
                CybezoRedirector.openDepartmentList(activity, (Department) item, false);
            } else if (item instanceof Group) {
                CybezoRedirector.openGroupMemberList(activity, (Group) item);
            }
        }

        @Override
        protected void setupDelegates(BaseSearchableAdapter adapter) {
            Context context = getContext();
            adapter.addDelegate(new ContactItemDelegate(context, selectable, selectable) {
                @Override
                public void onItemClick(View view, Contact model, int position) {
                    onResultClick(model, position);
                }

                @Override
                public void onItemChecked(View view, Contact model, int position, boolean checked) {
                    onResultClick(model, position);
                }

                @Override
                protected boolean isChecked(Contact model) {
                    return SelectManager.isSelected(ContactSearchPage.this, model);
                }
            });
            adapter.addDelegate(new DepartmentItemDelegate(context, selectable, selectable) {
                @Override
                public void onItemClick(View view, Department model, int position) {
                    onResultClick(model, position);
                }

                @Override
                public void onItemChecked(View view, Department model, int position, boolean checked) {
                    onResultClick(model, position);
                }

                @Override
                protected boolean isChecked(Department model) {
                    return SelectManager.isSelected(ContactSearchPage.this, model);
                }
            });
            // This third delegate reuses the contact row for groups: it claims Group items and
            // draws each one through a Contact built from it.
            adapter.addDelegate(new ContactItemDelegate(context, selectable, selectable) {
                @Override
                protected Class getItemClass() {
                    return Group.class;
                }

                @Override
                protected void onBindViewHolder(Object item, int position, android.support.v7.widget.RecyclerView.ViewHolder holder, List payloads) {
                    // The cast requires each group to be a User.
                    Contact group = new Contact((User) item);
                    group.set_active(true);                   // a group has no inactive state: its row is not dimmed
                    bindContact(group, position, holder, payloads);
                }

                @Override
                public void onItemClick(View view, Contact model, int position) {
                    // model is the wrapper built for drawing, so the original Group is taken from
                    // the adapter by position, and that is what gets picked or opened.
                    onResultClick((Serializable) getAdapter().getItems().get(position), position);
                }

                @Override
                public void onItemChecked(View view, Contact model, int position, boolean checked) {
                    onResultClick((Serializable) getAdapter().getItems().get(position), position);
                }

                @Override
                protected boolean isChecked(Contact model) {
                    // Each bind builds a new wrapper, so the group is found again by id among the
                    // rows; an id with no matching group row counts as unchecked.
                    for (Object item : getAdapter().getItems()) {
                        if (item instanceof Group && ((Group) item).getId() == model.getId()) {
                            return SelectManager.isSelected(ContactSearchPage.this, (Group) item);
                        }
                    }
                    return false;
                }
            });
        }

        private static boolean matches(String text, String keyword) {
            // Case-insensitive substring test in the default locale; null text never matches.
            return text != null && text.toLowerCase(Locale.getDefault()).contains(keyword.toLowerCase(Locale.getDefault()));
        }

        private ISearchResult searchContacts(String keyword, int page) throws NetworkException {
            // Root department from local storage, falling back to the one the current user
            // carries.
            Department root = DepartmentService.getInstance(getContext()).getRootDepartment();
            if (root == null) {
                // this device has not stored the organisation's root: the account's enterprise names it
                root = AppDataCache.getCurrentUser().getRootDepartment();
            }
            if (root != null) {
                // Server search of the users under the root for the requested page; a null bundle
                // gives a null list, which ends load-more.
                DataTypes.DepartmentContactsBundle bundle = NetEngine.post().request(DepartmentApi.getDepartmentUserList(root.getId(), keyword, false, page)).execute();
                return new SimpleSearchResult<>(keyword, bundle != null ? bundle.users : null);
            }
            // Without the organisation tree only the colleagues known on this device are searched,
            // all on the first page.
            List<Contact> result = new ArrayList<>();
            // Only page 1 scans; any later page returns empty, so load-more stops after one extra
            // request.
            if (page <= 1) {
                for (Contact contact : ContactService.getInstance(getContext()).getAllContacts()) {
                    // A contact matches on name, email or phone.
                    if (matches(contact.getName(), keyword) || matches(contact.getEmail(), keyword) || matches(contact.getPhone(), keyword)) {
                        result.add(contact);
                    }
                }
            }
            return new SimpleSearchResult<>(keyword, result);
        }

        private ISearchResult searchDepartments(String keyword) throws NetworkException {
            // One server request; each hit is kept as a Department, in the order returned.
            DataTypes.DepartmentSearchBundle bundle = SearchRequestManager.searchDepartments(keyword);
            List<Department> result = new ArrayList<>();
            if (bundle != null && bundle.departments != null) {
                for (DepartmentSearch department : bundle.departments) {
                    result.add(department);
                }
            }
            return new SimpleSearchResult<>(keyword, result);
        }

        private ISearchResult searchGroups(String keyword) throws NetworkException {
            // Fetches the full group list and filters it by name on the device.
            DataTypes.GroupListResponse response = NetEngine.get().request(GroupApi.getGroupList()).execute();
            List<Group> result = new ArrayList<>();
            if (response != null && response.groups != null) {
                for (Group group : response.groups) {
                    if (matches(group.getName(), keyword)) {
                        result.add(group);
                    }
                }
            }
            return new SimpleSearchResult<>(keyword, result);
        }

        @Override
        protected BaseSearchCore createSearchCore() {
            return new BaseSearchCore() {
                @Override
                protected ISearchResult fetchResult(String keyword, int page) throws NetworkException {
                    if (type == ContactType.department) {
                        // Later pages are empty lists, kept only as a guard, since these kinds
                        // don't support load-more.
                        return page <= 1 ? searchDepartments(keyword) : new SimpleSearchResult<>(keyword, new ArrayList<Department>());
                    } else if (type == ContactType.group) {
                        return page <= 1 ? searchGroups(keyword) : new SimpleSearchResult<>(keyword, new ArrayList<Group>());
                    }
                    return searchContacts(keyword, page);
                }

                @Override
                protected void doSearch(String keyword, int page, int pageSize) {
                    // Runs after every delivery, failures included: the empty page shows whenever
                    // the adapter has no rows, and the spinner is hidden.
                    setEmptyVisible(getResultAdapter().getDataCount() == 0);
                    setLoading(false);
                }

                @Override
                protected void setLoadingState(boolean clear, boolean loadMore) {
                    // The spinner shows only for a first-page search of a non-empty keyword;
                    // load-more keeps the list visible, and the core handles clearing.
                    if (!clear && !loadMore) {
                        setLoading(true);
                    }
                }
            };
        }
    }
}
