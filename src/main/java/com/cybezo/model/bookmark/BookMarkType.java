/*
 * Enumerates the bookmark kinds, one per bookmarkable model.
 */
package com.cybezo.model.bookmark;

/**
 * Kinds of bookmark; the constant name is the item_type the server and the local table use.
 */
public enum BookMarkType {
    file, folder, own, collab, enterprise, department, user
}
