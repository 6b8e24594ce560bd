/*
 * Shows the contacts home list: a search row, optionally the user's departments, then a sorted
 * list of colleagues with an optional header and footer. Tapping a row opens invites, departments,
 * contact details or search. Subclasses choose which contacts appear by supplying cache and
 * network loaders plus header and footer text. onLoadData always starts a cache load, and on
 * refresh also a network load; both sort their result and pass it to showContacts, which rebuilds
 * all adapter items. The shared loadingFromNetwork flag keeps a slower cache result from replacing
 * a network result, and userDetail carries the department data both loaders feed into
 * showContacts.
 */
package com.cybezo.contacts;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListAdapterDelegate;
import adapterdelegates.ListDividerItemDecoration;
import adapterdelegates.adapter.ListDelegationAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.AppDataCache;
import com.cybezo.CybezoRedirector;
import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.actionbar.ActionLayoutManager.Params;
import com.cybezo.common.Blankpage;
import com.cybezo.common.UserGuide;
import com.cybezo.contacts.delegate.ContactItemDelegate;
import com.cybezo.department.holder.DepartmentItemHolderV2;
import com.cybezo.dialog.LoadingBuilder;
import com.cybezo.dialog.base.DialogBuilder;
import com.cybezo.dialog.base.DialogBuilder.ALERT_TYPE;
import com.cybezo.dialog.base.DialogContent.TextTips;
import com.cybezo.folderlist.adapters.element.DividerElement;
import com.cybezo.folderlist.adapters.element.DividerElementDelegate;
import com.cybezo.folderlist.adapters.element.FooterElement;
import com.cybezo.folderlist.adapters.element.FooterElementDelegate;
import com.cybezo.folderlist.adapters.element.SearchElement;
import com.cybezo.folderlist.adapters.element.SearchElementDelegate;
import com.cybezo.folderlist.adapters.element.TitleElement;
import com.cybezo.folderlist.adapters.element.TitleElementDelegate;
import com.cybezo.framework.BaseFragment;
import com.cybezo.model.DataTypes.InviteLinkResponse;
import com.cybezo.model.DataTypes.UserDetailBundle;
import com.cybezo.model.department.Department;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.UserDetail;
import com.cybezo.model.user.UserInfo;
import com.cybezo.network.ExceptionHandleCallBack;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.ruijie.R;
import com.cybezo.sort.ContactSort;
import com.cybezo.sort.Sort.Order;
import com.cybezo.sort.Sort.Type;
import com.cybezo.utils.SettingProvider;
import com.cybezo.view.CustomRefreshLayout;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;
import com.cybezo.widget.view.PageContainer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lanronia.execute.TaskBuilder;
import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

public abstract class HomeContactBaseFragment extends BaseFragment {

    /**
     * Picks the enterprise variant (bookmarked contacts with header and footer) when the stored
     * user has isShowContactStar set, otherwise the common variant that lists all contacts.
     */
    public static HomeContactBaseFragment create(Context context) {
        UserInfo info = SettingProvider.getUserInfo(context);
        return info.isShowContactStar() ? new HomeContactEnterpriseFragment() : new HomeContactCommonFragment();
    }

    /**
     * Kept from onActionLayoutReady so the delayed invite guide in onLoadData can find the action
     * view; stays null until the action layout is ready.
     */
    protected ActionLayoutManager actionLayoutManager2;
    @ViewBind(R.id.page_content)
    PageContainer pageContainer;
    @ViewBind(R.id.refresh_layout)
    CustomRefreshLayout refreshLayout;
    @ViewBind(R.id.list)
    RecyclerView recyclerView;
    /**
     * Last list passed to showContacts; the items shown in the adapter are a new list built from
     * it, not this list itself.
     */
    private ArrayList<Contact> contacts;
    /**
     * Written by both loaders (from settings on the cache path, from the network on the network
     * path) and read by showContacts to decide whether to show departments.
     */
    UserDetail userDetail;
    private ListDelegationAdapter<Serializable> adapter;
    DepartmentSpaceItemDelegate departmentDelegate;
    /**
     * Set to true once a network result has arrived and reset to false at each onLoadData, so the
     * cache result is dropped only when the network result came first.
     */
    boolean loadingFromNetwork = false;


    @Override
    public View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        // createContentView inflates the layout, binds the @ViewBind fields, then builds the
        // adapter, so the views and adapter exist before any load result reaches showContacts or
        // refreshUi.
        View view = inflater.inflate(R.layout.common_recyclerview_loading_layout_v2, null);
        ViewBinder.bind(this, view);
        initViews();
        return view;
    }

    /**
     * Sorts in place by name, ascending; a null list is ignored.
     */
    final void sortContacts(ArrayList<Contact> contacts) {
        if (contacts != null) {
            Collections.sort(contacts, new ContactSort(Type.name, Order.asc).getComparator());
        }
    }

    @Override
    protected String getPageName() {
        return HomeContactBaseFragment.class.getSimpleName();
    }

    /**
     * Returns a new list without the signed-in user's entry, matched by id, and returns null for
     * null input. For example, contacts with ids 3, 7, 9 and current user 7 give a list with ids 3
     * and 9.
     */
    protected ArrayList<Contact> excludeCurrentUser(ArrayList<Contact> contacts) {
        ArrayList<Contact> list = null;
        if (contacts != null) {
            UserInfo currentUser = SettingProvider.getUserInfo(getActivity());
            list = new ArrayList<>();
            for (Contact contact : contacts) {
                if (contact.getId() != currentUser.getId()) {
                    list.add(contact);
                }
            }
        }
        return list;
    }

    @Override
    public boolean isActionBarMode() {
        return true;
    }


    @Override
    public void onActionLayoutReady(ActionLayoutManager manager) {
        super.onActionLayoutReady(manager);

        if (manager != null) {
            this.actionLayoutManager2 = manager;
            Params.Builder builder = Params.builder().setTitle(getString(R.string.Contacts));
            UserInfo info = SettingProvider.getUserInfo(getActivity());
            if (info.isCan_invite()) {
                builder.setRightText(getString(R.string.invite)).setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        fetchInviteLink();
                    }
                });

            }
            manager.setParams(builder.build());
        }

    }


    /**
     * 请求Enterprise的邀请链接, 如果请求成功,则跳转到邀请页面
     */
    void fetchInviteLink() {
        // The loading dialog shown under the tag "loading" is dismissed by that same tag in
        // onPostResult below.
        LoadingBuilder.builder().setMessage(getString(R.string.loading)).build().show(getSupportFragmentManager(), "loading");
        // doWork in GetEnterpriseInviteLink saves the fetched link, or clears it on failure; this
        // override then reads it back from settings, so the invite page opens only when a link was
        // stored. Failures are reported by ResultHandler instead.
        TaskBuilder.getInstance().execute(new GetEnterpriseInviteLink(this) {
            @Override
            protected void onPostResult(ProcessParam params, Object result) {
                super.onPostResult(params, result);
                LoadingBuilder.dismiss(fragment.getSupportFragmentManager(), "loading");
                InviteLinkResponse response = SettingProvider.getInviteLink(fragment.getActivity());
                if (response != null) {
                    CybezoRedirector.openUserInvite(fragment.getActivity(), false, response);
                }
            }
        });
    }

    /**
     * Finds the row by Contact equality in the adapter's live item list and removes it with a
     * single-item notification; a contact not in the list is ignored.
     */
    protected void removeContact(Contact i) {
        List<Serializable> currentItems = adapter.getItems();
        int index = currentItems.indexOf(i);
        if (index >= 0) {
            currentItems.remove(index);
            adapter.notifyItemRemoved(index);
        }
    }


    @Override
    public void onLoadData(boolean isRefresh, Bundle savedInstanceState) {
        super.onLoadData(isRefresh, savedInstanceState);
        if (isRefresh) {
            showLoading();
            UserInfo info = AppDataCache.getCurrentUser();
            if (info.isCan_invite()) {
                runOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (actionLayoutManager2 != null) {
                            View view = actionLayoutManager2.getActionView();
                            if (view != null) {
                                UserGuide.showInviteColleagueGuide(getContext(), actionLayoutManager2.getActionView());
                            }
                        }
                    }
                }, 300);

            }
        }
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
        // Resetting the flag before starting the loaders lets this round's cache result show
        // unless this round's network result arrives first.
        loadingFromNetwork = false;
        // The cache is always read; the network is queried only on refresh, e.g. the
        // pull-to-refresh listener passes true and both loaders run.
        loadContacts(true, isRefresh);

    }

    /**
     * Each requested loader runs as its own task; their results reach showContacts independently,
     * in whichever order they finish.
     */
    public void loadContacts(boolean forceLoadCache, boolean forceLoadFromNetwork) {
        if (forceLoadCache) {
            TaskBuilder.getInstance().execute(new ContactFromCacheLoader(this));
        }
        if (forceLoadFromNetwork) {
            TaskBuilder.getInstance().execute(new ContactFromNetWorkLoader(this));
        }
    }

    /**
     * Rebuilds the rows in this order: search, then when departments are visible an organization
     * title, the root department, the other departments and a divider, then an optional header,
     * the contacts and the footer. Both loaders only call this with a non-null list.
     */
    protected void showContacts(ArrayList<Contact> contacts) {
        this.contacts = contacts;
        boolean isEmpty = true;
        List<Serializable> viewItems = new ArrayList<>();
        viewItems.add(new SearchElement(getString(R.string.search_colleagues)));
        // The department section needs user detail, which is null until a loader has read it from
        // settings or the network.
        if (userDetail != null && userDetail.isDepartment_visible()) {
            viewItems.add(new TitleElement(getString(R.string.organization)));
            ArrayList list = new ArrayList();
            // 因为api的返回结果中有root,所以这里需要去除掉root
            if (userDetail.getDepartments() != null) {
                for (Department department : userDetail.getDepartments()) {
                    // A department is skipped when its path equals the root department's name.
                    if (!department.getPath().equals(userDetail.getRoot_department().getName())) {
                        list.add(department);
                    }
                }
            }
            // The root is always placed first, so the list has at least one entry and isEmpty
            // becomes false whenever the department section is shown.
            list.add(0, userDetail.getRoot_department());
            isEmpty = list.size() <= 0;
            viewItems.addAll(list);
            // The delegate compares each bound department with this root when binding rows.
            departmentDelegate.setCurrentDepartment(userDetail.getRoot_department());
            viewItems.add(new DividerElement());
        }

        // The empty page shows only when there are no departments and no contacts; with
        // departments visible and zero contacts, isEmpty stays false.
        isEmpty &= (this.contacts == null || this.contacts.size() <= 0);
        String header = getHeaderTitle();
        // The header title row is added only when there is at least one contact, so an empty list
        // shows no dangling title.
        if (!TextUtils.isEmpty(header) && this.contacts != null && this.contacts.size() > 0) {
            viewItems.add(new TitleElement(header));
        }
        viewItems.addAll(this.contacts);
        String footer = getFooterText();
        if (!TextUtils.isEmpty(footer)) {
            // The footer is set only for non-empty text, so the common variant, which returns
            // null, never gets one.
            adapter.setFooter(new FooterElement(footer));
        }
        adapter.setItems(viewItems);
        // refreshUi clears the loading state and notifies the adapter; setIsEmpty then picks
        // between the list and the empty page.
        refreshUi();
        pageContainer.setIsEmpty(isEmpty);

    }


    /**
     * Reads contacts through the subclass's cache hook and shows them only if the page is alive,
     * user detail is stored and no network result has arrived yet.
     */
    class ContactFromCacheLoader extends BaseProcessable {

        ContactFromCacheLoader(HomeContactBaseFragment fragment) {
            this.fragment = fragment;
        }

        final HomeContactBaseFragment fragment;

        @Override
        protected Object doWork(ProcessParam params) {
            return loadFromCache(params);
        }

        @Override
        protected void onPostResult(ProcessParam params, Object result) {
            onContactsLoaded(params, (ArrayList<Contact>) result);
        }


        protected void onContactsLoaded(ProcessParam params, final ArrayList<Contact> contacts) {
            // A finished or detached activity means no settings context and no view to update, so
            // the result is dropped.
            if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                return;
            }
            final UserInfo info = SettingProvider.getUserInfo(fragment.activity);
            // User detail is read from settings here because showContacts needs it for the
            // department section; without stored detail the cached list is not shown at all.
            fragment.userDetail = SettingProvider.getUserDetail(fragment.activity, info.getId());
            // A null cache result leaves the loading state in place until the network loader calls
            // refreshUi or showContacts.
            if (contacts == null || fragment.userDetail == null || fragment.loadingFromNetwork) {
                return;
            }
            sortContacts(contacts);
            fragment.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fragment.showContacts(contacts);
                }
            });
        }

        protected ArrayList<Contact> loadFromCache(ProcessParam params) {
            return fragment.loadCachedContacts();

        }
    }

    /**
     * Fetches contacts through the subclass's network hook, also refreshes and stores the user
     * detail, then shows the list or, on null, just ends the loading state.
     */
    class ContactFromNetWorkLoader extends BaseProcessable {

        HomeContactBaseFragment fragment;

        ContactFromNetWorkLoader(HomeContactBaseFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        protected Object doWork(ProcessParam params) {
            return loadFromNetwork(params);
        }

        @Override
        protected void onPostResult(ProcessParam params, Object result) {
            onContactsLoaded(params, (ArrayList<Contact>) result);
        }

        protected void onContactsLoaded(ProcessParam params, final ArrayList<Contact> contacts) {
            // The flag is set before showing, so a cache result that finishes later is discarded
            // instead of overwriting this newer list.
            fragment.loadingFromNetwork = true;
            if (contacts != null) {
                sortContacts(contacts);
                fragment.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fragment.showContacts(contacts);
                    }
                });
            } else {
                // Without this, a failed network load would leave the loading page showing.
                fragment.refreshUi();
            }

        }

        /**
         * The user detail fetch runs after the contacts fetch; a successful one is stored so later
         * cache loads can build the department section too.
         */
        protected ArrayList<Contact> loadFromNetwork(ProcessParam params) {
            ArrayList<Contact> contacts = fragment.loadNetworkContacts();
            Contact contact = SettingProvider.getUserInfo(fragment.getActivity());
            UserDetailBundle bundle = NetworkManager.init(fragment.getActivity()).getUserDetail(contact.getId(), fragment);
            if (bundle != null && bundle.user != null) {
                fragment.userDetail = bundle.user;
                SettingProvider.saveUserDetail(fragment.activity, fragment.userDetail);
            }
            return contacts;
        }
    }

    /**
     * Fetches the invite link and keeps the last result in settings: saved on success, cleared on
     * a null response. The returned value is always true and is not read; callers read the stored
     * link instead.
     */
    class GetEnterpriseInviteLink extends BaseProcessable {

        final HomeContactBaseFragment fragment;

        GetEnterpriseInviteLink(HomeContactBaseFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        protected Object doWork(ProcessParam params) {
            InviteLinkResponse response = NetworkManager.init(fragment.getActivity()).getInviteLink(new ResultHandler(this));
            if (response != null) {
                SettingProvider.saveInviteLink(fragment.getActivity(), response);
            } else {
                SettingProvider.clearInviteLink(fragment.getActivity());
            }

            return true;
        }

        @Override
        protected void onPostResult(ProcessParam params, Object result) {
        }

        /**
         * 处理获取邀请链接时的异常
         */
        class ResultHandler implements ExceptionHandleCallBack {

            /**
             * Holds the task so the handler can reach its fragment for UI work.
             */
            final GetEnterpriseInviteLink loader;

            ResultHandler(GetEnterpriseInviteLink loader) {
                this.loader = loader;
            }

            @Override
            public boolean handleException(final NetworkException exception) {
                if (TextUtils.isEmpty(exception.getMessage())) {
                    loader.fragment.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CybezoRedirector.openUserInvite(loader.fragment.getActivity(), false, null);
                        }
                    });
                } else {
                    loader.fragment.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogBuilder.builder().setTitle(loader.fragment.getString(R.string.tips)).setOkText(loader.fragment.getString(R.string.ok)).setType(ALERT_TYPE.ERROR).setContentHolder((new TextTips(loader.fragment.getContext())).setText(exception.getMessage())).setCancelAble(false).build().show(loader.fragment.getActivity().getSupportFragmentManager(), "enterprise_up");
                        }
                    });
                }
                return true;
            }
        }
    }


    /**
     * Returns the contacts to show from local storage, or null when none should be shown; the
     * cache loader sorts the result.
     */
    protected abstract ArrayList<Contact> loadCachedContacts();

    /**
     * Returns the contacts fetched from the server, or null on failure; implementations are
     * expected to update the local cache as well.
     */
    protected abstract ArrayList<Contact> loadNetworkContacts();

    /**
     * Null or empty text means no footer row.
     */
    protected abstract String getFooterText();

    /**
     * Null or empty text means no title row above the contacts.
     */
    protected abstract String getHeaderTitle();

    /**
     * Hides the list until refreshUi makes it visible again.
     */
    void showLoading() {
        pageContainer.setIsLoading(true);
        recyclerView.setVisibility(View.GONE);
    }

    void refreshUi() {
        // Posted to the UI thread, so the loaders can call this from their result callbacks.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pageContainer.setIsLoading(false);
                recyclerView.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
            }
        });
    }

    public void initViews() {
        // Pull-to-refresh reruns onLoadData as a refresh, which shows the loading page again and
        // queries the network.
        refreshLayout.setOnRefreshListener(new CustomRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onLoadData(true, null);
            }
        });

        pageContainer.setEmptyPage(Blankpage.createBlankPageWithText(getContext(), getString(R.string.has_no_colleague)));
        // Starts non-empty so the blank page does not flash before the first result sets the real
        // state.
        pageContainer.setIsEmpty(false);

        // One delegate is registered for each item type showContacts adds: Department, Contact,
        // TitleElement, SearchElement, DividerElement and FooterElement.
        adapter = new ListDelegationAdapter<Serializable>();
        departmentDelegate = new DepartmentSpaceItemDelegate(getActivity());
        departmentDelegate.setOnItemClickListener(new ItemClickListener<Department>() {
            @Override
            public void onItemClick(View view, Department item, int position) {
                CybezoRedirector.openDepartmentList(activity, item, true);
            }
        });
        adapter.addDelegate(departmentDelegate);
        ContactItemDelegate itemDelegate = new ContactItemDelegate(getActivity(), false, false);
        itemDelegate.setOnItemClickListener(new ItemClickListener<Contact>() {
            @Override
            public void onItemClick(View view, final Contact item, int position) {
                CybezoRedirector.openContactDetailPage(HomeContactBaseFragment.this, item);
            }
        });
        adapter.addDelegate(itemDelegate);
        adapter.addDelegate(new TitleElementDelegate(getActivity()));
        SearchElementDelegate searchElementDelegate = new SearchElementDelegate(getActivity());
        searchElementDelegate.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, Object item, int position) {
                CybezoRedirector.openContactSearch(activity);
            }
        });
        adapter.addDelegate(searchElementDelegate);
        adapter.addDelegate(new DividerElementDelegate(getActivity()));
        adapter.addDelegate(new FooterElementDelegate(getActivity()));

        recyclerView.addItemDecoration(new ListDividerItemDecoration(getActivity()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the page opened with request code 25 returns OK with a "deleted_contact" extra,
        // that contact is removed from the list after a 200 ms delay.
        if (requestCode == 25 && resultCode == Activity.RESULT_OK) {
            final Contact contact = (Contact) data.getSerializableExtra("deleted_contact");
            if (contact != null) {
                runOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        removeContact(contact);
                    }
                }, 200);
            }
        }
    }

    /**
     * Renders Department rows, passing the root department set by showContacts to the holder for
     * comparison and forwarding taps to the listener with the bound department and position.
     */
    static class DepartmentSpaceItemDelegate extends ListAdapterDelegate {

        private LayoutInflater inflater;

        public DepartmentSpaceItemDelegate(Context context) {
            this.inflater = LayoutInflater.from(context);
            this.dividerDrawable = ContextCompat.getDrawable(context, R.drawable.item_divider_contact_v2);

        }

        private Drawable dividerDrawable;
        private Department currentDepartment;
        private Department selectedDepartment;
        private ItemClickListener<Department> itemClickListener;

        public void setOnItemClickListener(ItemClickListener<Department> itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            return new DepartmentItemHolderV2(inflater.inflate(R.layout.department_item_v2, parent, false));
        }

        public void setCurrentDepartment(Department department) {
            this.currentDepartment = department;
        }

        /**
         * A new click listener is attached on every bind, so a recycled view always reports the
         * department it currently shows.
         */
        protected void bindDepartment(final Department data, final int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
            ((DepartmentItemHolderV2) holder).bindDepartmentCompare(data, currentDepartment);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) itemClickListener.onItemClick(v, data, position);
                }
            });
            ((DepartmentItemHolderV2) holder).setDivider(data.equals(selectedDepartment) ? null : dividerDrawable);
        }

        @Override
        protected Class getItemClass() {
            return Department.class;
        }

        @Override
        protected void onBindViewHolder(Object item, int position, RecyclerView.ViewHolder viewHolder, List payloads) {
            bindDepartment((Department) item, position, viewHolder, payloads);
        }
    }

}
