/*
 * Builds requests for files, folders, trash, search, feeds, comments, previews and uploads. Each
 * method starts a NetParams builder at the API root and puts an ID into the path with appendPath
 * or into the parameters. It adds optional parameters only when a sentinel check passes, then
 * names the class the reply is parsed into. getFile and getItemInfo delegate to
 * getFileWithScenario, and getFolder to getFolderWithScenario. defaultFields and joinFieldNames
 * together produce the comma list sent as fields by getTrashList and searchItems. Sentinels differ
 * by method (-1, above zero, or zero and up), so check each one before passing 0.
 */
package com.cybezo.network.restful;

import android.text.TextUtils;

import com.cybezo.model.DataTypes;
import com.cybezo.model.Feed;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.item.PreviewType;
import com.cybezo.model.user.CollaberListResponse;
import com.cybezo.network.scene.NetApi;
import com.cybezo.network.scene.NetParams;
import com.bridemex.ServiceConfig;

import java.util.List;

public class FileFolderApi extends NetApi {
    /**
     * Default Fields to request
     */
    public static final String[] defaultFields = new String[]{"size", "created_at", "modified_at", "parent_folder_id", "shared", "in_trash", "permissions", "tags",
            "user_id", "description", "is_external_collab_folder", "lock_user", "comments_count", "owned_by",
            "deleted_at", "is_share_disabled", "is_share_link_public_access_disabled", "is_share_link_download_disabled",
            "department_id", "full_space", "path", "is_frequently_used", "is_follow", "is_dynamic_preview_category"};

    /**
     * Equivalent to getFileWithScenario(fileId, false), which adds no scenario parameter.
     */
    public static NetParams<FileItem> getFile(long fileId) {
        return getFileWithScenario(fileId, false);
    }

    /**
     * The file ID is a path segment, and no_pagination is always true. message_id is added only
     * for a positive messageId, so 0 or a negative value sends none.
     */
    public static NetParams<DataTypes.CommentItemBundle> getComments(long fileId, long messageId) {
        NetParams.ParamsBuilder builder = NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl())
                .setApiPath("/file/comments")
                .appendPath(fileId)
                .putParam("no_pagination", true);
        if (messageId > 0) {
            builder.putParam("message_id", messageId);
        }
        return builder.setResultType(DataTypes.CommentItemBundle.class).build();
    }

    /**
     * Each optional ID treats only -1 as absent, so 0 is sent as a real value. For example,
     * versionId 7 with the others at -1 and an empty type adds only file_version_id=7.
     * revisionFileId is sent as file_id and messageId as from_review_id.
     */
    public static NetParams<DataTypes.Representation> getRepresentationInfo(long fileId, long versionId, long revisionFileId, long messageId, String type) {
        final NetParams.ResBuilder<DataTypes.Representation> resBuilder = com.cybezo.network.scene.NetParams.newBuilder().setBaseUrl(com.bridemex.ServiceConfig.getApiRootUrl())
                .setApiPath("/file/representation_info")
                .appendPath(fileId);
        if (versionId != -1) {
            resBuilder.putParam("file_version_id", versionId);
        }
        if (revisionFileId != -1) {
            resBuilder.putParam("file_id", revisionFileId);
        }
        if (messageId != -1) {
            resBuilder.putParam("from_review_id", messageId);
        }
        if (!TextUtils.isEmpty(type)) {
            resBuilder.putParam("kind", type);
        }
        return resBuilder.setResultType(DataTypes.Representation.class).build();
    }

    /**
     * revisionFileId, when not -1, is sent as a decimal string under from_review_id. fileKey is
     * skipped only when null, so an empty key is still sent. The append type is set after the
     * parameters, just before build.
     */
    public static NetParams<DataTypes.YiqixieResponse> getYiqixieUrl(long fileId, long revisionFileId, String fileKey) {
        final NetParams.ResBuilder<DataTypes.YiqixieResponse> builder = NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl())
                .setApiPath("/yiqixie/get_url")
                .appendPath(fileId);
        if (revisionFileId != -1) {
            builder.putParam("from_review_id", String.valueOf(revisionFileId));
        }
        if (fileKey != null) {
            builder.putParam("file_version_key", fileKey);
        }
        return builder.setType(NetParams.Type.append).setResultType(DataTypes.YiqixieResponse.class).build();
    }

    /**
     * parent_id and department_id treat -1 as absent. A call with both at -1 and an empty
     * description carries only the name.
     */
    public static NetParams<FolderItem> createFolder(long folderId, long departmentId, String name, String description) {
        NetParams.ParamsBuilder builder = NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl())
                .setApiPath("/folder/create")
                .putParam("name", name);
        if (folderId != -1) {
            builder.putParam("parent_id", folderId);
        }
        if (departmentId != -1) {
            builder.putParam("department_id", departmentId);
        }
        if (!TextUtils.isEmpty(description)) {
            builder.putParam("description", description);
        }
        return builder.setResultType(FolderItem.class).build();
    }

    /**
     * Requests version 2 of this path with the item ID as a path segment. search_string is added
     * only for a non-empty keyword.
     */
    public static NetParams<CollaberListResponse> getCollabInfoOnItem(long id, String keywords) {
        final NetParams.ResBuilder<CollaberListResponse> builder = NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl())
                .setVersion(2)
                .setApiPath("/folder/get_collab_info_on_item")
                .appendPath(id);
        if (!TextUtils.isEmpty(keywords)) {
            builder.putParam("search_string", keywords);
        }
        return builder.setResultType(CollaberListResponse.class).build();
    }

    /**
     * All three values are sent as given, with no checks and no type set.
     */
    public static NetParams<DataTypes.YiqixieFileBundle> createYiqixieDocument(long folderId, String type, String title) {
        return NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl())
                .setApiPath("/yiqixie/create_document")
                .putParam("name", title)
                .putParam("parent_folder_id", folderId)
                .putParam("type", type)
                .setResultType(DataTypes.YiqixieFileBundle.class).build();
    }

    /**
     * ids goes under items exactly as passed. restoreFromTrash sends the same shape to a different
     * path.
     */
    public static NetParams<DataTypes.DeleteFromTrashResponse> deleteFromTrash(List<String> ids) {
        return NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl())
                .setApiPath("/item/delete_from_trash")
                .putParam("items", ids)
                .setResultType(DataTypes.DeleteFromTrashResponse.class)
                .build();
    }

    /**
     * trashFlag true adds scenario=trash; false sends nothing beyond the ID path segment.
     */
    public static NetParams<FileItem> getFileWithScenario(long id, boolean trashFlag) {
        NetParams.ResBuilder<FileItem> builder = NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl())
                .setApiPath("/file/info")
                .appendPath(id);
        if (trashFlag) {
            builder.putParam("scenario", "trash");
        }
        return builder.setResultType(FileItem.class).build();
    }

    /**
     * fields is the comma-joined defaultFields, beginning "size,created_at,modified_at". A
     * non-empty sortingField is sent under the key external_typed_id.
     */
    public static NetParams<DataTypes.TrashListResponse> getTrashList(String sortingField) {
        NetParams.ParamsBuilder builder = com.cybezo.network.scene.NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl())
                .setApiPath("/item/trash_list")
                .setType(NetParams.Type.append)
                .putParam("fields", joinFieldNames(FileFolderApi.defaultFields));
        if (!TextUtils.isEmpty(sortingField)) {
            builder.putParam("external_typed_id", sortingField);
        }
        return builder.setResultType(DataTypes.TrashListResponse.class)
                .build();
    }

    /**
     * search_in_folder is added only when folderId is above zero, so 0 and -1 both send no folder.
     * A non-empty typeId goes out as uuid. The request uses the full defaultFields list and JSON
     * encoding.
     */
    public static NetParams<DataTypes.SearchResultBundle> searchItems(String keyword, int pageNumber, long folderId,
                                                                      String typeId) {
        NetParams.ParamsBuilder builder = NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl())
                .setApiPath("/item/search")
                .putParam("keywords", keyword)
                .putParam("page_number", pageNumber)
                .putParam("fields", joinFieldNames(FileFolderApi.defaultFields))
                .setType(NetParams.Type.json);
        if (folderId > 0) {
            builder.putParam("search_in_folder", folderId);
        }
        if (!TextUtils.isEmpty(typeId)) {
            builder.putParam("uuid", typeId);
        }
        return builder.setResultType(DataTypes.SearchResultBundle.class).build();
    }

    /**
     * Joins every Feed.Action constant name with commas in declaration order, using first to keep
     * a comma off the front. Constants A and B give "A,B". The request uses version 2 with no type
     * set.
     */
    public static NetParams<DataTypes.FeedListResponse> getFeedsList(String id, long lastTime) {
        StringBuilder actionsBuilder = new StringBuilder();
        boolean first = true;
        for (Feed.Action action : Feed.Action.values()) {
            if (!first) {
                actionsBuilder.append(",");
            }
            actionsBuilder.append(action.name());
            first = false;
        }
        return NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl())
                .setVersion(2)
                .setApiPath("/item/get_feeds_list")
                .putParam("actions", actionsBuilder.toString())
                .putParam("type_id", id)
                .putParam("time_start", lastTime)
                .setResultType(DataTypes.FeedListResponse.class).build();
    }

    /**
     * getFeedsList as a query-string request, so that NetEngine.getInstance() sends it as a GET.
     */
    public static NetParams<DataTypes.FeedListResponse> getItemFeeds(String typedId, long timeStart) {
        // Produces the same list as getFeedsList, using a non-empty buffer as the signal that a
        // comma is needed. This holds because an enum constant name is never empty.
        StringBuilder actionsBuilder = new StringBuilder();
        for (Feed.Action action : Feed.Action.values()) {
            if (actionsBuilder.length() > 0) {
                actionsBuilder.append(",");
            }
            actionsBuilder.append(action.name());
        }
        return NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl())
                .setVersion(2)
                .setApiPath("/item/get_feeds_list")
                .setType(NetParams.Type.append)
                .putParam("actions", actionsBuilder.toString())
                .putParam("type_id", typedId)
                .putParam("time_start", timeStart)
                .setResultType(DataTypes.FeedListResponse.class).build();
    }

    /**
     * getCollabInfoOnItem as a query-string request, so that NetEngine.getInstance() sends it as a
     * GET.
     */
    public static NetParams<CollaberListResponse> getCollabers(long id, String keywords) {
        final NetParams.ResBuilder<CollaberListResponse> builder = NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl())
                .setVersion(2)
                .setApiPath("/folder/get_collab_info_on_item")
                .appendPath(id);
        builder.setType(NetParams.Type.append);
        if (!TextUtils.isEmpty(keywords)) {
            builder.putParam("search_string", keywords);
        }
        return builder.setResultType(CollaberListResponse.class).build();
    }

    /**
     * The file's info (/file/info/{id}), as getFile.
     */
    public static NetParams<FileItem> getItemInfo(long fileId) {
        // Only delegates, so any change to getFile or getFileWithScenario changes this request
        // too.
        return getFile(fileId);
    }

    /**
     * The ID is a path segment and only name is sent. The reply parses as a FileItem.
     */
    public static NetParams<FileItem> updateFile(long id, String newName) {
        return NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl())
                .setApiPath("/file/update")
                .appendPath(id)
                .putParam("name", newName)
                .setResultType(FileItem.class)
                .build();
    }

    /**
     * Passes false, so no scenario parameter is added.
     */
    public static NetParams<FolderItem> getFolder(long fileId) {
        return getFolderWithScenario(fileId, false);
    }

    /**
     * Mirrors getFileWithScenario for folders: same trash scenario rule, with /folder/info as the
     * path and FolderItem as the result.
     */
    public static NetParams<FolderItem> getFolderWithScenario(long id, boolean trashFlag) {
        NetParams.ResBuilder<FolderItem> builder = NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl())
                .setApiPath("/folder/info")
                .appendPath(id);
        if (trashFlag) {
            builder.putParam("scenario", "trash");
        }
        return builder.setResultType(FolderItem.class).build();
    }

    public static NetParams<DataTypes.RestoreFromTrashResponse> restoreFromTrash(List<String> ids) {
        return NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl())
                .setApiPath("/item/restore_from_trash")
                .putParam("items", ids)
                .setResultType(DataTypes.RestoreFromTrashResponse.class)
                .build();
    }

    /**
     * All three values are always sent, departmentId included, with no sentinel check. copyItems
     * sends the identical set to /item/copy.
     */
    public static NetParams<DataTypes.ItemMoveResponse> moveItems(String[] ids, long targetFolderId, long departmentId) {
        return NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl())
                .setApiPath("/item/move")
                .putParam("item_typed_ids", ids)
                .putParam("target_folder_id", targetFolderId)
                .putParam("department_id", departmentId)
                .setResultType(DataTypes.ItemMoveResponse.class)
                .build();
    }

    /**
     * target_file_id is included for any value of zero or above. 0 is therefore sent, and only a
     * negative value leaves it out.
     */
    public static NetParams<DataTypes.PreUploadResponse> presignUpload(long uploadTargetFolder, long replaceTargetFileId) {
        final NetParams.ParamsBuilder builder = NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl())
                .setApiPath("/file/presign_upload")
                .putParam("folder_id", uploadTargetFolder);
        if (replaceTargetFileId >= 0) {
            builder.putParam("target_file_id", replaceTargetFileId);
        }
        return builder.setResultType(DataTypes.PreUploadResponse.class).build();
    }

    /**
     * Same parameters and result type as moveItems; only the path differs.
     */
    public static NetParams<DataTypes.ItemMoveResponse> copyItems(String[] ids, long targetFolderId, long departmentId) {
        return NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl())
                .setApiPath("/item/copy")
                .putParam("item_typed_ids", ids)
                .putParam("target_folder_id", targetFolderId)
                .putParam("department_id", departmentId)
                .setResultType(DataTypes.ItemMoveResponse.class)
                .build();
    }

    /**
     * Same shape as updateFile: the ID in the path, the name as the only parameter, parsed as a
     * FolderItem.
     */
    public static NetParams<FolderItem> updateFolder(long id, String newName) {
        return NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl())
                .setApiPath("/folder/update")
                .appendPath(id)
                .putParam("name", newName)
                .setResultType(FolderItem.class)
                .build();
    }

    /**
     * Joins names with commas and no trailing separator. {"a","b","c"} gives "a,b,c", a single
     * entry gives itself, and an empty array gives "". A null array throws NullPointerException at
     * names.length.
     */
    private static String joinFieldNames(String[] names) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int position = 0; position < names.length; position++) {
            stringBuilder.append(names[position]);
            // Appends the separator after each element except the one at index names.length - 1.
            if (position < names.length - 1) {
                stringBuilder.append(",");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * The comment ID is the only input, sent as a path segment.
     */
    public static NetParams<DataTypes.SimpleResponse> deleteComment(long commentId) {
        return NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl())
                .setApiPath("/comment/delete")
                .appendPath(commentId).setResultType(DataTypes.SimpleResponse.class).build();
    }

    public static NetParams<DataTypes.FileVersionBundle> getFileVersions(long fileId) {
        return NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl())
                .setApiPath("/file/versions")
                .appendPath(fileId)
                .setResultType(DataTypes.FileVersionBundle.class)
                .build();
    }

    /**
     * file_version_id is added only for versionId above 0, so 0 and -1 both leave it out.
     */
    public static NetParams<PreviewType.PreviewStatusResponse> getPreviewStatus(long fileId, long versionId) {
        final NetParams.ResBuilder<PreviewType.PreviewStatusResponse> builder = NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl())
                .setApiPath("/file/get_preview_status")
                .appendPath(fileId);
        if(versionId > 0){
            builder.putParam("file_version_id",versionId);
        }
        return builder.setResultType(PreviewType.PreviewStatusResponse.class).build();
    }

    /**
     * Both lists are sent whole as JSON arrays under item_typed_ids and permissions.
     */
    public static NetParams<DataTypes.ItemChildPermissionResponse> checkChildrenPermissions(List<String> fileIds, List<String> permissions) {
        return NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl())
                .setApiPath("/item/check_children_items_permissions")
                .putParam("item_typed_ids", fileIds)
                .putParam("permissions", permissions)
                .setType(NetParams.Type.json)
                .setResultType(DataTypes.ItemChildPermissionResponse.class).build();
    }

    /**
     * fileIds goes under items, the same key the trash calls use, but to /item/delete.
     */
    public static NetParams<DataTypes.SimpleResponse> deleteItems(String[] fileIds) {
        return NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl())
                .setApiPath("/item/delete")
                .putParam("items", fileIds)
                .setResultType(DataTypes.SimpleResponse.class).build();
    }
}
