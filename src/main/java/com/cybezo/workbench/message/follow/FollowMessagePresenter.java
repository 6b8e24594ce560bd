package com.cybezo.workbench.message.follow;

import android.app.Activity;

import com.cybezo.CybezoRedirector;
import com.cybezo.coredata.MessageService;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.model.DataTypes.FollowChildListResponse;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.message.Message;
import com.cybezo.model.message.Message.FollowItemBundle;
import com.cybezo.model.message.MessageType;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.MessageApi;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.ruijie.R;
import com.cybezo.workbench.message.manager.MessageUnReadManager;

import java.util.ArrayList;

import lanronia.execute.TaskBuilder;
import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

/**
 * Loads the children of a follow message page by page, marks them read, deletes them and opens
 * the followed item. Requests run on a worker thread.
 */
public class FollowMessagePresenter extends BaseEventPresenter {

    private final IFollowMessageView view;

    public FollowMessagePresenter(BasePageInterface page, IFollowMessageView view) {
        super(page);
        this.view = view;
    }

    public void loadFollowMessages(final Message message, final int page) {
        TaskBuilder.getInstance().execute(new BaseProcessable<FollowChildListResponse>() {
            @Override
            protected FollowChildListResponse doWork(ProcessParam param) throws NetworkException {
                return NetEngine.get().request(MessageApi.getFeedChildMessageList(message.getId(), null, page)).execute();
            }

            @Override
            protected void onPostResult(ProcessParam param, FollowChildListResponse result) {
                if (result != null) {
                    view.showFollowMessages(result, page);
                }
                view.hideProgress();
            }

            @Override
            protected void onError(Exception e) {
                view.hideProgress();
                handleError(e);
            }
        });
    }

    /**
     * Marks every child of the message read.
     */
    public void markAsRead(final long messageId) {
        TaskBuilder.getInstance().execute(new BaseProcessable<Boolean>() {
            @Override
            protected Boolean doWork(ProcessParam param) throws NetworkException {
                NetEngine.post().request(MessageApi.markMessageChildrenRead(messageId)).execute();
                return true;
            }

            @Override
            protected void onPostResult(ProcessParam param, Boolean result) {
                Message cached = MessageService.getInstance(getPageContext()).getMessage(messageId);
                if (cached != null && cached.getUnread_count() > 0) {
                    MessageUnReadManager.getInstance().decreaseUnReadCount(cached.getUnread_count());
                }
                view.refresh();
            }

            @Override
            protected void onError(Exception e) {
                handleError(e);
            }
        });
    }

    /**
     * The text is the label of the chosen row of the read/delete menu.
     */
    public void onMenuClick(long childId, String menuText) {
        if (getString(R.string.mark_as_read).equals(menuText)) {
            markChildRead(childId);
        } else if (getString(R.string.delete).equals(menuText)) {
            deleteChild(childId);
        }
    }

    private void markChildRead(final long childId) {
        TaskBuilder.getInstance().execute(new BaseProcessable<Boolean>() {
            @Override
            protected Boolean doWork(ProcessParam param) throws NetworkException {
                NetEngine.post().request(MessageApi.markChildMessagesRead(MessageType.follow, childId)).execute();
                return true;
            }

            @Override
            protected void onPostResult(ProcessParam param, Boolean result) {
                MessageUnReadManager.getInstance().decreaseUnReadCount(1);
                view.markMessagesRead(childId);
            }

            @Override
            protected void onError(Exception e) {
                handleError(e);
            }
        });
    }

    private void deleteChild(final long childId) {
        TaskBuilder.getInstance().execute(new BaseProcessable<Boolean>() {
            @Override
            protected Boolean doWork(ProcessParam param) throws NetworkException {
                NetEngine.post().request(MessageApi.deleteChildMessages(MessageType.follow, childId)).execute();
                return true;
            }

            @Override
            protected void onPostResult(ProcessParam param, Boolean result) {
                view.deleteMessages(childId);
            }

            @Override
            protected void onError(Exception e) {
                handleError(e);
            }
        });
    }

    /**
     * Opens the followed folder in the folder browser or the file in the preview browser; an
     * unread child is marked read on the way.
     */
    public void openFollowItem(FollowItemBundle bundle) {
        BaseItem item = bundle.item;
        Activity activity = getPage().getBaseActivity();
        if (item == null || activity == null) {
            return;
        }
        if (item instanceof FolderItem) {
            CybezoRedirector.openSimpleFolderBrowser(activity, new SpaceLocation((FolderItem) item), null);
        } else if (item instanceof FileItem) {
            ArrayList<FileItem> list = new ArrayList<>();
            list.add((FileItem) item);
            CybezoRedirector.openPreviewBrowser(activity, (FileItem) item, false, list, null);
        }
        if (!bundle.has_read) {
            markChildRead(bundle.id);
        }
    }
}
