/*
 * Generic holder of a typed path plus a divider flag.
 */
package com.cybezo.department.delegate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Header row showing a path (for example the departments from the root down to the current one),
 * drawn by TitlePathDelegate; showDivider draws a divider under it.
 */
public class PathElement<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A private copy of the list passed in, so later changes to that list do not reach the
     * element. getPath returns this copy itself.
     */
    private final ArrayList<T> path = new ArrayList<>();
    public boolean showDivider;

    public PathElement(List<T> path, boolean showDivider) {
        // A null path leaves the element empty.
        if (path != null) this.path.addAll(path);
        this.showDivider = showDivider;
    }

    public List<T> getPath() {
        return path;
    }
}
