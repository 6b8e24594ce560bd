/*
 * Shows a department's child departments and members as a checkable list for picking colleagues,
 * with the picks kept in SelectManager under this fragment. onCreate reads the launch arguments
 * and creates or restores the select-all header row. createAdapter then puts that row, a search
 * row, a footer and the nested click and check listeners into one adapter. Each check change goes
 * through setContactSelected or SelectManager, is capped by the count setupViews returns, and then
 * has the header tick recomputed from isAllSelected. Tapping a non-root department opens the same
 * picker for it with the current allowMultiple and filterMe values.
 */
package com.cybezo.contacts.addcontact.colleague;

import adapterdelegates.ItemCheckedChangeListener;
import adapterdelegates.ItemClickListener;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.FragmentRedirector;
import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.contacts.addcontact.view.IColleagueSelectManageView;
import com.cybezo.department.adapter.DepartmentChildrenAndMembersAdapter;
import com.cybezo.department.adapter.DepartmentChildrenAndMembersSelectAdapter;
import com.cybezo.department.model.ItemState;
import com.cybezo.department.organization.DepartmentMemberListFragment;
import com.cybezo.dialog.toast.ToastType;
import com.cybezo.folderlist.adapters.element.CommonElement;
import com.cybezo.folderlist.adapters.element.CommonElementDelegate;
import com.cybezo.folderlist.adapters.element.FooterElementDelegate;
import com.cybezo.folderlist.adapters.element.SearchElement;
import com.cybezo.folderlist.adapters.element.SearchElementDelegate;
import com.cybezo.framework.select.SelectManager;
import com.cybezo.model.department.Department;
import com.cybezo.model.user.Contact;
import com.cybezo.ruijie.R;
import com.cybezo.search.contact.ContactType;
import com.cybezo.utils.CollectionUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AllColleagueSelectListFragment extends DepartmentMemberListFragment{
    private boolean onlyColleague = false;
    IColleagueSelectManageView manageView;
    /**
     * These defaults hold only when the fragment has no arguments; when arguments exist,
     * allowMultiple becomes false unless its key is set, while filterMe keeps true as its
     * fallback.
     */
    boolean allowMultiple = true;
    boolean filterMe = true;
    private boolean showActionBar;
    /**
     * Header row whose isChecked mirrors whether the listed contacts are all selected; it is saved
     * in onSaveInstanceState so the tick survives recreation.
     */
    private CommonElement selectAllElement;

    @Override
    public void onActionLayoutReady(ActionLayoutManager manager) {
        super.onActionLayoutReady(manager);
        // The superclass is called first, and this null check lets a missing manager pass without
        // setting the back button.
        if (manager!=null){
            manager.setBackVisible(true);
        }
    }

    @Override
    protected DepartmentChildrenAndMembersAdapter createAdapter() {
        // The adapter keeps this fragment so getContactType can read selection state and the cap
        // from SelectManager.
        DepartmentChildrenAndMembersSelectAdapter contactSelectAdapter = new ColleagueSelectAdapter(this, getActivity(), allowMultiple);
        SearchElementDelegate searchElementDelegate = new SearchElementDelegate(getContext());
        searchElementDelegate.setOnItemClickListener(new SearchRowClick(this));
        contactSelectAdapter.addDelegate(searchElementDelegate);
        // Select-all rows use their own layout and the default divider drawable; the click handler
        // also gets the adapter so it can read the listed items.
        CommonElementDelegate commonElementDelegate = new CommonElementDelegate(getContext(), R.layout.layout_select_all, ContextCompat.getDrawable(getContext(), R.drawable.item_divider_default_v2));
        commonElementDelegate.setOnItemClickListener(new SelectAllClick(this, contactSelectAdapter));
        contactSelectAdapter.addDelegate(commonElementDelegate);
        contactSelectAdapter.setCheckedChangeListener(new ContactCheckedChange(this));
        contactSelectAdapter.setContactClickListener(new OpenUserDetailClick(this));
        // This listener only shows the upper-limit toast and leaves the selection unchanged.
        contactSelectAdapter.setSelectClickListener(new UpperLimitToastClick(this));
        contactSelectAdapter.setDepartmentItemListener(new DepartmentItemClick(this));
        contactSelectAdapter.setDepartmentClickListener(new DepartmentClick(this));
        contactSelectAdapter.addDelegate(new FooterElementDelegate(getContext()));
        // The header is the selectAllElement created or restored in onCreate, so onCreate must
        // have run before the adapter is built.
        contactSelectAdapter.setHeaderElement(selectAllElement);
        return contactSelectAdapter;
    }

    @Override
    protected boolean shouldExcludeSelf() {
        return filterMe;
    }

    public boolean isContactSelected(Contact contact) {
        return SelectManager.isSelected(this, contact);
    }

    public boolean isContactSelectable(Contact contact){
        return SelectManager.isSelectable(this, contact);
    }

    /**
     * Stores the change in SelectManager first, then refreshes the header so its tick matches; the
     * refresh is skipped while the header or adapter is still null.
     */
    public void setContactSelected(Contact contact, boolean select){
        SelectManager.setSelected(this, contact, select);
        if (selectAllElement!=null && adapter!=null){
            selectAllElement.isChecked = isAllSelected();
            adapter.setHeaderElement(selectAllElement);
            adapter.notifyDataChanged();
        }
    }

    @Override
    public void onLoadData(boolean append, Bundle data) {
        super.onLoadData(append, data);
        // Only a full reload recomputes the header tick; appended pages leave it as it was.
        if (!append){
            selectAllElement.isChecked = isAllSelected();
            adapter.notifyDataChanged();
        }
    }

    /**
     * Despite its name, returns SelectManager's maximum selection count for this fragment, the cap
     * that the checks in this file compare against.
     */
    public int setupViews(){
        return SelectManager.getMaxCount(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must implement IColleagueSelectManageView, or this cast throws
        // ClassCastException.
        manageView = (IColleagueSelectManageView) getBaseActivity();
        Bundle data = getArguments();
        if (data!=null){
            onlyColleague = data.getBoolean("onlyColleague");
            allowMultiple = getArguments().getBoolean("allowMultiple");
            showActionBar = data.getBoolean("showActionBar");
            // Bundle.getBoolean without a default gives false for an absent key, so only filterMe
            // falls back to true here.
            filterMe = data.getBoolean("filterMe", true);
        }
        // Reusing the saved header keeps its checked state across recreation; otherwise a new
        // checkable row with the select-all title is made.
        if (savedInstanceState!=null){
            selectAllElement = (CommonElement) savedInstanceState.getSerializable("selectAll");
        }else {
            selectAllElement = new CommonElement(getString(R.string.select_all_1), -1, true, false);
            selectAllElement.checkable = true;
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("selectAll", selectAllElement);
    }

    @Override
    public boolean isActionBarMode() {
        return showActionBar;
    }

    static class ColleagueSelectAdapter extends DepartmentChildrenAndMembersSelectAdapter {
        final AllColleagueSelectListFragment fragment;

        ColleagueSelectAdapter(AllColleagueSelectListFragment fragment, Context context, boolean allowMultiple) {
            super(context, allowMultiple);
            this.fragment = fragment;
        }

        /**
         * Packs row state into bit flags: flag1 for selected, flag2 for selectable, and flag4 when
         * the cap is reached and the contact is not already picked. With a cap of 3 and three
         * contacts selected, an unpicked contact gets flag4 while a picked one does not.
         */
        @Override
        protected int getContactType(Contact contact) {
            int flag = ItemState.setFlag1(0, fragment.isContactSelected(contact));
            flag = ItemState.setFlag2(flag, fragment.isContactSelectable(contact));
            List<Contact> selected = SelectManager.getSelected(fragment, false);
            flag = ItemState.setFlag4(flag, selected.size() >= fragment.setupViews() && !selected.contains(contact));
            return flag;
        }
    }

    static class SearchRowClick implements ItemClickListener<SearchElement> {
        final AllColleagueSelectListFragment fragment;

        SearchRowClick(AllColleagueSelectListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemClick(View view, SearchElement item, int position) {
            fragment.getSearchManageView().openSearch(ContactType.contact);
        }
    }

    static class SelectAllClick implements ItemClickListener<CommonElement> {
        final AllColleagueSelectListFragment fragment;
        final DepartmentChildrenAndMembersSelectAdapter adapter;

        SelectAllClick(AllColleagueSelectListFragment fragment, DepartmentChildrenAndMembersSelectAdapter adapter) {
            this.fragment = fragment;
            this.adapter = adapter;
        }

        @Override
        public void onItemClick(View view, CommonElement item, int position) {
            // Only the row titled with the select-all string acts; the title is compared against
            // the localized string.
            if (item.title.equals(fragment.getString(R.string.select_all_1))){
                List<Contact> contacts = new ArrayList<>();
                List<Serializable> datas = adapter.getItems();
                if (datas!=null && !datas.isEmpty()){
                    for (Serializable data : datas) {
                        if (data instanceof Contact){
                            contacts.add((Contact) data);
                        }
                    }
                }
                // Only selecting is checked against the cap, using the size of
                // CollectionUtils.union of the current picks and the listed contacts; clearing is
                // always allowed.
                if (!item.isChecked) {
                    boolean canSelect = CollectionUtils.union(SelectManager.getSelected(fragment, false), contacts).size() <= fragment.setupViews();
                    if (!canSelect) {
                        fragment.getBaseActivity().showToast(fragment.getString(R.string.people_selected_has_reached_to_upper_limit), ToastType.info);
                        return;
                    }
                }
                // Selects or clears every listed contact in one call, then flips the tick and
                // pushes the header back into the adapter.
                SelectManager.setSelectedList(fragment, (List) contacts, !item.isChecked);
                item.isChecked = !item.isChecked;
                adapter.setHeaderElement(item);
                adapter.notifyDataChanged();
            }
        }
    }

    static class ContactCheckedChange implements ItemCheckedChangeListener<Contact> {
        final AllColleagueSelectListFragment fragment;

        ContactCheckedChange(AllColleagueSelectListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemCheckedChange(View view, Contact item, int position, boolean checked) {
            // A contact already selected is applied directly, so unticking it is never blocked by
            // the cap.
            List<Contact> contacts = SelectManager.getSelected(fragment, false);
            if (contacts.contains(item)){
                fragment.setContactSelected(item, checked);
            }else {
                // A new pick is refused once the count reaches the cap: with a cap of 5 and 5
                // selected, a sixth shows the toast and SelectManager is left unchanged.
                if (contacts.size()>= fragment.setupViews()){
                    fragment.getBaseActivity().showToast(fragment.getString(R.string.people_selected_has_reached_to_upper_limit), ToastType.info);
                    return;
                }else {
                    fragment.setContactSelected(item, checked);
                }
            }
        }
    }

    static class OpenUserDetailClick implements ItemClickListener<Contact> {
        final AllColleagueSelectListFragment fragment;

        OpenUserDetailClick(AllColleagueSelectListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemClick(View view, Contact item, int position) {
            CybezoRedirector.openUserDetail(fragment.getActivity(), item);
        }
    }

    static class UpperLimitToastClick implements ItemClickListener<Contact> {
        final AllColleagueSelectListFragment fragment;

        UpperLimitToastClick(AllColleagueSelectListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemClick(View view, Contact item, int position) {
            fragment.getBaseActivity().showToast(fragment.getString(R.string.people_selected_has_reached_to_upper_limit), ToastType.info);
        }
    }

    static class DepartmentItemClick implements ItemClickListener<Department> {
        final AllColleagueSelectListFragment fragment;

        DepartmentItemClick(AllColleagueSelectListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemClick(View view, Department data, int position) {
            // Opens the picker for the tapped department, passing on allowMultiple and filterMe so
            // the nested list selects the same way.
            FragmentRedirector.openColleagueSelect(fragment, data, true, false, fragment.allowMultiple, fragment.filterMe);
        }
    }

    static class DepartmentClick implements ItemClickListener<Department> {
        final AllColleagueSelectListFragment fragment;

        DepartmentClick(AllColleagueSelectListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemClick(View view, Department item, int position) {
            // The root department only shows progress on the host view instead of opening a nested
            // picker.
            if (item.isRoot()){
                fragment.manageView.showProgress();
            }else {
                FragmentRedirector.openColleagueSelect(fragment, item, true, false, fragment.allowMultiple, fragment.filterMe);
            }

        }
    }
}
