/*
 * Lists only the user's bookmarked contacts under a "my favorite" header, with a footer tip.
 * Cached results come from the stored frequently-used list; a successful server fetch resets that
 * list before saving the new bookmarks, and the current user is removed from both results.
 */
package com.cybezo.contacts;

import android.content.Context;

import com.cybezo.coredata.ContactService;
import com.cybezo.model.DataTypes;
import com.cybezo.model.user.Contact;
import com.cybezo.network.NetworkManager;
import com.cybezo.ruijie.R;

import java.util.ArrayList;

public class HomeContactEnterpriseFragment extends HomeContactBaseFragment {


    @Override
    protected String getHeaderTitle() {
        return activity.getString(R.string.my_favorite);
    }

    @Override
    protected String getFooterText() {
        return activity.getString(R.string.home_contact_marked_tip);
    }

    @Override
    protected ArrayList<Contact> loadCachedContacts() {
        ContactService service = ContactService.getInstance(activity);
        // excludeCurrentUser returns null for a null store result, and the cache loader then shows
        // nothing.
        ArrayList<Contact> contacts = service.getFrequentlyUsedContacts();
        return excludeCurrentUser(contacts);
    }

    @Override
    protected ArrayList<Contact> loadNetworkContacts() {
        NetworkManager manager = NetworkManager.init((Context) activity);
        DataTypes.UserMarkedListResponse response = manager.getBookmarkedUsers(this);
        ArrayList<Contact> contacts = null;
        // A response that is missing or not marked successful yields null, leaving the cached
        // frequently-used list untouched.
        if (response != null && response.success) {
            ContactService service = ContactService.getInstance(activity);
            // Resetting first stops contacts that are no longer bookmarked from staying in the
            // frequently-used list.
            service.resetFrequentlyUsed();
            service.saveContacts(response.users);
            contacts = excludeCurrentUser(response.users);
        }
        return contacts;
    }
}
