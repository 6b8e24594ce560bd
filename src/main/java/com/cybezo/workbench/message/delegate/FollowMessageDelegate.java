package com.cybezo.workbench.message.delegate;

import android.content.Context;
import android.view.ViewGroup;

import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageType;
import com.cybezo.workbench.message.view.BaseMessageItemHolder;
import com.cybezo.ruijie.R;

/**
 * Claims the Message items of type follow: messages about followed files and folders.
 */
public class FollowMessageDelegate extends BaseMessageDelegate {

    public FollowMessageDelegate(Context context) {
        super(context);
    }

    @Override
    public boolean isForViewType(Object item) {
        return item instanceof Message && ((Message) item).isType(MessageType.follow);
    }

    @Override
    public BaseMessageItemHolder createViewHolder(ViewGroup parent) {
        return new ViewHolder(this, context, parent);
    }

    /**
     * Every getter casts the bundle to Message.FollowItemBundle. The title is always the fixed follow
     * label, and the item name goes in the description-name slot.
     */
    static class ViewHolder extends BaseMessageItemHolder {
        final FollowMessageDelegate delegate;
        public ViewHolder(FollowMessageDelegate delegate, Context context, ViewGroup parent) {
                super(context, parent);
                this.delegate = delegate;
            }

            @Override
            protected int getIconRes(Message message, Object bundle) {
                return getIconResId(message, (Message.FollowItemBundle) bundle);
            }

            @Override
            protected CharSequence getTitleText(Message message, Object bundle) {
                return getFollowText(message, (Message.FollowItemBundle) bundle);
            }

            @Override
            protected CharSequence getDescInfo(Message message, Object bundle) {
                return getNoticeText(message, (Message.FollowItemBundle) bundle);
            }

            @Override
            protected CharSequence getDescName(Message message, Object bundle) {
                return getItemName(message, (Message.FollowItemBundle) bundle);
            }

            protected CharSequence getFollowText(Message message, Message.FollowItemBundle bundle) {
                return delegate.context.getString(R.string.follow_message);
            }

            @Override
            protected boolean isUnreadBadgeEnabled() {
                return false;
            }

            protected CharSequence getItemName(Message message, Message.FollowItemBundle bundle) {
                // bundle.item must be non-null here, otherwise binding throws NullPointerException.
                return bundle.item.name;
            }

            protected CharSequence getNoticeText(Message message, Message.FollowItemBundle bundle) {
                // The placeholder is filled with "", so it renders empty.
                return delegate.context.getString(R.string.has_new_follow_message, "");
            }

            protected int getIconResId(Message message, Message.FollowItemBundle bundle) {
                return R.drawable.vector_message_subscribe;
            }
        }
}
