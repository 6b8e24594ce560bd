package com.cybezo.contacts.addcontact.department;

import com.cybezo.model.DataTypes;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.contacts.addcontact.common.MemberSelectListFragmentV2;
import com.cybezo.contacts.addcontact.presenter.AddMemberPresenter;
import com.cybezo.framework.BaseActivity;
import com.cybezo.model.department.Department;
import com.cybezo.network.NetworkManager;
import com.cybezo.search.common.IColleagueSearchManageView;
import com.cybezo.utils.AppDebug;

import java.util.HashMap;

/**
 * Department picker list; the server filters against the item id passed in newArguments, and each
 * row can either be checked or opened as its own department list.
 */
public class AtDepartmentSelectListFragmentV2 extends MemberSelectListFragmentV2<Department> {

    private String itemTypedId;
    boolean allowMultiple;
    IColleagueSearchManageView searchManageView;

    /**
     * The keys written here must match the ones read back in onCreate, or the values are silently
     * lost.
     */
    public static Bundle newArguments(String item_typed_id, boolean allowMultiple) {
        Bundle args = new Bundle();
        args.putString("item_typed_id", item_typed_id);
        args.putBoolean("allowMultiple", allowMultiple);
        return args;
    }

    protected DataTypes.ContactsItemBundle loadContacts(String key) {
        BaseActivity baseActivity = (BaseActivity) getActivity();
        HashMap<String, Object> option = new HashMap<>();
        // The filter is only sent when an id was given, so an empty or null id lists active
        // contacts unfiltered.
        if (!TextUtils.isEmpty(itemTypedId)) {
            option.put("item_typed_id", itemTypedId);
        }
        AppDebug.logDebug(getPageName(), "=============================>>>>>>>>>>>>>>>>>>> item_typed_id " + itemTypedId);
        // A null or empty key lists active contacts; any other key runs a server search.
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
            manager.setOnBackClickListener(new AtDepartmentSelectListFragmentV2$1(this));
        }
    }

    @Override
    public AddMemberPresenter<Department> createPresenter() {
        return new AtDepartmentSelectListFragmentV2$AtDepartmentSelectPresenter(this, this, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        itemTypedId = getArguments().getString("item_typed_id");
        // Defaults to true when the caller never set the flag.
        allowMultiple = getArguments().getBoolean("allowMultiple", true);
        // Assumes the host activity implements the search view; any other host throws
        // ClassCastException here.
        searchManageView = (IColleagueSearchManageView) this.getActivity();
    }
}
