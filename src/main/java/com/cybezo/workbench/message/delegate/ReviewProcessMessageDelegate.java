package com.cybezo.workbench.message.delegate;

import android.content.Context;
import android.view.ViewGroup;

import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageType;
import com.cybezo.workbench.message.view.BaseMessageItemHolder;

/**
 * Handles review messages carrying a ReviewProcessBundle. Because of the bundle-type check, this
 * delegate never overlaps with ReviewMessageDelegate.
 */
public class ReviewProcessMessageDelegate extends BaseMessageDelegate {

    public ReviewProcessMessageDelegate(Context context) {
        super(context);
    }

    @Override
    public boolean isForViewType(Object item) {
        return item instanceof Message
                && ((Message) item).isType(MessageType.review)
                && (((Message) item).getMost_recent_message() instanceof Message.ReviewProcessBundle);
    }

    @Override
    public BaseMessageItemHolder createViewHolder(ViewGroup parent) {
        return new ReviewProcessMessageDelegate$ViewHolder(this, context, parent);
    }
}
