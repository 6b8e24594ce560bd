package com.cybezo.contacts.addcontact.colleague;

import adapterdelegates.ItemClickListener;

import android.view.View;

import com.cybezo.department.adapter.DepartmentChildrenAndMembersSelectAdapter;
import com.cybezo.dialog.toast.ToastType;
import com.cybezo.folderlist.adapters.element.CommonElement;
import com.cybezo.framework.select.SelectManager;
import com.cybezo.model.user.Contact;
import com.cybezo.ruijie.R;
import com.cybezo.utils.CollectionUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Click handler for the select-all header. It acts only on the row whose title equals the
 * select_all_1 string, so changing that row's title stops it from working.
 */
class AllColleagueSelectListFragment$3 implements ItemClickListener<CommonElement> {
    final AllColleagueSelectListFragment fragment;
    final DepartmentChildrenAndMembersSelectAdapter adapter;

    AllColleagueSelectListFragment$3(AllColleagueSelectListFragment fragment, DepartmentChildrenAndMembersSelectAdapter adapter) {
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(View view, CommonElement item, int position) {
        if (item.title.equals(fragment.getString(R.string.select_all_1))){
            List<Contact> contacts = new ArrayList<>();
            // Only Contact rows are gathered; department, search and footer rows are skipped.
            List<Serializable> datas = adapter.getItems();
            if (datas!=null && !datas.isEmpty()){
                for (Serializable data : datas) {
                    if (data instanceof Contact){
                        contacts.add((Contact) data);
                    }
                }
            }
            // Only selecting is limited, and clearing always goes through. Example: 3 already
            // selected plus 4 visible contacts with 1 overlap gives a union of 6. That is above a
            // max of 5, so a toast shows and nothing changes.
            if (!item.isChecked) {
                boolean canSelect = CollectionUtils.union(SelectManager.getSelected(fragment, false), contacts).size() <= fragment.setupViews();
                if (!canSelect) {
                    fragment.getBaseActivity().showToast(fragment.getString(R.string.people_selected_has_reached_to_upper_limit), ToastType.info);
                    return;
                }
            }
            // The old isChecked is read before it is flipped; swapping these two lines would
            // invert the action.
            SelectManager.setSelectedList(fragment, (List) contacts, !item.isChecked);
            item.isChecked = !item.isChecked;
            adapter.setHeaderElement(item);
            adapter.notifyDataChanged();
        }
    }
}
