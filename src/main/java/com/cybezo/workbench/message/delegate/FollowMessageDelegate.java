package com.cybezo.workbench.message.delegate;

import android.content.Context;
import android.view.ViewGroup;

import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageType;
import com.cybezo.workbench.message.view.BaseMessageItemHolder;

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
        return new FollowMessageDelegate$ViewHolder(this, context, parent);
    }
}
