/*
 * Defines the three space permission constants, with helpers that test whether a list or array of
 * permission names or constants includes one of them. A parser turns a list of name strings into
 * constants. Matching is always by exact, case-sensitive constant name.
 */
package com.cybezo.model.permission;

import com.cybezo.utils.AppDebug;

import java.util.ArrayList;
import java.util.List;

/**
 * 空间权限
 */

public enum SpacePermission {
    create_folder,
    create_file,
    delete_folder;

    /**
     * Returns false for a null list or a null permission; otherwise it returns true as soon as any
     * string equals the constant's name.
     */
    public static boolean contains(List<String> permissions, SpacePermission permission) {
        if (permissions == null) return false;
        if (permission != null) {
            for (String p_text : permissions) {
                if (permission.name().equals(p_text)) return true;
            }
        }
        return false;
    }

    public static boolean contains(SpacePermission[] permissions, SpacePermission permission) {
        if (permissions != null && permission != null) {
            for (SpacePermission p_text : permissions) {
                if (permission.name().equals(p_text.name())) return true;
            }
        }
        return false;
    }

    public static boolean contains(String[] permissions, SpacePermission permission) {
        if (permissions != null && permission != null) {
            for (String p_text : permissions) {
                if (permission.name().equals(p_text)) return true;
            }
        }
        return false;
    }

    /**
     * A null or empty list yields an empty array. Unknown names are logged and skipped, so
     * ["create_file", "x"] gives [create_file]. A non-empty list with no valid name yields null.
     */
    public static SpacePermission[] parse(List<String> permissions) {
        SpacePermission[] ps = null;
        if (permissions != null && permissions.size() > 0) {
            List<SpacePermission> l_p = new ArrayList<>();
            for (String p_text : permissions) {
                try {
                    l_p.add(SpacePermission.valueOf(p_text));
                } catch (IllegalArgumentException e) {
                    AppDebug.logException(SpacePermission.class.getSimpleName(), "解析空间权限失败", e);
                }
            }

            if (l_p.size() > 0) {
                ps = new SpacePermission[l_p.size()];
                l_p.toArray(ps);
            }
        } else {
            ps = new SpacePermission[0];
        }
        return ps;
    }
}
