/*
 * Loads a department's direct sub-departments, first from DepartmentService's local store and then
 * by refreshing from the server. loadFromLibrary and loadFromNetwork both end in getDepartments,
 * so both give the same shape: a name-sorted list, or null when there are no children. The network
 * path blocks its calling thread on a latch until ContactOperatorHelper answers, then reads the
 * store again. Results reach subclasses through onDepartmentsLoaded, and errors reach the page
 * through onLoadError.
 */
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
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.sort.Sort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * 团队空间信息数据获取类
 */

public abstract class DepartmentSpaceInfoObtainer extends TaskDataObtainer implements DepartmentGetInterface, ObtainerRegisterable {
    protected List<Department> departments = null;
    /**
     * Sorts by name, ascending; the switch has only a default branch, so it always falls back to
     * the base comparator for that type.
     */
    private final Sort<Department> departmentSorter = new Sort<Department>(Sort.Type.name, Sort.Order.asc) {
        @Override
        public Comparator<Department> getComparator() {
            switch (type) {
                default:
                    return super.getComparator();
            }
        }

        public boolean dividable() {
            return true;
        }
    };

    public DepartmentSpaceInfoObtainer(BasePageInterface page) {
        super(page);
    }

    public List<Department> getDepartments() {
        DepartmentService departmentService = DepartmentService.getInstance(getContext());
        // The children of getDepartment's id as held in the local store; the list is sorted in
        // place.
        ArrayList<Department> result = departmentService.getChildren(getDepartment().getId());
        if (result == null || result.isEmpty()) {
            // An empty result is turned into null, so callers see one "no sub-departments" value.
            result = null;
        }
        if (result != null) {
            Collections.sort(result, departmentSorter.getComparator());
        }
        return result;
    }

    /** The sub-departments, from the local store first and then from the server (null: none). */
    public abstract void onDepartmentsLoaded(boolean fromNetwork, List<Department> departments);

    @Override
    public void onDataLoaded(boolean fromNetwork, Object data) {
        // The unchecked cast holds because both load paths return a List<Department> or null.
        onDepartmentsLoaded(fromNetwork, (List<Department>) data);
    }

    @Override
    public void onLoadError(NetworkException exception) {
        page.handleError(exception);
    }


    /**
     * Asks the server for the department (with its subtree when isIncludeChildren) and returns
     * its direct children, stored and sorted as getDepartments returns them. Runs on the loader's
     * background thread and waits for the answer; a failure goes to onLoadError and gives null.
     */
    public List<Department> fetchDepartments() {
        final CountDownLatch latch = new CountDownLatch(1);
        // A one-element array lets the anonymous callback record the outcome for the waiting
        // thread, since it cannot assign a local variable.
        final boolean[] success = {false};
        ContactOperatorHelper.fetchDepartment(getContext(), getDepartment().getId(), isIncludeChildren(),
                new NetCallBack<Department>() {
                    @Override
                    public void onSuccess(Department department) {
                        // A successful call with a null department counts as a failure, so null is
                        // returned without onLoadError being called.
                        success[0] = department != null;
                        latch.countDown();
                    }

                    @Override
                    public void onError(NetworkException exception) {
                        onLoadError(exception);
                        latch.countDown();
                    }
                });
        try {
            // Blocks until either callback counts down; both paths count down once, so the wait
            // ends on success or error.
            latch.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the loader can still see it, and gives null as on
            // failure.
            Thread.currentThread().interrupt();
            return null;
        }
        // On success the answer is not returned directly; the children are read from the local
        // store instead.
        return success[0] ? getDepartments() : null;
    }

    protected boolean isIncludeChildren() {
        // Subclasses can override this to fetch only the department itself without its subtree.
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
