/*
 * Adds check, sort-order and image state to a menu item, with fluent setters that return this type
 * so calls can be chained. Only the String constructor and setGravity force the type to check. The
 * MenuType constructor keeps whatever type it is given.
 */
package com.cybezo.common;

import com.cybezo.sort.Sort;

public class CheckableMenuItemBean extends MenuItemBean {

    public boolean checked=false;
    /**
     * Descending until setOrder is called.
     */
    public Sort.Order order= Sort.Order.desc;
    public boolean sortable=false;
    public int checkImageRes;
    public int rightImageRes;

    public CheckableMenuItemBean(MenuType menuType) {
        super(menuType);
    }

    public int getCheckImageRes() {
        return checkImageRes;
    }

    public Sort.Order getOrder() {
        return order;
    }

    public int getRightImageRes() {
        return rightImageRes;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isSortable() {
        return sortable;
    }

    public CheckableMenuItemBean(String name) {
        super(name);
        // The super constructor sets the type to normal, so it is overridden here afterwards.
        this.type = MenuType.check;
    }

    public CheckableMenuItemBean setChecked(boolean checked) {
        this.checked = checked;
        return this;
    }

    public CheckableMenuItemBean setOrder(Sort.Order order) {
        this.order = order;
        return this;
    }

    public CheckableMenuItemBean setSortable(boolean sortable) {
        this.sortable = sortable;
        return this;
    }

    public CheckableMenuItemBean setCheckImageRes(int checkImageRes) {
        this.checkImageRes = checkImageRes;
        return this;
    }

    public CheckableMenuItemBean setRightImgRes(int rightImageRes) {
        this.rightImageRes = rightImageRes;
        return this;
    }

    // 设置居中方式
    @Override
    public CheckableMenuItemBean setGravity(int gravity) {
        // The type is forced before delegating. The cast of the result holds because the super
        // setter returns this same object.
        this.type = MenuType.check;
        return (CheckableMenuItemBean) super.setGravity(gravity);
    }
}
