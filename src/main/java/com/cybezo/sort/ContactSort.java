package com.cybezo.sort;

import com.cybezo.model.user.Contact;

import android.text.TextUtils;

/**
 * Sorts contacts by name through their pinyin spelling, so Chinese and Latin names interleave
 * alphabetically; a contact without pinyin sorts by its name.
 */
public class ContactSort extends Sort<Contact> {

    public ContactSort(Type type, Order order) {
        super(type, order);
    }

    @Override
    protected String toSortKey(Contact contact) {
        if (contact == null) {
            return "";
        }
        String pinyin = contact.getFull_name_pinyin();
        if (!TextUtils.isEmpty(pinyin)) {
            return pinyin.toLowerCase();
        }
        return contact.getName() == null ? "" : contact.getName().toLowerCase();
    }
}
