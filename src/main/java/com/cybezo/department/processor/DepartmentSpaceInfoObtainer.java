package com.cybezo.department.processor;

import com.cybezo.contacts.business.ContactOperatorHelper;
import com.cybezo.coredata.DepartmentService;
import com.cybezo.department.model.DepartmentGetInterface;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.dataObtainer.ObtainerRegisterable;
import com.cybezo.framework.dataObtainer.TaskDataObtainer;
import com.cybezo.model.DataTypes;
import com.cybezo.model.department.Department;
import com.cybezo.network.NetworkException;
import com.cybezo.network.scene.DefaultCallback;
import com.cybezo.network.scene.ResponseInfo;
import com.cybezo.sort.Sort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 团队空间信息数据获取类
 */

public abstract class DepartmentSpaceInfoObtainer extends TaskDataObtainer implements DepartmentGetInterface, ObtainerRegisterable {
    protected List<Department> departments = null;
    /**
     * Sorts sub-departments by name ascending; every type falls through to the base comparator.
     */
    private final Sort<Department> departmentSorter = new Sort<Department>(Sort.Type.name, Sort.Order.asc) {
        @Override
        public Comparator<Department> getComparator() {
            switch (type) {
                default:
                    return super.getComparator();
            }
        }

        @Override
        public boolean dividable() {
            return true;
        }
    };

    public DepartmentSpaceInfoObtainer(BasePageInterface page) {
        super(page);
    }

    public List<Department> getDepartments() {
        DepartmentService departmentService = DepartmentService.getInstance(getContext());
        // Reads child departments from local storage for the current department.
        ArrayList<Department> result = departmentService.getChildren(getDepartment().getId());
        // Empty results become null, so callers see null for both missing and empty data and
        // sorting is skipped.
        if (result == null || result.isEmpty()) {
            result = null;
        }
        if (result != null) {
            // Sorts the returned list in place.
            Collections.sort(result, departmentSorter.getComparator());
        }
        return result;
    }

    @Override
    public void onLoadError(NetworkException exception) {
        page.handleError(exception);
    }


    public List<Department> fetchDepartments() {
        // Filled only by the success callback; if the request runs asynchronously or fails, this
        // returns an empty or partly filled list.
        final List<Department> result = new ArrayList<Department>();
        ContactOperatorHelper.fetchDepartment(getContext(), getDepartment().getId(), isIncludeChildren(),
                new DefaultCallback<DataTypes.SubContract3>(getContext()) {
                    @Override
                    public void onRequestSuccess(DataTypes.SubContract3 subContract3, ResponseInfo responseInfo) {
                        result.addAll(subContract3.children);
                    }

                });
        return result;
    }

    /**
     * Subclasses can override this to fetch only direct children instead of the whole subtree.
     */
    protected boolean isIncludeChildren() {
        return true;
    }

    @Override
    public Object loadFromNetwork() {
        return fetchDepartments();
    }

    @Override
    public Object loadFromLibrary() {
        return getDepartments();
    }
}
