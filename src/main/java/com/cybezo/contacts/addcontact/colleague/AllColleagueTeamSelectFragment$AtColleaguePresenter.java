package com.cybezo.contacts.addcontact.colleague;

import adapterdelegates.adapter.ListDelegationAdapter;

import android.support.v4.content.ContextCompat;

import com.cybezo.baseutils.CybezoTextUtils;
import com.cybezo.contacts.addcontact.presenter.AddMemberPresenter;
import com.cybezo.contacts.addcontact.presenter.IMemberSelectView;
import com.cybezo.contacts.delegate.ContactItemDelegate;
import com.cybezo.folderlist.adapters.element.CommonElementDelegate;
import com.cybezo.folderlist.adapters.element.SearchElementDelegate;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.model.user.Contact;
import com.cybezo.ruijie.R;

import java.util.List;

import lanronia.execute.TaskBuilder;

/**
 * Presenter for AllColleagueTeamSelectFragment. It reaches the fragment's package-level fields
 * through fragment.
 */
class AllColleagueTeamSelectFragment$AtColleaguePresenter extends AddMemberPresenter<Contact> {
    final AllColleagueTeamSelectFragment fragment;

    /**
     * createPresenter passes the same fragment for all three parameters, and super receives it
     * through its page and select-view interfaces.
     */
    public AllColleagueTeamSelectFragment$AtColleaguePresenter(AllColleagueTeamSelectFragment fragment, BasePageInterface fragment1, IMemberSelectView<Contact> selectView) {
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
        // Registered only in multi-select mode, matching onItemsLoaded, which inserts the
        // select-all row only then.
        if (fragment.allowMultiple){
            CommonElementDelegate commonElementDelegate = new CommonElementDelegate(getPageContext(), R.layout.layout_select_all, ContextCompat.getDrawable(getPageContext(), R.drawable.item_divider_default_v2));
            commonElementDelegate.setOnItemClickListener(new AllColleagueTeamSelectFragment$AtColleaguePresenter$1(this, adapter));
            adapter.addDelegate(commonElementDelegate);
        }


        ContactItemDelegate delegate = new AllColleagueTeamSelectFragment$AtColleaguePresenter$2(this, fragment.getActivity(),
                true, true, adapter);
        delegate.setOnItemClickListener(new AllColleagueTeamSelectFragment$AtColleaguePresenter$3(this));
        adapter.addDelegate(delegate);
        SearchElementDelegate searchElementDelegate = new SearchElementDelegate(getPageContext());
        adapter.addDelegate(searchElementDelegate);
        searchElementDelegate.setOnItemClickListener(new AllColleagueTeamSelectFragment$AtColleaguePresenter$4(this));


    }

    @Override
    protected void loadMembers(AddMemberPresenter.MemberNetworkCallBack<List<Contact>> callBack) {
        // Loading runs as a TaskBuilder task, and both results and failures reach callBack through
        // AtColleaguePresenter$5.
        TaskBuilder.getInstance().execute(new AllColleagueTeamSelectFragment$AtColleaguePresenter$5(this, callBack));
    }
}
