package com.cybezo.workbench.message.follow;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListAdapterDelegate;
import adapterdelegates.ListDividerItemDecoration.DividerOperateInterface;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybezo.baseutils.FileIconUtils;
import com.cybezo.baseutils.TimeUtils;
import com.cybezo.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.folderlist.PermissionsManager;
import com.cybezo.folderlist.folderpage.feed.BaseFeedItemViewHolder;
import com.cybezo.model.Feed;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.message.Message.FollowItemBundle;
import com.cybezo.model.user.User;
import com.cybezo.ruijie.R;
import com.cybezo.utils.SystemHelper;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;
import com.cybezo.widget.utils.ViewUtils;

import java.util.List;

/**
 * Renders one followed item as a list row: name, time, unread tip, icon and up to three recent
 * feed lines.
 */
public class FollowChildItemDelegate extends ListAdapterDelegate<FollowItemBundle> {
    private Context context;
    ItemClickListener<FollowItemBundle> itemClickListener;
    ItemClickListener<FollowItemBundle> moreClickListener;
    private Drawable divider;

    public FollowChildItemDelegate(Context context) {
        this.context = context;
        divider = ContextCompat.getDrawable(context, R.drawable.item_divider_list_vertical_v2);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        return new FollowChildItemHolder(LayoutInflater.from(context).inflate(R.layout.follow_child_message_item, viewGroup, false));
    }

    @Override
    protected Class<FollowItemBundle> getItemClass() {
        return FollowItemBundle.class;
    }

    @Override
    protected void onBindViewHolder(FollowItemBundle item, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        bindItem(item, position, holder, payloads);
    }

    /**
     * Click listeners are looked up when clicked, not when bound, so setting them after binding
     * still takes effect.
     */
    protected void bindItem(final FollowItemBundle item, final int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        ((FollowChildItemHolder) holder).bind(item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreClickListener != null) {
                    // The position is the one captured at bind time and can be stale if rows were
                    // inserted or removed since without a rebind.
                    moreClickListener.onItemClick(v, item, position);
                }
            }
        });
        ((FollowChildItemHolder) holder).setDivider(divider);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, item, position);
                }
            }
        });
    }

    public void setItemClickListener(ItemClickListener<FollowItemBundle> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setMoreClickListener(ItemClickListener<FollowItemBundle> moreClickListener) {
        this.moreClickListener = moreClickListener;
    }

    static class FollowChildItemHolder extends BaseFeedItemViewHolder implements DividerOperateInterface {
        @ViewBind(R.id.album_date)
        private TextView time;
        @ViewBind(R.id.album_name)
        private TextView name;
        @ViewBind(R.id.album_thumb)
        private ImageView icon;
        @ViewBind(R.id.file_list_area)
        private LinearLayout fileListArea;
        @ViewBind(R.id.more_area)
        private View fileMoreArea;
        @ViewBind(R.id.unread_tip)
        private View unreadTip;
        @ViewBind(R.id.item_more)
        private View more;
        @ViewBind(R.id.action_0)
        private TextView action0;
        @ViewBind(R.id.action_1)
        private TextView action1;
        @ViewBind(R.id.action_2)
        private TextView action2;

        private Drawable divider;
        private Context context;

        public FollowChildItemHolder(View itemView) {
            super(itemView);
            // Feed rows in this list show plain text with spans turned off.
            setSpanEnabled(false);
            this.context = itemView.getContext();
            ViewBinder.bind(this, itemView);
            // Enlarges the tap area of the small more button by 10dp on every side, as padding.
            int padding = SystemHelper.dipToPx(context, 10.0F);
            more.setPadding(padding, padding, padding, padding);
        }

        /**
         * A null or empty feed list hides the whole feed area. Otherwise the more area shows only
         * when has_more is true.
         */
        private void bindFeeds(BaseItem parent, List<Feed> feeds, boolean has_more) {
            if (feeds != null && !feeds.isEmpty()) {
                // Always walks three rows so that rows without a feed are hidden
                for (int i = 0; i < 3; i++) {
                    Feed feed = null;
                    // The exception is swallowed so an index past the list end yields a null feed,
                    // which hides that row.
                    try {
                        feed = feeds.get(i);
                    } catch (Exception e) {
                    }
                    if (i == 0) {
                        if (feed != null)
                            action0.setText(buildActorNames(feed) + buildFeedText(parent, feed));
                        action0.setVisibility(feed != null ? View.VISIBLE : View.GONE);
                    } else if (i == 1) {
                        if (feed != null)
                            action1.setText(buildActorNames(feed) + buildFeedText(parent, feed));
                        action1.setVisibility(feed != null ? View.VISIBLE : View.GONE);
                    } else if (i == 2) {
                        if (feed != null) {
                            action2.setText(buildActorNames(feed) + buildFeedText(parent, feed));
                        }
                        action2.setVisibility(feed != null ? View.VISIBLE : View.GONE);
                    }
                }

                fileMoreArea.setVisibility(has_more ? View.VISIBLE : View.GONE);
                fileListArea.setVisibility(View.VISIBLE);
            } else {
                fileListArea.setVisibility(View.GONE);
            }
        }

        private CharSequence buildFeedText(BaseItem parent, Feed feed) {
            return parent.isFolder() ? getActionDescription(parent, feed) : getActionText(feed);
        }

        /**
         * Joins actor names with the Chinese enumeration comma. From the third actor on, it
         * returns the count template with the first three names and the total count. Five actors
         * "A、B、C" with count 5, for example.
         */
        private String buildActorNames(Feed feed) {
            String nameList = "";
            List<User> actors = feed.getActors();
            // No actors gives an empty prefix, so the row shows only the action text.
            if (actors != null && !actors.isEmpty()) {
                int count = actors.size();
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < count; i++) {
                    if (i > 0) {
                        builder.append("、");
                    }
                    builder.append(actors.get(i).getName());
                    // Stops after the third name, so the remaining actors appear only in the
                    // count.
                    if (i >= 2) {
                        return context.getString(R.string.name_and_count_person, builder.toString(), count);
                    }
                }
                nameList = builder.toString();
            }
            return nameList;
        }


        @Override
        public Drawable getDividerDrawable(int position) {
            return divider;
        }

        public void setDivider(Drawable divider) {
            this.divider = divider;
        }

        /**
         * Files with a thumbnail load through the image loader keyed by version key and item id.
         * Everything else shows the type icon.
         */
        protected void loadIcon(BaseItem item) {
            if (icon == null) {
                return;
            }
            int fileIconRes = FileIconUtils.getFileIcon(item);
            int defaultIcon = ImageLoaderHelper.getFileIconRes(fileIconRes);
            if (item instanceof FileItem && FileIconUtils.canShowThumbnail(context, item)) {
                String file_version_key = ((FileItem) item).getFile_version_key();
                if (((FileItem) item).isSmall_thumbnail_generated()) {
                    file_version_key = ((FileItem) item).getFile_version_key();
                }
                ImageLoaderHelper.getInstance(context).displayProfilePic(icon,
                        file_version_key, item.id, defaultIcon);
            } else {
                // Calling the loader with only the view comes before setting the static icon, so a
                // recycled row does not end up with a thumbnail from an earlier bind.
                ImageLoaderHelper.getInstance(context).displayImage(icon);
                icon.setImageResource(defaultIcon);
            }
        }

        /**
         * Rows are recycled, so every visibility here must be set on each bind.
         */
        public void bind(FollowItemBundle bundle, View.OnClickListener moreClick) {
            name.setText(bundle.item.name);
            BaseItem item = bundle.item;

            // Items without permission show a notice in place of the time. The feeds and icon are
            // not bound, so the icon keeps whatever the view last held.
            if (PermissionsManager.hasNoPermission(item.parsePermissions())) {
                time.setText(R.string.no_permission_item_desc);
                fileListArea.setVisibility(View.GONE);
            } else {
                time.setText(TimeUtils.formatFriendlyTime(context.getResources(), bundle.last_feed_created));
                bindFeeds(item, bundle.feeds, bundle.has_more_feeds);
                loadIcon(item);
            }
            // The unread tip is driven by has_read even for items without permission.
            unreadTip.setVisibility(bundle.has_read ? View.GONE : View.VISIBLE);
            more.setOnClickListener(moreClick);
        }
    }
}
