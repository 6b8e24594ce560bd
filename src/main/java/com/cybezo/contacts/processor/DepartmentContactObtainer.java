/*
 * Supplies a department's contacts to the task-based data loader. loadFromNetwork goes through
 * fetchDepartmentContacts, and loadFromLibrary goes through getCachedContacts, which returns null
 * here. Load errors are passed on to the page's handleError, and getDepartment is left to
 * subclasses.
 */
package com.cybezo.contacts.processor;

import com.cybezo.contacts.business.ContactOperatorHelper;
import com.cybezo.department.model.DepartmentGetInterface;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.dataObtainer.ObtainerRegisterable;
import com.cybezo.framework.dataObtainer.TaskDataObtainer;
import com.cybezo.model.DataTypes.DepartmentContactsBundle;
import com.cybezo.network.NetworkException;

/**
 * Description：获取部门Contacts的
 */

public abstract class DepartmentContactObtainer extends TaskDataObtainer implements DepartmentGetInterface, ObtainerRegisterable {
    public DepartmentContactObtainer(BasePageInterface page) {
        super(page);
    }

    public DepartmentContactsBundle getCachedContacts() {
        return null;
    }

    @Override
    public void onLoadError(NetworkException e) {
        page.handleError(e);
    }

    public DepartmentContactsBundle fetchDepartmentContacts() {
        // The one-element array lets the anonymous callback write its result. The method returns
        // whatever the array holds when loadDepartmentContacts returns, so the result is null
        // unless netWorkSuccess ran before then.
        final DepartmentContactsBundle[] contact = new DepartmentContactsBundle[1];
        ContactOperatorHelper.loadDepartmentContacts(page.getContext(), getDepartment(), true, new NetworkPageCallbackWithoutEntity<DepartmentContactsBundle>() {
            public void netWorkSuccess(DepartmentContactsBundle departmentContactsBundle) {
                contact[0] = departmentContactsBundle;
            }
        });
        return contact[0];
    }

    @Override
    public Object loadFromNetwork() {
        return fetchDepartmentContacts();
    }

    @Override
    public Object loadFromLibrary() {
        return getCachedContacts();
    }
}
