/*
 * Holds one message-center entry: its id, timestamp, type string, typed object id, unread count
 * and a polymorphic most_recent_message bundle. The Gson deserializer fills fields one by one and
 * picks the bundle subclass from the already-read type. getMessageType, isType and the
 * deserializer all compare that type string with MessageType constant names. Equality is by id
 * alone. The DAO in MessageCoreDaoImpl stores the bundle and additional info as text through
 * SerializableConverter, so these nested classes implement Serializable.
 */
package com.cybezo.model.message;

import com.cybezo.model.Feed;
import com.cybezo.model.item.BaseItem;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class Message implements IMessageBean, Serializable {
    private static final long serialVersionUID = -5888402024909096357L;
    private AdditionalInfo additional_info;
    private long id;
    private boolean include_current_user;
    private String message_content;
    private long modified_at;
    private MessageBundle most_recent_message;
    /**
     * Expected to end in "_" plus digits; getTypeId parses that suffix.
     */
    private String object_typed_id;
    /**
     * Holds a MessageType constant name such as "comment", not the enum itself.
     */
    private String type;
    private int unread_count;

    @Override
    public boolean equals(Object obj) {
        // Only ids are compared, so two messages with the same id but different content or counts
        // are equal.
        return (obj instanceof Message) && getId() == ((Message) obj).getId();
    }

    public AdditionalInfo getAdditional_info() {
        return this.additional_info;
    }

    public long getId() {
        return this.id;
    }

    /**
     * The bundle is returned cast to T; contentClass only fixes T and is not consulted, so a
     * mismatched type shows up as a ClassCastException where the result is assigned.
     */
    public <T> T getMessageContent(Class<T> contentClass) {
        return (T) getMost_recent_message();
    }

    @Override
    public long getMessageId() {
        return getId();
    }

    @Override
    public MessageType getMessageType() {
        // valueOf needs an exact constant name: "share_link" gives MessageType.share_link, while
        // an unknown name throws IllegalArgumentException and a null type throws
        // NullPointerException.
        return MessageType.valueOf(getType());
    }

    public String getMessage_content() {
        return this.message_content;
    }

    public long getModified_at() {
        return this.modified_at;
    }

    public MessageBundle getMost_recent_message() {
        return this.most_recent_message;
    }

    public String getObject_typed_id() {
        return this.object_typed_id;
    }

    /**
     * Returns -1 when there is no recent bundle or the bundle is not a review bundle.
     */
    public long getReviewID() {
        MessageBundle bundle = getMost_recent_message();
        // The deserializer below maps type "review" to ReviewProcessBundle and never picks
        // ReviewBundle, so the second branch only matters for bundles set through the setter or
        // read back by the DAO.
        if (bundle instanceof ReviewProcessBundle) {
            return ((ReviewProcessBundle) bundle).review_id;
        }
        if (bundle instanceof ReviewBundle) {
            return ((ReviewBundle) bundle).review_id;
        }
        return -1L;
    }

    public String getType() {
        return this.type;
    }

    public long getTypeId() {
        // Parses the text after the last underscore: "file_123" has lastIndexOf 4, so substring(5)
        // is "123" and the result is 123. With no underscore, lastIndexOf is -1 and the whole
        // string is parsed; non-digits throw NumberFormatException and a null id throws
        // NullPointerException.
        return Long.parseLong(this.object_typed_id.substring(1 + this.object_typed_id
                .lastIndexOf("_")));
    }

    @Override
    public int getUnReadCount() {
        return getUnread_count();
    }

    public int getUnread_count() {
        return this.unread_count;
    }

    public boolean isInclude_current_user() {
        return this.include_current_user;
    }

    /**
     * A null or empty argument gives false; a match needs the constant's name to equal type
     * exactly, so a null type never matches.
     */
    public boolean isType(MessageType... types) {
        if (types != null) {
            for (MessageType messageType : types) {
                if (messageType.name().equals(this.type)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setAdditional_info(AdditionalInfo additionalInfo) {
        this.additional_info = additionalInfo;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setInclude_current_user(boolean includeCurrentUser) {
        this.include_current_user = includeCurrentUser;
    }

    public void setMessage_content(String messageContent) {
        this.message_content = messageContent;
    }

    public void setModified_at(long modifiedAt) {
        this.modified_at = modifiedAt;
    }

    public void setMost_recent_message(MessageBundle mostRecentMessage) {
        this.most_recent_message = mostRecentMessage;
    }

    public void setObject_typed_id(String objectTypedId) {
        this.object_typed_id = objectTypedId;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public void setUnReadCount(int count) {
        setUnread_count(count);
    }

    public void setUnread_count(int unreadCount) {
        this.unread_count = unreadCount;
    }

    @Override
    public String toString() {
        // Comma-separated fields for logging; the bundle is printed through its own toString.
        return this.id + ", '" + this.modified_at + "', '" + this.type + "', '" + this.object_typed_id + "','" + getMost_recent_message() + "','" + this.message_content;
    }

    /**
     * Every key is optional; an absent key leaves the field at its default of 0, false or null.
     */
    public static class ItemJsonDeserializer implements JsonDeserializer<Message> {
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
                // Delegated to the context so Gson fills AdditionalInfo's public fields by
                // reflection.
                message.setAdditional_info((AdditionalInfo) context.deserialize(jsonObject.get("additional_info"), AdditionalInfo.class));
            }
            if (jsonObject.has("message_content")) {
                message.setMessage_content(jsonObject.get("message_content").getAsString());
            }
            if (jsonObject.has("include_current_user")) {
                message.setInclude_current_user(jsonObject.get("include_current_user").getAsBoolean());
            }
            // type is read above, so the bundle class is chosen correctly whatever order the keys
            // have in the JSON. A JSON null here makes getAsJsonObject throw
            // IllegalStateException. If type is missing or is a kind not listed below, such as
            // "all", the bundle stays null.
            if (jsonObject.has("most_recent_message")) {
                JsonObject recentMessageObject = jsonObject.get("most_recent_message").getAsJsonObject();
                if (MessageType.collab.name().equals(message.getType())) {
                    message.setMost_recent_message((MessageBundle) context.deserialize(recentMessageObject, CollabItemBundle.class));
                } else if (MessageType.share_link.name().equals(message.getType())) {
                    message.setMost_recent_message((MessageBundle) context.deserialize(recentMessageObject, ShareItemBundle.class));
                } else if (MessageType.comment.name().equals(message.getType())) {
                    message.setMost_recent_message((MessageBundle) context.deserialize(recentMessageObject, CommentBundle.class));
                } else if (MessageType.review.name().equals(message.getType())) {
                    message.setMost_recent_message((MessageBundle) context.deserialize(recentMessageObject, ReviewProcessBundle.class));
                } else if (MessageType.follow.name().equals(message.getType())) {
                    message.setMost_recent_message((MessageBundle) context.deserialize(recentMessageObject, FollowItemBundle.class));
                } else if ((MessageType.process_collection.name().equals(message.getType())) || (MessageType.process_collection_notice.name().equals(message.getType()))) {
                    message.setMost_recent_message((MessageBundle) context.deserialize(recentMessageObject, CollectionBundle.class));
                }
            }
            return message;
        }
    }

    /**
     * Extra data of a message; for review messages, the id of the review's owner.
     */
    public static class AdditionalInfo implements Serializable {
        public long review_owner_id;
    }

    /**
     * The latest child message of a message; the subclass follows the message type.
     */
    public static class MessageBundle implements Serializable {
        /**
         * Every bundle subclass extends this, so Message can keep any of them in its single
         * most_recent_message field.
         */
        public long id;
    }

    /**
     * A collab invitation. accepted and has_read are 0 or 1; collab_type is "user", "group" or
     * "department", with group_name set for the last two.
     */
    public static class CollabItemBundle extends MessageBundle {
        public int accepted;
        public int has_read;
        public String item_typed_id;
        public String item_name;
        public boolean is_external_folder;
        public long created;
        public String collab_type;
        public String sender_name;
        public String group_name;
        public String invitation_message;
    }

    /**
     * A share link message; source is 1 for a new share, 2 for a reopened and 4 for an updated one.
     */
    public static class ShareItemBundle extends MessageBundle {
        public int source;
        public String unique_name;
        public String item_name;
        public String item_type;
        public String sender_full_name;
    }

    /**
     * A file comment message.
     */
    public static class CommentBundle extends MessageBundle {
        public String item_name;
        public String user_full_name;
        public String content;
        public boolean is_voice;
    }

    /**
     * A review message: an invitation to a review or a review comment.
     */
    public static class ReviewBundle extends MessageBundle {
        public long review_id;
        public String review_name;
        public boolean is_review_invitation;
        public String reviewer_full_name;
        public String content;
        public boolean is_voice;
    }

    /**
     * A review process message; source tells which step of the review it reports.
     */
    public static class ReviewProcessBundle extends MessageBundle {
        public long review_id;
        public String review_name;
        public int source;
        public String reviewer_full_name;
        public String content;
        public boolean is_voice;
    }

    /**
     * A followed item with its latest feeds.
     */
    public static class FollowItemBundle extends MessageBundle {
        public boolean has_read;
        public BaseItem item;
        public long last_feed_created;
        public List<Feed> feeds;
        public boolean has_more_feeds;
    }

    /**
     * A collection message; source is 1 for an invitation, 2 for a reopened collection and 3 for
     * an upload.
     */
    public static class CollectionBundle extends MessageBundle {
        public int source;
        public String process_name;
        public String process_user_name;
        public String actor_name;
    }
}
