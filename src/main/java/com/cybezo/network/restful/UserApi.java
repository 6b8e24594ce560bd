/*
 * Builds the request parameters for the user-detail call: the API root, the /user/detail path,
 * user_id and JSON type, plus folder_id only when the caller passes something other than -1. The
 * result is parsed into UserDetailBundle.
 */
package com.cybezo.network.restful;

import com.cybezo.model.DataTypes;
import com.cybezo.network.scene.NetParams;
import com.cybezo.network.scene.NetParams.ParamsBuilder;
import com.cybezo.network.scene.NetParams.Type;
import com.bridemex.ServiceConfig;

public class UserApi {
    public static NetParams<DataTypes.UserDetailBundle> getUserDetail(long userId, long folderId) {
        ParamsBuilder builder = NetParams.newBuilder()
                .withBaseUrl(ServiceConfig.getApiRootUrl())
                .apiPath("/user/detail")
                .withParam("user_id", userId)
                .withType(Type.json);

        if (folderId != -1) {
            builder.withParam("folder_id", folderId);
        }

        return builder.withResultType(DataTypes.UserDetailBundle.class).build();
    }
}
