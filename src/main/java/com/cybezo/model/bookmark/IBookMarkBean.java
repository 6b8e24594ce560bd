/*
 * Lets lists mark any bookmarkable model by the pair of item id and bookmark type.
 */
package com.cybezo.model.bookmark;

/**
 * Something that can be bookmarked (marked as frequently used).
 */
public interface IBookMarkBean {
    long getItemId();

    BookMarkType getBookMarkType();

    void setMarked(boolean isMarked);
}
