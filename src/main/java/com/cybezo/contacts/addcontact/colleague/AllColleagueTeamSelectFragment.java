package com.cybezo.contacts.addcontact.colleague;

import com.cybezo.model.DataTypes;

import android.os.Bundle;
import android.view.View;

import com.cybezo.contacts.addcontact.common.MemberSelectListFragmentV2;
import com.cybezo.contacts.addcontact.presenter.AddMemberPresenter;
import com.cybezo.folderlist.adapters.element.CommonElement;
import com.cybezo.folderlist.adapters.element.DividerElement;
import com.cybezo.listfilter.FilterList;
import com.cybezo.model.user.Contact;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.ruijie.R;
import com.cybezo.search.common.IColleagueSearchManageView;
import com.cybezo.utils.SystemHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Flat colleague list with the side bar hidden. It has a select-all row only when allowMultiple is
 * true.
 */
public class AllColleagueTeamSelectFragment extends MemberSelectListFragmentV2<Contact> {

    private boolean onlyColleague;
    boolean allowMultiple;
    CommonElement selectAllElement;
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

        // TitleElement rows are dropped before the select-all row is inserted, so index 1 counts
        // only the remaining rows.
        List<Serializable> etTemp = FilterList.filter(items, new AllColleagueTeamSelectFragment$1(this));
        // the "select all" row goes right below the first item
        if (allowMultiple){
            // Adding at index 1 needs at least one row left after filtering; on an empty list, add
            // throws IndexOutOfBoundsException.
            etTemp.add(1, selectAllElement);
        }
        super.onItemsLoaded(etTemp);
    }

    @Override
    public AddMemberPresenter<Contact> createPresenter() {
        return new AllColleagueTeamSelectFragment$AtColleaguePresenter(this, this, this);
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

    /**
     * The second flag is the inverse of onlyColleague.
     */
    protected DataTypes.ContactsItemBundle fetchContacts() throws NetworkException {
        return NetworkManager.init(getActivity()).getContactsByFlags(false, !onlyColleague, this);
    }

    /**
     * Non-Contact rows are ignored. With no items or no contacts at all, this returns true.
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
        // getArguments() is used without a null check, so this fragment needs arguments.
        // allowMultiple defaults to true and onlyColleague defaults to false.
        onlyColleague = getArguments().getBoolean("onlyColleague", false);
        allowMultiple = getArguments().getBoolean("allowMultiple", true);
        // The host activity must implement IColleagueSearchManageView, or this cast throws
        // ClassCastException.
        searchManageView = (IColleagueSearchManageView) getActivity();
        // selectAllElement stays null in single-select mode. Every use of it is guarded by
        // allowMultiple.
        if (allowMultiple){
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
}
