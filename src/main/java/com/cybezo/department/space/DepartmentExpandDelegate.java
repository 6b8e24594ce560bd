/*
 * Adds expand-element rows to the department list via ExpandElementDelegate built with the given
 * context; it keeps the owning fragment, and its click handler does nothing, so taps on these rows
 * have no effect.
 */
package com.cybezo.department.space;

import android.content.Context;
import android.view.View;

import com.cybezo.folderlist.adapters.element.ExpandElement;
import com.cybezo.folderlist.adapters.element.ExpandElementDelegate;

class DepartmentExpandDelegate extends ExpandElementDelegate {
    final DepartmentSpaceFolderListFragment fragment;

    DepartmentExpandDelegate(DepartmentSpaceFolderListFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, ExpandElement departmentEntry, int position) {

    }
}
