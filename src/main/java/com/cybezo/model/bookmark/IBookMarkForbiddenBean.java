/*
 * Lets bookmark lists ask whether a target is blocked for the current user.
 */
package com.cybezo.model.bookmark;

/**
 * A bookmark target that the current user may be barred from opening.
 */
public interface IBookMarkForbiddenBean {
    boolean isForbidden();
}
