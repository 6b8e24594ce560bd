/*
 * Hosts a CompanyColleagueFragment in a plain container and acts as that fragment's search host.
 * When the fragment asks, it opens colleague search for the given contact type with selection
 * turned off.
 */
package com.cybezo.department.organization;

import android.os.Bundle;

import com.cybezo.CybezoRedirector;
import com.cybezo.contacts.departmentlist.CompanyColleagueFragment;
import com.cybezo.framework.BaseActivity;
import com.cybezo.ruijie.R;
import com.cybezo.search.common.IColleagueSearchManageView;
import com.cybezo.search.contact.ContactSearchParams;
import com.cybezo.search.contact.ContactType;

public class ContactDepartmentListActivityV2 extends BaseActivity implements IColleagueSearchManageView{
    @Override
    public void openSearch(ContactType type) {
        // setSelectable(false) makes the opened search browse-only.
        CybezoRedirector.openColleagueSearch(this, ContactSearchParams.buildByType(type).setSelectable(false));
    }

    @Override
    public String getPageTitle() {
        return ContactDepartmentListActivityV2.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        // Adds the fragment only on a fresh start, because after recreation the fragment manager
        // restores the existing fragment and a second add would stack a duplicate.
        if (savedInstanceState == null){
            CompanyColleagueFragment fragment = new CompanyColleagueFragment();
            // The intent extras become the fragment arguments, so whatever the caller put in the
            // intent reaches the fragment unchanged.
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.container,fragment).commit();
        }
    }
}
