/*
 * Binds one message row of a RecyclerView list. The constructor inflates the item layout and fills
 * the @ViewBind fields. bindMessage then fills the title, time, two optional description lines,
 * icon and unread badge from a Message. Subclasses supply the text and icon through abstract
 * hooks, each given the Message and its most recent message cast to T. The drawable passed to
 * bindMessage is kept and returned as the divider drawable, and setActionListeners wires the swipe
 * menu's mark-read and delete buttons.
 */
package com.cybezo.workbench.message.view;

import adapterdelegates.ListDividerItemDecoration;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.baseutils.TimeUtils;
import com.cybezo.model.message.Message;
import com.cybezo.ruijie.R;
import com.cybezo.utils.AppDebug;
import com.cybezo.utils.SystemHelper;
import com.cybezo.view.DotView;
import com.cybezo.view.SwipeMenuLayout;
import com.cybezo.widget.ScreenParams;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;

public abstract class BaseMessageItemHolder<T> extends RecyclerView.ViewHolder implements ListDividerItemDecoration.DividerOperateInterface {
    /**
     * Kept for resource lookups in bindMessage: friendly time formatting and the dp-to-pixel width
     * cap.
     */
    private Context context;

    @ViewBind(R.id.swipe_menu_layout)
    private SwipeMenuLayout swipeMenuLayout;
    @ViewBind(R.id.icon)
    private ImageView icon;
    @ViewBind(R.id.desc_info)
    private TextView descInfo;
    @ViewBind(R.id.desc_name)
    private TextView descName;
    @ViewBind(R.id.unread_count_text)
    private DotView unreadCountText;
    @ViewBind(R.id.unread_tip)
    private View unreadTipView;
    @ViewBind(R.id.datetime)
    private TextView time;
    @ViewBind(R.id.title)
    private TextView title;
    @ViewBind(R.id.btn_mark_as_read)
    private View markReadButton;
    @ViewBind(R.id.btn_delete)
    private View deleteButton;

    /**
     * Replaced on every bindMessage call and returned for any position by getDividerDrawable, so
     * it is null until the first bind.
     */
    private Drawable iconDrawable;

    /**
     * Created once per holder; only its screen width is read, to cap the name line's width.
     */
    private ScreenParams screenParams;

    public BaseMessageItemHolder(Context context, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(R.layout.message_item_v2, parent, false));
        this.context = context;
        // Must run before any @ViewBind field is used, since every later method reads those
        // fields.
        ViewBinder.bind(this, itemView);
        screenParams = new ScreenParams(context);
    }

    public void closeSwipeMenu(){
        swipeMenuLayout.close();
    }

    /**
     * Resource id for the row icon, chosen per message; it is passed straight to setImageResource.
     */
    protected abstract int getIconRes(Message data, T mostRecentMessage);

    @Override
    public Drawable getDividerDrawable(int position) {
        return iconDrawable;
    }

    public void setActionListeners(View.OnClickListener onDeleteButtonClickListener, View.OnClickListener onmarkReadClickListener) {
        markReadButton.setOnClickListener(onmarkReadClickListener);
        deleteButton.setOnClickListener(onDeleteButtonClickListener);
    }

    @SuppressWarnings("unchecked")
    public void bindMessage(Message data, Drawable iconDrawable) {
        this.iconDrawable = iconDrawable;
        // Set before the early return, so the mark-read button is updated even when no most recent
        // message is available.
        markReadButton.setVisibility(data.getUnread_count() > 0 ? View.VISIBLE : View.GONE);
        T mostRecentMessage = null;
        try {
            mostRecentMessage = (T) data.getMost_recent_message();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On null the method returns here, leaving title, time, descriptions, icon and badge as
        // this recycled holder last showed them.
        if (mostRecentMessage == null) {
            AppDebug.logDebug("BaseMessageItemHolder", "此处转换子消息失败");
            return;
        }

        title.setText(getTitleText(data, mostRecentMessage));
        time.setText(TimeUtils.formatFriendlyTime(context.getResources(), data.getModified_at()));

        CharSequence name = getDescName(data, mostRecentMessage);

        // A null or empty name hides the view instead of leaving a blank line; the description
        // below follows the same rule.
        if (TextUtils.isEmpty(name)) {
            descName.setVisibility(View.GONE);
        } else {
            descName.setVisibility(View.VISIBLE);
            descName.setText(name);
        }

        CharSequence info = getDescInfo(data, mostRecentMessage);
        if (TextUtils.isEmpty(info)) {
            descInfo.setVisibility(View.GONE);
        } else {
            descInfo.setVisibility(View.VISIBLE);
            descInfo.setText(info);
        }
        // Half of the width left after 82dp; for example, if 82dp comes to 246px on a 1080px-wide
        // screen, the name is capped at (1080 - 246) / 2 = 417px.
        final int titleMaxWidth = (screenParams.getScreenWidth() - SystemHelper.dipToPx(context, 82.0F)) / 2;
        descName.setMaxWidth(titleMaxWidth);

        final int iconRes = getIconRes(data, mostRecentMessage);
        icon.setImageResource(iconRes);
        // With unread messages, the subclass decides between a numeric count and a plain tip
        // marker; with none, both are hidden.
        if (data.getUnread_count() > 0) {
            if (shouldShowUnreadCount(mostRecentMessage)) {
                unreadCountText.setVisibility(View.VISIBLE);
                // Counts above 99 are shown as 99, so 150 unread displays "99".
                unreadCountText.setContent(String.valueOf(data.getUnread_count() > 99 ? 99 : data.getUnread_count()));
                unreadTipView.setVisibility(View.GONE);
            } else {
                unreadCountText.setVisibility(View.GONE);
                unreadTipView.setVisibility(View.VISIBLE);
            }
        } else {
            unreadCountText.setVisibility(View.GONE);
            unreadTipView.setVisibility(View.GONE);
        }
    }

    @Deprecated
    protected boolean isUnreadBadgeEnabled() {
        return true;
    }

    protected abstract CharSequence getDescInfo(Message data, T mostRecentMessage);

    /**
     * Defaults to the deprecated isUnreadBadgeEnabled, which returns true, so the numeric count
     * shows unless a subclass overrides either method.
     */
    protected boolean shouldShowUnreadCount(T mostRecentMessage) {
        return isUnreadBadgeEnabled();
    }

    protected abstract CharSequence getDescName(Message data, T mostRecentMessage);

    protected abstract CharSequence getTitleText(Message data, T mostRecentMessage);

}
