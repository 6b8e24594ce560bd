/*
 * Loads a department's info bundle for a page. Subclasses supply the department through
 * getDepartment and receive the result in onBundleLoaded. loadFromNetwork makes a blocking request
 * for the department's id and sorts the returned child departments by name, ascending and in
 * place. loadFromLibrary returns getCachedBundle, which is null unless a subclass overrides it. A
 * NetworkException is passed to the page's handleError and the load yields null, so onBundleLoaded
 * must accept a null bundle.
 */
package com.cybezo.department.organization;

import com.cybezo.department.model.DepartmentGetInterface;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.dataObtainer.ObtainerRegisterable;
import com.cybezo.framework.dataObtainer.TaskDataObtainer;
import com.cybezo.model.DataTypes.DepartmentInfoBundle;
import com.cybezo.model.department.Department;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.DepartmentApi;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.sort.Sort;

import java.util.Collections;

public abstract class DepartmentMemberInfoObtainer extends TaskDataObtainer implements DepartmentGetInterface, ObtainerRegisterable {
    private final Sort<Department> sorter = new Sort<Department>(Sort.Type.name, Sort.Order.asc) {
    };
    public DepartmentMemberInfoObtainer(BasePageInterface obtainerOperator) {
        super(obtainerOperator);
    }

    public DepartmentInfoBundle getCachedBundle() {
        return null;
    }

    @Override
    public void onLoadError(NetworkException exception) {
        page.handleError(exception);
    }


    public void onBundleLoaded(boolean fromCached, DepartmentInfoBundle bundle) {

    }

    @Override
    public void onDataLoaded(boolean fromCached, Object data) {
        // The cast assumes that both load paths return a DepartmentInfoBundle or null.
        onBundleLoaded(fromCached, (DepartmentInfoBundle) data);
    }

    public DepartmentInfoBundle loadBundle() {
        DepartmentInfoBundle item = null;
        Department department = getDepartment();
        try {
            item = (DepartmentInfoBundle) NetEngine.post().request(DepartmentApi.getDepartmentInfo(department.getId(), false)).execute();
            // Sorts only when a child list is present; an empty or missing list is left as is.
            if (item.department != null && item.department.getChildren() != null) {
                Collections.sort(item.department.getChildren(), sorter.getComparator());
            }
        } catch (NetworkException e) {
            onLoadError(e);
        }
        // Null when the request failed, after the error has already been reported.
        return item;
    }

    @Override
    public Object loadFromNetwork() {
        return loadBundle();
    }

    @Override
    public Object loadFromLibrary() {
        return getCachedBundle();
    }

}
