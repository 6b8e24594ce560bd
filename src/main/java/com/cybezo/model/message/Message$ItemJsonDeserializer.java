package com.cybezo.model.message;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

/**
 * Each field is set only when its key is present; absent keys keep the defaults from the
 * constructor.
 */
public class Message$ItemJsonDeserializer implements JsonDeserializer<Message> {
    @Override
    public Message deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context) {
        Message message = new Message();
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        if (jsonObject.has("id")) {
            message.setId(jsonObject.get("id").getAsLong());
        }
        if (jsonObject.has("modified_at")) {
            message.setModified_at(jsonObject.get("modified_at").getAsLong());
        }
        if (jsonObject.has("type")) {
            message.setType(jsonObject.get("type").getAsString());
        }
        if (jsonObject.has("object_typed_id")) {
            message.setObject_typed_id(jsonObject.get("object_typed_id").getAsString());
        }
        if (jsonObject.has("unread_count")) {
            message.setUnread_count(jsonObject.get("unread_count").getAsInt());
        }
        if (jsonObject.has("additional_info")) {
            message.setAdditional_info((Message$AdditionalInfo) context.deserialize(jsonObject.get("additional_info"), Message$AdditionalInfo.class));
        }
        if (jsonObject.has("message_content")) {
            message.setMessage_content(jsonObject.get("message_content").getAsString());
        }
        if (jsonObject.has("include_current_user")) {
            message.setInclude_current_user(jsonObject.get("include_current_user").getAsBoolean());
        }
        // The bundle subclass is chosen from type, so type must be read before this block; for
        // all, follow-less or unknown types the bundle stays null.
        if (jsonObject.has("most_recent_message")) {
            JsonObject recentMessageObject = jsonObject.get("most_recent_message").getAsJsonObject();
            if (MessageType.collab.name().equals(message.getType())) {
                message.setMost_recent_message((Message$MessageBundle) context.deserialize(recentMessageObject, Message$CollabItemBundle.class));
            } else if (MessageType.share_link.name().equals(message.getType())) {
                message.setMost_recent_message((Message$MessageBundle) context.deserialize(recentMessageObject, Message$ShareItemBundle.class));
            } else if (MessageType.comment.name().equals(message.getType())) {
                message.setMost_recent_message((Message$MessageBundle) context.deserialize(recentMessageObject, Message$CommentBundle.class));
            } else if (MessageType.review.name().equals(message.getType())) {
                message.setMost_recent_message((Message$MessageBundle) context.deserialize(recentMessageObject, Message$ReviewProcessBundle.class));
            } else if (MessageType.follow.name().equals(message.getType())) {
                message.setMost_recent_message((Message$MessageBundle) context.deserialize(recentMessageObject, Message$FollowItemBundle.class));
            } else if ((MessageType.process_collection.name().equals(message.getType())) || (MessageType.process_collection_notice.name().equals(message.getType()))) {
                message.setMost_recent_message((Message$MessageBundle) context.deserialize(recentMessageObject, Message$CollectionBundle.class));
            }
        }
        return message;
    }
}
