/*
 * Extends the contact detail with department, deletion and visibility data, and can refresh its
 * common profile fields from a Contact. updateByContact has two modes. The forced mode copies
 * every listed field as it is. The unforced mode copies only meaningful values, so sparse data
 * cannot erase known details.
 */
package com.cybezo.model.user;

import android.text.TextUtils;

import com.cybezo.model.department.Department;

import java.util.List;

public class UserDetail extends ContactDetail {
    private static final long serialVersionUID = -3861409104926289875L;
    protected boolean department_visible;
    protected Department root_department;
    protected List<Department> departments;
    protected boolean delete_allowed;
    protected boolean is_deleted;

    public List<Department> getDepartments() {
        return departments;
    }

    public Department getRoot_department() {
        return root_department;
    }

    public boolean isDelete_allowed() {
        return delete_allowed;
    }

    public boolean isDepartment_visible() {
        return department_visible;
    }

    public boolean is_deleted() {
        return is_deleted;
    }


    public void setDelete_allowed(boolean delete_allowed) {
        this.delete_allowed = delete_allowed;
    }

    public void setDepartment_visible(boolean department_visible) {
        this.department_visible = department_visible;
    }

    public void setDepartments(List<Department> departments) {
        this.departments = departments;
    }

    public void setRoot_department(Department root_department) {
        this.root_department = root_department;
    }

    public void set_deleted(boolean is_deleted) {
        this.is_deleted = is_deleted;
    }

    /**
     * Uses the forced mode, so empty or null values in the contact overwrite the current ones.
     */
    public void updateByContact(Contact contact) {
        updateByContact(contact, true);
    }

    public void updateByContact(Contact contact, boolean forceUpdate) {
        // A null contact leaves this object unchanged in both modes.
        if (contact == null) return;
        // TextUtils.isEmpty treats both null and "" as empty. For example, with forceUpdate false,
        // a contact name of "" keeps the current name.
        if (forceUpdate || !TextUtils.isEmpty(contact.getName())) {
            this.setName(contact.getName());
        }
        if (forceUpdate || !TextUtils.isEmpty(contact.getLogin())) {
            this.setLogin(contact.getLogin());
        }
        if (forceUpdate || !TextUtils.isEmpty(contact.getPhone())) {
            this.setPhone(contact.getPhone());
        }
        if (forceUpdate || !TextUtils.isEmpty(contact.getSpace_total())){
            this.setSpace_total(contact.getSpace_total());
        }
        if (forceUpdate || !TextUtils.isEmpty(contact.getSpace_used())){
            this.setSpace_used(contact.getSpace_used());
        }
        // With forceUpdate false, only a positive id is taken. A contact holding 0 or the User
        // default of -100 leaves the current value in place.
        if (forceUpdate || contact.getEnterprise_id() > 0) {
            this.setEnterprise_id(contact.getEnterprise_id());
        }
        if (forceUpdate || !TextUtils.isEmpty(contact.getName_first_letter())) {
            this.setName_first_letter(contact.getName_first_letter());
        }
        if (forceUpdate || !TextUtils.isEmpty(contact.getProfile_pic_key())) {
            this.setProfile_pic_key(contact.getProfile_pic_key());
        }
        if (forceUpdate || !TextUtils.isEmpty(contact.getCompany_name())) {
            this.setCompany_name(contact.getCompany_name());
        }
        // These two values are copied in every mode, with no emptiness check.
        this.set_active(contact.is_active());
        this.setTrash_period(contact.getTrash_period());
        // With forceUpdate false, a contact can only switch phone_public on. A false value never
        // clears a true flag that is already stored.
        if (forceUpdate || contact.is_phone_public()) {
            this.set_phone_public(contact.is_phone_public());
        }
    }
}
