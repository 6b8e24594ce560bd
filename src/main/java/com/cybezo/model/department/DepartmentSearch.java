/*
 * Adds the search reply's highlighted name to an ordinary department.
 */
package com.cybezo.model.department;

/**
 * A department found by a search; highlighted_name marks the matched part of the name.
 */
public class DepartmentSearch extends Department {
    private static final long serialVersionUID = 1L;
    public String highlighted_name;
}
