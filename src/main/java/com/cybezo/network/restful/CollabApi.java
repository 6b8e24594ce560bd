/*
 * Builds collaboration requests against the API root: inviting an outside user, editing
 * collaborator roles on a folder, and reading or joining an item through a public link token. Each
 * method fills a NetParams builder and returns the built description unsent. editCollabs holds the
 * only real logic. It sorts the given collaborators into up to three role lists and attaches only
 * the lists that end up non-empty.
 */
package com.cybezo.network.restful;

import com.cybezo.model.DataTypes;
import com.cybezo.model.ExternalCollaberInviteResponse;
import com.cybezo.model.user.Collaber;
import com.cybezo.network.scene.NetApi;
import com.cybezo.network.scene.NetParams;
import com.bridemex.ServiceConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollabApi extends NetApi {

    /**
     * invited_users packs one person as the name and email joined by a colon. resend is fixed at
     * false, so this builds only a first invitation. No type is set, so the builder's default
     * encoding applies.
     */
    public static NetParams<ExternalCollaberInviteResponse> inviteExternalUser(long inviteFolderId, String name, String email, String invitationMessage) {
        return NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl())
                .setApiPath("/collab/invite_external_user")
                .putParam("folder_id", inviteFolderId)
                .putParam("invited_users", name + ":" + email)
                .putParam("invitation_message", invitationMessage)
                .putParam("resend", false)
                .setResultType(ExternalCollaberInviteResponse.class)
                .build();
    }

    /**
     * users may be null or empty; then only item_id is sent. Each collaborator becomes a fresh map
     * holding collab_id and its final_role under the key role.
     */
    public static NetParams<DataTypes.CollabEditResponse> editCollabs(long folderId, Collaber... users) {
        List<Map<String, Object>> editCollabsRoles = new ArrayList<>();
        List<Map<String, Object>> inviteGroupCollabsRoles = new ArrayList<>();
        List<Map<String, Object>> inviteUserCollabsRoles = new ArrayList<>();
        NetParams.ParamsBuilder builder = NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl())
                .setApiPath("/collab/edit")
                .putParam("item_id", folderId);
        if (users != null) {
            for (Collaber collaber : users) {
                Map<String, Object> collaberMap = new HashMap<>();
                collaberMap.put("collab_id", collaber.collab_id);
                collaberMap.put("role", collaber.final_role);
                // Direct-role entries go into edit_collabs_roles without a user_id. All others
                // gain user_id and go to the group or the user invite list according to is_group.
                if (collaber.direct_role) {
                    editCollabsRoles.add(collaberMap);
                } else {
                    collaberMap.put("user_id", collaber.getUserID());
                    if (collaber.is_group) {
                        inviteGroupCollabsRoles.add(collaberMap);
                    } else {
                        inviteUserCollabsRoles.add(collaberMap);
                    }
                }
            }
        }
        // Empty lists are left out rather than sent as empty arrays. For example, two direct
        // collaborators produce only item_id and a two-entry edit_collabs_roles.
        if (!editCollabsRoles.isEmpty()) {
            builder.putParam("edit_collabs_roles", editCollabsRoles);
        }
        if (!inviteGroupCollabsRoles.isEmpty()) {
            builder.putParam("invite_group_collabs_roles", inviteGroupCollabsRoles);
        }
        if (!inviteUserCollabsRoles.isEmpty()) {
            builder.putParam("invite_user_collabs_roles", inviteUserCollabsRoles);
        }
        return builder.setResultType(DataTypes.CollabEditResponse.class).build();
    }

    /**
     * The token is the only parameter, and no encoding type is set.
     */
    public static NetParams<DataTypes.CollabFolderItemBundle> getPublicLinkItem(String token) {
        return NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl()).setApiPath("/collab/public_link")
                .putParam("token", token)
                .setResultType(DataTypes.CollabFolderItemBundle.class).build();
    }

    /**
     * invitedUsers and groups pass through as preformatted strings and are skipped when null.
     * invitation_message is also skipped when empty, so an empty message and a null one send the
     * same request.
     */
    public static NetParams<DataTypes.FolderInsideCollaberBundle> inviteCollabs(long folderId, String invitedUsers, String groups, String invitationMessage) {
        NetParams.ParamsBuilder builder = NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl())
                .setApiPath("/collab/invite")
                .putParam("folder_id", folderId);
        if (invitedUsers != null) {
            builder.putParam("invited_users", invitedUsers);
        }
        if (groups != null) {
            builder.putParam("invited_groups", groups);
        }
        if (invitationMessage != null && !"".equals(invitationMessage)) {
            builder.putParam("invitation_message", invitationMessage);
        }
        return builder.setResultType(DataTypes.FolderInsideCollaberBundle.class).build();
    }

    /**
     * Same token parameter and result type as getPublicLinkItem, differing only in the path.
     */
    public static NetParams<DataTypes.CollabFolderItemBundle> joinPublicLink(String token) {
        return NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl()).setApiPath("/collab/join_public_link")
                .putParam("token", token)
                .setResultType(DataTypes.CollabFolderItemBundle.class).build();
    }
}
