/*
 * Lists all contacts: reads the stored contact list or fetches it from the server, caches the
 * fetched list, and removes the current user. It also keeps a contact count taken from the cache
 * size or the server's reported count, and lowers it when a contact is removed.
 */
package com.cybezo.contacts;

import com.cybezo.coredata.ContactService;
import com.cybezo.model.DataTypes.ContactsItemBundle;
import com.cybezo.model.user.Contact;
import com.cybezo.network.NetworkManager;

import java.util.ArrayList;

public class HomeContactCommonFragment extends HomeContactBaseFragment {
    /**
     * Set by each load and lowered by one for every removal, even when the contact was not in the
     * list.
     */
    private int contactCount = 0;

    @Override
    protected void removeContact(Contact i) {
        contactCount--;
        super.removeContact(i);
    }

    @Override
    protected String getHeaderTitle() {
        return null;
    }

    @Override
    protected String getFooterText() {
        return null;
    }

    @Override
    protected ArrayList<Contact> loadCachedContacts() {
        ContactService service = ContactService.getInstance(getActivity());
        ArrayList<Contact> contacts = service.getContacts();
        // An empty store gives null, so the cache loader shows nothing and waits for the network
        // result.
        if (contacts != null && contacts.size() > 0) {
            // The count is taken before the current user is removed, so it includes that user.
            contactCount = contacts.size();
            contacts = excludeCurrentUser(contacts);
        } else {
            contactCount = 0;
            contacts = null;
        }
        return contacts;
    }

    @Override
    protected ArrayList<Contact> loadNetworkContacts() {
        ArrayList<Contact> contacts = null;
        NetworkManager manager = NetworkManager.init(getActivity());
        ContactsItemBundle bundle = manager.getUserContacts(false, this);
        if (bundle != null) {
            // The count comes from the server's total, not from the list size.
            contactCount = bundle.contacts_count;
            if (bundle.contacts != null) {
                ContactService service = ContactService.getInstance(activity);
                service.saveContacts(bundle.contacts);
            }
            contacts = excludeCurrentUser(bundle.contacts);
        }
        return contacts;
    }
}
