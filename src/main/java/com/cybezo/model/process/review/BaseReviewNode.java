/*
 * Holds the fields shared by both kinds of review step, plus a Gson deserializer that picks the
 * concrete kind for each JSON object. This lets collections of steps be typed as BaseReviewNode.
 */
package com.cybezo.model.process.review;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

/**
 * A step of a review: a definition (ReviewNodeDefinition, not started) or a started step
 * (ReviewNodeInfo, which has an id). type is the ordinal of the step kind, definition_sort its
 * 1-based position.
 */
public abstract class BaseReviewNode implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public int type;
    public long definition_id;
    public int definition_sort;

    public static class BaseReviewNodeJsonDeserializer implements JsonDeserializer<BaseReviewNode> {
        @Override
        public BaseReviewNode deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            JsonObject jsonObject = json.getAsJsonObject();
            // Only the presence of the id key decides: {"id":7,...} becomes a ReviewNodeInfo and
            // an object without id a ReviewNodeDefinition; has() is also true when id is JSON
            // null.
            return jsonObject.has("id") ?
                    (BaseReviewNode) context.deserialize(json, ReviewNodeInfo.class) : (BaseReviewNode) context.deserialize(json, ReviewNodeDefinition.class);
        }
    }
}
