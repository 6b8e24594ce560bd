/*
 * Lets contact lists ask their hosting activity to open a search for one kind of contact.
 */
package com.cybezo.search.common;

import com.cybezo.search.contact.ContactType;

/**
 * Implemented by the activities that host colleague, department and group lists; the lists ask it
 * to open the search for one kind of contact.
 */
public interface IColleagueSearchManageView {

    /**
     * Opens the search for the given kind; startSearch forwards here.
     */
    void openSearch(ContactType type);

    /**
     * Same as openSearch; kept for the callers that start a search from a list's search row.
     */
    default void startSearch(ContactType type) {
        openSearch(type);
    }
}
