/*
 * Builds request descriptors for share links: listing the links on a file or folder, reading a
 * link process, creating and updating a link, and fetching link info by its unique name. Create
 * and update copy access, download, due-time and password settings from a `ShareProcess` into
 * `NetParams` parameters. The password is sent only when the link is marked protected. Invite
 * lists are sent only when non-null. Items are addressed by a typed id, "folder_<id>" or
 * "file_<id>".
 */
package com.cybezo.network.restful;

import android.text.TextUtils;

import com.cybezo.model.DataTypes.EditShareProcessResponse;
import com.cybezo.model.DataTypes.ShareLinkInfoResponse;
import com.cybezo.model.DataTypes.ShareListResponse;
import com.cybezo.model.DataTypes.ShareProcessInfoResponse;
import com.cybezo.model.access.Access;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.process.ShareProcess;
import com.cybezo.network.scene.NetApi;
import com.cybezo.network.scene.NetParams;
import com.cybezo.network.scene.NetParams.ParamsBuilder;
import com.cybezo.network.scene.NetParams.ResBuilder;
import com.bridemex.ServiceConfig;

/**
 * 外链相关Api
 */
public class ShareLinkApi extends NetApi {

    /**
     * Share links use process type 2 in the shared process list endpoint.
     */
    public static NetParams<ShareListResponse> getShareLinkList(int page, BaseItem baseItem) {
        return NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl())
                .setApiPath("/process/get_list")
                .putParam("page_number", page)
                .putParam("type", 2)
                .putParam("typed_id", baseItem.isFolder() ? "folder_" + baseItem.id : "file_" + baseItem.id)
                .setResultType(ShareListResponse.class).build();
    }

    public static NetParams<ShareProcessInfoResponse> getShareProcessInfo(long share_link_id) {
        return NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl())
                .setApiPath("/process/get_info")
                .putParam("id", share_link_id)
                .setResultType(ShareProcessInfoResponse.class).build();
    }

    /**
     * `share_process`, its `share_link`, the link's `access` and `item` are all dereferenced, so
     * none may be null.
     */
    public static NetParams<ShareProcessInfoResponse> createShareLink(ShareProcess share_process, long[] invited_user_ids, long[] group_ids, boolean current_version) {
        ResBuilder builder = NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl())
                .setApiPath("/share_link/create");
        if (invited_user_ids != null) {
            builder.putParam("invited_user_ids", invited_user_ids);
        }
        if (group_ids != null) {
            builder.putParam("group_ids", group_ids);
        }
        builder.putParam("description", share_process.description);
        // Any case of "open" is replaced with `Access.open.getValue()`. This writes back into the
        // caller's `share_link`, so the object keeps the normalised value after the call.
        if (share_process.share_link.access.equalsIgnoreCase("open"))
            share_process.share_link.access = Access.open.getValue();
        builder.putParam("access", share_process.share_link.access);
        builder.putParam("current_version", current_version);
        builder.putParam("disable_download", share_process.share_link.disable_download);
        builder.putParam("due_time", share_process.share_link.due_time);
        // The password is sent only for protected links. `password_protected` is always sent, true
        // or false.
        if (share_process.share_link.password_protected) {
            builder.putParam("password", share_process.share_link.password);
            builder.putParam("password_protected", true);
        } else {
            builder.putParam("password_protected", false);
        }
        if (share_process.share_link.item.isFolder())
            builder.putParam("item_typed_id", "folder_" + share_process.share_link.item.id);
        else {
            builder.putParam("item_typed_id", "file_" + share_process.share_link.item.id);
        }
        return builder.setResultType(ShareProcessInfoResponse.class).build();
    }

    public static NetParams<EditShareProcessResponse> updateShareLink(ShareProcess share_process, long[] addedGroupIds, long[] addedUserIds, long[] deletedUserIds, boolean need_send_message) {
        // The link's unique name is added as a path segment. The id-list keys here are
        // "add_"/"delete_", not the "added_"/"deleted_" keys of `ProcessApi`.
        ResBuilder builder = NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl()).setApiPath("/share_link/update")
                .appendPath(share_process.share_link.unique_name);
        if (addedGroupIds != null) {
            builder.putParam("add_group_ids", addedGroupIds);
        }
        if (addedUserIds != null) {
            builder.putParam("add_user_ids", addedUserIds);
        }
        if (deletedUserIds != null) {
            builder.putParam("delete_user_ids", deletedUserIds);
        }
        builder.putParam("expired", share_process.expired);
        builder.putParam("closed", share_process.is_closed);
        builder.putParam("description", share_process.description);
        builder.putParam("id", share_process.id);
        builder.putParam("name", share_process.name);
        builder.putParam("access", share_process.share_link.access);
        // `current_version` is derived, not passed in: it is true when `item_version` is 0 and
        // false for any other version.
        builder.putParam("current_version", share_process.share_link.item_version == 0);
        builder.putParam("disable_download", share_process.share_link.disable_download);
        builder.putParam("due_time", share_process.share_link.due_time);
        if (share_process.share_link.password_protected) {
            builder.putParam("password", share_process.share_link.password);
            builder.putParam("password_protected", true);
        } else {
            builder.putParam("password_protected", false);
        }
        // `need_send_message` is passed through from the caller.
        builder.putParam("need_send_message", need_send_message);
        return builder.setResultType(EditShareProcessResponse.class).build();
    }
    public static NetParams<ShareLinkInfoResponse> getShareLinkInfo(String unique_name,String password) {
        ParamsBuilder builder = NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl())
                .setApiPath("/share_link/info")
                .appendPath(unique_name);
        // The password is sent only when non-empty, so null and "" both request the info without
        // one.
        if (!TextUtils.isEmpty(password))
            builder.putParam("password", password);
        return builder.setResultType(ShareLinkInfoResponse.class).build();
    }

}
