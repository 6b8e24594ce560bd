package com.cybezo.contacts.addcontact.presenter;

import com.cybezo.sort.Sort;

/**
 * Sorts section keys by name, ascending.
 */
class AddMemberPresenter$1 extends Sort<String> {
    final AddMemberPresenter presenter;

    AddMemberPresenter$1(AddMemberPresenter presenter, Sort.Type type, Sort.Order order) {
        super(type, order);
        this.presenter = presenter;
    }

    @Override
    protected String toSortKey(String element) {
        return element;
    }

    // The "#" section sorts opposite to the lettered sections
    @Override
    protected int compare(String lhs, String rhs, Sort.Order sortOrder) {
        int compare = super.compare(lhs, rhs, sortOrder);
        // Any comparison that involves "#" is inverted. Example: "#" vs "A" compares as less under
        // plain ascending order, and the flip puts "#" after "A".
        return "#".equals(lhs) || "#".equals(rhs) ? -compare : compare;
    }
}
