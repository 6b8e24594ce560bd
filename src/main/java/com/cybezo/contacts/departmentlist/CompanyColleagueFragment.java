/*
 * Hosts the company colleague view as a stacked fragment. It reads a Department from its arguments
 * and opens that department's member list through FragmentRedirector on first creation. It also
 * sets an action bar whose close icon pops the stack.
 */
package com.cybezo.contacts.departmentlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.FragmentRedirector;
import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.actionbar.ActionListener;
import com.cybezo.framework.fragmentstack.BaseStackFragment;
import com.cybezo.model.department.Department;
import com.cybezo.ruijie.R;

public class CompanyColleagueFragment extends BaseStackFragment {
    private Department department;

    @Override
    protected String getPageName() {
        return CompanyColleagueFragment.class.getSimpleName();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = super.createContentView(inflater, savedInstanceState);
        // The member list is opened only when there is no saved state, so recreating the fragment
        // does not open it again.
        if (savedInstanceState == null) {
            FragmentRedirector.openDepartmentMembers(getStackManager(), department);
        }
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // department stays null if no arguments were set, and is passed on as is.
            department = (Department) bundle.getSerializable("department");
        }
    }

    @Override
    public void onActionLayoutReady(ActionLayoutManager actionLayoutManager) {
        actionLayoutManager.setParams(ActionLayoutManager.Params.builder().setBackIcon(R.drawable.vector_action_close).setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getStackManager().popStack();
            }
        }).setTitle(getString(R.string.Contacts)).build());
        super.onActionLayoutReady(actionLayoutManager);
    }

    @Override
    public boolean isActionBarMode() {
        return true;
    }
}
