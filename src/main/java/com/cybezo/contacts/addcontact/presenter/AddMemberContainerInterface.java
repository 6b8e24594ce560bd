/*
 * Host callbacks for a member picker: confirm, cancel, or selected users, with a renew flag.
 */
package com.cybezo.contacts.addcontact.presenter;

import com.cybezo.model.user.User;

import java.util.ArrayList;

public interface AddMemberContainerInterface {
    void onConfirm();

    void onMembersSelected(ArrayList<User> selectedUsers, boolean renew);

    void onCancel();
}
