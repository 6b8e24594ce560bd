package com.cybezo.contacts.addcontact.group;

import adapterdelegates.adapter.ListDelegationAdapter;

import com.cybezo.baseutils.CybezoTextUtils;
import com.cybezo.contacts.addcontact.presenter.AddMemberPresenter;
import com.cybezo.contacts.addcontact.presenter.IMemberSelectView;
import com.cybezo.folderlist.adapters.element.SearchElementDelegate;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.model.user.Group;
import com.cybezo.network.restful.GroupApi;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.ruijie.R;

import java.util.List;

/**
 * Loads the enterprise group list and renders it through the generic member-select presenter.
 */
public class GroupSelectListFragmentV2$MyEnterpriseGroupSelectPresenter extends AddMemberPresenter<Group> {
    final GroupSelectListFragmentV2 fragment;
    private GroupItemDelegate itemDelegate;

    public GroupSelectListFragmentV2$MyEnterpriseGroupSelectPresenter(GroupSelectListFragmentV2 fragment, BasePageInterface page, IMemberSelectView<Group> view) {
        super(page, view);
        this.fragment = fragment;
    }


    @Override
    protected String getSearchHint() {
        return getString(R.string.search_groups);
    }

    @Override
    protected String getSectionKey(Group group) {
        // Groups are sectioned by sort letter. An empty key puts a group under "#".
        return CybezoTextUtils.getSortLetter(group);
    }


    @Override
    public void registerDelegates(ListDelegationAdapter adapter) {
        // Rows are always checkable, and single or multiple mode follows the fragment's
        // allowMultiple as read in onCreate.
        this.itemDelegate = new GroupSelectListFragmentV2$MyEnterpriseGroupSelectPresenter$1(this, getPageContext(), true, this.fragment.allowMultiple);
        adapter.addDelegate(this.itemDelegate);
        // The search row delegate is registered after the group delegate, and it serves the
        // SearchElement that showMembers puts first in the list.
        SearchElementDelegate searchElementDelegate = new SearchElementDelegate(getPageContext());
        searchElementDelegate.setItemClickListener(new GroupSelectListFragmentV2$MyEnterpriseGroupSelectPresenter$2(this));
        adapter.addDelegate(searchElementDelegate);
    }


    @Override
    protected void loadMembers(AddMemberPresenter.MemberNetworkCallBack<List<Group>> callBack) {
        // Fetches all groups in one request. has_more from the response only adds a footer hint
        // and does not page.
        NetEngine.post().setRequest(GroupApi.getGroupList()).execute(new GroupSelectListFragmentV2$MyEnterpriseGroupSelectPresenter$3(this, callBack));
    }
}
