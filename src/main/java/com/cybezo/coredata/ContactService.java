/*
 * Wraps the CoreData DAO for Contact records behind one lazily created instance, offering lookup,
 * save, delete and queries on the is_frequently_used_user flag. The list getters copy results into
 * a new ArrayList, so callers get an empty list instead of null. The Safely variants catch any
 * exception and print it rather than throwing.
 */
package com.cybezo.coredata;

import android.content.Context;

import com.zenverel.core.CoreData;
import com.cybezo.model.user.Contact;

import java.util.ArrayList;
import java.util.List;

public class ContactService {
    private static ContactService instance;

    public static synchronized ContactService getInstance(Context context) {
        if (instance == null) {
            instance = new ContactService(context);
        }
        return instance;
    }

    /**
     * Protected: outside the package and subclasses, instances come only from getInstance.
     */
    protected ContactService(Context context) {

    }

    public Contact getContact(long id) {
        return CoreData.getInstance().dao(Contact.class).queryByKey(id);
    }

    public ArrayList<Contact> getContacts() {
        return getAllContacts();
    }

    public ArrayList<Contact> getAllContacts() {
        ArrayList<Contact> result = new ArrayList<>();

        List<Contact> list = CoreData.getInstance().dao(Contact.class).queryAll();

        if (list != null) {
            result.addAll(list);
        }
        return result;

    }

    public boolean saveContact(Contact item) {
        return CoreData.getInstance().dao(Contact.class).replace(item);
    }

    public boolean deleteContact(Long key) {
        return CoreData.getInstance().dao(Contact.class).deleteByKey(key);
    }

    public boolean saveContacts(ArrayList<Contact> items) {
        return CoreData.getInstance().dao(Contact.class).replace(items);
    }

    /**
     * Returns null when the lookup throws; otherwise whatever getContact returns.
     */
    public Contact getContactSafely(long id) {
        Contact result = null;
        try {
            result = getContact(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    public boolean resetFrequentlyUsed() {

        return CoreData.getInstance().dao(Contact.class).update()
                .set("is_frequently_used_user")
                .eq(false)
                .where("is_frequently_used_user")
                .eq(true)
                .execute();

    }

    /**
     * 获取常用联系人
     */
    public ArrayList<Contact> getFrequentlyUsedContacts() {

        List<Contact> list = CoreData.getInstance()
                .dao(Contact.class)
                .query()
                .where("is_frequently_used_user")
                .eq(true)
                .result();

        ArrayList<Contact> result = new ArrayList<>();
        if (list != null)
            result.addAll(list);

        return result;
    }

    public boolean deleteContactSafely(long id) {
        // Reports true whenever deleteContact does not throw, whatever boolean it returns.
        boolean result = false;
        try {
            deleteContact(id);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
