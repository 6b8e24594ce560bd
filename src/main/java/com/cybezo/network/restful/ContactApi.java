/*
 * Builds one contacts query for an item given by its typed ID. In a single call it asks for users,
 * departments and groups and excludes inactive entries. All four flags are fixed at true, so
 * callers cannot narrow the result through this method.
 */
package com.cybezo.network.restful;

import com.cybezo.model.DataTypes;
import com.cybezo.network.scene.NetParams;
import com.bridemex.ServiceConfig;

public class ContactApi {
    public static NetParams<DataTypes.ContactsItemBundle> getContacts(String typeId) {
        return NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl())
                .setApiPath("/user/contacts")
                .putParam("item_typed_id", typeId)
                .putParam("include_users", true)
                .putParam("include_departments", true)
                .putParam("include_groups", true)
                .putParam("exclude_inactive", true)
                .setResultType(DataTypes.ContactsItemBundle.class).build();
    }
}
