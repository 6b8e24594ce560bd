/*
 * Base adapter delegate that turns Message items into list rows and wires their tap and swipe-menu
 * actions. The constructor loads the divider drawable once, and every holder this delegate binds
 * gets that one drawable. onCreateViewHolder hands off to the subclass's createViewHolder.
 * onBindViewHolder casts the item to Message and calls bindMessage, which fills the holder and
 * sets a row click plus two swipe actions. The listener fields are read when a click happens, not
 * when the row is bound, so a listener set after binding still receives clicks.
 */
package com.cybezo.workbench.message.delegate;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.model.message.Message;
import com.cybezo.ruijie.R;
import com.cybezo.workbench.message.view.BaseMessageItemHolder;

import java.util.List;

/**
 * Subclasses decide which items they accept through isForViewType and supply the row holder
 * through createViewHolder.
 */
public abstract class BaseMessageDelegate extends ListAdapterDelegate {
    protected Context context;
    private Drawable dividerDrawable;

    public BaseMessageDelegate(Context context) {
        this.context = context;
        this.dividerDrawable = ContextCompat.getDrawable(context, R.drawable.item_divider_message_list_v2);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return createViewHolder(parent);
    }

    /**
     * Stays null until set; while null, swipe taps still close the menu but report nothing.
     */
    OnSwipeMenuClickListener<Message> menuClickListener;

    public void setMenuClickListener(OnSwipeMenuClickListener<Message> menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    ItemClickListener<Message> onItemClickListener;

    /**
     * Told of a tap on a message row.
     */
    public void setOnItemClickListener(ItemClickListener<Message> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    protected void bindMessage(final Message message, final int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        // The cast holds for holders made by this delegate, because createViewHolder must return a
        // BaseMessageItemHolder.
        final BaseMessageItemHolder itemHolder = (BaseMessageItemHolder) holder;
        itemHolder.bindMessage(message, dividerDrawable);
        // Each bind installs a new listener, so a recycled row reports the message and position
        // from its latest bind, not from its earlier ones.
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, message, position);
                }
            }
        });
        // The first listener sends the delete label and the second sends the mark_as_read label,
        // along with the tapped view's id. Both close the swipe menu before forwarding.
        itemHolder.setActionListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemHolder.closeSwipeMenu();
                if (menuClickListener != null) {
                    menuClickListener.onSwipeMenuClick(v, context.getString(R.string.delete), message, v.getId());
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemHolder.closeSwipeMenu();
                if (menuClickListener != null) {
                    menuClickListener.onSwipeMenuClick(v, context.getString(R.string.mark_as_read), message, v.getId());
                }

            }
        });
    }

    @Override
    protected void onBindViewHolder(Object item, int position, RecyclerView.ViewHolder holder, List payloads) {
        // The cast depends on each subclass's isForViewType accepting only Message items.
        bindMessage((Message) item, position, holder, payloads);
    }

    public abstract BaseMessageItemHolder createViewHolder(ViewGroup parent);
}
