package com.cybezo.model.item;

import com.cybezo.json.JSON;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

public class RecentItem$RecentItemJsonDeserializer implements JsonDeserializer<RecentItem> {
    @Override
    public RecentItem deserialize(JsonElement json, Type type, JsonDeserializationContext ct) {
        RecentItem recentItem = new RecentItem();
        FileItem fileItem = ct.deserialize(json, FileItem.class);
        // The file id is copied from the parsed item, so it is the row key in
        // RecentItemCoreDaoImpl.
        recentItem.setFileId(fileItem.getId());
        recentItem.setFileItem(fileItem);
        recentItem.setLast_used(JSON.getLong(json.getAsJsonObject(), "last_used"));
        return recentItem;
    }
}
