/*
 * Builds request descriptors for folder collection processes. These cover listing a folder's
 * processes, reading a process, its actors and their items, creating, updating and closing a
 * process, removing actors, submitting files, and presigning an upload. Each static method chains
 * root URL, endpoint path and parameters on a `NetParams` builder and ends with the result class,
 * so callers get a description of the call to run. List and create calls address the folder as
 * type 1 with a typed id "folder_<id>". Optional id arrays are sent only when non-null.
 */
package com.cybezo.network.restful;

import com.cybezo.model.DataTypes;
import com.cybezo.model.DataTypes.CollectionActorsWithItems;
import com.cybezo.model.DataTypes.CollectionInfoResponse;
import com.cybezo.model.DataTypes.CollectionListResponse;
import com.cybezo.model.DataTypes.CollectionUploadResponse;
import com.cybezo.model.DataTypes.EditCollectionResponse;
import com.cybezo.model.DataTypes.PreUploadResponse;
import com.cybezo.model.DataTypes.ProcessActorsResponse;
import com.cybezo.model.DataTypes.SimpleResponse;
import com.cybezo.model.process.CollectionProcess;
import com.cybezo.network.scene.NetParams;
import com.cybezo.network.scene.NetParams.ParamsBuilder;
import com.cybezo.network.scene.NetParams.ResBuilder;
import com.bridemex.ServiceConfig;

/**
 * 文件(夹)上的流程Api,如上传文件
 */
public class ProcessApi {

    /**
     * Selects processes by target: type 1 with `typed_id` built from the folder id. For example,
     * folderId 42 gives "folder_42".
     */
    public static NetParams<CollectionListResponse> getProcessList(int page, long folderId) {
        return NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl())
                .setApiPath("/process/get_list")
                .putParam("page_number", page)
                .putParam("type", 1)
                .putParam("typed_id", "folder_" + folderId)
                .setResultType(CollectionListResponse.class).build();
    }

    public static NetParams<CollectionInfoResponse> getProcessInfo(long processId) {
        return NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl())
                .setApiPath("/process/get_info")
                .putParam("id", processId)
                .setResultType(CollectionInfoResponse.class).build();
    }

    /**
     * A null `actor_ids` asks for items of every actor. Otherwise the ids are sent as one
     * comma-joined string.
     */
    public static NetParams<CollectionActorsWithItems> getProcessActorItems(long processId, long[] actor_ids) {
        NetParams param;
        if (actor_ids == null) {
            param = NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl())
                    .setApiPath("/process/get_actor_item_list")
                    .putParam("process_id", processId)
                    .setResultType(CollectionActorsWithItems.class).build();
        } else {
            // Appends every id but the last with a trailing comma, then the last id alone. For
            // example, {3, 7, 9} becomes "3,7,9".
            StringBuilder sb=new StringBuilder();
            for (int i = 0; i < actor_ids.length - 1; i++) {
                sb.append(actor_ids[i]).append(",");
            }
            sb.append(actor_ids[actor_ids.length-1]);
            param = NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl())
                    .setApiPath("/process/get_actor_item_list")
                    .putParam("process_id", processId)
                    .putParam("process_actor_ids", sb.toString())
                    .setResultType(CollectionActorsWithItems.class).build();
        }
        return param;
    }

    /**
     * `is_copy` is passed through as given. The file ids go as an array, not a joined string.
     */
    public static NetParams<CollectionUploadResponse> submitCollection(long collectionId, long[] file_ids, boolean is_copy) {
        return NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl()).setApiPath("/process/collection_submit")
                .putParam("id", collectionId)
                .putParam("file_ids", file_ids)
                .putParam("is_copy", is_copy)
                .setResultType(CollectionUploadResponse.class).build();
    }

    /**
     * `process` and `process.item` are dereferenced, so both must be non-null. The `typed_id`
     * follows the same "folder_" form as `getProcessList`.
     */
    public static NetParams<DataTypes.InitiateCollectionResponse> addProcess(CollectionProcess process, long[] emailArray, long[] invitedGroupIds) {
        ParamsBuilder builder = NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl())
                .setApiPath("/process/add")
                .putParam("description", process.description)
                .putParam("expired", process.expired)
                .putParam("is_anonymous", process.is_anonymous)
                .putParam("name", process.name)
                .putParam("type", 1)
                .putParam("typed_id", "folder_" + process.item.id);
        // Despite its name, `emailArray` holds longs and is sent as "invited_user_ids". It is
        // omitted when null.
        if (emailArray != null) {
            builder.putParam("invited_user_ids", emailArray);
        }
        if (invitedGroupIds != null) {
            builder.putParam("group_ids", invitedGroupIds);
        }
        return builder.setResultType(DataTypes.InitiateCollectionResponse.class).build();
    }

    public static NetParams<EditCollectionResponse> updateProcess(CollectionProcess process, long[] addedGroupIds, long[] addedUserIds, long[] deletedUserIds) {
        // Each id array is sent only when non-null, so null means no change for that list. The
        // process fields after them are sent on every call.
        ResBuilder builder = NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl()).setApiPath("/process/update");
        if (addedGroupIds != null) {
            builder.putParam("added_group_ids", addedGroupIds);
        }
        if (addedUserIds != null) {
            builder.putParam("added_user_ids", addedUserIds);
        }
        if (deletedUserIds != null) {
            builder.putParam("deleted_user_ids", deletedUserIds);
        }
        builder.putParam("expired", process.expired);
        builder.putParam("closed", process.is_closed);
        builder.putParam("description", process.description);
        builder.putParam("id", process.id);
        builder.putParam("name", process.name);
        return builder.setResultType(EditCollectionResponse.class).build();
    }

    /**
     * Closing reuses the update endpoint with only the id and `closed=true`, so no other process
     * field is sent.
     */
    public static NetParams<SimpleResponse> closeProcess(com.cybezo.model.process.Process process) {
        return NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl()).setApiPath("/process/update")
                .putParam("id", process.id)
                .putParam("closed", true)
                .setResultType(SimpleResponse.class).build();
    }

    public static NetParams<ProcessActorsResponse> getProcessActors(long processId) {
        return NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl())
                .setApiPath("/process/get_actor_list")
                .putParam("process_id", processId)
                .setResultType(ProcessActorsResponse.class).build();
    }

    /**
     * Unlike `getProcessActorItems`, the actor ids are sent here as an array.
     */
    public static NetParams<SimpleResponse> deleteProcessActors(long processId, long[] ids) {
        return NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl())
                .setApiPath("/process/delete_actor")
                .putParam("process_id", processId)
                .putParam("process_actor_ids", ids)
                .setResultType(SimpleResponse.class).build();
    }

    /**
     * Presigning goes to the file endpoint and ties the upload to the process through
     * "from_process_id".
     */
    public static NetParams<PreUploadResponse> presignUpload(long processId) {
        return NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl())
                .setApiPath("/file/presign_upload")
                .putParam("from_process_id", processId)
                .setResultType(PreUploadResponse.class).build();
    }

}
