/*
 * Static helpers that sync departments and department contacts from the server into the local
 * stores and hand the results to callers. fetchDepartment uses the enqueued request API with a
 * NetCallBack. The other two make a blocking NetworkManager call, save what came back and then
 * report through an OperatorCallBack. Root departments always load on the task executor, while the
 * contact loader uses it only when called on the main thread and runs inline otherwise.
 */
package com.cybezo.contacts.business;

import android.content.Context;

import com.cybezo.CybezoApplication;
import com.cybezo.coredata.ContactService;
import com.cybezo.coredata.DepartmentService;
import com.cybezo.model.DataTypes;
import com.cybezo.model.department.Department;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.network.restful.DepartmentApi;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.network.scene.NetEngine;

import java.util.ArrayList;
import java.util.List;

import lanronia.execute.TaskBuilder;
import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

public class ContactOperatorHelper {
    /**
     * 同步部门信息
     */
    public static void fetchDepartment(final Context context, final long id, boolean includeUser, final NetCallBack<Department> callBack) {
        // On a successful bundle the department is saved, deleteByParentId runs for its id, and
        // then its tree list is saved, so the tree is written after that clear. The callback gets
        // null when the bundle is missing or not successful, and network errors are passed on
        // unchanged.
        NetEngine.post().request(DepartmentApi.getDepartmentInfo(id, includeUser)).enqueue(new NetCallBack<DataTypes.DepartmentInfoBundle>() {
            @Override
            public void onSuccess(DataTypes.DepartmentInfoBundle data) {
                Department department = null;
                if (data != null && data.success) {
                    DepartmentService service = DepartmentService.getInstance(context);
                    service.save(data.department);
                    service.deleteByParentId(id);
                    service.saveAll(data.department.getTreeList());
                    department = data.department;
                }
                if (callBack != null) {
                    callBack.onSuccess(department);
                }
            }

            @Override
            public void onError(NetworkException error) {
                if (callBack != null) {
                    callBack.onError(error);
                }
            }
        });
    }

    /**
     * 异步更新根部门信息，支持回调
     */
    public static void loadRootDepartments(final Context context, final OperatorCallBack<Department> operatorCallBack) {
        // Nothing is loaded when the callback is null or reports unavailable; availability is
        // checked only at submit time, not again when the result arrives.
        if (operatorCallBack != null && operatorCallBack.isAvailable()) {
            TaskBuilder.getInstance().submit(new BaseProcessable() {
                @Override
                protected Object doWork(ProcessParam param) {
                    return fetchRootDepartments(param);
                }

                @Override
                protected void onPostResult(ProcessParam param, Object result) {
                    onRootDepartments(param, (DataTypes.UserRootDepartmentBundle) result);
                }

                /**
                 *  获取根部门
                 */
                protected DataTypes.UserRootDepartmentBundle fetchRootDepartments(ProcessParam param) {
                    // getRootDepartments returns the bundle directly, so both callbacks are left
                    // empty; a non-null bundle is saved through saveKeepingCounts even when it
                    // holds no departments, and a null one skips saving.
                    DataTypes.UserRootDepartmentBundle rootDepartmentBundle = NetworkManager.init(context).getRootDepartments(new NetCallBack<DataTypes.UserRootDepartmentBundle>() {
                        @Override
                        public void onSuccess(DataTypes.UserRootDepartmentBundle data) {
                        }

                        @Override
                        public void onError(final NetworkException error) {
                        }
                    });
                    if (rootDepartmentBundle != null) {
                        List<Department> departments = new ArrayList<>();
                        if (rootDepartmentBundle.departments != null) {
                            departments.addAll(rootDepartmentBundle.departments.getTreeList());
                        }
                        DepartmentService.getInstance(context).saveKeepingCounts(departments);
                    }
                    return rootDepartmentBundle;
                }

                protected void onRootDepartments(ProcessParam param, DataTypes.UserRootDepartmentBundle result) {
                    // A null bundle means onComplete is never called, so the caller gets no signal
                    // of the failure.
                    if (result != null) {
                        operatorCallBack.onComplete(result.departments);
                    }
                }
            });
        }
    }

    /**
     * 加载部门联系人
     */
    public static void loadDepartmentContacts(final Context context, final Department department, final boolean includeChildren, final OperatorCallBack<DataTypes.DepartmentContactsBundle> contactGroupTree) {
        // Same availability gate as loadRootDepartments; the load is wrapped in a Job so it can
        // run either inside a task or directly.
        if (contactGroupTree != null && contactGroupTree.isAvailable()) {
            final Job<DataTypes.DepartmentContactsBundle> job = new Job<DataTypes.DepartmentContactsBundle>() {

                @Override
                public DataTypes.DepartmentContactsBundle execute() {
                    return loadContacts();
                }

                /**
                 * 加载并更新通讯录
                 */
                public DataTypes.DepartmentContactsBundle loadContacts() {
                    DataTypes.DepartmentContactsBundle departmentContactsBundle = NetworkManager.init(context).getDepartmentUsers(department.getId(), includeChildren, new NetCallBack<DataTypes.DepartmentContactsBundle>() {
                        @Override
                        public void onSuccess(DataTypes.DepartmentContactsBundle data) {
                        }

                        @Override
                        public void onError(NetworkException error) {
                        }
                    });
                    // Users are saved only when the bundle reports success, but the bundle is
                    // returned either way so the caller can check success itself.
                    if (departmentContactsBundle.success) {
                        ContactService.getInstance(context).saveContacts(departmentContactsBundle.users);
                    }
                    return departmentContactsBundle;
                }
            };
            // Comparing the thread name with the stored main-thread name keeps the blocking
            // network call off the main thread; from any other thread the job runs inline and
            // onComplete is called on that same thread.
            if (Thread.currentThread().getName().equals(CybezoApplication.mainThreadName)) {
                TaskBuilder.getInstance().submit(new BaseProcessable() {
                    @Override
                    protected Object doWork(ProcessParam param) {
                        return runJob(param);
                    }

                    @Override
                    protected void onPostResult(ProcessParam param, Object result) {
                        onContactsLoaded(param, (DataTypes.DepartmentContactsBundle) result);
                    }

                    protected DataTypes.DepartmentContactsBundle runJob(ProcessParam param) {
                        return job.execute();
                    }

                    protected void onContactsLoaded(ProcessParam param, DataTypes.DepartmentContactsBundle contactGroup) {
                        contactGroupTree.onComplete(contactGroup);
                    }
                });
            } else {
                contactGroupTree.onComplete(job.execute());
            }
        }

    }
}
