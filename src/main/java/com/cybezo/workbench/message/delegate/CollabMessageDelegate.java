package com.cybezo.workbench.message.delegate;

import android.content.Context;
import android.view.ViewGroup;

import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageType;
import com.cybezo.workbench.message.view.BaseMessageItemHolder;
import com.cybezo.ruijie.R;

/**
 * Claims the Message items of type collab: collaboration messages.
 */
public class CollabMessageDelegate extends BaseMessageDelegate {

    public CollabMessageDelegate(Context context) {
        super(context);
    }

    @Override
    public boolean isForViewType(Object item) {
        return item instanceof Message && ((Message) item).isType(MessageType.collab);
    }

    @Override
    public BaseMessageItemHolder createViewHolder(ViewGroup parent) {
        return new ViewHolder(this, context, parent);
    }

    /**
     * Row for collaboration messages. Every getter casts the bundle to Message.CollabItemBundle, so
     * binding another bundle type throws ClassCastException.
     */
    static class ViewHolder extends BaseMessageItemHolder {
        final CollabMessageDelegate delegate;
        public ViewHolder(CollabMessageDelegate delegate, Context context, ViewGroup parent) {
            super(context, parent);
            this.delegate = delegate;
        }

        @Override
        protected int getIconRes(Message message, Object bundle) {
            return getIconResId(message, (Message.CollabItemBundle) bundle);
        }

        protected CharSequence getActionLabel(Message message, Message.CollabItemBundle bundle) {
            return delegate.context.getString(R.string.menu_collab_message);
        }

        protected CharSequence getSenderName(Message message, Message.CollabItemBundle bundle) {
            return bundle.sender_name;
        }

        @Override
        protected CharSequence getTitleText(Message message, Object bundle) {
            return getActionLabel(message, (Message.CollabItemBundle) bundle);
        }

        @Override
        protected CharSequence getDescName(Message message, Object bundle) {
            return getSenderName(message, (Message.CollabItemBundle) bundle);
        }

        @Override
        protected CharSequence getDescInfo(Message message, Object bundle) {
            return getCollabInfo(message, (Message.CollabItemBundle) bundle);
        }

        protected int getIconResId(Message message, Message.CollabItemBundle bundle) {
            return R.drawable.vector_message_collaboration;
        }

        /**
         * A collab_type of "group" or "department" adds group_name to the text. Any other value,
         * including null, falls through to the plain format. The first format argument is always "",
         * so that placeholder is always blank.
         */
        protected CharSequence getCollabInfo(Message message, Message.CollabItemBundle bundle) {
            if ("group".equals(bundle.collab_type)) {
                return String.format(delegate.context.getString(R.string.collab_title_info_group), "", bundle.group_name);
            } else if ("department".equals(bundle.collab_type)) {
                return String.format(delegate.context.getString(R.string.collab_title_info_department), "", bundle.group_name);
            } else {
                return String.format(delegate.context.getString(R.string.collab_title_info), "");
            }
        }

    }
}
