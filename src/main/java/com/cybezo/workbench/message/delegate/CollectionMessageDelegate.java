package com.cybezo.workbench.message.delegate;

import android.content.Context;
import android.view.ViewGroup;

import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageType;
import com.cybezo.workbench.message.view.BaseMessageItemHolder;

/**
 * Claims Message items whose type is process_collection or process_collection_notice.
 */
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
        return new CollectionMessageDelegate$ViewHolder(this, context, parent);
    }
}
