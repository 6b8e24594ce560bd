package com.cybezo.model.message;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

/**
 * Picks the concrete message class from the type field.
 */
public class MessageSearch$MessageSearchJsonDeserializer
        implements JsonDeserializer<MessageSearch$BaseMessage> {
    @Override
    public MessageSearch$BaseMessage deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context) {
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        if (jsonObject.has("type")) {
            String messageType = jsonObject.get("type").getAsString();
            if (MessageType.review.name().equals(messageType)) {
                return context.deserialize(jsonElement, MessageSearch$ReviewProcessMessage.class);
            }
            if (MessageType.share_link.name().equals(messageType)) {
                return context.deserialize(jsonElement, MessageSearch$ShareMessage.class);
            }
            if (MessageType.comment.name().equals(messageType)) {
                return context.deserialize(jsonElement, MessageSearch$CommentMessage.class);
            }
            if (MessageType.collab.name().equals(messageType)) {
                return context.deserialize(jsonElement, MessageSearch$CollabMessage.class);
            }
            if ((MessageType.process_collection.name().equals(messageType)) || (MessageType.process_collection_notice.name().equals(messageType))) {
                return context.deserialize(jsonElement, MessageSearch$CollectionMessage.class);
            }
        }
        // Returns null when type is absent or not one of the handled types, including follow and
        // all, so callers must expect null entries.
        return null;
    }
}
