package com.cybezo.process.share.presenter;

import android.view.View;

import com.bridemex.ServiceConfig;
import com.cybezo.baseutils.ThirdPartyRedirect;
import com.cybezo.common.MenuItemBean;
import com.cybezo.dialog.SlidingMenuFactory;
import com.cybezo.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.dialog.toast.MessageToast;
import com.cybezo.framework.BaseActivity;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.model.DataTypes;
import com.cybezo.model.process.ShareProcess;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.ShareLinkApi;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.process.share.view.IShareOperatorView;
import com.cybezo.ruijie.R;

import lanronia.execute.TaskBuilder;
import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

/**
 * Creates, changes and closes share links, and sends a link's address through a chosen channel.
 * Requests run on a worker thread; the view is called on the UI thread.
 */
public class ShareOperatorPresenter extends BaseEventPresenter {

    private static final String LOADING_TAG = "share_operate";

    private final IShareOperatorView view;

    public ShareOperatorPresenter(BasePageInterface page, IShareOperatorView view) {
        super(page);
        this.view = view;
    }

    private abstract class ShareTask extends BaseProcessable<ShareProcess> {
        @Override
        protected void onError(Exception e) {
            dismissLoading(LOADING_TAG);
            handleError(e);
        }

        @Override
        protected void onPostResult(ProcessParam param, final ShareProcess result) {
            dismissLoading(LOADING_TAG);
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    onDone(result);
                }
            });
        }

        abstract void onDone(ShareProcess process);
    }

    /**
     * Creates the link of a new share (process.share_link holds its settings) for the invited
     * colleagues and groups, which may be null for a link open to anyone holding it.
     */
    public void createShareLink(final ShareProcess process, final long[] userIds, final long[] groupIds) {
        showLoading(getString(R.string.please_wait_with_ending), LOADING_TAG);
        TaskBuilder.getInstance().execute(new ShareTask() {
            @Override
            protected ShareProcess doWork(ProcessParam param) throws NetworkException {
                DataTypes.ShareProcessInfoResponse response = NetEngine.post().request(ShareLinkApi.createShareLink(process, userIds, groupIds, process.share_link.item_version == 0)).execute();
                return response != null && response.process != null ? response.process : process;
            }

            @Override
            void onDone(ShareProcess result) {
                view.showShareSuccess(result);
            }
        });
    }

    /**
     * Saves changed settings of an existing link; the colleagues added and removed may be null.
     */
    public void updateShareLink(final ShareProcess process, final long[] addedGroupIds, final long[] addedUserIds, final long[] deletedUserIds) {
        showLoading(getString(R.string.please_wait_with_ending), LOADING_TAG);
        TaskBuilder.getInstance().execute(new ShareTask() {
            @Override
            protected ShareProcess doWork(ProcessParam param) throws NetworkException {
                return update(process, addedGroupIds, addedUserIds, deletedUserIds, false);
            }

            @Override
            void onDone(ShareProcess result) {
                view.showShareSuccess(result);
            }
        });
    }

    private ShareProcess update(ShareProcess process, long[] addedGroupIds, long[] addedUserIds, long[] deletedUserIds, boolean sendMessage) throws NetworkException {
        DataTypes.EditShareProcessResponse response = NetEngine.post().request(ShareLinkApi.updateShareLink(process, addedGroupIds, addedUserIds, deletedUserIds, sendMessage)).execute();
        return response != null && response.process != null ? response.process : process;
    }

    /**
     * Saves the link's message and sends it to the link's receivers.
     */
    public void updateSharedInfo(final ShareProcess process, String content) {
        process.description = content;
        showLoading(getString(R.string.sending), LOADING_TAG);
        TaskBuilder.getInstance().execute(new ShareTask() {
            @Override
            protected ShareProcess doWork(ProcessParam param) throws NetworkException {
                return update(process, null, null, null, true);
            }

            @Override
            void onDone(ShareProcess result) {
                view.showOperatorActors(null, null, result);
            }
        });
    }

    /**
     * Closes the link, so it can no longer be opened.
     */
    public void closeShareLink(final ShareProcess process) {
        showLoading(getString(R.string.please_wait_with_ending), LOADING_TAG);
        TaskBuilder.getInstance().execute(new ShareTask() {
            @Override
            protected ShareProcess doWork(ProcessParam param) throws NetworkException {
                process.is_closed = true;
                try {
                    return update(process, null, null, null, false);
                } catch (NetworkException e) {
                    process.is_closed = false;
                    throw e;
                }
            }

            @Override
            void onDone(ShareProcess result) {
                view.showShareUpdated(result);
            }
        });
    }

    /**
     * The address of the link, for sending.
     */
    public static String getShareUrl(ShareProcess process) {
        return process.share_link.getUrl(ServiceConfig.getShareUrl());
    }

    /**
     * Asks for a channel (WeChat, QQ, DingTalk, SMS, e-mail, copy) and sends the link's address
     * through it.
     */
    public void sendShareLink(final ShareProcess process) {
        final BaseActivity activity = getPage().getBaseActivity();
        BottomSlidingNewDialog dialog = new SlidingMenuFactory(activity).createShareChannelTitledMenu();
        dialog.setOnMenuItemClickListener(new MenuItemClickListener() {
            @Override
            public void onItemClick(MenuItemBean item, View clickView, int position) {
                sendThrough(item.text, process);
            }
        });
        dialog.show(activity, "share_link_channel_menu");
    }

    /**
     * Sends the link's address through the channel with this label.
     */
    public void sendThrough(String channel, final ShareProcess process) {
        BaseActivity activity = getPage().getBaseActivity();
        String url = getShareUrl(process);
        String itemName = process.share_link.item != null ? process.share_link.item.name : process.name;
        String title = itemName != null ? itemName : getString(R.string.share);
        ThirdPartyRedirect.CybezoShareCallback callback = new ThirdPartyRedirect.CybezoShareCallback(getPageContext(), channel);
        if (getString(R.string.wechat).equals(channel)) {
            ThirdPartyRedirect.shareToWechat(activity, url, title, null, callback);
        } else if (getString(R.string.QQ).equals(channel)) {
            ThirdPartyRedirect.shareToQQ(activity, url, title, null, callback);
        } else if (getString(R.string.dingding).equals(channel)) {
            ThirdPartyRedirect.shareToDingTalk(activity, url, title, null, callback);
        } else if (getString(R.string.sms).equals(channel)) {
            ThirdPartyRedirect.sendSms(getPage(), "", title + getString(R.string.colon) + url);
        } else if (getString(R.string.email).equals(channel)) {
            ThirdPartyRedirect.sendEmail(getPage(), "", title, title + getString(R.string.colon) + url);
        } else if (getString(R.string.copy_url).equals(channel)) {
            ThirdPartyRedirect.copyToClipboard(activity, url);
            MessageToast.show(activity, getString(R.string.share_link_cppy_to_clipboard));
        }
    }
}
