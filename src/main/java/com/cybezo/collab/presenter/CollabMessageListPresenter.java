/*
 * Backs the collab-message screen: it fetches pages of child messages (the invitations) for a
 * parent message, caches the parent through MessageService and records the collab id it refers to.
 * Accepting an invitation prefers that recorded id, so a load normally comes before acceptCollab.
 * Read and delete actions call the message API, then adjust the global unread counter and the
 * cached parent. All requests run through TaskBuilder and report back through
 * ICollabMessageListView.
 */
package com.cybezo.collab.presenter;

import com.cybezo.collab.view.ICollabMessageListView;
import com.cybezo.coredata.MessageService;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageType;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.MessageApi;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.ruijie.R;
import com.cybezo.workbench.message.manager.MessageUnReadManager;

import lanronia.execute.TaskBuilder;
import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

/**
 * Loads the collab invitations of a collab message (its child messages), accepts an invitation,
 * opens the invited folder, and marks invitations read or deletes them. Requests run on a worker
 * thread.
 */
public class CollabMessageListPresenter extends BaseEventPresenter {

    private final ICollabMessageListView view;
    /** The collab the loaded message is about (its object_typed_id is "collab_<id>"). */
    private long collabId;

    public CollabMessageListPresenter(BasePageInterface page, ICollabMessageListView view) {
        super(page);
        this.view = view;
    }

    /**
     * Shared error handling for the requests built on it: hides the loading state, tells the view
     * the load failed and passes the exception to handleError.
     */
    private abstract class Task<T> extends BaseProcessable<T> {
        @Override
        protected void onError(Exception e) {
            view.hideLoading();
            view.onLoadError();
            handleError(e);
        }
    }

    private void remember(DataTypes.CollabMsgBundle bundle) {
        if (bundle != null && bundle.message != null && bundle.message.getObject_typed_id() != null) {
            try {
                // A type id that is not numeric leaves the previous collabId in place; the message
                // is cached either way.
                collabId = bundle.message.getTypeId();
            } catch (NumberFormatException ignore) {
                // not a collab id
            }
            MessageService.getInstance(getPageContext()).saveMessageQuietly(bundle.message);
        }
    }

    /**
     * The first page of invitations.
     */
    public void loadMessages(long messageId) {
        loadMessagesPage(messageId, 1, false);
    }

    /**
     * The invitations from the newest one (lastDeliverId) on; shown as the latest invitation.
     */
    public void loadMessages(final long messageId, final long lastDeliverId) {
        view.showLoading();
        TaskBuilder.getInstance().execute(new Task<DataTypes.CollabMsgBundle>() {
            @Override
            protected DataTypes.CollabMsgBundle doWork(ProcessParam param) throws NetworkException {
                // A lastDeliverId of 0 or less is sent as null; the page is always 1.
                return NetEngine.get().request(MessageApi.getChildMessageList(messageId, lastDeliverId > 0 ? lastDeliverId : null, 1)).execute();
            }

            @Override
            protected void onPostResult(ProcessParam param, DataTypes.CollabMsgBundle result) {
                view.hideLoading();
                // Unlike the paged load, an empty child list counts as a failure here, since there
                // is no latest invitation to show.
                if (result != null && result.child_messages != null && !result.child_messages.isEmpty()) {
                    remember(result);
                    view.onCollabMessageLoaded(result);
                } else {
                    view.onLoadError();
                }
            }
        });
    }

    /**
     * One page of invitations; more appends it to the list, otherwise it replaces the list.
     */
    public void loadMessagesPage(final long messageId, final int page, final boolean more) {
        TaskBuilder.getInstance().execute(new Task<DataTypes.CollabMsgBundle>() {
            @Override
            protected DataTypes.CollabMsgBundle doWork(ProcessParam param) throws NetworkException {
                return NetEngine.get().request(MessageApi.getChildMessageList(messageId, null, page)).execute();
            }

            @Override
            protected void onPostResult(ProcessParam param, DataTypes.CollabMsgBundle result) {
                view.hideLoading();
                // Only a null bundle is an error; an empty page is passed on, and the view decides
                // what an empty list looks like.
                if (result == null) {
                    view.onLoadError();
                    return;
                }
                remember(result);
                if (more) {
                    view.onMoreMessagesLoaded(result);
                } else {
                    view.onMessagesRefreshed(result);
                }
            }
        });
    }

    /**
     * The folder an invitation is for ("folder_<id>").
     */
    private static FolderItem toFolder(Message.CollabItemBundle item) {
        FolderItem folderItem = new FolderItem();
        String typedId = item.item_typed_id;
        // Parses what follows the first underscore: "folder_42" gives 42; a value without an
        // underscore is parsed whole, as indexOf returns -1.
        folderItem.id = Long.valueOf(typedId.substring(typedId.indexOf("_") + 1));
        folderItem.name = item.item_name;
        return folderItem;
    }

    public void openFolder(Message.CollabItemBundle item) {
        // Only id and name are filled in; the view does the navigation.
        view.openFolder(toFolder(item));
    }

    public void openCollabFolder(Message.CollabItemBundle item) {
        openFolder(item);
    }

    /**
     * Accepts the invitation of the loaded collab message.
     */
    public void acceptCollab(final Message.CollabItemBundle item) {
        showLoading(getString(R.string.please_wait_with_ending), "accept_collab");
        TaskBuilder.getInstance().execute(new Task<Boolean>() {
            @Override
            protected Boolean doWork(ProcessParam param) throws NetworkException {
                // The response body is not used; reaching the next line means the request did not
                // throw.
                NetEngine.post().request(MessageApi.acceptCollab(collabId > 0 ? collabId : item.id)).execute();
                return true;
            }

            @Override
            protected void onError(Exception e) {
                dismissLoading("accept_collab");
                // Dismisses its own dialog first, then runs the shared Task error handling.
                super.onError(e);
            }

            @Override
            protected void onPostResult(ProcessParam param, Boolean result) {
                dismissLoading("accept_collab");
                // Updated before the view is told, so the item passed to onCollabJoined already
                // reads as accepted.
                item.accepted = 1;
                view.onCollabJoined(item);
            }
        });
    }

    public void joinCollab(Message.CollabItemBundle item) {
        acceptCollab(item);
    }

    /**
     * Marks invitations read.
     */
    public void markAsRead(final long[] ids) {
        // A plain BaseProcessable, not Task: a failure only calls onMarkReadFail with the same
        // ids, leaving the load error and loading state alone.
        TaskBuilder.getInstance().execute(new BaseProcessable<Boolean>() {
            @Override
            protected Boolean doWork(ProcessParam param) throws NetworkException {
                NetEngine.post().request(MessageApi.markChildMessagesRead(MessageType.collab, ids)).execute();
                return true;
            }

            @Override
            protected void onError(Exception e) {
                view.onMarkReadFail(ids);
            }

            @Override
            protected void onPostResult(ProcessParam param, Boolean result) {
                // The global unread count drops by one per id sent; e.g. three ids lower it by 3.
                MessageUnReadManager.getInstance().decreaseUnReadCount(ids.length);
                view.onChildMessagesRead(ids);
            }
        });
    }

    /**
     * Marks every invitation of the message read.
     */
    public void markAllRead(final long messageId) {
        TaskBuilder.getInstance().execute(new Task<Boolean>() {
            @Override
            protected Boolean doWork(ProcessParam param) throws NetworkException {
                NetEngine.post().request(MessageApi.markMessageChildrenRead(messageId)).execute();
                return true;
            }

            @Override
            protected void onPostResult(ProcessParam param, Boolean result) {
                MessageService service = MessageService.getInstance(getPageContext());
                Message cached = service.getMessage(messageId);
                // The counter is lowered by the cached parent's unread count, then that count is
                // zeroed and saved; with no cached message the counter stays as it is, but the
                // view is still told.
                if (cached != null && cached.getUnread_count() > 0) {
                    MessageUnReadManager.getInstance().decreaseUnReadCount(cached.getUnread_count());
                    cached.setUnread_count(0);
                    service.saveMessageQuietly(cached);
                }
                view.onAllMessagesRead();
            }
        });
    }

    /**
     * The text is the label of the chosen row of the read/delete menu.
     */
    public void handleChildMessageMenu(final long childId, String menuText) {
        // Matches by the localized label text, so the menu must use the same R.string values; any
        // other label does nothing.
        if (getString(R.string.mark_as_read).equals(menuText)) {
            markAsRead(new long[]{childId});
        } else if (getString(R.string.delete).equals(menuText)) {
            TaskBuilder.getInstance().execute(new Task<Boolean>() {
                @Override
                protected Boolean doWork(ProcessParam param) throws NetworkException {
                    NetEngine.post().request(MessageApi.deleteChildMessages(MessageType.collab, childId)).execute();
                    return true;
                }

                @Override
                protected void onPostResult(ProcessParam param, Boolean result) {
                    // The deleted id is passed back so the view can drop that row.
                    view.onChildMessagesDeleted(childId);
                }
            });
        }
    }
}
