/*
 * A User subtype for a group that adds its admin user, item count, creation time, member count and
 * several flags, each with a plain getter and setter. isFromCollab carries the JSONIgnore
 * annotation, unlike the other fields, and it is set through setFromCollab.
 */
package com.cybezo.model.user;

import com.cybezo.json.JSONIgnore;

public class Group extends User {

    public User getAdmin_user() {
        return admin_user;
    }

    public boolean isFromCollab() {
        return isFromCollab;
    }

    public void setFromCollab(boolean fromCollab) {
        isFromCollab = fromCollab;
    }

    public long getAll_item_count() {
        return all_item_count;
    }

    public long getCreated() {
        return created;
    }

    public int getUser_count() {
        return user_count;
    }

    public boolean is_visiable() {
        return is_visiable;
    }

    public void set_visiable(boolean is_visiable) {
        this.is_visiable = is_visiable;
    }

    /**
     * 管理员信息
     */
    protected User admin_user;
    /**
     * Has a getter and setter but no comment of its own. Its type is long, while user_count below
     * is an int.
     */
    protected long all_item_count;
    /**
     * 创建时间
     */
    protected long created;
    /**
     * 用户数量
     */
    protected int user_count;

    protected boolean is_visiable;
    /**
     * This is the group's own flag and is separate from the current_user field that Collaber holds
     * for an entry.
     */
    protected boolean current_user;

    public boolean isCurrent_user() {
        return current_user;
    }

    public void setCurrent_user(boolean current_user) {
        this.current_user = current_user;
    }

    protected boolean collab_auto_accepted;

    public boolean isCollab_auto_accepted() {
        return collab_auto_accepted;
    }

    public void setCollab_auto_accepted(boolean collab_auto_accepted) {
        this.collab_auto_accepted = collab_auto_accepted;
    }

    /**
     * Defaults to false until setFromCollab is called.
     */
    @JSONIgnore
    protected boolean isFromCollab;

    public void setAdmin_user(User admin_user) {
        this.admin_user = admin_user;
    }

    public void setAll_item_count(long all_item_count) {
        this.all_item_count = all_item_count;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public void setUser_count(int user_count) {
        this.user_count = user_count;
    }
}
