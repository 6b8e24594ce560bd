/*
 * Delegate for review messages whose most recent message is a Message.ReviewProcessBundle, the
 * counterpart of ReviewMessageDelegate's ReviewBundle case. Its holder builds rows the same way
 * but branches on the bundle's numeric source. Source 1 repeats the invitation logic, with the
 * owner checked against the current user read at holder creation. Source 5 repeats the voice,
 * mention and unread logic. Sources 6 through 9 pick fixed status strings. The name-line and
 * content-line methods each branch on source separately, so a new source value has to be added to
 * both.
 */
package com.cybezo.workbench.message.delegate;

import android.content.Context;
import android.view.ViewGroup;

import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageType;
import com.cybezo.workbench.message.view.BaseMessageItemHolder;
import android.graphics.Color;
import com.cybezo.baseutils.SpannableHelper;
import com.cybezo.model.user.UserInfo;
import com.cybezo.ruijie.R;
import com.cybezo.utils.SettingProvider;

public class ReviewProcessMessageDelegate extends BaseMessageDelegate {

    public ReviewProcessMessageDelegate(Context context) {
        super(context);
    }

    @Override
    public boolean isForViewType(Object item) {
        // The bundle class check keeps this delegate and ReviewMessageDelegate apart, since both
        // accept the review type.
        return item instanceof Message
                && ((Message) item).isType(MessageType.review)
                && (((Message) item).getMost_recent_message() instanceof Message.ReviewProcessBundle);
    }

    @Override
    public BaseMessageItemHolder createViewHolder(ViewGroup parent) {
        return new ViewHolder(this, context, parent);
    }

    @SuppressWarnings("deprecation")
    static class ViewHolder extends BaseMessageItemHolder{
        final ReviewProcessMessageDelegate delegate;
        private final String voiceLabel;
        private final String mentionLabel;
        private final UserInfo currentUser;

        public ViewHolder(ReviewProcessMessageDelegate delegate, Context context, ViewGroup parent) {
            super(context, parent);
            this.delegate = delegate;
            voiceLabel = context.getString(R.string.voice_with_bracket);
            mentionLabel = context.getString(R.string.someone_at_you_with_bracket);
            currentUser = SettingProvider.getCurrentUser(context);
        }

        @Override
        protected int getIconRes(Message message, Object bundle) {
            return getIconResId(message, (Message.ReviewProcessBundle) bundle);
        }

        protected CharSequence getReviewName(Message message, Message.ReviewProcessBundle bundle) {
            return bundle.review_name;
        }

        protected CharSequence getReviewerLabel(Message message, Message.ReviewProcessBundle bundle) {
            // Source 1 gives an empty name for the owner and the bare reviewer name for others.
            // Source 5 gives "Name: ", or the red mention prefix when the message is unread, not
            // voice and mentions the user. Sources 6 and 7 give an empty name.
            if (bundle.source == 1) {
                if (message.getAdditional_info() != null && message.getAdditional_info().review_owner_id == currentUser.getId()) {
                    return "";
                } else {
                    return bundle.reviewer_full_name;
                }
            } else if (bundle.source == 5) {
                if (bundle.is_voice || message.getUnread_count() <= 0 || !SpannableHelper.hasMention(delegate.context, bundle.content)) {
                    return bundle.reviewer_full_name + ": ";
                } else {
                    return SpannableHelper.highlight(mentionLabel + bundle.reviewer_full_name + ": ", mentionLabel, Color.RED);
                }
            } else if (bundle.source == 6) {
                return "";
            } else if (bundle.source == 7) {
                return "";
            }
            // Sources not handled above reach this line, including 8 and 9. For example, source 8
            // shows the reviewer's name, with no colon, beside the review_close_by_someone text.
            return bundle.reviewer_full_name;
        }

        @Override
        protected CharSequence getTitleText(Message message, Object bundle) {
            return getReviewName(message, (Message.ReviewProcessBundle) bundle);
        }

        @Override
        protected CharSequence getDescName(Message message, Object bundle) {
            return getReviewerLabel(message, (Message.ReviewProcessBundle) bundle);
        }

        @Override
        protected CharSequence getDescInfo(Message message, Object bundle) {
            return getContentText(message, (Message.ReviewProcessBundle) bundle);
        }

        protected int getIconResId(Message message, Message.ReviewProcessBundle bundle) {
            return R.drawable.vector_message_review;
        }

        protected CharSequence getContentText(Message message, Message.ReviewProcessBundle bundle) {
            // Source 1 gives you_start_one_review for the owner and someone_invite_join_review for
            // others. Source 5 gives the voice label or the mention-formatted content. 6 gives
            // review_passed, 7 review_not_passed, 8 review_close_by_someone and 9
            // review_return_by_someone, with the last two formatted with an empty argument.
            if (bundle.source == 1) {
                if (message.getAdditional_info() != null && message.getAdditional_info().review_owner_id == currentUser.getId()) {
                    return delegate.context.getString(R.string.you_start_one_review);
                } else {
                    return delegate.context.getString(R.string.someone_invite_join_review, "");
                }
            } else if (bundle.source == 5) {
                if (bundle.is_voice) {
                    return message.getUnread_count() > 0 ? SpannableHelper.highlight(voiceLabel, voiceLabel, Color.RED) : voiceLabel;
                } else {
                    return SpannableHelper.formatMentions(bundle.content, delegate.context.getString(R.string.all_reviewer), null);
                }
            } else if (bundle.source == 6) {
                return delegate.context.getString(R.string.review_passed);
            } else if (bundle.source == 7) {
                return delegate.context.getString(R.string.review_not_passed);
            } else if (bundle.source == 8) {
                return delegate.context.getString(R.string.review_close_by_someone, "");
            } else if (bundle.source == 9) {
                return delegate.context.getString(R.string.review_return_by_someone, "");
            }
            // An unlisted source, for example 3, gives an empty content line while
            // getReviewerLabel still shows the bare reviewer name.
            return "";
        }
    }
}
