package com.cybezo.workbench.message.delegate;

import android.content.Context;
import android.view.ViewGroup;

import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageType;
import com.cybezo.workbench.message.view.BaseMessageItemHolder;
import android.graphics.Color;
import com.cybezo.baseutils.SpannableHelper;
import com.cybezo.ruijie.R;

/**
 * Claims the Message items of type comment: comment messages.
 */
public class CommentMessageDelegate extends BaseMessageDelegate {

    public CommentMessageDelegate(Context context) {
        super(context);
    }

    @Override
    public boolean isForViewType(Object item) {
        return item instanceof Message && ((Message) item).isType(MessageType.comment);
    }

    @Override
    public BaseMessageItemHolder createViewHolder(ViewGroup parent) {
        return new ViewHolder(this, context, parent);
    }

    @SuppressWarnings("deprecation")
    static class ViewHolder extends BaseMessageItemHolder {
        final CommentMessageDelegate delegate;
        private final String voiceLabel;
        private final String mentionLabel;

        public ViewHolder(CommentMessageDelegate delegate, Context context, ViewGroup parent) {
            super(context, parent);
            this.delegate = delegate;
            // Both labels are resolved once per holder and reused on every bind.
            voiceLabel = context.getString(R.string.voice_with_bracket);
            mentionLabel = context.getString(R.string.someone_at_you_with_bracket);
        }

        @Override
        protected int getIconRes(Message message, Object bundle) {
            return getIconResId(message, (Message.CommentBundle) bundle);
        }

        protected CharSequence getItemName(Message message, Message.CommentBundle bundle) {
            return bundle.item_name;
        }

        protected CharSequence getUserLabel(Message message, Message.CommentBundle bundle) {
            // The mention prefix appears only for a text comment whose message still has unread items
            // (count above zero) and whose content contains a mention. Every other case shows the
            // plain "name: " form.
            if (bundle.is_voice || message.getUnread_count() <= 0 || !SpannableHelper.hasMention(delegate.context, bundle.content)) {
                return bundle.user_full_name + ": ";
            } else {
                // Only the mentionLabel part turns red. The sender name and ": " keep the default
                // colour.
                return SpannableHelper.highlight(mentionLabel + bundle.user_full_name + ": ", mentionLabel, Color.RED);
            }
        }

        @Override
        protected CharSequence getTitleText(Message message, Object bundle) {
            return getItemName(message, (Message.CommentBundle) bundle);
        }

        @Override
        protected CharSequence getDescName(Message message, Object bundle) {
            return getUserLabel(message, (Message.CommentBundle) bundle);
        }

        @Override
        protected CharSequence getDescInfo(Message message, Object bundle) {
            return getContentText(message, (Message.CommentBundle) bundle);
        }

        protected CharSequence getContentText(Message message, Message.CommentBundle bundle) {
            if (bundle.is_voice) {
                // A voice comment shows only the voice label, in red while unread items remain and
                // plain once the count drops to zero.
                return message.getUnread_count() > 0 ? SpannableHelper.highlight(voiceLabel, voiceLabel, Color.RED) : voiceLabel;
            } else {
                // Mentions in the content are formatted with the all_collaber string as the label for
                // a mention of everyone.
                return SpannableHelper.formatMentions(bundle.content, delegate.context.getString(R.string.all_collaber), null);
            }
        }

        protected int getIconResId(Message message, Message.CommentBundle bundle) {
            return R.drawable.vector_message_comment;
        }

    }
}
