/*
 * Enumerates the item rights the client checks, with lookup by name and membership tests on
 * arrays.
 */
package com.cybezo.model.permission;

/**
 * Rights of the current user on an item; the constant name is the server's permission string
 * (BaseItem.permissions).
 */
public enum Permissions {
    create,
    edit_properties,
    item_preview,
    item_download,
    item_upload,
    item_delete,
    item_restore,
    item_share,
    item_create_comment,
    item_create_collab;

    /**
     * The permission of that name, or null for a null or unknown name.
     */
    public static Permissions create(String name) {
        // Scans values() with exact, case-sensitive matching and returns null where valueOf would
        // throw; "item_share" gives item_share, "Item_Share" gives null, and "create" gives the
        // constant named create.
        if (name != null) {
            for (Permissions permission : values()) {
                if (permission.name().equals(name)) return permission;
            }
        }
        return null;
    }

    /**
     * True when the array holds the permission; null entries are skipped.
     */
    public static boolean contains(Permissions[] permissions, Permissions permission) {
        if (permissions != null && permission != null) {
            for (Permissions p : permissions) {
                // Identity comparison is enough for enum constants; a null array or a null
                // permission returns false.
                if (p == permission) return true;
            }
        }
        return false;
    }
}
