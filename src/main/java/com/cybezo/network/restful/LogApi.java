/*
 * Builds one action-log request carrying uuid, typed_id and action. The logInfo map is attached
 * whole under additional_info only when non-null, so a null map and an omitted one send the same
 * request. No encoding type is set, so the builder's default applies.
 */
package com.cybezo.network.restful;

import com.cybezo.model.DataTypes;
import com.cybezo.network.scene.NetApi;
import com.cybezo.network.scene.NetParams;
import com.bridemex.ServiceConfig;

import java.util.Map;

public class LogApi extends NetApi {
    public static NetParams<DataTypes.SimpleResponse> logAction(String uuid, final String action, String typeId, Map<String, Object> logInfo) {
        NetParams.ParamsBuilder builder = NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl())
                .setApiPath("/log/action").putParam("uuid", uuid)
                .putParam("typed_id", typeId)
                .putParam("action", action);
        if (logInfo != null) {
            builder.putParam("additional_info", logInfo);
        }
        return builder.setResultType(DataTypes.SimpleResponse.class).build();
    }
}
