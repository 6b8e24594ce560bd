/*
 * Holds one contact's profile data for the app and lets it act as a bookmarkable item through
 * IBookMarkBean and IBookMarkForbiddenBean. The bookmark methods read and write the same fields as
 * the plain getters and setters, so both views stay in step. Identity rests on id alone through
 * equals and hashCode. The copy constructor and the Serializable form carry all the instance
 * fields.
 */
package com.cybezo.model.user;

import com.cybezo.model.bookmark.BookMarkType;
import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.bookmark.IBookMarkForbiddenBean;

import java.io.Serializable;

/**
 * <p/>
 * 联系人
 */
public class User implements IBookMarkBean, IBookMarkForbiddenBean, Serializable {
    private static final long serialVersionUID = 4415328547557176141L;
    protected long id;

    /**
     * Starts at -100 rather than 0. In UserDetail.updateByContact, an unforced update only
     * overwrites this when the contact's value is above 0, so the -100 survives a contact whose
     * enterprise id is unset.
     */
    protected long enterprise_id = -100l;

    protected String name;

    protected boolean is_group;

    protected String login;

    protected String profile_pic_key;

    protected String name_first_letter;

    protected String login_type;

    protected String email;

    protected String phone;

    private int folder_count; // 其他用户文件夹拥有数量

    private boolean is_frequently_used;

    /**
     * ip and city are public, so code can change them without going through setIp or setCity.
     */
    public String ip;

    public String city;

    private boolean is_forbidden;

    public User() {
    }

    /**
     * Copies each instance field one by one. A field added to this class must also be added here,
     * or copies will silently hold its default value. String fields end up shared between both
     * objects, which is harmless because strings are immutable.
     */
    public User(User other) {
        this.id = other.id;
        this.name = other.name;
        this.enterprise_id = other.enterprise_id;
        this.is_group = other.is_group;
        this.login = other.login;
        this.profile_pic_key = other.profile_pic_key;
        this.name_first_letter = other.name_first_letter;
        this.login_type = other.login_type;
        this.email = other.email;
        this.phone = other.phone;
        this.folder_count = other.folder_count;
        this.is_frequently_used = other.is_frequently_used;
        this.ip = other.ip;
        this.city = other.city;
        this.is_forbidden = other.is_forbidden;
    }

    /**
     * The no-argument constructor leaves id at 0, so a fresh User counts as a guest until setId
     * gives it a non-zero id.
     */
    public boolean isGuestUser() {
        return id == 0L;
    }

    public boolean isLoginByPhone() {
        // The constant goes on the left so that a null login_type simply yields false. The same
        // holds in isLoginByEmail.
        return "phone".equals(login_type);
    }

    public boolean isLoginByEmail() {
        return "email".equals(login_type);
    }

    /**
     * Equality rests on id alone, so two users with the same id but different names are equal.
     * hashCode is derived from id as well, so hash-based collections treat such users as the
     * same key.
     */
    @Override
    public boolean equals(Object o) {
        return o != null && o instanceof User && ((User) o).id == this.id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR-ing its high half with its low half. For
        // example, id 0x100000001 gives 1 ^ 1 = 0, the same hash as id 0.
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public long getItemId() {
        return id;
    }

    @Override
    public BookMarkType getBookMarkType() {
        return BookMarkType.user;
    }

    @Override
    public boolean isForbidden() {
        // Reads the same field as is_forbidden(), so set_forbidden also changes what the bookmark
        // code sees.
        return is_forbidden;
    }

    @Override
    public void setMarked(boolean mark) {
        // Marking a bookmark writes is_frequently_used, the same field that set_frequently_used
        // and is_frequently_used() use.
        this.is_frequently_used = mark;
    }

    public String getCity() {
        return city;
    }

    public String getEmail() {
        return email;
    }

    public long getEnterprise_id() {
        return enterprise_id;
    }

    public int getFolder_count() {
        return folder_count;
    }

    public long getId() {
        return id;
    }

    public String getIp() {
        return ip;
    }

    public String getLogin() {
        return login;
    }

    public String getLogin_type() {
        return login_type;
    }

    public String getName() {
        return name;
    }

    public String getName_first_letter() {
        return name_first_letter;
    }

    public String getPhone() {
        return phone;
    }

    public String getProfile_pic_key() {
        return profile_pic_key;
    }

    public boolean is_forbidden() {
        return is_forbidden;
    }

    public boolean is_frequently_used() {
        return is_frequently_used;
    }

    public boolean is_group() {
        return is_group;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEnterprise_id(long enterprise_id) {
        this.enterprise_id = enterprise_id;
    }

    public void setFolder_count(int folder_count) {
        this.folder_count = folder_count;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setLogin_type(String login_type) {
        this.login_type = login_type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setName_first_letter(String name_first_letter) {
        this.name_first_letter = name_first_letter;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setProfile_pic_key(String profile_pic_key) {
        this.profile_pic_key = profile_pic_key;
    }

    public void set_forbidden(boolean is_forbidden) {
        this.is_forbidden = is_forbidden;
    }

    public void set_frequently_used(boolean is_frequently_used) {
        this.is_frequently_used = is_frequently_used;
    }

    public void set_group(boolean is_group) {
        this.is_group = is_group;
    }
}
