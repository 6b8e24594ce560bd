/*
 * Adapter delegate that shows MessageSearch.BaseMessage results in message_item_v2 rows held by
 * MessageSearchItemHolder. Binding fills the holder and sets a row click that forwards the message
 * and its bind-time position to the item click listener. It then hands the message and the swipe
 * listener to the holder. Both listeners are set from outside and may be left null; a tap with no
 * item listener does nothing.
 */
package com.cybezo.search.message;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cybezo.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.model.message.MessageSearch;
import com.cybezo.ruijie.R;

import java.util.List;

public class MessageSearchItemDelegate extends ListAdapterDelegate {

    private OnSwipeMenuClickListener<MessageSearch.BaseMessage> swipeMenuClickListener;

    private Context context;

    public MessageSearchItemDelegate(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        MessageSearchItemHolder message = new MessageSearchItemHolder(context, LayoutInflater.from(context).inflate(R.layout.message_item_v2, parent, false));
        return message;
    }


    public void setSwipeMenuClickListener(OnSwipeMenuClickListener<MessageSearch.BaseMessage> swipeMenuClickListener) {
        this.swipeMenuClickListener = swipeMenuClickListener;
    }

    private ItemClickListener<MessageSearch.BaseMessage> onItemClickListener;

    /**
     * Told of a tap on a found message.
     */
    public void setOnItemClickListener(ItemClickListener<MessageSearch.BaseMessage> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Runs on every bind, so a recycled holder's click listener is replaced and always refers to
     * the message now shown.
     */
    protected void bindMessage(MessageSearch.BaseMessage item, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        MessageSearchItemHolder messageHolder = (MessageSearchItemHolder) holder;

        messageHolder.bindMessage(item);
        final MessageSearch.BaseMessage message = item;
        final int row = position;
        // onItemClickListener is read when the tap happens, so a listener set after binding still
        // receives taps.
        messageHolder.itemView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, message, row);
                }
            }
        });
        // The holder receives the swipe listener even when it is null.
        messageHolder.setSwipeMenuClickListener(item, swipeMenuClickListener);
    }

    @Override
    protected Class getItemClass() {
        return MessageSearch.BaseMessage.class;
    }

    @Override
    protected void onBindViewHolder(Object item, int position, RecyclerView.ViewHolder holder, List payloads) {
        // Casts the item and forwards it to bindMessage. getItemClass declares BaseMessage as this
        // delegate's item type.
        bindMessage((MessageSearch.BaseMessage) item, position, holder, payloads);
    }

}
