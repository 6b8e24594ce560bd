package com.cybezo.workbench.message.delegate;

import android.content.Context;
import android.view.ViewGroup;

import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageType;
import com.cybezo.workbench.message.view.BaseMessageItemHolder;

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
        return new CollabMessageDelegate$ViewHolder(this, context, parent);
    }
}
