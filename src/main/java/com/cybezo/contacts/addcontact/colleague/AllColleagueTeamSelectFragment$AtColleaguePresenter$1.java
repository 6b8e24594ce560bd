package com.cybezo.contacts.addcontact.colleague;

import adapterdelegates.ItemClickListener;
import adapterdelegates.adapter.ListDelegationAdapter;

import android.view.View;

import com.cybezo.folderlist.adapters.element.CommonElement;
import com.cybezo.framework.select.SelectManager;
import com.cybezo.model.user.Contact;
import com.cybezo.ruijie.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Select-all handler for the flat list. It acts only on the row titled select_all_1 and, unlike
 * the department picker, checks no upper limit.
 */
class AllColleagueTeamSelectFragment$AtColleaguePresenter$1 implements ItemClickListener<CommonElement> {
    final AllColleagueTeamSelectFragment$AtColleaguePresenter presenter;
    final ListDelegationAdapter adapter;

    AllColleagueTeamSelectFragment$AtColleaguePresenter$1(AllColleagueTeamSelectFragment$AtColleaguePresenter presenter, ListDelegationAdapter adapter) {
        this.presenter = presenter;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(View view, CommonElement item, int position) {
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
            // The old isChecked decides between select and clear before it is flipped; reversing
            // these lines inverts the action. Only Contact rows are affected.
            SelectManager.setSelectedList(presenter.fragment, (List) contacts, !item.isChecked);
            item.isChecked = !item.isChecked;
            adapter.notifyDataChanged();
        }
    }
}
