/*
 * Data for a search-box row drawn by SearchElementDelegate.
 */
package com.cybezo.folderlist.adapters.element;

import java.io.Serializable;

/**
 * List row that looks like a search box; tapping it opens the search page of the list it heads.
 */
public class SearchElement implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Hint shown in the box, e.g. "Search files". */
    public String hint;
    /** Icon of the button right of the box (the sort button), 0 for none. */
    public int actionIcon;

    public SearchElement(String hint) {
        this.hint = hint;
    }

    public SearchElement(String hint, int actionIcon) {
        this.hint = hint;
        this.actionIcon = actionIcon;
    }

    public String getHint() {
        return hint;
    }

    /**
     * Equality compares only hint and ignores actionIcon. Two elements with the same hint but
     * different icons are equal, and two null hints are equal too.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SearchElement)) return false;
        String other = ((SearchElement) o).hint;
        return hint == null ? other == null : hint.equals(other);
    }

    @Override
    public int hashCode() {
        // Hashes hint alone, which matches equals; a null hint hashes to 0.
        return hint != null ? hint.hashCode() : 0;
    }
}
