package com.cybezo.workbench.message.delegate;

import android.content.Context;
import android.view.ViewGroup;

import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageType;
import com.cybezo.workbench.message.view.BaseMessageItemHolder;
import com.cybezo.ruijie.R;

/**
 * Claims the Message items of type share_link: share-link messages.
 */
public class ShareMessageDelegate extends BaseMessageDelegate {

    public ShareMessageDelegate(Context context) {
        super(context);
    }

    @Override
    public boolean isForViewType(Object item) {
        return item instanceof Message && ((Message) item).isType(MessageType.share_link);
    }

    @Override
    public BaseMessageItemHolder createViewHolder(ViewGroup parent) {
        return new ViewHolder(this, context, parent);
    }

    /**
     * Every getter casts the bundle to Message.ShareItemBundle, so binding another bundle type throws
     * ClassCastException.
     */
    static class ViewHolder extends BaseMessageItemHolder {
        final ShareMessageDelegate delegate;
        public ViewHolder(ShareMessageDelegate delegate, Context context, ViewGroup parent) {
                super(context, parent);
                this.delegate = delegate;
            }

            @Override
            protected int getIconRes(Message message, Object bundle) {
                return getIconResId(message, (Message.ShareItemBundle) bundle);
            }

            @Override
            protected CharSequence getTitleText(Message message, Object bundle) {
                return getItemName(message, (Message.ShareItemBundle) bundle);
            }

            @Override
            protected CharSequence getDescName(Message message, Object bundle) {
                return getSenderFullName(message, (Message.ShareItemBundle) bundle);
            }

            @Override
            protected CharSequence getDescInfo(Message message, Object bundle) {
                return getShareText(message, (Message.ShareItemBundle) bundle);
            }

            protected CharSequence getItemName(Message message, Message.ShareItemBundle bundle) {
                return bundle.item_name;
            }

            protected CharSequence getSenderFullName(Message message, Message.ShareItemBundle bundle) {
                return bundle.sender_full_name;
            }

            protected int getIconResId(Message message, Message.ShareItemBundle bundle) {
                return R.drawable.vector_message_share;
            }

            protected CharSequence getShareText(Message message, Message.ShareItemBundle bundle) {
                // An item_type of exactly "file" picks the file wording. Any other value, including
                // null, uses the folder wording.
                if ("file".equals(bundle.item_type)) {
                    // Source 2 means reopened and 4 means the share message was updated. Source 1 and
                    // any unlisted value, such as 3, use the shared-to-you text. Every string is
                    // formatted with "", so its placeholder renders empty.
                    return bundle.source == 1
                            ? delegate.context.getString(R.string.someone_share_file_to_you_1, "")
                            : bundle.source == 2
                            ? delegate.context.getString(R.string.someone_reopen_the_share, "")
                            : bundle.source == 4
                            ? delegate.context.getString(R.string.someone_update_the_msg_for_share, "")
                            : delegate.context.getString(R.string.someone_share_file_to_you_1, "");
                } else {
                    return bundle.source == 1
                            ? delegate.context.getString(R.string.someone_share_folder_to_you_1, "")
                            : bundle.source == 2
                            ? delegate.context.getString(R.string.someone_reopen_the_share, "")
                            : bundle.source == 4
                            ? delegate.context.getString(R.string.someone_update_the_msg_for_share, "")
                            : delegate.context.getString(R.string.someone_share_folder_to_you_1, "");
                }
            }
        }
}
