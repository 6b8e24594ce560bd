package com.cybezo.workbench.message.delegate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageType;
import com.cybezo.workbench.message.view.BaseMessageItemHolder;

/**
 * Handles review messages carrying a ReviewBundle.
 */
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
        // Review messages whose most recent message is a ReviewProcessBundle go to
        // ReviewProcessMessageDelegate instead. Because of the bundle-type check, the two
        // delegates never claim the same item.
        return item instanceof Message
                && ((Message) item).isType(MessageType.review)
                && (((Message) item).getMost_recent_message() instanceof Message.ReviewBundle);
    }

    @Override
    public BaseMessageItemHolder createViewHolder(ViewGroup parent) {
        return new ReviewMessageDelegate$ViewHolder(this, context, parent);
    }
}
