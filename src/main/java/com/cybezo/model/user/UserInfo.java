/*
 * Holds a user's account state on top of the inherited contact details: verification flags and
 * times, storage and sign-in options, unread and colleague counts, and bookmarked user and
 * enterprise ids. Enterprise-level answers such as plan, previews, review and department settings
 * are read through an optional EnterpriseInfo. Each of those delegating queries falls back to
 * false, 0 or null when none is attached, so callers need no null check. Equality is decided by
 * user id alone.
 */
package com.cybezo.model.user;

import com.cybezo.model.department.Department;

import java.util.List;

public class UserInfo extends ContactDetail {
    private boolean enterprise_is_category1_enterprise;
    protected boolean can_invite;
    private boolean has_department;
    private String enterprise_admin_user_real_name_identity_status;
    private int unread_message_count;

    /**
     * Stays null until setEnterprise is called, and every enterprise-backed getter below checks
     * for that before reading it.
     */
    private EnterpriseInfo enterprise;

    /**
     * Ids of the users and enterprises that the user has bookmarked.
     */
    private List<Long> bookmark_user_ids;
    /**
     * Returned as is by getBookmarkEnterprisesIds, not copied, so changes made to the returned
     * list change this object.
     */
    private List<Long> bookmark_enterprise_ids;

    protected boolean is_sso_enterprise;
    protected boolean is_account_synchronize_enabled;
    protected boolean is_private_storage_enabled;
    private boolean is_custom_product;
    protected boolean is_email_verified;
    protected boolean is_phone_verified;
    protected boolean is_hybrid_storage_plan;

    public int getUnread_message_count() {
        return unread_message_count;
    }

    public void setUnread_message_count(int unread_message_count) {
        this.unread_message_count = unread_message_count;
    }

    public boolean isCan_invite() {
        return can_invite;
    }

    public void setCan_invite(boolean can_invite) {
        this.can_invite = can_invite;
    }

    public boolean isHas_department() {
        return has_department;
    }

    public void setHas_department(boolean has_department) {
        this.has_department = has_department;
    }

    /**
     * Accessors for the is_-prefixed flags keep the field's own name instead of a get/is prefix,
     * e.g. is_email_verified() and set_email_verified().
     */
    public boolean is_email_verified() {
        return is_email_verified;
    }

    public boolean is_hybrid_storage_plan() {
        return is_hybrid_storage_plan;
    }

    public boolean is_custom_product() {
        return is_custom_product;
    }

    public boolean is_phone_verified() {
        return is_phone_verified;
    }

    public void set_custom_product(boolean is_custom_product) {
        this.is_custom_product = is_custom_product;
    }

    public String getEnterprise_admin_user_real_name_identity_status() {
        return enterprise_admin_user_real_name_identity_status;
    }

    public void setEnterprise_admin_user_real_name_identity_status(String enterprise_admin_user_real_name_identity_status) {
        this.enterprise_admin_user_real_name_identity_status = enterprise_admin_user_real_name_identity_status;
    }

    /**
     * Compares the inherited user_group with the literal "admin"; calling equals on the literal
     * means a null group yields false instead of throwing.
     */
    public boolean isAdmin() {
        return "admin".equals(user_group);
    }

    public void setEnterprise(EnterpriseInfo enterprise) {
        this.enterprise = enterprise;
    }

    /**
     * Reads the enterprise's is_review_enabled field directly rather than through an accessor;
     * false when no enterprise is attached.
     */
    public boolean isReviewEnable() {
        return enterprise != null && enterprise.is_review_enabled;
    }

    public String getLanguageType() {
        return enterprise != null ? enterprise.getLanguage_type() : null;
    }

    public boolean is_sso_enterprise() {
        return is_sso_enterprise;
    }

    public void setEnterprise_is_category1_enterprise(boolean enterprise_is_category1_enterprise) {
        this.enterprise_is_category1_enterprise = enterprise_is_category1_enterprise;
    }

    /**
     * Package-private, unlike the fields above, so classes in this package can read and write
     * these four without the accessors.
     */
    int colleague_count;
    boolean is_personal_space_closed;
    /**
     * Verification times are held separately from the is_email_verified and is_phone_verified
     * flags; setting one does not change the other.
     */
    long email_verified_at;
    long phone_verified_at;


    public void set_sso_enterprise(boolean is_sso_enterprise) {
        this.is_sso_enterprise = is_sso_enterprise;
    }

    public boolean is_account_synchronize_enabled() {
        return is_account_synchronize_enabled;
    }

    public void set_account_synchronize_enabled(boolean is_account_synchronize_enabled) {
        this.is_account_synchronize_enabled = is_account_synchronize_enabled;
    }

    public boolean is_personal_space_closed() {
        return is_personal_space_closed;
    }

    public void set_personal_space_closed(boolean is_personal_space_closed) {
        this.is_personal_space_closed = is_personal_space_closed;
    }

    public boolean is_private_storage_enabled() {
        return is_private_storage_enabled;
    }

    public void set_private_storage_enabled(boolean is_private_storage_enabled) {
        this.is_private_storage_enabled = is_private_storage_enabled;
    }

    public boolean isEnterprise_is_category1_enterprise() {
        return enterprise_is_category1_enterprise;
    }

    /**
     * True only when the attached enterprise's plan id equals the enterprise plan's id; with no
     * enterprise the comparison uses the 0 that getPlanId returns.
     */
    public boolean isShowContactStar() {
        return getPlanId() == EnterpriseInfo.PlanId.enterprise.getId();
    }

    /**
     * Returns 0 when no enterprise is attached.
     */
    public int getSpaceDepartmentStatus() {
        return enterprise != null ? enterprise.getSpace_department_status() : 0;
    }

    public boolean isDepartmentVisible() {
        return enterprise != null && enterprise.isDepartment_visible();
    }

    public Department getRootDepartment() {
        return enterprise != null ? enterprise.getRoot_department() : null;
    }

    public boolean isAudioPreviewEnable() {
        return enterprise != null && enterprise.is_audio_enabled();
    }

    public boolean isVideoPreviewEnable() {
        return enterprise != null && enterprise.is_video_enabled();
    }

    public boolean isCollectionEnable() {
        return enterprise != null && enterprise.is_file_collection_enable();
    }

    public boolean isYiQiXieEnable() {
        return enterprise != null && enterprise.is_yiqixie_enabled();
    }

    @Override
    public boolean equals(Object o) {
        // True only when o is a User with the same id; every other field, including the
        // enterprise, plays no part.
        return o != null && o instanceof User && ((User) o).id == id;
    }

    /**
     * Personal users always hide contacts, whatever the enterprise says; otherwise the
     * enterprise's colleague-hidden flag decides, and with no enterprise contacts are shown.
     */
    public boolean isHideContact() {
        return isPersonal_user() || (enterprise != null && enterprise.is_colleague_hidden_in_app());
    }

    public int getPlanId() {
        return enterprise != null ? enterprise.getPlan_id() : 0;
    }

    public int getColleague_count() {
        return colleague_count;
    }

    public void setColleague_count(int colleague_count) {
        this.colleague_count = colleague_count;
    }

    public long getEmail_verified_at() {
        return email_verified_at;
    }

    public void setEmail_verified_at(long email_verified_at) {
        this.email_verified_at = email_verified_at;
    }

    public long getPhone_verified_at() {
        return phone_verified_at;
    }

    public void setPhone_verified_at(long phone_verified_at) {
        this.phone_verified_at = phone_verified_at;
    }

    public void set_email_verified(boolean is_email_verified) {
        this.is_email_verified = is_email_verified;
    }

    public void set_phone_verified(boolean is_phone_verified) {
        this.is_phone_verified = is_phone_verified;
    }

    public void set_hybrid_storage_plan(boolean is_hybrid_storage_plan) {
        this.is_hybrid_storage_plan = is_hybrid_storage_plan;
    }

    /**
     * May be null; the convenience getters above handle that case, but direct callers must.
     */
    public EnterpriseInfo getEnterprise() {
        return enterprise;
    }

    /**
     * Returns the held list itself; nothing in this class assigns it, so it is null unless filled
     * from outside.
     */
    public List<Long> getBookmarkUserIds() {
        return bookmark_user_ids;
    }

    public List<Long> getBookmarkEnterprisesIds() {
        return bookmark_enterprise_ids;
    }
}
