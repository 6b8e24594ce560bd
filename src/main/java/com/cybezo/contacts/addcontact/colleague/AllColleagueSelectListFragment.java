package com.cybezo.contacts.addcontact.colleague;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.contacts.addcontact.view.IColleagueSelectManageView;
import com.cybezo.department.adapter.DepartmentChildrenAndMembersAdapter;
import com.cybezo.department.adapter.DepartmentChildrenAndMembersSelectAdapter;
import com.cybezo.department.organization.DepartmentMemberListFragment;
import com.cybezo.folderlist.adapters.element.CommonElement;
import com.cybezo.folderlist.adapters.element.CommonElementDelegate;
import com.cybezo.folderlist.adapters.element.FooterElementDelegate;
import com.cybezo.folderlist.adapters.element.SearchElementDelegate;
import com.cybezo.framework.select.SelectManager;
import com.cybezo.model.user.Contact;
import com.cybezo.ruijie.R;

/**
 * Picker over a department tree of colleagues with a select-all header row. Selection state is
 * kept in SelectManager and keyed by this fragment.
 */
public class AllColleagueSelectListFragment extends DepartmentMemberListFragment{
    private boolean onlyColleague = false;
    IColleagueSelectManageView manageView;
    boolean allowMultiple = true;
    boolean filterMe = true;
    private boolean showActionBar;
    private CommonElement selectAllElement;

    @Override
    public void onActionLayoutReady(ActionLayoutManager manager) {
        super.onActionLayoutReady(manager);
        // manager may be null, so the back button is set only when one is supplied.
        if (manager!=null){
            manager.setBackVisible(true);
        }
    }

    @Override
    protected DepartmentChildrenAndMembersAdapter createAdapter() {
        DepartmentChildrenAndMembersSelectAdapter contactSelectAdapter = new AllColleagueSelectListFragment$1(this, getActivity(), allowMultiple);
        SearchElementDelegate searchElementDelegate = new SearchElementDelegate(getContext());
        searchElementDelegate.setOnItemClickListener(new AllColleagueSelectListFragment$2(this));
        contactSelectAdapter.addDelegate(searchElementDelegate);
        CommonElementDelegate commonElementDelegate = new CommonElementDelegate(getContext(), R.layout.layout_select_all, ContextCompat.getDrawable(getContext(), R.drawable.item_divider_default_v2));
        commonElementDelegate.setOnItemClickListener(new AllColleagueSelectListFragment$3(this, contactSelectAdapter));
        contactSelectAdapter.addDelegate(commonElementDelegate);
        contactSelectAdapter.setCheckedChangeListener(new AllColleagueSelectListFragment$4(this));
        contactSelectAdapter.setContactClickListener(new AllColleagueSelectListFragment$5(this));
        contactSelectAdapter.setSelectClickListener(new AllColleagueSelectListFragment$6(this));
        contactSelectAdapter.setDepartmentItemListener(new AllColleagueSelectListFragment$7(this));
        contactSelectAdapter.setDepartmentClickListener(new AllColleagueSelectListFragment$8(this));
        contactSelectAdapter.addDelegate(new FooterElementDelegate(getContext()));
        // selectAllElement is created or restored in onCreate, so the adapter must not be built
        // before onCreate has run.
        contactSelectAdapter.setHeaderElement(selectAllElement);
        return contactSelectAdapter;
    }

    @Override
    protected boolean shouldExcludeSelf() {
        // true unless the arguments set filterMe to false.
        return filterMe;
    }

    public boolean isContactSelected(Contact contact) {
        return SelectManager.isSelected(this, contact);
    }

    public boolean isContactSelectable(Contact contact){
        return SelectManager.isSelectable(this, contact);
    }

    public void setContactSelected(Contact contact, boolean select){
        SelectManager.setSelected(this, contact, select);
        // Before the adapter and header exist, only the selection changes. After that, the header
        // check is recomputed so it follows single toggles.
        if (selectAllElement!=null && adapter!=null){
            selectAllElement.isChecked = isAllSelected();
            adapter.setHeaderElement(selectAllElement);
            adapter.notifyDataChanged();
        }
    }

    @Override
    public void onLoadData(boolean append, Bundle data) {
        super.onLoadData(append, data);
        if (!append){
            selectAllElement.isChecked = isAllSelected();
            adapter.notifyDataChanged();
        }
    }

    /**
     * Returns SelectManager's maximum selection count. Every limit check in the listeners compares
     * against this value.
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
        // Without arguments the field defaults stand, so allowMultiple and filterMe stay true.
        // With arguments, a missing onlyColleague, allowMultiple or showActionBar reads as false,
        // while filterMe still defaults to true.
        if (data!=null){
            onlyColleague = data.getBoolean("onlyColleague");
            allowMultiple = getArguments().getBoolean("allowMultiple");
            showActionBar = data.getBoolean("showActionBar");
            filterMe = data.getBoolean("filterMe", true);
        }
        // Restoring the saved element keeps the select-all check across recreation. Otherwise a
        // fresh checkable select-all row is built.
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
        // Stored under the same "selectAll" key that onCreate reads back.
        outState.putSerializable("selectAll", selectAllElement);
    }

    @Override
    public boolean isActionBarMode() {
        return showActionBar;
    }
}
