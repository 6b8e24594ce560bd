package com.cybezo.model;

import com.cybezo.model.department.DepartmentSearch;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Result holder for a department search.
 */
public class DataTypes$DepartmentSearchBundle implements Serializable {
        public ArrayList<DepartmentSearch> departments;

    }
