/*
 * Maps Contact objects to the SQLite table "Contact" for the CoreDao base class. bindCursor turns
 * query rows into Contacts, and bindStatement fills the 23 placeholders of the insert statement
 * for one contact. The column order in the create SQL, the insert SQL, the bound indices and
 * getTableProperties is the same, and all four must change together. Writes use INSERT OR REPLACE
 * keyed on id, so saving a contact whose id already exists overwrites that row.
 */
package com.cybezo.model.user;

import android.database.Cursor;

import com.zenverel.core.CoreDao;
import com.zenverel.core.CoreDatabaseManager;
import com.zenverel.core.db.CoreDatabase;
import com.zenverel.core.db.CoreStatement;
import com.zenverel.db.Property;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class ContactCoreDaoImpl extends CoreDao<Contact> {
    @Override
    protected List<Contact> bindCursor(Cursor cursor) {
        // Column indices are looked up once, before the loop. getColumnIndexOrThrow throws
        // IllegalArgumentException for a missing column, so the query must select all 23 columns.
        final int columnIndexOrThrow = cursor.getColumnIndexOrThrow("space_total");
        final int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("space_used");
        final int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("is_active");
        final int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("user_count");
        final int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("trash_period");
        final int columnIndexOrThrow6 = cursor.getColumnIndexOrThrow("company_name");
        final int columnIndexOrThrow7 = cursor.getColumnIndexOrThrow("current_user_type");
        final int columnIndexOrThrow8 = cursor.getColumnIndexOrThrow("is_phone_public");
        final int columnIndexOrThrow9 = cursor.getColumnIndexOrThrow("is_frequently_used_user");
        final int columnIndexOrThrow10 = cursor.getColumnIndexOrThrow("full_name_pinyin");
        final int columnIndexOrThrow11 = cursor.getColumnIndexOrThrow("id");
        final int columnIndexOrThrow12 = cursor.getColumnIndexOrThrow("name");
        final int columnIndexOrThrow13 = cursor.getColumnIndexOrThrow("enterprise_id");
        final int columnIndexOrThrow14 = cursor.getColumnIndexOrThrow("is_group");
        final int columnIndexOrThrow15 = cursor.getColumnIndexOrThrow("login");
        final int columnIndexOrThrow16 = cursor.getColumnIndexOrThrow("profile_pic_key");
        final int columnIndexOrThrow17 = cursor.getColumnIndexOrThrow("name_first_letter");
        final int columnIndexOrThrow18 = cursor.getColumnIndexOrThrow("login_type");
        final int columnIndexOrThrow19 = cursor.getColumnIndexOrThrow("email");
        final int columnIndexOrThrow20 = cursor.getColumnIndexOrThrow("phone");
        final int columnIndexOrThrow21 = cursor.getColumnIndexOrThrow("folder_count");
        final int columnIndexOrThrow22 = cursor.getColumnIndexOrThrow("is_frequently_used");
        final int columnIndexOrThrow23 = cursor.getColumnIndexOrThrow("is_forbidden");
        final ArrayList<Contact> values = new ArrayList<Contact>();
        // Reads from the cursor's current position to its end. A cursor with no rows gives an
        // empty list, never null.
        while (cursor.moveToNext()) {
            final Contact contact = new Contact();
            // A NULL space_total column stays null in the field, but getSpace_total still reports
            // "0".
            contact.setSpace_total(cursor.getString(columnIndexOrThrow));
            contact.setSpace_used(cursor.getString(columnIndexOrThrow2));
            // Boolean columns are stored as INTEGER, and any nonzero value reads as true.
            contact.set_active(cursor.getInt(columnIndexOrThrow3) != 0);
            contact.setUser_count(cursor.getInt(columnIndexOrThrow4));
            contact.setTrash_period(cursor.getInt(columnIndexOrThrow5));
            contact.setCompany_name(cursor.getString(columnIndexOrThrow6));
            contact.setCurrent_user_type(cursor.getString(columnIndexOrThrow7));
            contact.set_phone_public(cursor.getInt(columnIndexOrThrow8) != 0);
            contact.set_frequently_used_user(cursor.getInt(columnIndexOrThrow9) != 0);
            contact.setFull_name_pinyin(cursor.getString(columnIndexOrThrow10));
            // From here on the setters are inherited from User and fill the shared identity
            // fields.
            contact.setId(cursor.getLong(columnIndexOrThrow11));
            contact.setName(cursor.getString(columnIndexOrThrow12));
            contact.setEnterprise_id(cursor.getLong(columnIndexOrThrow13));
            contact.set_group(cursor.getInt(columnIndexOrThrow14) != 0);
            contact.setLogin(cursor.getString(columnIndexOrThrow15));
            contact.setProfile_pic_key(cursor.getString(columnIndexOrThrow16));
            contact.setName_first_letter(cursor.getString(columnIndexOrThrow17));
            contact.setLogin_type(cursor.getString(columnIndexOrThrow18));
            contact.setEmail(cursor.getString(columnIndexOrThrow19));
            contact.setPhone(cursor.getString(columnIndexOrThrow20));
            contact.setFolder_count(cursor.getInt(columnIndexOrThrow21));
            contact.set_frequently_used(cursor.getInt(columnIndexOrThrow22) != 0);
            contact.set_forbidden(cursor.getInt(columnIndexOrThrow23) != 0);
            values.add(contact);
        }
        return values;
    }

    @Override
    protected void bindStatement(CoreStatement coreStatement, Contact contact) {
        // Holds the value for the is_forbidden column. It starts at 1 and is set to 0 below when
        // the contact is not forbidden.
        long n = 1L;
        // Each nullable string is bound as SQL NULL when absent, so a reused statement does not
        // keep a previous row's value at that index.
        if (contact == null || contact.getSpace_total() == null) {
            coreStatement.bindNull(1);
        } else {
            // getSpace_total turns a null total into "0", so this branch always runs for a
            // contact, and a contact with no total is stored as "0" rather than NULL.
            coreStatement.bindObject(1, contact.getSpace_total());
        }
        if (contact == null || contact.getSpace_used() == null) {
            coreStatement.bindNull(2);
        } else {
            coreStatement.bindObject(2, contact.getSpace_used());
        }
        // Booleans are bound as 1L or 0L to match the INTEGER columns and the != 0 test in
        // bindCursor.
        coreStatement.bindObject(3, contact.is_active() ? 1L : 0L);
        coreStatement.bindObject(4, contact.getUser_count());
        coreStatement.bindObject(5, contact.getTrash_period());
        if (contact == null || contact.getCompany_name() == null) {
            coreStatement.bindNull(6);
        } else {
            coreStatement.bindObject(6, contact.getCompany_name());
        }
        if (contact == null || contact.getCurrent_user_type() == null) {
            coreStatement.bindNull(7);
        } else {
            coreStatement.bindObject(7, contact.getCurrent_user_type());
        }

        coreStatement.bindObject(8, contact.is_phone_public() ? 1L : 0L);
        coreStatement.bindObject(9, contact.is_frequently_used_user() ? 1L : 0L);
        if (contact == null || contact.getFull_name_pinyin() == null) {
            coreStatement.bindNull(10);
        } else {
            coreStatement.bindObject(10, contact.getFull_name_pinyin());
        }
        // Index 11 is id, the table's primary key. INSERT OR REPLACE drops any existing row with
        // this id before inserting.
        coreStatement.bindObject(11, contact.getId());
        if (contact == null || contact.getName() == null) {
            coreStatement.bindNull(12);
        } else {
            coreStatement.bindObject(12, contact.getName());
        }
        coreStatement.bindObject(13, contact.getEnterprise_id());
        coreStatement.bindObject(14, contact.is_group() ? 1L : 0L);
        if (contact == null || contact.getLogin() == null) {
            coreStatement.bindNull(15);
        } else {
            coreStatement.bindObject(15, contact.getLogin());
        }

        if (contact == null || contact.getProfile_pic_key() == null) {
            coreStatement.bindNull(16);
        } else {
            coreStatement.bindObject(16, contact.getProfile_pic_key());
        }
        if (contact == null || contact.getName_first_letter() == null) {
            coreStatement.bindNull(17);
        } else {
            coreStatement.bindObject(17, contact.getName_first_letter());
        }
        if (contact == null || contact.getLogin_type() == null) {
            coreStatement.bindNull(18);
        } else {
            coreStatement.bindObject(18, contact.getLogin_type());
        }
        if (contact == null || contact.getEmail() == null) {
            coreStatement.bindNull(19);
        } else {
            coreStatement.bindObject(19, contact.getEmail());
        }
        if (contact == null || contact.getPhone() == null) {
            coreStatement.bindNull(20);
        } else {
            coreStatement.bindObject(20, contact.getPhone());
        }
        coreStatement.bindObject(21, contact.getFolder_count());
        coreStatement.bindObject(22, contact.is_frequently_used() ? 1L : 0L);
        // Example: a forbidden contact keeps n at 1 and is stored as 1, and any other contact is
        // stored as 0.
        if (!contact.is_forbidden()) {
            n = 0L;
        }
        coreStatement.bindObject(23, n);
    }

    @Override
    protected String getCreateTableSql() {
        // IF NOT EXISTS leaves an existing table as it is, so this statement never adds or changes
        // columns in it. Only id is the key, so a contact and a group with the same id share one
        // row, and the later write replaces the earlier one.
        return "CREATE TABLE IF NOT EXISTS 'Contact' ('space_total' TEXT,'space_used' TEXT,'is_active' INTEGER,'user_count' INT,'trash_period' INT,'company_name' TEXT,'current_user_type' TEXT,'is_phone_public' INTEGER,'is_frequently_used_user' INTEGER,'full_name_pinyin' TEXT,'id' BIGINT PRIMARY KEY,'name' TEXT,'enterprise_id' BIGINT,'is_group' INTEGER,'login' TEXT,'profile_pic_key' TEXT,'name_first_letter' TEXT,'login_type' TEXT,'email' TEXT,'phone' TEXT,'folder_count' INT,'is_frequently_used' INTEGER,'is_forbidden' INTEGER);";
    }

    @Override
    protected String getInsertSql() {
        // The 23 placeholders follow this column list, and bindStatement binds indices 1 to 23 in
        // the same order.
        return "INSERT OR REPLACE INTO `Contact`(`space_total`,`space_used`,`is_active`,`user_count`,`trash_period`,`company_name`,`current_user_type`,`is_phone_public`,`is_frequently_used_user`,`full_name_pinyin`,`id`,`name`,`enterprise_id`,`is_group`,`login`,`profile_pic_key`,`name_first_letter`,`login_type`,`email`,`phone`,`folder_count`,`is_frequently_used`,`is_forbidden`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getPrimaryKeyName() {
        return "id";
    }

    @Override
    protected String getTableName() {
        return "Contact";
    }

    /**
     * Lists one Property per column, in table order, with the column's Java type.
     */
    @Override
    protected List<Property> getTableProperties() {
        final ArrayList<Property> list = new ArrayList<Property>();
        list.add(new Property("space_total", String.class, false));
        list.add(new Property("space_used", String.class, false));
        list.add(new Property("is_active", boolean.class, false));
        list.add(new Property("user_count", int.class, false));
        list.add(new Property("trash_period", int.class, false));
        list.add(new Property("company_name", String.class, false));
        list.add(new Property("current_user_type", String.class, false));
        list.add(new Property("is_phone_public", boolean.class, false));
        list.add(new Property("is_frequently_used_user", boolean.class, false));
        list.add(new Property("full_name_pinyin", String.class, false));
        // id is the only entry created with true, and it is the same column that getPrimaryKeyName
        // returns.
        list.add(new Property("id", long.class, true));
        list.add(new Property("name", String.class, false));
        list.add(new Property("enterprise_id", long.class, false));
        list.add(new Property("is_group", boolean.class, false));
        list.add(new Property("login", String.class, false));
        list.add(new Property("profile_pic_key", String.class, false));
        list.add(new Property("name_first_letter", String.class, false));
        list.add(new Property("login_type", String.class, false));
        list.add(new Property("email", String.class, false));
        list.add(new Property("phone", String.class, false));
        list.add(new Property("folder_count", int.class, false));
        list.add(new Property("is_frequently_used", boolean.class, false));
        list.add(new Property("is_forbidden", boolean.class, false));
        return list;
    }

    @Override
    protected void onCreate(CoreDatabaseManager coreDatabaseManager) {
        super.onCreate(coreDatabaseManager);
    }

    @Override
    protected boolean replaceInternal(Collection<Contact> list, CoreDatabase coreDatabase) {
        // Copies the collection into an ArrayList in iteration order before handing it to
        // executeInsert.
        final ArrayList<Contact> list2 = new ArrayList<Contact>();
        for (final Contact e : list) {
            list2.add(e);
        }
        // Returns true once executeInsert has returned.
        this.executeInsert(list2, coreDatabase);
        return true;
    }
}
