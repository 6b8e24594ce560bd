package com.cybezo.comments.delegate;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.comments.UnreadTipPresenter;
import com.cybezo.comments.media.VoicePlayPresenter;
import com.cybezo.common.MenuItemBean;
import com.cybezo.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.common.swipedelegate.SwipeViewHolder;
import com.cybezo.model.Comment;
import com.cybezo.model.user.Contact;
import com.cybezo.ruijie.R;

import java.util.List;

/**
 * Adapter delegate for Comment rows; subclasses decide which comments may be swiped to delete. All
 * listeners and presenters are optional and checked for null at the moment a view event fires.
 */
public abstract class CommentItemDelegate extends ListAdapterDelegate {
    ItemClickListener<Comment> commentActionListener;
    ItemClickListener<Contact> contactListener;
    private Drawable dividerDrawable;
    ItemClickListener<Comment> commentListener;
    private Context context;
    OnSwipeMenuClickListener<Comment> swipeMenuListener;
    VoicePlayPresenter voicePlayPresenter;
    private UnreadTipPresenter unreadTipPresenter;

    public CommentItemDelegate(Context context) {
        this.context = context;
        // Loaded once here and handed to every bound holder, so all rows share one divider
        // Drawable.
        dividerDrawable = ContextCompat.getDrawable(context, R.drawable.item_divider_contact_v2);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // The comment row is wrapped in a SwipeViewHolder; bindComment relies on this by casting
        // the holder back and reading wrappedHolder.
        return new SwipeViewHolder(context, parent, new CommentItemHolder(LayoutInflater.from(context).inflate(R.layout.comment_item, parent, false)));
    }

    public void setUnreadTipPresenter(UnreadTipPresenter unreadTipPresenter) {
        this.unreadTipPresenter = unreadTipPresenter;
    }

    public void setVoicePlayPresenter(VoicePlayPresenter voicePlayPresenter) {
        this.voicePlayPresenter = voicePlayPresenter;
    }

    public void setSwipeMenuListener(OnSwipeMenuClickListener<Comment> swipeMenuListener) {
        this.swipeMenuListener = swipeMenuListener;
    }

    /**
     * Runs on every bind of a recycled holder, so each listener and visibility flag is set again
     * here and nothing from the row's previous comment carries over.
     */
    protected void bindComment(final Comment comment, final int position, RecyclerView.ViewHolder holder, List<Object> payloads) {

        final SwipeViewHolder swipeViewHolder = (SwipeViewHolder) holder;
        //swipe处理
        final CommentItemHolder commentItemHolder;
        // Swipe is switched on or off explicitly for every bind, because a recycled holder may
        // still carry the state of a deletable comment.
        if (isDeletable(comment)) {
            swipeViewHolder.setSwipeEnabled(true);
            swipeViewHolder.setMenuItemsArray(new MenuItemBean[]{new MenuItemBean(context.getString(R.string.delete)).setTextColor(ContextCompat.getColor(context, R.color.white)).setBgColor(ContextCompat.getColor(context, R.color.swipe_button_bg_delete))});
            swipeViewHolder.setItemClickListener(new ItemClickListener<MenuItemBean>() {
                @Override
                public void onItemClick(View view, MenuItemBean obj, int position) {
                    if (swipeMenuListener != null) {
                        // The clicked menu item's text is what the listener receives, so its
                        // handler must match the same delete string used when the menu was built.
                        swipeMenuListener.onSwipeMenuClick(view, obj.text, comment, position);
                    }
                }
            });
        } else {
            swipeViewHolder.setSwipeEnabled(false);
        }

        commentItemHolder = (CommentItemHolder) swipeViewHolder.wrappedHolder;
        commentItemHolder.bind(comment, dividerDrawable);
        // This listener covers only the avatar area and the name; a tap there opens the comment's
        // user rather than the comment.
        commentItemHolder.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contactListener != null) {
                    contactListener.onItemClick(v, comment.user, position);
                }
            }
        });

        commentItemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentListener != null) {
                    commentListener.onItemClick(v, comment, position);
                }

            }
        });
        // Returning true consumes the long press even when no listener is set, so it never falls
        // through to the normal click.
        commentItemHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (commentActionListener != null) {
                    commentActionListener.onItemClick(v, comment, position);
                }
                return true;
            }
        });
        commentItemHolder.setVoiceAreaClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (voicePlayPresenter != null) {
                    voicePlayPresenter.playComment(comment, commentItemHolder.getVoiceImage());
                }
            }
        });
        // Resets the voice icon on every bind so a recycled row does not keep showing the playing
        // state of some other comment.
        if (voicePlayPresenter != null) {
            voicePlayPresenter.updateIcon(comment, commentItemHolder.getVoiceImage());
        }
        // With no presenter set, the unread tip is always hidden.
        commentItemHolder.setUnreadTipVisible(unreadTipPresenter != null && unreadTipPresenter.isUnread(comment));
    }


    protected abstract boolean isDeletable(Comment comment);


    @Override
    protected Class getItemClass() {
        return Comment.class;
    }


    public void setContactListener(ItemClickListener<Contact> contactListener) {
        this.contactListener = contactListener;
    }

    public void setCommentListener(ItemClickListener<Comment> commentListener) {
        this.commentListener = commentListener;
    }

    @Override
    protected void onBindViewHolder(Object item, int position, RecyclerView.ViewHolder holder, List payloads) {
        bindComment((Comment) item, position, holder, payloads);
    }

    public void setCommentActionListener(ItemClickListener<Comment> commentActionListener) {
        this.commentActionListener = commentActionListener;
    }
}
