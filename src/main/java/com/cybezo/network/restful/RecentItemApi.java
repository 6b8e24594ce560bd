/*
 * Builds two request descriptors for recent items: one clears the list and one marks an item,
 * given by id and a type string, as used.
 */
package com.cybezo.network.restful;

import com.cybezo.model.DataTypes.SimpleResponse;
import com.cybezo.network.scene.NetParams;
import com.bridemex.ServiceConfig;

public class RecentItemApi {

    public static NetParams<SimpleResponse> clearRecentItems() {
        return NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl())
                .setApiPath("/recent_item/clear")
                .setResultType(SimpleResponse.class).build();
    }

    /**
     * Only this call sets the JSON request type. The item type string is passed through unchecked.
     */
    public static NetParams<SimpleResponse> markRecentItemUsed(long id, String type) {
        return NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl())
                .setApiPath("/recent_item/mark_as_used")
                .putParam("item_id", id)
                .putParam("item_type", type)
                .setType(NetParams.Type.json)
                .setResultType(SimpleResponse.class).build();
    }
}
