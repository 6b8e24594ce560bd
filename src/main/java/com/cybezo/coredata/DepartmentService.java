/*
 * Reads and writes Department rows through the CoreData dao, from one lazily created shared
 * instance. Lookups by parent filter on parent_id, with 0 used for the top level, and leave out
 * rows whose is_forbidden is true. Saves use replace. saveKeepingCounts first copies the stored
 * counts onto the incoming objects.
 */
package com.cybezo.coredata;

import android.content.Context;

import com.zenverel.core.CoreDao;
import com.zenverel.core.CoreData;
import com.cybezo.model.department.Department;

import java.util.ArrayList;
import java.util.List;

public class DepartmentService {

    private static DepartmentService instance;

    /**
     * synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized DepartmentService getInstance(Context context) {
        if (null == instance) {
            instance = new DepartmentService();
        }
        return instance;
    }

    //获取顶级
    public Department getRootDepartment() {
        // Queries departments with parent_id 0 that are not forbidden.
        List<Department> list = CoreData.getInstance().dao(Department.class)
                .query()
                .where("parent_id")
                .eq(0)
                .and("is_forbidden")
                .notEq(true)
                .result();
        // When several top-level rows match, only the first one the query returns is used; with no
        // match, the result is null.
        if (list == null || list.isEmpty()) {
            return null;
        }
        return list.get(0);
    }

    public Department getById(Long id) {
        return CoreData.getInstance().dao(Department.class).queryByKey(id);
    }

    public List<Department> getByIds(Long... ids) {
        return CoreData.getInstance().dao(Department.class).queryByKeys(ids);
    }

    public boolean deleteByParentId(long parentId) {
        return CoreData.getInstance().dao(Department.class)
                .delete()
                .where("parent_id")
                .eq(parentId)
                .execute();
    }

    public boolean save(Department department) {
        return CoreData.getInstance().dao(Department.class).replace(department);

    }

    public boolean saveAll(List<Department> list) {
        return CoreData.getInstance().dao(Department.class).replace(list);
    }

    public ArrayList<Department> getChildren(long parentId) {
        ArrayList<Department> children = new ArrayList<>();
        List<Department> childList = CoreData.getInstance().dao(Department.class)
                .query()
                .where("parent_id")
                .eq(parentId)
                .and("is_forbidden")
                .notEq(true)
                .result();
        // A null query result yields an empty list, and the caller always gets a fresh ArrayList.
        if (null != childList) {
            children.addAll(childList);
        }
        return children;
    }

    /**
     * Loads the stored rows for all incoming ids in one queryByKeys call. It copies
     * direct_item_count and children_departments_count from each stored match, then replaces the
     * whole list. The result is true whatever replace returns.
     */
    public boolean saveKeepingCounts(List<Department> list) {
        CoreDao coreDao = CoreData.getInstance().dao(Department.class);
        Long[] keys = new Long[list.size()];
        for (int i = 0; i < list.size(); i++) {
            keys[i] = list.get(i).getId();
        }
        List<Department> databaseList = coreDao.queryByKeys(keys);

        // keep the stored counts for departments already in the database
        for (Department department : list) {
            // indexOf relies on Department.equals. For example, an incoming department 7 with
            // count 0 whose stored row has count 12 is saved with 12, while a department with no
            // stored row keeps its own counts.
            int index = databaseList.indexOf(department);
            if (index < 0) {
                continue;
            }
            Department orgDepartment = databaseList.get(index);
            department.setDirect_item_count(orgDepartment.getDirect_item_count());
            department.setChildren_departments_count(orgDepartment.getChildren_departments_count());
        }
        coreDao.replace(list);
        return true;

    }
}
