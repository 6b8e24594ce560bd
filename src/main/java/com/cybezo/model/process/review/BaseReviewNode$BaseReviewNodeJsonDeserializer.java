package com.cybezo.model.process.review;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public class BaseReviewNode$BaseReviewNodeJsonDeserializer implements JsonDeserializer<BaseReviewNode> {
    @Override
    public BaseReviewNode deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonObject jsonObject = json.getAsJsonObject();
        return jsonObject.has("id") ?
                (BaseReviewNode) context.deserialize(json, ReviewNodeInfo.class) : (BaseReviewNode) context.deserialize(json, ReviewNodeDefinition.class);
    }
}
