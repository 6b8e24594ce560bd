/*
 * Message search page that fetches matching messages page by page, lists them through
 * MessageSearchItemDelegate and opens the one tapped. createSearchCore supplies the network fetch
 * for a keyword and offset, plus the empty and loading states; search only hands the key to that
 * core. Taps go to openMessage, which converts the result with convertToMessage and routes it by
 * type. Swipe buttons delete a message or mark it read through MessagePresenter, and removeMessage
 * and updateMessage change the adapter on the UI thread. onCreate must run before any search, tap
 * or swipe, since it creates the presenter and reads the message type.
 */
package com.cybezo.search.message;

import adapterdelegates.ItemClickListener;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.analysis.AnalysisManager;
import com.cybezo.analysis.EventType;
import com.cybezo.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.model.DataTypes;
import com.cybezo.model.message.IMessageBean;
import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageSearch;
import com.cybezo.model.message.MessageType;
import com.cybezo.model.searchItem.ISearchResult;
import com.cybezo.network.NetworkException;
import com.cybezo.network.SearchRequestManager;
import com.cybezo.ruijie.R;
import com.cybezo.search.BaseSearchableAdapter;
import com.cybezo.search.ISearchPageInterface;
import com.cybezo.search.common.BaseSearchCore;
import com.cybezo.search.common.SearchBaseFragment;
import com.cybezo.workbench.message.presenter.MessagePresenter;
import com.cybezo.workbench.message.view.IMessageView;

import java.util.List;

public class MessageSearchFragment extends SearchBaseFragment implements ISearchPageInterface, IMessageView {

    /**
     * Starts as all but is replaced in onCreate by the messageType argument. Bundle.getString
     * makes it null if that argument is missing.
     */
    String messageType = MessageType.all.name();

    MessagePresenter presenter;


    /**
     * Builds a Message from a search result according to its subclass, copying the id, modified
     * time and unread count. Review, share, collab and review-process results get a prefixed
     * object typed id; for example, a ShareMessage with share link id 42 gets share_42. Review and
     * review-process results both become the review type, while collection results keep their own
     * type string. A null input gives an empty Message.
     */
    private Message convertToMessage(MessageSearch.BaseMessage baseMessage) {
        Message message = new Message();
        if (baseMessage != null) {
            MessageType messageType = null;
            // The local messageType shadows the field of the same name. An unknown type string
            // makes valueOf throw; the exception is printed and the local stays null.
            try {
                messageType = MessageType.valueOf(baseMessage.type);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (baseMessage instanceof MessageSearch.ReviewMessage) {
                message.setType(MessageType.review.name());
                message.setId(((MessageSearch.ReviewMessage) baseMessage).id);
                message.setModified_at(baseMessage.getModified_at());
                message.setUnread_count(baseMessage.unread_count);
                // A review result without a most recent message gets neither an object typed id
                // nor a latest message.
                if (((MessageSearch.ReviewMessage) baseMessage).most_recent_message != null) {
                    message.setObject_typed_id("review_" + ((MessageSearch.ReviewMessage) baseMessage).most_recent_message.review_id);
                    message.setMost_recent_message(((MessageSearch.ReviewMessage) baseMessage).most_recent_message);
                }
            } else if (baseMessage instanceof MessageSearch.ShareMessage) {
                message.setType(MessageType.share_link.name());
                message.setModified_at(baseMessage.getModified_at());
                message.setUnread_count(baseMessage.unread_count);
                message.setId(((MessageSearch.ShareMessage) baseMessage).message_id);
                message.setObject_typed_id("share_" + ((MessageSearch.ShareMessage) baseMessage).message_share_link_id);
                message.setMost_recent_message(((MessageSearch.ShareMessage) baseMessage).most_recent_message);
            } else if (baseMessage instanceof MessageSearch.CommentMessage) {
                message.setType(MessageType.comment.name());
                message.setId(((MessageSearch.CommentMessage) baseMessage).id);
                message.setUnread_count(baseMessage.unread_count);
                message.setModified_at(baseMessage.getModified_at());
                // Comment results use the typed item id as it comes, with no prefix.
                message.setObject_typed_id(((MessageSearch.CommentMessage) baseMessage).typed_item_id);
                message.setMost_recent_message(((MessageSearch.CommentMessage) baseMessage).most_recent_message);
            } else if (baseMessage instanceof MessageSearch.CollabMessage) {
                message.setType(MessageType.collab.name());
                message.setId(((MessageSearch.CollabMessage) baseMessage).message_id);
                message.setModified_at(baseMessage.getModified_at());
                message.setUnread_count(baseMessage.unread_count);
                // Collab results get the collab_ prefix. The next step overwrites the most recent
                // message's id with message_collab_index in place, which changes the search result
                // object itself.
                message.setObject_typed_id("collab_" + ((MessageSearch.CollabMessage) baseMessage).message_collab_id);
                ((MessageSearch.CollabMessage) baseMessage).most_recent_message.id = ((MessageSearch.CollabMessage) baseMessage).message_collab_index;
                message.setMost_recent_message(((MessageSearch.CollabMessage) baseMessage).most_recent_message);
            } else if (baseMessage instanceof MessageSearch.CollectionMessage) {
                // Collection results keep the raw type string, which openMessage then matches
                // against the process_collection types.
                message.setType(baseMessage.type);
                message.setId(baseMessage.getMessageId());
                message.setModified_at(baseMessage.getModified_at());
                message.setUnread_count(baseMessage.unread_count);
                message.setMost_recent_message(((MessageSearch.CollectionMessage) baseMessage).most_recent_message);
            } else if (baseMessage instanceof MessageSearch.ReviewProcessMessage) {
                message.setType(MessageType.review.name());
                message.setId(((MessageSearch.ReviewProcessMessage) baseMessage).id);
                message.setModified_at(baseMessage.getModified_at());
                message.setUnread_count(baseMessage.unread_count);
                message.setObject_typed_id("review_" + ((MessageSearch.ReviewProcessMessage) baseMessage).review_id);
                message.setMost_recent_message(((MessageSearch.ReviewProcessMessage) baseMessage).most_recent_message);
            } else if (MessageType.all.equals(messageType)) {
            }
        }
        return message;
    }

    /**
     * Routes by the converted type. Comment, share-link and review messages are also marked read
     * through the presenter, while collab, follow and the collection types only open a page. A
     * type string that is not a MessageType constant is printed, and nothing opens.
     */
    private void openMessage(MessageSearch.BaseMessage baseMessage) {
        Message message = convertToMessage(baseMessage);
        MessageType type = null;
        try {
            type = MessageType.valueOf(message.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (type != null) {
            FragmentActivity context = getActivity();
            if (MessageType.comment.equals(type)) {

                CybezoRedirector.openCommentMessageList(context, message);
                presenter.markAsRead(baseMessage);
            } else if (MessageType.collab.equals(type)) {
                CybezoRedirector.openCollabInfo(context, message);

            } else if (MessageType.share_link.equals(type)) {

                CybezoRedirector.openShareMessage(context, message);
                presenter.markAsRead(baseMessage);
            } else if (MessageType.review.equals(type)) {
                // Both review subclasses convert to the review type, so the original object
                // decides between the review comment list and the review info page.
                if (baseMessage instanceof MessageSearch.ReviewMessage) {
                    CybezoRedirector.openReviewCommentList(context, message);
                } else if (baseMessage instanceof MessageSearch.ReviewProcessMessage) {
                    CybezoRedirector.openReviewInfo(context, message);
                }
                presenter.markAsRead(baseMessage);
            } else if (MessageType.follow.equals(type)) {
                CybezoRedirector.openFollowMessageList(context, message);
            } else if (MessageType.process_collection.equals(type)) {
                CybezoRedirector.openParticipantCollectionInfo(context, message);
            } else if (MessageType.process_collection_notice.equals(type)) {
                CybezoRedirector.openCollectionMessage(context, message);
            }
        }
    }


    @Override
    public void removeMessage(final IMessageBean messageBean) {
        // The list and the adapter are changed on the UI thread, as RecyclerView requires.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BaseSearchableAdapter adapter = getAdapter();
                List items = adapter.getItems();
                // indexOf matches with equals. A message that is no longer listed gives -1 and is
                // ignored.
                int i = items.indexOf(messageBean);
                if (i >= 0) {
                    items.remove(i);
                    adapter.onItemRemoved(i);
                }
            }
        });
    }

    @Override
    protected void setupDelegates(BaseSearchableAdapter adapter) {
        Context context = getContext();
        MessageSearchItemDelegate messageItemDelegate = new MessageSearchItemDelegate(context);
        adapter.addDelegate(messageItemDelegate);
        messageItemDelegate.setOnItemClickListener(new ItemClickListener<MessageSearch.BaseMessage>() {
            @Override
            public void onItemClick(View view, MessageSearch.BaseMessage item, int position) {
                openMessage(item);
            }
        });
        messageItemDelegate.setSwipeMenuClickListener(new OnSwipeMenuClickListener<MessageSearch.BaseMessage>() {
            @Override
            public void onSwipeMenuClick(final View view, String tag, MessageSearch.BaseMessage item, int position) {
                // The tag is the label of the swipe button: delete, or mark as read.
                if (getString(R.string.delete).equals(tag)) {
                    presenter.deleteMessage(item);
                } else {
                    // Every label other than delete ends up here, not only mark-as-read.
                    presenter.markAsRead(item);
                }
            }
        });


    }


    @Override
    public void search(String searchKey) {
        // The core calls createSearchCore's fetchResult with this key and an offset.
        getSearchCore().startSearch(searchKey);
    }

    @Override
    public void updateMessage(final IMessageBean messageBean) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BaseSearchableAdapter adapter = getAdapter();
                // Only a refresh of the matching row is requested; the list itself is not changed.
                int i = adapter.getItems().indexOf(messageBean);
                if (i >= 0) {
                    adapter.onItemChanged(i);
                }
            }
        });
    }

    @Override
    protected boolean supportsLoadMore() {
        return true;
    }

    @Override
    protected BaseSearchCore createSearchCore() {
        return new BaseSearchCore() {
            @Override
            protected ISearchResult<MessageSearch.BaseMessage> fetchResult(String keyWord, int offset) throws NetworkException {
                // Each page uses the current messageType field and the offset given by the core.
                // The analytics event is sent only after the request returns, because a
                // NetworkException skips it.
                DataTypes.MessageSearchResponse searchItemDataResponse = SearchRequestManager.searchMessages(keyWord, messageType, offset);
                AnalysisManager.onEvent(getContext(), EventType.Send_Message_Search);
                return searchItemDataResponse;
            }

            @Override
            protected void doSearch(String keyWord, int offset, int count) {
                // Shows the empty view when the adapter holds no data, hides it otherwise, and
                // then turns loading off. The network fetch itself is in fetchResult.
                if (getResultAdapter().getDataCount() == 0) {
                    setEmptyVisible(true);
                } else {
                    setEmptyVisible(false);
                }
                setLoading(false);
            }

            @Override
            protected void setLoadingState(boolean clear, boolean init) {
                // Turns the loading indicator on only when clear and init are both false. It is
                // turned off again only in doSearch.
                if (!clear && !init) {
                    setLoading(true);
                }
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // getArguments must not be null here, and the page expects a messageType string among the
        // arguments.
        messageType = bundle.getString("messageType");
        // The presenter exists only from this point, so taps, swipes and read marks depend on
        // onCreate having run.
        presenter = new MessagePresenter(this, this);
    }

}
