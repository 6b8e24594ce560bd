/*
 * Delegate for review messages whose most recent message is a Message.ReviewBundle. Its holder
 * resolves the voice and mention labels and reads the current user once, when the holder is built.
 * The title is review_name. The name and content lines branch first on whether the bundle is an
 * invitation, then on voice, unread count and mentions. For an invitation, the message's
 * additional_info owner id is compared with the current user, so the owner sees a different text
 * than everyone else.
 */
package com.cybezo.workbench.message.delegate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageType;
import com.cybezo.workbench.message.view.BaseMessageItemHolder;
import android.graphics.Color;
import com.cybezo.baseutils.SpannableHelper;
import com.cybezo.model.user.UserInfo;
import com.cybezo.ruijie.R;
import com.cybezo.utils.SettingProvider;

public class ReviewMessageDelegate extends BaseMessageDelegate {

    public ReviewMessageDelegate(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return createViewHolder(parent);
    }

    @Override
    public boolean isForViewType(Object item) {
        // ReviewProcessMessageDelegate accepts the same review type, and the bundle's class
        // decides which of the two takes the message. A review message carrying any other bundle
        // class matches neither of them.
        return item instanceof Message
                && ((Message) item).isType(MessageType.review)
                && (((Message) item).getMost_recent_message() instanceof Message.ReviewBundle);
    }

    @Override
    public BaseMessageItemHolder createViewHolder(ViewGroup parent) {
        return new ViewHolder(this, context, parent);
    }

    @SuppressWarnings("deprecation")
    static class ViewHolder extends BaseMessageItemHolder {
        final ReviewMessageDelegate delegate;
        private final String voiceLabel;
        private final String mentionLabel;
        /**
         * Read once per holder, so a change of user after the holder is built is not reflected in
         * rows that holder binds later.
         */
        private final UserInfo currentUser;

        public ViewHolder(ReviewMessageDelegate delegate, Context context, ViewGroup parent) {
            super(context, parent);
            this.delegate = delegate;
            voiceLabel = context.getString(R.string.voice_with_bracket);
            mentionLabel = context.getString(R.string.someone_at_you_with_bracket);
            currentUser = SettingProvider.getCurrentUser(context);
        }

        @Override
        protected int getIconRes(Message message, Object bundle) {
            return getIconResId(message, (Message.ReviewBundle) bundle);
        }

        protected CharSequence getReviewName(Message message, Message.ReviewBundle bundle) {
            return bundle.review_name;
        }

        protected CharSequence getReviewerLabel(Message message, Message.ReviewBundle bundle) {
            // Invitations skip the chat logic. The owner gets an empty name, because the content
            // line then says they started the review. Everyone else gets the reviewer name with no
            // trailing colon.
            if (bundle.is_review_invitation) {
                if (message.getAdditional_info() != null && message.getAdditional_info().review_owner_id == currentUser.getId()) {
                    return "";
                } else {
                    return bundle.reviewer_full_name;
                }
            }
            // This gives a plain "Name: " when the message is voice, has no unread messages or
            // contains no mention. Example: unread count 2, not voice, content mentioning the user
            // gives the mention label plus "Name: ", with only the mention label in red.
            if (bundle.is_voice || message.getUnread_count() <= 0 || !SpannableHelper.hasMention(delegate.context, bundle.content)) {
                return bundle.reviewer_full_name + ": ";
            } else {
                return SpannableHelper.highlight(mentionLabel + bundle.reviewer_full_name + ": ", mentionLabel, Color.RED);
            }
        }

        @Override
        protected CharSequence getTitleText(Message message, Object bundle) {
            return getReviewName(message, (Message.ReviewBundle) bundle);
        }

        @Override
        protected CharSequence getDescName(Message message, Object bundle) {
            return getReviewerLabel(message, (Message.ReviewBundle) bundle);
        }

        @Override
        protected CharSequence getDescInfo(Message message, Object bundle) {
            return getContentText(message, (Message.ReviewBundle) bundle);
        }

        protected int getIconResId(Message message, Message.ReviewBundle bundle) {
            return R.drawable.vector_message_review;
        }

        protected CharSequence getContentText(Message message, Message.ReviewBundle bundle) {
            // Mirrors the owner check in getReviewerLabel, so the name line and the content line
            // always agree on which invitation case applies.
            if (bundle.is_review_invitation) {
                if (message.getAdditional_info() != null && message.getAdditional_info().review_owner_id == currentUser.getId()) {
                    return delegate.context.getString(R.string.you_start_one_review);
                } else {
                    return delegate.context.getString(R.string.someone_invite_join_review, "");
                }
            }
            if (bundle.is_voice) {
                // The voice label turns red only while the unread count is above zero, and
                // otherwise it is shown unstyled.
                return message.getUnread_count() > 0 ? SpannableHelper.highlight(voiceLabel, voiceLabel, Color.RED) : voiceLabel;
            } else {
                // Text content goes through formatMentions, with the all_reviewer string passed to
                // it and null as its last argument.
                return SpannableHelper.formatMentions(bundle.content, delegate.context.getString(R.string.all_reviewer), null);
            }
        }
    }
}
