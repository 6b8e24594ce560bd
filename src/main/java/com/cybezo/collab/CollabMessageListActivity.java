/*
 * Shows the child collaboration invitations of one parent message in a list with pull-to-refresh
 * and load-more, and lets the user join, open, mark read or delete each one. onCreate reads the
 * parent Message from the intent extra "message", wires the refresh and load listeners and asks
 * the presenter for the messages. Presenter results come back through the view callbacks, which
 * replace or append adapter items and then update the page counters that decide whether load-more
 * stays enabled. Read and delete callbacks keep the parent's unread count in step with the adapter
 * and re-evaluate the mark-read action icon. Most view updates inside callbacks are posted through
 * runOnUiThread, while some item-list changes run on the calling thread.
 */
package com.cybezo.collab;

import adapterdelegates.ListDividerItemDecoration;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.CybezoRedirector;
import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.actionbar.actions.Action;
import com.cybezo.actionbar.actions.ActionIconBeen;
import com.cybezo.actionbar.listener.OnActionIconClickListener;
import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.baseutils.TimeUtils;
import com.cybezo.collab.presenter.CollabMessageListPresenter;
import com.cybezo.collab.view.ICollabMessageListView;
import com.cybezo.common.MenuItemBean;
import com.cybezo.dialog.SlidingMenuFactory;
import com.cybezo.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.dialog.toast.ToastType;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.message.Message;
import com.cybezo.ruijie.R;
import com.cybezo.utils.SystemHelper;
import com.cybezo.view.CustomRefreshLayout;
import com.cybezo.widget.utils.ViewUtils;
import com.cybezo.widget.view.PageContainer;

import java.util.ArrayList;
import java.util.List;

public class CollabMessageListActivity extends BaseActionBarActivity implements ICollabMessageListView {

    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    /**
     * Created in onCreate before the first load; the load listener reads its item count to decide
     * whether another page is needed.
     */
    CollabMsgAdapter adapter;
    CustomRefreshLayout refreshLayout;
    PageContainer pageContainer;

    CollabMessageListPresenter presenter;
    /**
     * Holds the most recently shown read/delete menu; a new dialog replaces it on every edit-icon
     * tap.
     */
    BottomSlidingNewDialog menuDialog;
    /**
     * Parent message whose id keys every presenter request and whose unread count decides whether
     * mark-read is enabled; replaced by onNewIntent and updateMessage.
     */
    Message message;

    /**
     * One drawable shared by every row through getDividerDrawable; loaded in onCreate before any
     * holder is bound.
     */
    Drawable divider;

    /**
     * Keeps the child invitations in order and finds them by message id with a linear scan; all
     * id-based operations silently skip ids that are not present.
     */
    private class CollabMsgAdapter extends RecyclerView.Adapter {
        private Context context;

        /**
         * setItems swaps in the caller's list itself, so later appends, removals and read flags
         * change that same list.
         */
        List<Message.CollabItemBundle> items;

        public CollabMsgAdapter(Context context) {
            this.context = context;
            items = new ArrayList<>();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because createItemHolder is the only kind of holder this adapter
            // creates.
            bindItem((CollabMsgItemHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        //绑定view的点击事件
        public void bindItem(final CollabMsgItemHolder holder, int position) {
            // The bundle is captured as final, so both listeners act on the item as it was at bind
            // time; updateItem rebinds the row and installs fresh listeners.
            final Message.CollabItemBundle bundle = items.get(position);
            holder.bind(bundle);
            holder.editView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu is built on each tap and told whether this item is already read
                    // (has_read == 1).
                    menuDialog = new SlidingMenuFactory(getContext()).createReadDeleteMenu(bundle.has_read == 1);
                    menuDialog.setOnMenuItemClickListener(new MenuItemClickListener() {
                        @Override
                        public void onItemClick(MenuItemBean item, View view, int position) {
                            // The chosen menu item's text, together with the child id, is what
                            // tells the presenter which action to run.
                            presenter.handleChildMessageMenu(bundle.id, item.text);
                        }
                    });
                    menuDialog.show(getBaseActivity2(), "operator_child_msg");
                }
            });

            holder.bindClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same test as the row label in bind: accepted rows open their folder, the
                    // rest ask to join.
                    if (bundle.accepted > 0) {
                        //打开文件夹
                        presenter.openCollabFolder(bundle);
                    } else {
                        //加入组成员
                        presenter.joinCollab(bundle);
                    }
                }
            });
        }

        //根据id更新特定item
        public void updateItem(Message.CollabItemBundle item) {
            // Ids not in the list give -1 and are ignored, so an unknown item is never inserted.
            int index = indexOfId(item.id);
            if (index > -1) {
                items.set(index, item);
                notifyItemChanged(index);
            }
        }

        //设置items
        public void setItems(List<Message.CollabItemBundle> items) {
            this.items = items;
        }

        //增加items
        public void appendItems(List<Message.CollabItemBundle> items) {
            this.items.addAll(items);
        }

        //根据ids批量移除items
        public void removeItems(long... ids) {
            // Each id is looked up again after earlier removals because removing shifts later
            // indices; for ids [5, 7, 9] and removeItems(5, 9), id 5 is removed at 0, leaving 9 at
            // index 1.
            for (int i = 0; i < ids.length; i++) {
                final int position = indexOfId(ids[i]);
                if (position != -1) {
                    items.remove(position);
                    // The notification is posted with the index the item had at the moment it was
                    // removed.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            notifyItemRemoved(position);
                        }
                    });
                }
            }
        }

        //根据id获取index
        public int indexOfId(long id) {
            // Linear scan; with duplicate ids the first match wins.
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).id == id) {
                    return i;
                }
            }
            return -1;
        }

        //计算未读消息得数量
        public int countUnread(long... ids) {
            int count = 0;
            // Only ids that are present and still unread count; for ids (3, 4) where 3 is unread
            // and 4 is absent the result is 1. Callers must count before removing, since removed
            // ids are no longer found.
            for (int i = 0; i < ids.length; i++) {
                int position = indexOfId(ids[i]);
                if (position != -1) {
                    Message.CollabItemBundle item = items.get(position);
                    if (item.has_read == 0) {
                        count++;
                    }
                }
            }
            return count;
        }

        //创建item的view holder
        public CollabMsgItemHolder createItemHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(
                    R.layout.layout_collab_msg_list_item, parent, false);
            // The holder gets the activity so it can format strings and reach the shared divider.
            return new CollabMsgItemHolder(CollabMessageListActivity.this, context, itemView);
        }

        //根据id标记特定item为已读
        public void markItemRead(final long id) {
            // The read flag is checked now but set inside the posted runnable; unknown or
            // already-read ids do nothing.
            final int index = indexOfId(id);
            if (index != -1) {
                Message.CollabItemBundle item = items.get(index);
                if (item.has_read == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            items.get(index).has_read = 1;
                            notifyItemChanged(index);
                        }
                    });
                }
            }
        }

        //设置所有item为已读
        public void markAllRead() {
            // Posts one update per unread item, each using the index it had during this loop.
            for (int i = 0; i < items.size(); i++) {
                Message.CollabItemBundle item = items.get(i);
                if (item.has_read == 0) {
                    final int position = i;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            items.get(position).has_read = 1;
                            notifyItemChanged(position);
                        }
                    });
                }
            }
        }
    }

    /**
     * Static, so the holder reaches the activity only through the reference passed to its
     * constructor.
     */
    private static class CollabMsgItemHolder extends RecyclerView.ViewHolder
            implements ListDividerItemDecoration.DividerOperateInterface {
        private TextView titleView;
        private TextView timeView;
        private TextView operatorView;
        private ImageView operatorIcon;
        private ImageView redPointView;
        private ImageView iconView;
        private TextView infoView;
        private TextView messageView;
        private Context context;
        private View itemView;
        ImageView editView;
        CollabMessageListActivity collabMsgActivity;

        public CollabMsgItemHolder(CollabMessageListActivity collabMsgListActivity, Context context, View itemView) {
            super(itemView);
            collabMsgActivity = collabMsgListActivity;
            this.context = context;
            this.itemView = itemView;
            iconView = (ImageView) itemView.findViewById(R.id.iv_item_icon);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            timeView = (TextView) itemView.findViewById(R.id.tv_modified_time);
            infoView = (TextView) itemView.findViewById(R.id.tv_collab_info);
            messageView = (TextView) itemView.findViewById(R.id.tv_collab_msg);
            editView = (ImageView) itemView.findViewById(R.id.iv_edit);
            operatorIcon = (ImageView) itemView.findViewById(R.id.iv_operator);
            redPointView = (ImageView) itemView.findViewById(R.id.iv_red_point);
            operatorView = (TextView) itemView.findViewById(R.id.tv_operator);
            // Every row shows the same collaboration icon, so it is set once here rather than in
            // bind.
            iconView.setImageResource(R.drawable.vector_message_collaboration);
            // 20dp of padding on every side enlarges the edit icon's clickable area without
            // changing the drawable.
            int padding = SystemHelper.dipToPx(context, 20.0F);
            ViewUtils.postSetPadding(editView, padding, padding, padding, padding);
        }

        public void bindClickListener(View.OnClickListener onClickListener) {
            itemView.setOnClickListener(onClickListener);
        }

        public void bind(Message.CollabItemBundle bundle) {
            titleView.setText(bundle.item_name);

            // Created time is turned into a friendly relative string and trimmed of surrounding
            // whitespace.
            timeView.setText(TimeUtils.formatFriendlyTime(context.getResources(), bundle.created).trim());

            // The red dot shows whenever has_read is zero or less.
            if(bundle.has_read > 0) {
                redPointView.setVisibility(View.GONE);
            } else {
                redPointView.setVisibility(View.VISIBLE);
            }
            // "group" and "department" use strings naming both sender and group_name; any other
            // value, including null, falls through to the personal invite with only the sender.
            // Calling equals on the literal avoids a null dereference.
            if("group".equals(bundle.collab_type)) {
                infoView.setText(
                        collabMsgActivity.getString(R.string.someone_invite_group_to_collab, bundle.sender_name, bundle.group_name));
            } else if ("department".equals(bundle.collab_type)) {
                infoView.setText(
                        collabMsgActivity.getString(R.string.someone_invite_department_to_collab, bundle.sender_name, bundle.group_name));
            } else {
                infoView.setText(
                        collabMsgActivity.getString(R.string.someone_invite_you_to_collab, bundle.sender_name));
            }

            // The invitation text line is hidden when the message is null or empty.
            if(!TextUtils.isEmpty(bundle.invitation_message)) {
                messageView.setVisibility(View.VISIBLE);
                messageView.setText(bundle.invitation_message);
            } else {
                messageView.setVisibility(View.GONE);
            }

            // The label mirrors the click branch in bindItem, so the row says what tapping it will
            // do.
            if (bundle.accepted > 0) {
                operatorIcon.setImageResource(R.drawable.vector_view_folder);
                operatorView.setText(collabMsgActivity.getString(R.string.open_folder));
            } else {
                operatorIcon.setImageResource(R.drawable.vector_add_collaboration);
                operatorView.setText(collabMsgActivity.getString(R.string.join_collab));
            }
        }

        @Override
        public Drawable getDividerDrawable(int position) {
            // Position is ignored; every row uses the same divider.
            return collabMsgActivity.divider;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collab_message_list);
        message = (Message) getIntent().getSerializableExtra("message");
        presenter = new CollabMessageListPresenter(this, this);
        pageContainer = (PageContainer) findViewById(R.id.page_content);
        refreshLayout = (CustomRefreshLayout) findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Loaded before the adapter exists, so any holder bound later already sees it.
        divider = ContextCompat.getDrawable(CollabMessageListActivity.this, R.drawable.item_divider_list_vertical_v2);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.loadMessages(message.getId());
            }
        });
        refreshLayout.setOnLoadListener(new CustomRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Stops the spinner once all messages are held or the last page is reached;
                // otherwise asks for the next page. With pageNumber 2, pageCount 3 and 40 of 55
                // items held, page 3 is requested.
                if (adapter.getItemCount() >= totalMessageCount || pageNumber >= pageCount) {
                    refreshLayout.setLoading(false);
                } else {
                    presenter.loadMessagesPage(message.getId(), pageNumber + 1, true);
                }
            }
        });
        layoutManager = new LinearLayoutManager(this);
        ListDividerItemDecoration dividerItemDecoration = new ListDividerItemDecoration(getContext());
        adapter = new CollabMsgAdapter(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(adapter);
        // The page stays in loading state until a refresh result clears it or onLoadError switches
        // it to error.
        pageContainer.setIsLoading(true);
        presenter.loadMessages(message.getId());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        pageContainer.setIsLoading(true);
        // The new intent replaces the parent message; the loading state is set even when no
        // message arrives and nothing is reloaded.
        message = (Message) intent.getExtras().getSerializable("message");
        if (message != null) {
            presenter.loadMessages(message.getId());
        }
    }

    @Override
    public String getPageTitle() {
        // Title is the class's simple name rather than a localized string.
        return CollabMessageListActivity.class.getSimpleName();
    }

    @Override
    public boolean onContentReady() {
        ActionLayoutManager actionLayoutManager = getActionLayoutManager();
        if (actionLayoutManager != null) {
            // Action bar gets a title, back button and one mark-read icon; tapping that icon asks
            // the presenter to mark every child of the parent read.
            actionLayoutManager.setParams(ActionLayoutManager.Params.create()
                    .setTitle(getString(R.string.menu_collab_message))
                    .setBackVisible(true)
                    .addActionIcon(new ActionIconBeen(R.drawable.vector_action_mark_read, Action.mark_read, "mark_read"))
                    .setOnActionIconClickListener(new OnActionIconClickListener() {
                        @Override
                        public void onActionIconClick(View view, ActionIconBeen action) {
                            if (Action.mark_read.equals(action.action)) {
                                presenter.markAllRead(message.getId());
                            }
                        }
                    })
                    .build());
        }
        // Returns true whether or not an action layout manager was available.
        return true;
    }

    private void updateMessage(Message newMessage) {
        message = newMessage;
        refreshMarkReadAction();
    }

    /**
     * Page state is written only by updatePageState from the server response and read by the load
     * listener.
     */
    int pageCount = 0;
    int totalMessageCount = 0;
    int pageNumber = 0;

    private void updatePageState(final DataTypes.CollabMsgBundle response) {
        pageCount = response.page_count;
        totalMessageCount = response.total_message_count;
        pageNumber = response.page_number;
        // Load-more is disabled when the adapter holds the total count or the current page equals
        // the page count; with 20 items of 20 total it turns off. Callers set adapter items first
        // so the count is current.
        if(adapter.getItemCount() == totalMessageCount || pageNumber == pageCount) {
            refreshLayout.setLoadEnable(false);
        } else {
            refreshLayout.setLoadEnable(true);
        }
    }

    private void refreshMarkReadAction() {
        final ActionLayoutManager actionLayoutManager = getActionLayoutManager();
        // The manager is fetched on the calling thread, but its enabled state is changed on the UI
        // thread from whether unread count is above zero.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (message.getUnread_count() > 0)
                    actionLayoutManager.setActionEnabled(Action.mark_read, true);
                else
                    actionLayoutManager.setActionEnabled(Action.mark_read, false);
            }
        });
    }

    @Override
    public void onMessagesRefreshed(final DataTypes.CollabMsgBundle response) {
        // Keeps the current parent object and only re-evaluates the mark-read icon.
        updateMessage(message);
        // A refresh replaces the whole list rather than appending.
        adapter.setItems(response.child_messages);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
                pageContainer.setIsLoading(false);
                adapter.notifyDataSetChanged();
            }
        });
        updatePageState(response);
    }

    @Override
    public void onMoreMessagesLoaded(final DataTypes.CollabMsgBundle response) {
        // Load-more adopts the response's parent message, so its unread count comes from the
        // server.
        updateMessage(response.message);
        adapter.appendItems(response.child_messages);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setLoading(false);
                adapter.notifyDataSetChanged();
            }
        });
        updatePageState(response);
    }

    @Override
    public void onCollabJoined(final Message.CollabItemBundle item) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.updateItem(item);
            }
        });
        // After the toast the activity navigates straight into the joined folder.
        showToast(getString(R.string.join_collab_success), ToastType.info);
        //item_typed_id 中第一个下划线之后的部分为文件夹id
        String id = item.item_typed_id.substring(item.item_typed_id.indexOf("_") + 1);
        FolderItem folderItem = new FolderItem();
        folderItem.id = Long.valueOf(id);
        folderItem.name = item.item_name;
        openFolder(folderItem);
    }

    @Override
    public void openFolder(FolderItem folderItem) {
        final SpaceLocation spaceLocation = new SpaceLocation(folderItem);
        // Opens the simple folder browser at the folder's location, passing an empty string as the
        // last argument.
        CybezoRedirector.openSimpleFolderBrowser(this, spaceLocation, "");
    }

    @Override
    public void onChildMessagesRead(long... ids) {
        if (ids != null) {
            // Unread count drops by the number of ids given, whether or not each was unread; 5
            // unread and 2 ids leave 3.
            message.setUnread_count(message.getUnread_count() - ids.length);
            for (int i = 0; i < ids.length; i++) {
                adapter.markItemRead(ids[i]);
            }
        }
        refreshMarkReadAction();
    }

    @Override
    public void onChildMessagesDeleted(long... ids) {
        if (ids != null) {
            // Unread ids are counted before removal because removed ids can no longer be found;
            // the activity closes once the list is empty.
            message.setUnread_count(message.getUnread_count() - adapter.countUnread(ids));
            adapter.removeItems(ids);
            if (adapter.getItemCount() <= 0)
                finish();
        }
        refreshMarkReadAction();
    }

    @Override
    public void onAllMessagesRead() {
        adapter.markAllRead();
        // The parent's unread count is set straight to zero instead of being subtracted.
        message.setUnread_count(0);
        refreshMarkReadAction();
    }

    @Override
    public void onLoadError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted to the UI thread so the error page can be shown from any caller.
                pageContainer.setIsError(true);
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish, so the exit animation also applies when deleting the last item
        // closes the page.
        CybezoAnimationUtils.applyExitAnimation(this);
    }
}
