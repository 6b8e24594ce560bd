package com.cybezo.contacts.addcontact.department;

import adapterdelegates.adapter.ListDelegationAdapter;

import com.cybezo.baseutils.CybezoTextUtils;
import com.cybezo.contacts.addcontact.presenter.AddMemberPresenter;
import com.cybezo.contacts.addcontact.presenter.IMemberSelectView;
import com.cybezo.folderlist.adapters.element.SearchElementDelegate;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.model.department.Department;
import com.cybezo.ruijie.R;

import java.util.List;

import lanronia.execute.TaskBuilder;

/**
 * Presenter for the department picker; it registers the row delegates and runs member loading on
 * the task pool.
 */
public class AtDepartmentSelectListFragmentV2$AtDepartmentSelectPresenter extends AddMemberPresenter<Department> {

    final AtDepartmentSelectListFragmentV2 fragment;

    public AtDepartmentSelectListFragmentV2$AtDepartmentSelectPresenter(AtDepartmentSelectListFragmentV2 fragment, BasePageInterface basePageInterface, IMemberSelectView iView) {
        super(basePageInterface, iView);
        this.fragment = fragment;
    }

    @Override
    protected String getSearchHint() {
        return getString(R.string.search_departments);
    }

    @Override
    protected String getItemText(Department department) {
        return CybezoTextUtils.getDepartmentName(department);
    }

    @Override
    public void registerDelegates(ListDelegationAdapter listDelegationAdapter) {
        // The last argument controls check box visibility, so single-select pickers hide the
        // boxes.
        listDelegationAdapter.addDelegate(new AtDepartmentSelectListFragmentV2$AtDepartmentSelectPresenter$1(this, fragment.getActivity(), true, fragment.allowMultiple));

        // Search row delegate; its click listener is attached after it is added to the adapter.
        SearchElementDelegate searchElementDelegate = new SearchElementDelegate(getPageContext());
        listDelegationAdapter.addDelegate(searchElementDelegate);
        searchElementDelegate.setItemClickListener(new AtDepartmentSelectListFragmentV2$AtDepartmentSelectPresenter$2(this));
    }

    @Override
    protected void loadMembers(final AddMemberPresenter.MemberNetworkCallBack<List<Department>> callBack) {
        // Loading runs off the UI thread; results come back through the callback.
        TaskBuilder.getInstance().execute(new AtDepartmentSelectListFragmentV2$AtDepartmentSelectPresenter$3( this, callBack));
    }
}
