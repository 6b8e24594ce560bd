package com.cybezo.coredata;

import android.content.Context;

import com.zenverel.core.CoreDao;
import com.zenverel.core.CoreData;
import com.cybezo.model.department.Department;

import java.util.ArrayList;
import java.util.List;

/**
 * Single shared instance that wraps Department table queries.
 */
public class DepartmentService {

    private static DepartmentService instance;

    /**
     * The context argument is not used. Synchronization ensures only one instance is created.
     */
    public static synchronized DepartmentService getInstance(Context context) {
        if (null == instance) {
            instance = new DepartmentService();
        }
        return instance;
    }

    //获取顶级
    public Department getRootDepartment() {
        // Queries departments with parent_id 0, with a further condition on is_forbidden.
        List<Department> list = CoreData.a().a(Department.class)
                .query()
                .b("parent_id")
                .a(0)
                .c("is_forbidden")
                .b(true)
                .a();
        // Returns null when nothing matches. Otherwise returns the first result.
        if (list == null || list.isEmpty()) {
            return null;
        }
        return list.get(0);
    }

    public Department getById(Long id) {
        return CoreData.a().a(Department.class).queryByKey(id);
    }

    public List<Department> getByIds(Long... ids) {
        return CoreData.a().a(Department.class).queryByKeys(ids);
    }

    public boolean deleteByParentId(long parentId) {
        return CoreData.a().a(Department.class)
                .delete()
                .b("parent_id")
                .a(parentId)
                .a();
    }

    public boolean save(Department department) {
        return CoreData.a().a(Department.class).replace(department);

    }

    public boolean saveAll(List<Department> list) {
        return CoreData.a().a(Department.class).replace(list);
    }

    /**
     * Never returns null. If there are no matching children, the result is an empty list.
     */
    public ArrayList<Department> getChildren(long parentId) {
        ArrayList<Department> children = new ArrayList<>();
        List<Department> childList = CoreData.a().a(Department.class)
                .query()
                .b("parent_id")
                .a(parentId)
                .c("is_forbidden")
                .b(true)
                .a();
        if (null != childList) {
            children.addAll(childList);
        }
        return children;
    }

    /**
     * Saves the departments while keeping direct_item_count and children_departments_count from
     * copies already stored. For example, if the stored count is 5 and the incoming count is 0,
     * the department is saved with 5.
     */
    public boolean saveKeepingCounts(List<Department> list) {
        CoreDao coreDao = CoreData.a().a(Department.class);
        Long[] keys = new Long[list.size()];
        for (int i = 0; i < list.size(); i++) {
            keys[i] = list.get(i).getId();
        }
        List<Department> databaseList = coreDao.queryByKeys(keys);

        // keep the stored counts for departments already in the database
        for (Department department : list) {
            // The stored copy is found with Department.equals. Departments not yet stored keep
            // their own counts.
            int index = databaseList.indexOf(department);
            if (index < 0) {
                continue;
            }
            Department orgDepartment = databaseList.get(index);
            department.setDirect_item_count(orgDepartment.getDirect_item_count());
            department.setChildren_departments_count(orgDepartment.getChildren_departments_count());
        }
        coreDao.replace(list);
        // Returns true whatever replace reports.
        return true;

    }
}
