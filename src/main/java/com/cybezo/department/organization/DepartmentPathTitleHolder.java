/*
 * Specialises BasePathTitleHolder for Department. The base class lays out the path and its
 * styling, and this class only supplies the text of each entry.
 */
package com.cybezo.department.organization;

import android.content.Context;
import android.view.View;

import com.cybezo.contacts.departmentlist.BasePathTitleHolder;
import com.cybezo.model.department.Department;

import java.util.List;

/**
 * The department path header: each department above the current one is a tappable entry with an
 * arrow, the current one is last in the given text color.
 */
public class DepartmentPathTitleHolder extends BasePathTitleHolder<Department> {

    /**
     * TitlePathDelegate hands on what DepartmentChildrenAndMembersAdapter gives it: the row's
     * height, its background colour, the colours of the tappable entries and of the last one, and
     * the arrow.
     */
    public DepartmentPathTitleHolder(View itemView, int pathHeight, int backgroundColor, int normalColor, int lastColor, int arrowRes) {
        super(itemView, pathHeight, backgroundColor, normalColor, lastColor, arrowRes);
    }

    /**
     * Typed entry point that forwards current and path to bindPath unchanged.
     */
    public void bind(Department current, List<Department> path) {
        bindPath(current, path);
    }

    @Override
    protected String getTitleText(Department bindInfo) {
        // A null entry shows an empty title instead of failing.
        return bindInfo != null ? bindInfo.getName() : "";
    }
}
