/*
 * Describes an outside enterprise as a bookmarkable target that may be forbidden to open. It
 * answers the bookmark interfaces from its own fields: id serves as both getId and getItemId, and
 * setMarked writes is_frequently_used.
 */
package com.cybezo.model;

import com.cybezo.model.bookmark.BookMarkType;
import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.bookmark.IBookMarkForbiddenBean;

import java.io.Serializable;

/**
 * An enterprise as seen from outside it (external collaboration, bookmarks, login artwork).
 */
public class Enterprise implements IBookMarkBean, IBookMarkForbiddenBean, Serializable {
    private static final long serialVersionUID = 1L;
    public long id;
    public String name;
    public boolean is_frequently_used;
    public boolean is_forbidden;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public long getItemId() {
        // The bookmark id is the enterprise id itself, the same value getId returns.
        return id;
    }

    @Override
    public BookMarkType getBookMarkType() {
        return BookMarkType.enterprise;
    }

    @Override
    public void setMarked(boolean isMarked) {
        // Marking a bookmark only flips is_frequently_used on this object; no getter for it is
        // shown here.
        this.is_frequently_used = isMarked;
    }

    @Override
    public boolean isForbidden() {
        return is_forbidden;
    }
}
