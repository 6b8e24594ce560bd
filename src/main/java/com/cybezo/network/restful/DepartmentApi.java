/*
 * Builds department requests: the current user's departments, a page of one department's users, a
 * department's info, and a keyword search. Each method fills a NetParams builder from the API root
 * and returns it unsent. The three methods that take parameters use JSON encoding.
 */
package com.cybezo.network.restful;

import android.text.TextUtils;

import com.cybezo.model.DataTypes;
import com.cybezo.network.scene.NetApi;
import com.cybezo.network.scene.NetParams;
import com.bridemex.ServiceConfig;

public class DepartmentApi extends NetApi {

    /**
     * No parameters and no type are set, so the builder's defaults apply.
     */
    public static NetParams<DataTypes.UserDepartmentsResponse> getUserDepartments() {
        return NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl())
                .setApiPath("/department/get_user_departments")
                .setResultType(DataTypes.UserDepartmentsResponse.class).build();
    }

    /**
     * page goes out unchanged as page_number, and direct is sent as given. The keyword becomes
     * search_string only when TextUtils.isEmpty is false, so null and "" both send no search
     * filter.
     */
    public static NetParams<DataTypes.DepartmentContactsBundle> getDepartmentUserList(long departmentId, String keyword, boolean direct, int page) {
        NetParams.ParamsBuilder builder = NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl())
                .setApiPath("/department/user_list")
                .setType(NetParams.Type.json)
                .putParam("direct", direct)
                .putParam("department_id", departmentId)
                .putParam("page_number", page);
        if (!TextUtils.isEmpty(keyword)) {
            builder.putParam("search_string", keyword);
        }
        return builder.setResultType(DataTypes.DepartmentContactsBundle.class).build();
    }

    /**
     * filterQuite is sent under the key permission_filter.
     */
    public static NetParams<DataTypes.DepartmentInfoBundle> getDepartmentInfo(long departmentId, boolean filterQuite) {
        return NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl())
                .setApiPath("/department/info")
                .setType(NetParams.Type.json)
                .putParam("department_id", departmentId)
                .putParam("permission_filter", filterQuite)
                .setResultType(DataTypes.DepartmentInfoBundle.class).build();
    }

    /**
     * keywords is sent without any check, so null or empty values go out as they are.
     */
    public static NetParams<DataTypes.DepartmentSearchBundle> searchDepartments(String keywords) {
        return NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl())
                .setApiPath("/department/search")
                .setType(NetParams.Type.json)
                .putParam("keywords", keywords)
                .setResultType(DataTypes.DepartmentSearchBundle.class).build();
    }
}
