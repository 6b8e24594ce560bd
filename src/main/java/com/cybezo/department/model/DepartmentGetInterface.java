/*
 * One abstract getter plus a default method that turns its department into an id.
 */
package com.cybezo.department.model;

import com.cybezo.model.department.Department;

/**
 * A loader that works on one department and asks its page which one.
 */
public interface DepartmentGetInterface {

    Department getDepartment();

    /** The id of getDepartment(), 0 when there is none. */
    default long getDepartmentId() {
        // Calls getDepartment once, so the null check and getId see the same object.
        Department department = getDepartment();
        return department != null ? department.getId() : 0L;
    }
}
