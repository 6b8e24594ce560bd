/*
 * Maps the server's role strings onto an ordered enum. Declaration order carries meaning because
 * roles are compared by ordinal; inserting or reordering constants changes every such comparison.
 */
package com.cybezo.model.collabrole;

/**
 * Roles of a folder collaborator, from the fewest rights to the most; the constant name is the
 * role string of the server (Collaber.final_role). Code compares roles by ordinal.
 */
public enum CollaberRole {
    previewer,
    uploader,
    previewer_uploader,
    viewer,
    viewer_uploader,
    editor,
    coowner,
    owner;

    /**
     * The role of that name, or editor for a null or unknown name.
     */
    public static CollaberRole create(String roleName) {
        if (roleName != null) {
            for (CollaberRole role : values()) {
                // An exact, case-sensitive name match over all constants.
                if (role.name().equals(roleName)) return role;
            }
        }
        // The fallback is editor, not the weakest role; "Owner" with a capital letter also lands
        // here and yields editor.
        return editor;
    }
}
