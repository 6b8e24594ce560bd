/*
 * A User subtype that adds profile, storage and status fields to the inherited identity fields.
 * Identity is the pair of id and is_group: equals compares both, and hashCode caches a hash of the
 * same two values. isPersonal_user derives personal status from enterprise_id, falling back to
 * current_user_type in one special case. ContactCoreDaoImpl stores and loads these fields column
 * by column.
 */
package com.cybezo.model.user;

import com.cybezo.utils.CalUtils;

public class Contact extends User {
    private static final long serialVersionUID = 5732310836727695126L;

    private String full_name_pinyin;
    /**
     * Defaults to true, so the phone counts as public until a caller or a stored row sets it to
     * false.
     */
    private boolean is_phone_public = true;
    private boolean is_active;
    protected int user_count;
    private String current_user_type;
    private String space_total;
    private String space_used;
    private int trash_period;
    public String company_name;
    /**
     * Caches the hash, with 0 meaning not yet computed. Because it is volatile, a value stored by
     * one thread is seen by others. The cache is never cleared, so id and is_group should not
     * change after the first hashCode call, or hash-based collections will look in the wrong
     * bucket.
     */
    private volatile int hashCode = 0;

    protected boolean is_frequently_used_user;

    public boolean is_frequently_used_user() {
        return is_frequently_used_user;
    }

    public void set_frequently_used_user(boolean is_frequently_used_user) {
        this.is_frequently_used_user = is_frequently_used_user;
    }

    public boolean is_active() {
        return is_active;
    }

    public Contact() {
        super();
    }

    /**
     * Builds a contact with id 0 and the given display name.
     */
    public static Contact atEveryOne(String name) {
        return new Contact(Long.valueOf(0L), name);
    }

    public Contact(Long id) {
        super();
        this.id = id;
    }

    public Contact(Long id, String name) {
        super();
        this.id = id;
        this.name = name;
    }

    public Contact(User c) {
        super(c);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Contact) {
            Contact user = (Contact) o;
            // A contact and a group that share an id are not equal, because is_group must match
            // too.
            if (user.is_group == this.is_group && id == user.id)
                return true;
            else
                return false;
        } else
            return false;
    }

    public void set_active(boolean is_active) {
        this.is_active = is_active;
    }

    public int getUser_count() {
        return user_count;
    }

    public void setUser_count(int user_count) {
        this.user_count = user_count;
    }

    public int getTrash_period() {
        return trash_period;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public void setTrash_period(int trash_period) {
        this.trash_period = trash_period;
    }

    public String getCurrent_user_type() {
        return current_user_type;
    }

    public void setCurrent_user_type(String current_user_type) {
        this.current_user_type = current_user_type;
    }

    public String getSpace_total() {
        // A null total is reported as "0", so callers never receive null here.
        return space_total == null ? "0" : space_total;
    }

    public String getSpace_used() {
        return space_used;
    }

    public void setSpace_total(String space_total) {
        this.space_total = space_total;
    }

    public void setSpace_used(String space_used) {
        this.space_used = space_used;
    }

    public boolean is_phone_public() {
        return is_phone_public;
    }

    public void set_phone_public(boolean is_phone_public) {
        this.is_phone_public = is_phone_public;
    }

    public boolean isPersonal_user() {
        // enterprise_id -100 is special: it counts as personal only when current_user_type is
        // "personal_user". Otherwise any enterprise_id at or below 0 counts as personal, so 0
        // gives true and 5 gives false.
        return enterprise_id == -100 ? (current_user_type != null && "personal_user"
                .equals(current_user_type)) : enterprise_id <= 0;
    }

    public String getFull_name_pinyin() {
        return full_name_pinyin;
    }

    public void setFull_name_pinyin(String full_name_pinyin) {
        this.full_name_pinyin = full_name_pinyin;
    }

    @Override
    public int hashCode() {
        // If the combined hash happens to be 0, it is recomputed on every call, with the same
        // result.
        if (hashCode == 0) {
            int ret = 17;
            // Seed 17 and multiplier 31 fold the id hash and then the is_group hash into one int,
            // matching the two fields that equals compares.
            ret = 31 * ret + CalUtils.hashLong(id);
            ret = 31 * ret + CalUtils.hashBoolean(is_group);
            hashCode = ret;
        }
        return hashCode;
    }
}
