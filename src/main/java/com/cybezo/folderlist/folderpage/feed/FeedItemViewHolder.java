/*
 * Row view for one feed entry, showing the actor icon and names, a time, an action line, and a
 * nested list of target files. bind stores the feed, fills the views and then rebuilds the nested
 * list. The action line comes from the base class, with folder wording when folderItem is a folder
 * and a short label otherwise. The expand element in the nested list flips the stored feed's
 * expand flag and rebuilds the list from that stored feed, so bind must have run first. Spans are
 * enabled at construction so names in descriptions are highlighted.
 */
package com.cybezo.folderlist.folderpage.feed;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListDividerItemDecoration;
import adapterdelegates.adapter.ListDelegationAdapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.baseutils.TimeUtils;
import com.cybezo.contacts.holder.UserItemHolderTools;
import com.cybezo.folderlist.adapters.element.ExpandElement;
import com.cybezo.folderlist.adapters.element.ExpandElementDelegate;
import com.cybezo.model.Feed;
import com.cybezo.model.Feed.FeedItem;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.user.Group;
import com.cybezo.model.user.User;
import com.cybezo.ruijie.R;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FeedItemViewHolder extends BaseFeedItemViewHolder implements ListDividerItemDecoration.DividerOperateInterface {
    @ViewBind(R.id.icon_area)
    private View iconArea;
    @ViewBind(R.id.image)
    private ImageView icon;
    @ViewBind(R.id.image_text)
    private TextView iconText;
    @ViewBind(R.id.name)
    private TextView name;
    @ViewBind(R.id.info)
    private TextView actionText;
    @ViewBind(R.id.file_list)
    private RecyclerView fileList;
    private ListDelegationAdapter<Serializable> fileAdapter;
    @ViewBind(R.id.time)
    private TextView time;
    private Resources resources;
    private BaseItem folderItem;
    /**
     * Last bound feed, read by the expand click to toggle and rebuild the file list.
     */
    Feed feed;
    private Drawable dividerDrawable;
    private FeedTarItemDelegate fileDelegate;

    public FeedItemViewHolder(View itemView, BaseItem folderItem) {
        super(itemView);
        // Color and flag are set before any bind, so every description this holder builds uses
        // highlighting.
        setSpanColor(ContextCompat.getColor(itemView.getContext(), R.color.color_feed_tar_folder_text));
        setSpanEnabled(true);
        resources = itemView.getResources();
        this.folderItem = folderItem;
        Context context = itemView.getContext();
        // Must run before fileList is used below, since the binder is what assigns it.
        ViewBinder.bind(this, itemView);
        fileAdapter = new ListDelegationAdapter<>();

        // Vertical scrolling is disabled so the nested list does not scroll on its own inside the
        // outer row.
        fileList.setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        fileList.setAdapter(fileAdapter);
        fileAdapter.addDelegate(new ExpandElementDelegate(context) {
            @Override
            public void onItemClick(View view, ExpandElement o, int pos) {
                // Uses the clicked element's current state to flip the flag, then rebuilds from
                // the stored feed.
                feed.setFileItemExpand(!o.expand);
                bindFileList(feed);
            }
        });
        fileDelegate = new FeedTarItemDelegate(context);
        fileAdapter.addDelegate(fileDelegate);
    }

    private void bindFileList(Feed feed) {
        if (shouldShowFileList(feed)) {
            List<FeedItem> feedItems = feed.getTargets();
            fileList.setVisibility(View.VISIBLE);
            List newList = new ArrayList();
            // Example: 5 targets while collapsed gives the first 3 plus an expand element holding
            // 5; when expanded it gives all 5 plus the element. With exactly 3 targets all are
            // shown and no element is added.
            if (feedItems.size() > 3 && !feed.isFileItemExpand()) {
                newList.addAll(feedItems.subList(0, 3));
            } else {
                newList.addAll(feedItems);
            }
            if (feedItems.size() > 3) {
                ExpandElement expandElement = new ExpandElement(feed.isFileItemExpand(), feedItems.size());
                expandElement.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                expandElement.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.apapter_item_subtitle));
                expandElement.setBackground(R.drawable.button_transparent_selector);
                newList.add(expandElement);
            }
            fileAdapter.setItems(newList);
        } else {
            fileList.setVisibility(View.GONE);
        }
    }

    /**
     * A comment or collab feed never shows the list, and an unparsable action stays null and falls
     * through to the checks below. With no targets the list is hidden. On a folder page it is
     * hidden when the folder itself is a target; otherwise it is hidden only for delete.
     */
    private boolean shouldShowFileList(Feed feed) {
        Feed.Action action = null;
        try {
            action = Feed.Action.valueOf(feed.getAction());
        } catch (IllegalArgumentException | NullPointerException ignored) {
        }
        if (action == Feed.Action.comment || action == Feed.Action.collab) {
            return false;
        }
        List<BaseItem> list = feed.getTargetBaseItems();
        if (list != null && !list.isEmpty()) {
            if (folderItem.isFolder()) {
                return !list.contains(folderItem);
            } else {
                if (action == Feed.Action.delete) {
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Names are joined with 、, and when a third name is appended the method returns
     * name_and_count_person with the three names and the full count. For example 5 actors give
     * A、B、C with 5, 3 actors give all three with 3, and 2 actors give A、B.
     */
    private String getActorNames(Feed feed) {
        List<User> list = feed.getActors();
        if (list != null && !list.isEmpty()) {
            int actorCount = list.size();
            StringBuilder result = new StringBuilder();
            for (int i = 0; i < actorCount; i++) {
                if (i > 0) {
                    result.append("、");
                }
                result.append(list.get(i).getName());
                if (i >= 2) {
                    return itemView.getContext().getString(R.string.name_and_count_person, result.toString(), actorCount);
                }
            }
            return result.toString();
        }
        return "";
    }


    @Override
    public Drawable getDividerDrawable(int position) {
        return dividerDrawable;
    }

    public void setDividerDrawable(Drawable dividerDrawable) {
        this.dividerDrawable = dividerDrawable;
    }

    public void bind(Feed feed, View.OnClickListener feedClickListener, View.OnClickListener actionClickListener, ItemClickListener<FeedItem> targetClickListener) {
        this.feed = feed;
        // The feed time is divided by 1000 before it goes to formatShortTime.
        time.setText(TimeUtils.formatShortTime(resources, feed.getTime() / 1000L));
        List<User> actors = feed.getActors();
        int count = actors == null ? 0 : actors.size();
        // Zero or several actors get the default circle; a single actor is checked for Group and
        // then Department before falling back to the user's own avatar.
        if (count <= 0 || count > 1) {
            UserItemHolderTools.bindIconResource(icon, iconText, R.drawable.vector_circle_default);
        } else {
            User actor = actors.get(0);
            if (actor instanceof Group) {
                UserItemHolderTools.bindIconResource(icon, iconText, R.drawable.vector_circle_group);
            } else if (actor instanceof Department) {
                UserItemHolderTools.bindIconResource(icon, iconText, R.drawable.vector_circle_department);
            } else {
                UserItemHolderTools.bindUser(icon, iconText, actor, false);
            }
        }
        name.setText(getActorNames(feed));
        // Listeners are cleared in the other case because holders are reused across feeds.
        if (actors != null && actors.size() == 1) {
            iconArea.setOnClickListener(feedClickListener);
            name.setOnClickListener(feedClickListener);
        } else {
            iconArea.setOnClickListener(null);
            name.setOnClickListener(null);
        }
        if (folderItem.isFolder()) {
            CharSequence actionDescription = getActionDescription(folderItem, feed);
            actionText.setText(actionDescription);
            // getString returns a plain String, so only results built through formatText can pass
            // this check and make the line clickable.
            if (actionDescription instanceof Spanned) {
                actionText.setOnClickListener(actionClickListener);
            } else {
                actionText.setOnClickListener(null);
            }
        } else {
            actionText.setText(getActionText(feed));
            // Outside a folder only comment actions get the action listener; other actions set the
            // view non-clickable.
            if (Feed.Action.comment.name().equals(feed.getAction())) {
                actionText.setOnClickListener(actionClickListener);
            } else {
                actionText.setClickable(false);
            }
        }
        // Runs after the action text so the nested list reflects the newly stored feed and its
        // expand flag.
        bindFileList(feed);
        if (fileDelegate != null) {
            //删除操作禁用点击
            if (Feed.Action.delete.name().equals(feed.getAction())) {
                fileDelegate.setItemClickListener((ItemClickListener) null);
            } else {
                // For every action except delete, target clicks go to the listener passed in by
                // the delegate.
                fileDelegate.setItemClickListener(targetClickListener);
            }

        }
    }
}
