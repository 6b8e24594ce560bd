package com.cybezo.model.message;

import java.io.Serializable;

/**
 * Equality depends only on id, so two messages with the same id but different content compare
 * equal; hashCode is not overridden to match.
 */
public class Message implements IMessageBean, Serializable {
    private static final long serialVersionUID = -5888402024909096357L;
    private Message$AdditionalInfo additional_info;
    private long id;
    private boolean include_current_user;
    private String message_content;
    private long modified_at;
    private Message$MessageBundle most_recent_message;
    private String object_typed_id;
    private String type;
    private int unread_count;

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof Message) && getId() == ((Message) obj).getId();
    }

    public Message$AdditionalInfo getAdditional_info() {
        return this.additional_info;
    }

    public long getId() {
        return this.id;
    }

    /**
     * The class argument is ignored; the bundle is cast unchecked, so a mismatch fails later at
     * the caller's use site, not here.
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
        // Throws if type is null or not an enum constant name; isType is the non-throwing check.
        return MessageType.valueOf(getType());
    }

    public String getMessage_content() {
        return this.message_content;
    }

    public long getModified_at() {
        return this.modified_at;
    }

    public Message$MessageBundle getMost_recent_message() {
        return this.most_recent_message;
    }

    public String getObject_typed_id() {
        return this.object_typed_id;
    }

    /**
     * Returns -1 when there is no recent bundle; a bundle of another type causes a
     * ClassCastException at the assignment.
     */
    public long getReviewID() {
        Message$ReviewBundle reviewBundle = getMessageContent(Message$ReviewBundle.class);
        if (reviewBundle != null) {
            return reviewBundle.review_id;
        }
        return -1L;
    }

    public String getType() {
        return this.type;
    }

    /**
     * Parses the text after the last underscore, e.g. "item_42" gives 42; with no underscore the
     * whole string is parsed, and a null id throws.
     */
    public long getTypeId() {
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
     * Compares by enum name against the raw type string, so unknown types just return false.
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

    public void setAdditional_info(Message$AdditionalInfo additionalInfo) {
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

    public void setMost_recent_message(Message$MessageBundle mostRecentMessage) {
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
        return this.id + ", '" + this.modified_at + "', '" + this.type + "', '" + this.object_typed_id + "','" + getMost_recent_message() + "','" + this.message_content;
    }
}
