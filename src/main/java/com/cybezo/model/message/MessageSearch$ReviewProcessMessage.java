package com.cybezo.model.message;

/**
 * The review_id here is separate from the one inside most_recent_message.
 */
public class MessageSearch$ReviewProcessMessage
        extends MessageSearch$BaseMessage {
    public long id;
    public MessageSearch$ReviewProcessMessage$ReviewMessageHint message_review;
    public Message$ReviewProcessBundle most_recent_message;
    public long review_id;

    /**
     * Uses this class's own id field.
     */
    @Override
    public long getMessageId() {
        return this.id;
    }
}
