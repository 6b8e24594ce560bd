/*
 * Static wrappers that build department, message and file search requests, run each one
 * synchronously on the shared NetEngine and return the decoded result, or throw NetworkException
 * on failure.
 */
package com.cybezo.network;

import com.cybezo.json.JSON;
import com.cybezo.model.DataTypes;
import com.cybezo.model.message.MessageSearch;
import com.cybezo.network.restful.DepartmentApi;
import com.cybezo.network.restful.FileFolderApi;
import com.cybezo.network.restful.MessageApi;
import com.cybezo.network.scene.NetEngine;

public class SearchRequestManager {
    public static DataTypes.DepartmentSearchBundle searchDepartments(String query) throws NetworkException {
        return NetEngine.get().request(DepartmentApi.searchDepartments(query)).execute();
    }

    /**
     * Message results need a Gson with MessageSearchJsonDeserializer registered for BaseMessage,
     * so entries of that type are decoded by it instead of by Gson's default handling.
     */
    public static DataTypes.MessageSearchResponse searchMessages(String channel, String query, int limit) throws NetworkException {
        return NetEngine.get().request(MessageApi.searchMessages(channel, query, limit))
                .withGson(JSON.getGsonBuilder().registerTypeAdapter(MessageSearch.BaseMessage.class, new MessageSearch.MessageSearchJsonDeserializer()).create())
                .execute();
    }

    public static DataTypes.SearchResultBundle searchFiles(String keyword, int operatorId, long enterpriseId, String nextMarker) throws NetworkException {
        return NetEngine.get().request(FileFolderApi.searchItems(keyword, operatorId, enterpriseId, nextMarker)).execute();
    }
}
