/*
 * Builds the follow and unfollow requests. Both send the given typed ID under typed_id as JSON and
 * expect a SimpleResponse, so unfollowing must pass the same ID string that was followed. Neither
 * method checks the ID for null or empty before sending it.
 */
package com.cybezo.network.restful;

import com.cybezo.model.DataTypes;
import com.cybezo.network.scene.NetApi;
import com.cybezo.network.scene.NetParams;
import com.bridemex.ServiceConfig;

public class FollowApi extends NetApi {

    public static NetParams<DataTypes.SimpleResponse> follow(String id) {
        return NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl())
                .setApiPath("/follow/add")
                .putParam("typed_id", id)
                .setType(NetParams.Type.json)
                .setResultType(DataTypes.SimpleResponse.class).build();
    }

    public static NetParams<DataTypes.SimpleResponse> unfollow(String id) {
        return NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl())
                .setApiPath("/follow/delete")
                .putParam("typed_id", id)
                .setType(NetParams.Type.json)
                .setResultType(DataTypes.SimpleResponse.class).build();
    }
}
