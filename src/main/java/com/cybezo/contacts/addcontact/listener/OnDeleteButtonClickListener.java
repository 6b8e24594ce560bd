/*
 * Passes the member behind a tapped delete button to whoever hosts the list.
 */
package com.cybezo.contacts.addcontact.listener;

import com.cybezo.model.user.User;

/**
 * The delete button of a row in a list of picked members (a colleague, department or group) was
 * tapped.
 */
public interface OnDeleteButtonClickListener {
    void onDeleteClick(User user);
}
