package com.cybezo.contacts.detail.user;

import com.cybezo.model.user.Contact;

/**
 * The contact detail page as the presenter sees it. Calls come from a worker thread.
 */
public interface IContactDetailManagerView {

    /**
     * The contact was marked (frequent true) or unmarked as a frequent contact.
     */
    void updateBookmarkState(long userId, boolean frequent);

    /**
     * The full detail of the contact has been loaded.
     */
    void showUserDetail(Contact contact);
}
