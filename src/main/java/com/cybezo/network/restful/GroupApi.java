/*
 * Builds group requests: the full group list and the members of one group. Both use JSON encoding
 * with no_pagination set to true, so each asks for all entries in one reply rather than by page.
 */
package com.cybezo.network.restful;

import android.text.TextUtils;

import com.cybezo.model.DataTypes;
import com.cybezo.network.scene.NetApi;
import com.cybezo.network.scene.NetParams;
import com.bridemex.ServiceConfig;

public class GroupApi extends NetApi {

    public static NetParams<DataTypes.GroupListResponse> getGroupList() {
        return NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl())
                .setApiPath("/group/group_list")
                .putParam("no_pagination" , true)
                .setType(NetParams.Type.json)
                .setResultType(DataTypes.GroupListResponse.class).build();
    }

    /**
     * includePending is sent under from_collab_context. The keyword becomes search_string only
     * when non-empty, so null and "" produce the same unfiltered request.
     */
    public static NetParams<DataTypes.GroupMemberListBundle> getGroupMembers(long id, boolean includePending, String keyword) {
        NetParams.ParamsBuilder builder = NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl())
                .setApiPath("/group/user_list")
                .putParam("no_pagination", true)
                .putParam("group_id", id)
                .putParam("from_collab_context",includePending)
                .setType(NetParams.Type.json);
        if(!TextUtils.isEmpty(keyword)){
            builder.putParam("search_string",keyword);
        }
        return builder.setResultType(DataTypes.GroupMemberListBundle.class).build();
    }
}
