package com.cybezo.workbench.message.presenter;

import android.app.Activity;

import com.cybezo.CybezoRedirector;
import com.cybezo.coredata.MessageService;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.model.DataTypes;
import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageType;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.MessageApi;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.ruijie.R;
import com.cybezo.workbench.message.manager.MessageUnReadManager;
import com.cybezo.workbench.message.view.IMessageListView;

import java.util.ArrayList;
import java.util.List;

import lanronia.execute.TaskBuilder;
import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

/**
 * Loads the message centre (cache first, then the server), opens a message in its detail screen
 * and handles the row swipe menu. The view may be null (RouterActivity only opens messages).
 */
public class MessageListPresenter extends MessagePresenter {

    private final IMessageListView listView;

    public MessageListPresenter(BasePageInterface page, IMessageListView view) {
        super(page, view);
        this.listView = view;
    }

    /**
     * @param type        the filter; null or all means every type
     * @param loadCache   show the cached messages of the filter first
     * @param loadNetwork then fetch the list from the server and replace the cached ones
     */
    public void loadMessages(final MessageType type, final boolean loadCache, final boolean loadNetwork) {
        final MessageType messageType = type == null ? MessageType.all : type;
        TaskBuilder.getInstance().execute(new BaseProcessable<List<Message>>() {
            @Override
            protected List<Message> doWork(ProcessParam param) {
                MessageService service = MessageService.getInstance(getPageContext());
                if (loadCache) {
                    List<Message> cached = service.getMessagesByType(messageType);
                    if (listView != null) {
                        listView.showMessages(messageType, true, cached);
                    }
                }
                if (loadNetwork) {
                    try {
                        DataTypes.MessageBundle bundle = NetEngine.get().request(MessageApi.getMessageList(messageType, 1)).execute();
                        List<Message> messages = bundle != null && bundle.messages != null ? bundle.messages : new ArrayList<Message>();
                        service.replaceByType(messages, messageType);
                        if (MessageType.all.equals(messageType)) {
                            int unread = 0;
                            for (Message message : messages) {
                                unread += Math.max(0, message.getUnread_count());
                            }
                            MessageUnReadManager.getInstance().setUnReadCount(unread);
                        }
                        if (listView != null) {
                            listView.showMessages(messageType, true, messages);
                        }
                    } catch (NetworkException e) {
                        // Without the cached list on screen the page would stay blank, so the
                        // cache is shown now, marked as a failed load.
                        if (!loadCache && listView != null) {
                            listView.showMessages(messageType, false, service.getMessagesByType(messageType));
                        }
                        handleNetworkError(e);
                    }
                }
                return null;
            }

            @Override
            protected void onPostResult(ProcessParam param, List<Message> result) {
                if (listView != null) {
                    listView.hideLoading();
                }
            }

            @Override
            protected void onError(Exception e) {
                if (listView != null) {
                    listView.hideLoading();
                }
            }
        });
    }

    /**
     * Opens the detail screen for the message's type. Returns false for a null message or an
     * unknown type, when nothing was opened.
     */
    public boolean openMessage(Message message) {
        if (message == null || message.getType() == null) {
            return false;
        }
        MessageType type;
        try {
            type = MessageType.valueOf(message.getType());
        } catch (IllegalArgumentException e) {
            return false;
        }
        Activity activity = getPage().getBaseActivity();
        if (activity == null) {
            return false;
        }
        switch (type) {
            case comment:
                CybezoRedirector.openCommentMessageList(activity, message);
                markAsRead(message);
                return true;
            case collab:
                CybezoRedirector.openCollabInfo(activity, message);
                return true;
            case share_link:
                CybezoRedirector.openShareMessage(activity, message);
                markAsRead(message);
                return true;
            case review:
                if (message.getMost_recent_message() instanceof Message.ReviewProcessBundle) {
                    CybezoRedirector.openReviewInfo(activity, message);
                } else {
                    CybezoRedirector.openReviewCommentList(activity, message);
                }
                markAsRead(message);
                return true;
            case follow:
                CybezoRedirector.openFollowMessageList(activity, message);
                return true;
            case process_collection:
                CybezoRedirector.openParticipantCollectionInfo(activity, message);
                return true;
            case process_collection_notice:
                CybezoRedirector.openCollectionMessage(activity, message);
                return true;
            default:
                return false;
        }
    }

    /**
     * The tag is the label of the swipe button (see BaseMessageDelegate): delete or mark as read.
     */
    public void handleSwipeMenuClick(Message message, String tag) {
        if (getString(R.string.delete).equals(tag)) {
            deleteMessage(message);
        } else if (getString(R.string.mark_as_read).equals(tag)) {
            markAsRead(message);
        }
    }

    /**
     * The title of the filter row: the same text as the filter menu entry.
     */
    public String getTitle(MessageType type) {
        if (type == null) {
            return getString(R.string.menu_all_message);
        }
        switch (type) {
            case comment:
                return getString(R.string.menu_comment_message);
            case share_link:
                return getString(R.string.menu_share_message);
            case review:
                return getString(R.string.menu_review_message);
            case follow:
                return getString(R.string.menu_follow_message);
            case collab:
                return getString(R.string.menu_collab_message);
            case process_collection:
            case process_collection_notice:
                return getString(R.string.menu_collection_message);
            default:
                return getString(R.string.menu_all_message);
        }
    }
}
