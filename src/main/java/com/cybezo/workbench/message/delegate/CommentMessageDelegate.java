package com.cybezo.workbench.message.delegate;

import android.content.Context;
import android.view.ViewGroup;

import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageType;
import com.cybezo.workbench.message.view.BaseMessageItemHolder;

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
        return new CommentMessageDelegate$ViewHolder(this, context, parent);
    }
}
