/*
 * Extends Contact with account flags and the user group, held as plain protected fields with
 * accessor pairs. The accessors keep the field names, such as is_demo_user() and set_demo_user(),
 * instead of the usual getter and setter prefixes.
 */
package com.cybezo.model.user;

/**
 * A contact with the account details that only the detail endpoints (and the signed-in user's
 * account_info) carry; UserDetail and UserInfo build on it.
 */
public class ContactDetail extends Contact {
    /**
     * Changing this value makes previously serialized ContactDetail objects fail to deserialize
     * with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    /**
     * "admin" for an enterprise administrator.
     */
    protected String user_group;
    /**
     * Flags left out of the JSON stay false, since these fields have no initializer; being
     * protected, subclasses read them directly.
     */
    protected boolean is_demo_user;
    protected boolean is_new_mobile_user;
    protected boolean is_collab_related_functions_restricted;
    protected boolean is_new_device_verification_enabled;
    /**
     * Kept apart from the user's own device verification flag; each accessor reads and writes only
     * its own field.
     */
    protected boolean is_new_device_verification_enabled_by_enterprise;

    /**
     * Returns the raw string, null when the JSON omits it, so compare it with "admin" rather than
     * dereferencing it.
     */
    public String getUser_group() {
        return user_group;
    }

    public void setUser_group(String user_group) {
        this.user_group = user_group;
    }

    public boolean is_demo_user() {
        return is_demo_user;
    }

    public void set_demo_user(boolean is_demo_user) {
        this.is_demo_user = is_demo_user;
    }

    public boolean is_new_mobile_user() {
        return is_new_mobile_user;
    }

    public void set_new_mobile_user(boolean is_new_mobile_user) {
        this.is_new_mobile_user = is_new_mobile_user;
    }

    public boolean is_collab_related_functions_restricted() {
        return is_collab_related_functions_restricted;
    }

    public void set_collab_related_functions_restricted(boolean is_collab_related_functions_restricted) {
        this.is_collab_related_functions_restricted = is_collab_related_functions_restricted;
    }

    public boolean is_new_device_verification_enabled() {
        return is_new_device_verification_enabled;
    }

    public void set_new_device_verification_enabled(boolean is_new_device_verification_enabled) {
        this.is_new_device_verification_enabled = is_new_device_verification_enabled;
    }

    public boolean is_new_device_verification_enabled_by_enterprise() {
        return is_new_device_verification_enabled_by_enterprise;
    }

    public void set_new_device_verification_enabled_by_enterprise(boolean is_new_device_verification_enabled_by_enterprise) {
        this.is_new_device_verification_enabled_by_enterprise = is_new_device_verification_enabled_by_enterprise;
    }
}
