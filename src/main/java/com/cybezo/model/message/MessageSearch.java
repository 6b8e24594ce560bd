/*
 * Maps message search hits from JSON to typed message objects. The nested deserializer reads the
 * type string of each hit and hands the same element back to the Gson context with the concrete
 * class for that type. Every class extends BaseMessage, which keeps the raw type string, the
 * unread count and modified_at, and turns the string into a MessageType on demand. Each subclass
 * chooses which of its own fields serves as the message id, and most carry a most_recent_message
 * bundle from Message next to their matched search fields.
 */
package com.cybezo.model.message;

import com.cybezo.model.user.Contact;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Message search hits, one class per message type, and the deserializer that picks among them.
 */
public class MessageSearch implements java.io.Serializable {

    /**
     * Picks the concrete message class from the type field.
     */
    public static class MessageSearchJsonDeserializer
            implements JsonDeserializer<BaseMessage> {
        @Override
        public BaseMessage deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context) {
            // getAsJsonObject throws IllegalStateException when the element is not a JSON object.
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            if (jsonObject.has("type")) {
                String messageType = jsonObject.get("type").getAsString();
                // Matching uses the enum constant names exactly, so "review" yields a
                // ReviewProcessMessage while "Review" falls through to null.
                if (MessageType.review.name().equals(messageType)) {
                    return context.deserialize(jsonElement, ReviewProcessMessage.class);
                }
                if (MessageType.share_link.name().equals(messageType)) {
                    return context.deserialize(jsonElement, ShareMessage.class);
                }
                if (MessageType.comment.name().equals(messageType)) {
                    return context.deserialize(jsonElement, CommentMessage.class);
                }
                if (MessageType.collab.name().equals(messageType)) {
                    return context.deserialize(jsonElement, CollabMessage.class);
                }
                // Two type strings share one class: both process_collection and
                // process_collection_notice become a CollectionMessage.
                if ((MessageType.process_collection.name().equals(messageType)) || (MessageType.process_collection_notice.name().equals(messageType))) {
                    return context.deserialize(jsonElement, CollectionMessage.class);
                }
            }
            // Returns null when type is absent or not one of the handled types, including follow and
            // all, so callers must expect null entries.
            return null;
        }
    }

    /**
     * The review_id here is separate from the one inside most_recent_message.
     */
    public static class ReviewProcessMessage
            extends BaseMessage {
        /**
         * Serves as the message id; the JSON key here is id, unlike CollabMessage and
         * ShareMessage, which use message_id.
         */
        public long id;
        public ReviewProcessMessage.ReviewMessageHint message_review;
        public Message.ReviewProcessBundle most_recent_message;
        public long review_id;

        /**
         * Uses this class's own id field.
         */
        @Override
        public long getMessageId() {
            return this.id;
        }

        /**
         * Holds the review fields of a search hit, each possibly null when absent.
         */
        public static class ReviewMessageHint {
            public String review_info_description;
            public String review_info_name;
            public String review_info_serial_number_s;
            public String review_info_user_name_ik;
            public List<String> review_item_names;
        }
    }

    /**
     * A message found by a message search; the subclass follows the message type. Fields named
     * message_*_ik/_s/... carry the matched text of the search hit.
     */
    public abstract static class BaseMessage implements IMessageBean, java.io.Serializable {
        /**
         * Kept as the raw string so any value deserializes; getMessageType converts it on each
         * call.
         */
        public String type;
        /**
         * Backs both unread count methods of IMessageBean; 0 when the JSON omits it.
         */
        public int unread_count;
        /**
         * Read through getModified_at; stays 0 when the JSON has no modified_at.
         */
        public long modified_at;

        public long getModified_at() {
            return modified_at;
        }

        /**
         * The MessageType named by type, or null when type is missing or unknown.
         */
        @Override
        public MessageType getMessageType() {
            // Example: "comment" gives MessageType.comment, while "Comment" or "xyz" makes valueOf
            // throw IllegalArgumentException, which is caught and turned into null.
            if (type == null) return null;
            try {
                return MessageType.valueOf(type);
            } catch (IllegalArgumentException e) {
                return null;
            }
        }

        @Override
        public int getUnReadCount() {
            return unread_count;
        }

        @Override
        public void setUnReadCount(int count) {
            // Only assigns the field, so the new count lives in this object alone.
            unread_count = count;
        }
    }

    /**
     * A collab invitation hit.
     */
    public static class CollabMessage extends BaseMessage {
        /**
         * Returned by getMessageId; message_collab_id and message_collab_index identify the collab
         * and the invitation instead.
         */
        public long message_id;
        public long message_collab_id;
        /**
         * Id of the invitation inside the collab message; copied into most_recent_message.id.
         */
        public long message_collab_index;
        public String message_collab_item_name;
        public String message_collab_sender_name;
        public String message_collab_group_name;
        public String message_collab_invitation_message;
        public Message.CollabItemBundle most_recent_message;

        @Override
        public long getMessageId() {
            return message_id;
        }
    }

    /**
     * A comment hit: the item commented on and the matching comments.
     */
    public static class CommentMessage extends BaseMessage {
        public long id;
        public String typed_item_id;
        public String item_name;
        public List<CommentMessageReply> message_comments;
        public Message.CommentBundle most_recent_message;

        @Override
        public long getMessageId() {
            return id;
        }

        /**
         * Serializable like the enclosing message, so a message holding these replies can be
         * serialized as a whole.
         */
        public static class CommentMessageReply implements java.io.Serializable {
            public String message_comment_content;
            public String message_comment_user_public_name;
            public String user_full_name;
        }
    }

    /**
     * A share link hit.
     */
    public static class ShareMessage extends BaseMessage {
        /**
         * This field, not message_share_link_id, is what getMessageId returns.
         */
        public long message_id;
        public long message_share_link_id;
        public String message_share_link_item_name;
        public String message_share_link_sender_name;
        public String message_share_link_description;
        public String message_share_link_typed_item_id;
        public Message.ShareItemBundle most_recent_message;

        @Override
        public long getMessageId() {
            return message_id;
        }
    }

    /**
     * A collection (process) hit.
     */
    public static class CollectionMessage extends BaseMessage {
        public long id;
        public ProcessCollectionHint message_process_collection;
        public Message.CollectionBundle most_recent_message;

        @Override
        public long getMessageId() {
            return id;
        }

        /**
         * Matched collection fields, each null when absent.
         */
        public static class ProcessCollectionHint implements java.io.Serializable {
            public String message_process_name_ik;
            public String message_process_user_name_ik;
            public String message_process_serial_number_s;
            public String message_process_description_ik;
        }
    }

    /**
     * A review hit with the matched review names, comments, reviewers and files.
     */
    public static class ReviewMessage extends BaseMessage {
        public long id;
        public String name;
        public Contact inviter;
        /**
         * Each list holds the matched text for one kind of review field; any of them is null when
         * the JSON omits its key.
         */
        public List<ReviewMessageInfo> message_review_info;
        public List<ReviewMessageComment> message_review_comment;
        public List<ReviewMessageUser> message_review_user;
        public List<ReviewMessageItem> message_review_item;
        public Message.ReviewBundle most_recent_message;

        @Override
        public long getMessageId() {
            return id;
        }

        public static class ReviewMessageInfo implements java.io.Serializable {
            public String review_info_name;
        }

        public static class ReviewMessageComment implements java.io.Serializable {
            public String review_comment_user_name;
            public String review_comment_content;
        }

        public static class ReviewMessageUser implements java.io.Serializable {
            public String review_user_name;
        }

        public static class ReviewMessageItem implements java.io.Serializable {
            public String review_item_name;
        }
    }
}
