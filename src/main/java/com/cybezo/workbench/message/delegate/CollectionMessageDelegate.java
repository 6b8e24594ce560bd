/*
 * Delegate that shows rows for collection messages: it accepts a Message when isType is asked
 * about process_collection and process_collection_notice. Its holder takes the untyped bundle from
 * the base holder's hooks and casts it to Message.CollectionBundle. It then maps that bundle to an
 * icon, a title, an actor name, a source text and whether to show the unread count. Each hook
 * assumes the bundle really is a CollectionBundle, because the cast fails on any other type.
 */
package com.cybezo.workbench.message.delegate;

import android.content.Context;
import android.view.ViewGroup;

import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageType;
import com.cybezo.workbench.message.view.BaseMessageItemHolder;
import com.cybezo.ruijie.R;

public class CollectionMessageDelegate extends BaseMessageDelegate {

    public CollectionMessageDelegate(Context context) {
        super(context);
    }

    @Override
    public boolean isForViewType(Object item) {
        return item instanceof Message && ((Message) item).isType(MessageType.process_collection, MessageType.process_collection_notice);
    }

    @Override
    public BaseMessageItemHolder createViewHolder(ViewGroup parent) {
        return new ViewHolder(this, context, parent);
    }

    @SuppressWarnings("all")
    static class ViewHolder extends BaseMessageItemHolder {
        final CollectionMessageDelegate delegate;
        public ViewHolder(CollectionMessageDelegate delegate, Context context, ViewGroup parent) {
                super(context, parent);
                this.delegate = delegate;
            }

            @Override
            protected int getIconRes(Message message, Object bundle) {
                return getIconResId(message, (Message.CollectionBundle) bundle);
            }

            @Override
            protected CharSequence getTitleText(Message message, Object bundle) {
                return getProcessName(message, (Message.CollectionBundle) bundle);
            }

            @Override
            protected CharSequence getDescName(Message message, Object bundle) {
                return getActorName(message, (Message.CollectionBundle) bundle);
            }

            @Override
            protected CharSequence getDescInfo(Message message, Object bundle) {
                return getSourceText(message, (Message.CollectionBundle) bundle);
            }

            protected CharSequence getProcessName(Message message, Message.CollectionBundle bundle) {
                return bundle.process_name;
            }

            protected boolean isInviteOrReopen(Message.CollectionBundle bundle) {
                // True only for source 1 or 2. Sources 3, 0 and any other value give false.
                return bundle.source == 1 || bundle.source == 2;
            }

            protected CharSequence getActorName(Message message, Message.CollectionBundle bundle) {
                // A process_collection message shows process_user_name, and any other type that
                // was accepted, such as the notice type, shows actor_name.
                return message.isType(MessageType.process_collection)
                        ? bundle.process_user_name : bundle.actor_name;
            }

            @Override
            protected boolean shouldShowUnreadCount(Object bundle) {
                // Example: source 2 shows the unread count, while source 3 (an upload) hides it.
                return isInviteOrReopen((Message.CollectionBundle) bundle);
            }

            protected CharSequence getSourceText(Message message, Message.CollectionBundle bundle) {
                // Source 1 gives invite_join_collection, 2 gives reopen_collection and 3 gives
                // upload_file, each formatted with an empty argument. Any other source, for
                // example 4, gives an empty description.
                return bundle.source == 1
                        ? delegate.context.getString(R.string.invite_join_collection, "")
                        : bundle.source == 2
                        ? delegate.context.getString(R.string.reopen_collection, "")
                        : bundle.source == 3
                        ? delegate.context.getString(R.string.upload_file, "")
                        : "";
            }

            protected int getIconResId(Message message, Message.CollectionBundle bundle) {
                // Every collection row gets the same icon, whatever the message or bundle holds.
                return R.drawable.vector_message_collection;
            }
        }
}
