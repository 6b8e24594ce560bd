/*
 * Lists contacts for picking, with a select-all row under the first item when multiple choice is
 * allowed. AtColleaguePresenter registers the row delegates and loads members through a
 * TaskBuilder task: doWork calls fetchContacts, and onPostResult hands the contacts or an error to
 * the presenter's callback. The loaded rows pass through onItemsLoaded, which drops title rows and
 * inserts the select-all row before handing them to the superclass. Selection state lives in
 * SelectManager under this fragment, and each contact check recomputes the select-all tick through
 * isAllSelected.
 */
package com.cybezo.contacts.addcontact.colleague;

import adapterdelegates.ItemClickListener;
import adapterdelegates.adapter.ListDelegationAdapter;

import com.cybezo.model.DataTypes;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.baseutils.CybezoTextUtils;
import com.cybezo.contacts.addcontact.common.MemberSelectListFragmentV2;
import com.cybezo.contacts.addcontact.presenter.AddMemberPresenter;
import com.cybezo.contacts.addcontact.presenter.IMemberSelectView;
import com.cybezo.contacts.delegate.ContactItemDelegate;
import com.cybezo.folderlist.adapters.element.CommonElement;
import com.cybezo.folderlist.adapters.element.CommonElementDelegate;
import com.cybezo.folderlist.adapters.element.DividerElement;
import com.cybezo.folderlist.adapters.element.SearchElement;
import com.cybezo.folderlist.adapters.element.SearchElementDelegate;
import com.cybezo.folderlist.adapters.element.TitleElement;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.select.SelectManager;
import com.cybezo.listfilter.FilterList;
import com.cybezo.listfilter.IObjectFilter;
import com.cybezo.model.user.Contact;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.ruijie.R;
import com.cybezo.search.common.IColleagueSearchManageView;
import com.cybezo.search.contact.ContactType;
import com.cybezo.utils.SystemHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lanronia.execute.TaskBuilder;
import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

public class AllColleagueTeamSelectFragment extends MemberSelectListFragmentV2<Contact> {

    private boolean onlyColleague;
    boolean allowMultiple;
    /**
     * Created only when allowMultiple is true and otherwise left null; the row, its delegate and
     * the tick refresh that use it are only set up in multiple mode.
     */
    CommonElement selectAllElement;
    /**
     * May be null, which SearchRowClick checks before starting a search.
     */
    IColleagueSearchManageView searchManageView;


    @Override
    public void onItemsLoaded(List<Serializable> items) {
        if (!onlyColleague) {
            List<Serializable> colleagues = new ArrayList<>();
            if (!colleagues.isEmpty()) {
                colleagues.add(new DividerElement(SystemHelper.dpToPx(getActivity(), 5f), 0, 0));
                items.addAll(1, colleagues);
            }
        }

        // Removes every TitleElement row and keeps the rest in order, so index 1 below is counted
        // without title rows.
        List<Serializable> etTemp = FilterList.filter(items, new NonTitleRowFilter(this));
        // the "select all" row goes right below the first item
        if (allowMultiple){
            etTemp.add(1, selectAllElement);
        }
        super.onItemsLoaded(etTemp);
    }

    @Override
    public AddMemberPresenter<Contact> createPresenter() {
        // The fragment is passed three times: as the presenter's own reference, as the page and as
        // the select view.
        return new AtColleaguePresenter(this, this, this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        sideBar.setVisibility(View.GONE);
    }

    @Override
    public boolean isActionBarVisible() {
        return false;
    }

    protected DataTypes.ContactsItemBundle fetchContacts() throws NetworkException {
        // The second flag is the inverse of onlyColleague; a NetworkException thrown here is
        // caught in LoadContactsTask.loadContacts.
        return NetworkManager.init(getActivity()).getContactsByFlags(false, !onlyColleague, this);
    }

    /**
     * Starts true and stays true for an empty list or one with no Contact rows; other rows such as
     * search and select-all are skipped, and the loop stops at the first unselected contact. For
     * rows [search, A selected, B unselected] the result is false once B is checked.
     */
    protected boolean isAllSelected(){
        boolean select = true;
        List<Serializable> datas = adapter.getItems();
        if (datas != null && !datas.isEmpty()) {
            for (Serializable data : datas) {
                if (data instanceof Contact){
                    if (!isContactSelected((Contact)data)){
                        select = false;
                        break;
                    }
                }
            }
        }
        return select;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is used without a null check, so the fragment needs arguments; absent keys
        // fall back to onlyColleague false and allowMultiple true.
        onlyColleague = getArguments().getBoolean("onlyColleague", false);
        allowMultiple = getArguments().getBoolean("allowMultiple", true);
        searchManageView = (IColleagueSearchManageView) getActivity();
        if (allowMultiple){
            // A saved header keeps its tick across recreation; a fresh one starts from the
            // select-all title, marked checkable.
            if (savedInstanceState!=null){
                selectAllElement = (CommonElement) savedInstanceState.getSerializable("selectAll");
            }else {
                selectAllElement = new CommonElement(getString(R.string.select_all_1), -1, true, false);
                selectAllElement.checkable = true;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("selectAll", selectAllElement);
    }

    static class NonTitleRowFilter implements IObjectFilter<Serializable> {
        final AllColleagueTeamSelectFragment fragment;

        NonTitleRowFilter(AllColleagueTeamSelectFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public boolean accept(Serializable object) {
            return !(object instanceof TitleElement);
        }
    }

    static class AtColleaguePresenter extends AddMemberPresenter<Contact> {
        final AllColleagueTeamSelectFragment fragment;

        /**
         * Keeps the concrete fragment for its fields and selection helpers, while the superclass
         * gets it in the generic page and select-view roles.
         */
        public AtColleaguePresenter(AllColleagueTeamSelectFragment fragment, BasePageInterface fragment1, IMemberSelectView<Contact> selectView) {
            super(fragment1, selectView);
            this.fragment = fragment;
        }

        @Override
        protected String getSearchHint() {
            return getString(R.string.search_colleagues);
        }

        @Override
        protected String getItemText(Contact contact) {
            return CybezoTextUtils.getDisplayName(contact);
        }


        @Override
        public void registerDelegates(ListDelegationAdapter adapter
        ) {
            // The select-all delegate is registered only in multiple mode, matching where
            // onItemsLoaded inserts the row.
            if (fragment.allowMultiple){
                CommonElementDelegate commonElementDelegate = new CommonElementDelegate(getPageContext(), R.layout.layout_select_all, ContextCompat.getDrawable(getPageContext(), R.drawable.item_divider_default_v2));
                commonElementDelegate.setOnItemClickListener(new SelectAllClick(this, adapter));
                adapter.addDelegate(commonElementDelegate);
            }


            // Contact rows are built with showIndicator and showDivider set, get the adapter so a
            // check can refresh the whole list, and open contact detail when tapped.
            ContactItemDelegate delegate = new ColleagueItemDelegate(this, fragment.getActivity(),
                    true, true, adapter);
            delegate.setOnItemClickListener(new OpenContactDetailClick(this));
            adapter.addDelegate(delegate);
            SearchElementDelegate searchElementDelegate = new SearchElementDelegate(getPageContext());
            adapter.addDelegate(searchElementDelegate);
            searchElementDelegate.setOnItemClickListener(new SearchRowClick(this));


        }

        @Override
        protected void loadMembers(AddMemberPresenter.MemberNetworkCallBack<List<Contact>> callBack) {
            // Loading runs as a TaskBuilder task, and both results and failures reach callBack through
            // LoadContactsTask.
            TaskBuilder.getInstance().execute(new LoadContactsTask(this, callBack));
        }

        static class SelectAllClick implements ItemClickListener<CommonElement> {
            final AtColleaguePresenter presenter;
            final ListDelegationAdapter adapter;

            SelectAllClick(AtColleaguePresenter presenter, ListDelegationAdapter adapter) {
                this.presenter = presenter;
                this.adapter = adapter;
            }

            @Override
            public void onItemClick(View view, CommonElement item, int position) {
                // Acts only on the select-all row, then selects or clears every listed contact at
                // once with no count limit and flips the tick.
                if (item.title.equals(presenter.getString(R.string.select_all_1))){
                    List<Contact> contacts = new ArrayList<>();
                    List<Serializable> datas = adapter.getItems();
                    if (datas!=null && !datas.isEmpty()){
                        for (Serializable data : datas) {
                            if (data instanceof Contact){
                                contacts.add((Contact) data);
                            }
                        }
                    }
                    SelectManager.setSelectedList(presenter.fragment, (List) contacts, !item.isChecked);
                    item.isChecked = !item.isChecked;
                    adapter.notifyDataChanged();
                }
            }
        }

        static class ColleagueItemDelegate extends ContactItemDelegate {
            final AtColleaguePresenter presenter;
            final ListDelegationAdapter adapter;

            ColleagueItemDelegate(AtColleaguePresenter presenter, Context context, boolean showIndicator, boolean showDivider, ListDelegationAdapter adapter) {
                super(context, showIndicator, showDivider);
                this.presenter = presenter;
                this.adapter = adapter;
            }

            @Override
            protected boolean isChecked(Contact data) {
                return presenter.fragment.isContactSelected(data);
            }

            @Override
            protected boolean isSelectable(Contact data) {
                return presenter.fragment.isContactSelectable(data);
            }

            @Override
            public void onItemChecked(View view, Contact item, int position, boolean isChecked) {
                // The selection is stored first so isAllSelected sees the new state when the
                // header tick is recomputed.
                presenter.fragment.setContactSelected(item, isChecked);
                if (presenter.fragment.allowMultiple){
                    presenter.fragment.selectAllElement.isChecked = presenter.fragment.isAllSelected();
                    adapter.notifyDataChanged();
                }
            }
        }

        static class OpenContactDetailClick implements ItemClickListener<Contact> {
            final AtColleaguePresenter presenter;

            OpenContactDetailClick(AtColleaguePresenter presenter) {
                this.presenter = presenter;
            }

            @Override
            public void onItemClick(View view, Contact item, int position) {
                CybezoRedirector.openContactDetail(presenter.fragment.getBaseActivity(), item, 0L);
            }
        }

        static class SearchRowClick implements ItemClickListener<SearchElement> {
            final AtColleaguePresenter presenter;

            SearchRowClick(AtColleaguePresenter presenter) {
                this.presenter = presenter;
            }

            @Override
            public void onItemClick(View view, SearchElement item, int position) {
                // Skips the search when no search view is available.
                if (presenter.fragment.searchManageView != null) {
                    presenter.fragment.searchManageView.startSearch(ContactType.contact);
                }
            }
        }

        static class LoadContactsTask extends BaseProcessable {
            final AtColleaguePresenter presenter;
            final AddMemberPresenter.MemberNetworkCallBack callBack;

            LoadContactsTask(AtColleaguePresenter presenter, AddMemberPresenter.MemberNetworkCallBack callBack) {
                this.presenter = presenter;
                this.callBack = callBack;
            }

            @Override
            protected Object doWork(ProcessParam calculationParams) {
                // Runs the fetch; onPostResult then passes whatever this returns to
                // deliverContacts.
                return loadContacts(calculationParams);
            }

            @Override
            protected void onPostResult(ProcessParam calculationParams, Object result) {
                deliverContacts(calculationParams, (DataTypes.ContactsItemBundle) result);
            }

            protected DataTypes.ContactsItemBundle loadContacts(ProcessParam calculationParams) {
                // A NetworkException is logged and turned into null, which deliverContacts reports
                // as an error.
                try {
                    return presenter.fragment.fetchContacts();
                } catch (NetworkException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            protected void deliverContacts(ProcessParam calculationParams, DataTypes.ContactsItemBundle result) {
                if (result == null) {
                    // A new NetworkException is passed, so the callback does not get the details
                    // of the original failure.
                    callBack.onError(new NetworkException());
                } else {
                    // Hands over the contact list and the has_more flag from the response bundle.
                    callBack.onSuccess(result.contacts, result.has_more);
                }
            }
        }
    }
}
