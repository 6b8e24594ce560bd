/*
 * Builds the requests that add and remove a user bookmark. Both send the user ID as JSON under
 * user_id to a path under /bookmark_user and expect only a SimpleResponse. Removal must therefore
 * pass the same ID that was added, and neither method checks the value it sends.
 */
package com.cybezo.network.restful;

import com.cybezo.model.DataTypes;
import com.cybezo.network.scene.NetParams;
import com.bridemex.ServiceConfig;

public class Bookmark_UserApi {
    public static NetParams<DataTypes.SimpleResponse> addBookmarkUser(long userId) {
        return NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl())
                .setApiPath("/bookmark_user/add")
                .setType(NetParams.Type.json)
                .putParam("user_id",userId)
                .setResultType(DataTypes.SimpleResponse.class)
                .build();
    }

    public static NetParams<DataTypes.SimpleResponse> deleteBookmarkUser(long userId) {
        return NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl())
                .setApiPath("/bookmark_user/delete")
                .setType(NetParams.Type.json)
                .putParam("user_id",userId)
                .setResultType(DataTypes.SimpleResponse.class)
                .build();
    }
}
