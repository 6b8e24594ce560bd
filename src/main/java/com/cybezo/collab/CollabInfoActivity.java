/*
 * Shows a single collaboration invitation message. onCreate takes the "message" extra, creates the
 * presenter and view holder, and asks the presenter to load messages for that message id and its
 * most recent delivery id. The presenter reports back through onCollabMessageLoaded or
 * onCollabMessageUpdated, and the activity binds the first child message on the UI thread. The
 * button opens the folder once the invite is accepted and sends an accept request otherwise.
 */
package com.cybezo.collab;

import android.os.Bundle;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.collab.presenter.CollabMessageListPresenter;
import com.cybezo.collab.view.ICollabMessageListView;
import com.cybezo.dialog.toast.ToastType;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.message.Message;
import com.cybezo.ruijie.R;
import com.cybezo.workbench.message.BaseMessageDetailActivity;

/**
 * 邀请信息
 */
public class CollabInfoActivity extends BaseMessageDetailActivity implements ICollabMessageListView {

    CollabMessageListPresenter presenter;
    CollabInfoViewHolder viewHolder;
    Message.CollabItemBundle itemBundle;

    @Override
    public String getPageTitle() {
        return CollabInfoActivity.class.getSimpleName();
    }

    /**
     * Stores the bundle in the field before binding, so the click listener always acts on the most
     * recently bound bundle.
     */
    private void bindCollabItem(final Message.CollabItemBundle itemBundle) {
        CollabInfoActivity.this.itemBundle = itemBundle;
        viewHolder.bindCollabMessage(this.itemBundle);
        // The listener reads the field rather than the parameter, so a later rebind changes what a
        // click acts on.
        viewHolder.setOperateListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //接受
                if (CollabInfoActivity.this.itemBundle.accepted > 0) {
                    // 启动文件夹
                    presenter.openFolder(CollabInfoActivity.this.itemBundle);
                } else {
                    presenter.acceptCollab(CollabInfoActivity.this.itemBundle);
                }
            }
        });
        // Unread invites are marked read with this single id; the mark-read callbacks below do
        // nothing with the result.
        if (itemBundle.has_read == 0)
            presenter.markAsRead(new long[]{itemBundle.id});
    }

    @Override
    protected Message getMessage() {
        return null;
    }

    @Override
    public boolean onContentReady() {
        getActionLayoutManager().setParams(ActionLayoutManager.Params.create().setTitle(getString(R.string.collab_invite)).build());
        return true;
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {
        // Posted to the UI thread because the presenter may call this from another thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                viewHolder.showContent();
            }
        });
    }

    @Override
    public void onJoinCollabSuccess(final Message.CollabItemBundle item) {
        showToast(getString(R.string.join_collab_success), ToastType.info);
        //跳转文件夹
        String sid = item.item_typed_id.substring(item.item_typed_id.indexOf("_") + 1);
        FolderItem folderItem = new FolderItem();
        folderItem.id = Long.valueOf(sid);
        folderItem.name = item.item_name;
        openFolder(folderItem);

    }

    @Override
    public void openFolder(FolderItem item) {
        CybezoRedirector.openSimpleFolderBrowser(this, new SpaceLocation(item), "");
    }

    @Override
    public void onCollabMessageLoaded(final DataTypes.CollabMsgBundle bundle) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the first child message of the bundle is shown.
                bindCollabItem(bundle.child_messages.get(0));
            }
        });
    }

    @Override
    public void onCollabMessageUpdated(final DataTypes.CollabMsgBundle bundle) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bindCollabItem(bundle.child_messages.get(0));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collab_info);
        Message msg = (Message) getIntent().getSerializableExtra("message");
        // Gives an initial bundle from the intent's message; it is replaced once the presenter's
        // load arrives.
        itemBundle = (Message.CollabItemBundle) msg.getMessageContent(Message.CollabItemBundle.class);
        presenter = new CollabMessageListPresenter(this, this);
        viewHolder = new CollabInfoViewHolder(this, findViewById(R.id.root_view));
        // The most recent message's id is passed with the message id to limit the load.
        long last_deliver_id = msg.getMost_recent_message().id;
        presenter.loadMessages(msg.getId(), last_deliver_id);
    }


    @Override
    public void onMarkReadSuccess(long... id) {

    }

    @Override
    public void onMarkReadFail(long... id) {

    }
}
