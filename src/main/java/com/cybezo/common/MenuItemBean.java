/*
 * Describes one menu entry as a serializable bean: text, optional normal and disabled images,
 * type, view id, colors, size, gravity, and enabled and visible flags. Every constructor chains
 * into the three-argument one, which sets the type to normal, and the setters return this for
 * chaining. Text color is resolved at read time: getTextColor picks the enabled or disabled color
 * from the enable flag, falling back to fixed defaults when no color was set.
 */
package com.cybezo.common;

import android.graphics.Color;
import android.view.Gravity;

import java.io.Serializable;

public class MenuItemBean implements Serializable {
    public int ImageResNormal;
    public int ImageResDissable;
    public String text;
    public MenuType type;
    public int view_id;
    /**
     * Boxed so that null can mean unset, which the getters replace with the defaults.
     */
    public Integer text_color;
    public Integer disable_text_color;
    public boolean enable = true;
    /**
     * A hidden entry still stays in its list, so list positions do not shift when it is hidden.
     */
    public boolean visible = true;
    public int bgColor = Color.WHITE;
    public int textSize;
    /**
     * Parsed once and shared by all items. Being static, these colors are not part of the
     * serialized state.
     */
    private static final int defaultDisableColor = Color.parseColor("#dbdcdd");
    private static final int defaultEnableColor = Color.parseColor("#6ca2ff");
    public int gravity= Gravity.LEFT;

    public MenuItemBean(MenuType menuType) {
        // Passes null text. The chained constructor sets the type to normal, and setMenuType then
        // replaces it.
        this(0, 0, null);
        setMenuType(menuType);
    }

    public MenuItemBean(String name) {
        // String-only entries get no images, are enabled and have type normal.
        this(0, name);
    }

    public MenuItemBean(int ImageNormal, String text) {
        this(ImageNormal, text, true);
    }

    public MenuItemBean(int ImageNormal, String text, boolean enable) {
        this(ImageNormal, 0, text);
        // Applied after the chained constructor, so a false value here yields a disabled entry
        // from the start.
        setEnable(enable);
    }

    public MenuItemBean(int ImageNormal, int ImageDissable, String text) {
        this.ImageResNormal = ImageNormal;
        this.ImageResDissable = ImageDissable;
        this.text = text;
        setMenuType(MenuType.normal);
    }

    public MenuItemBean setText(String text) {
        this.text = text;
        return this;
    }

    public MenuItemBean setMenuType(MenuType menuType) {
        this.type = menuType;
        return this;
    }

    public MenuItemBean setImageResNormal(int imageResNormal) {
        ImageResNormal = imageResNormal;
        return this;
    }

    public MenuItemBean setImageResDissable(int imageResDissable) {
        ImageResDissable = imageResDissable;
        return this;
    }

    public MenuItemBean setId(int id) {
        view_id = id;
        return this;
    }

    public MenuItemBean setEnable(boolean enable) {
        this.enable = enable;
        return this;
    }

    public MenuItemBean setTextColor(int textColor) {
        // Sends the default grey as the disabled color, so getTextColorDisable returns the default grey.
        return setTextColor(textColor, defaultDisableColor);
    }

    public MenuItemBean setTextSize(int textSize) {

        this.textSize = textSize;
        return this;
    }

    public MenuItemBean setTextColor(int textColor, int textColor_dissabled) {
        this.text_color = textColor;
        this.disable_text_color = textColor_dissabled;
        return this;
    }

    public MenuItemBean setVisable(boolean visable) {
        visible = visable;
        return this;
    }

    public int getTextColorEnable() {
        // Example: after setTextColor(c), this returns c. An entry that was never colored returns
        // defaultEnableColor.
        return text_color == null ? defaultEnableColor : text_color;
    }

    public int getTextColorDisable() {
        return disable_text_color == null ? defaultDisableColor : disable_text_color;
    }

    public int getTextColor() {
        // Example: setEnable(false) with no colors set makes this return defaultDisableColor.
        return enable ? getTextColorEnable() : getTextColorDisable();
    }

    public MenuItemBean setBgColor(int color) {
        bgColor = color;
        return this;
    }


    public MenuItemBean setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }
    /**
     * check is the type that CheckableMenuItemBean forces, and equals compares this enum together
     * with the text.
     */
    public enum MenuType {
        title, group, normal, cancel, confirm, none, check
    }

    @Override
    public boolean equals(Object obj) {
        // Two items are equal when type and text match; a null type throws here. hashCode
        // is not overridden to match.
        return obj instanceof MenuItemBean && type.equals(((MenuItemBean) obj).type)
                && (text == null ? ((MenuItemBean) obj).text == null : text.equals(((MenuItemBean) obj).text));
    }
}
