/*
 * Handles taps and loading for an item's feed list. File and folder feed items go to preview or
 * folder detail. A feed's actor is looked up among the item's collaborators over the network
 * before their detail opens. Feed actions are dispatched by their Feed.Action constant.
 * loadItemFeeds pages feeds into the IFeedView. The view passed to the constructor also receives
 * preview results through a JumpPreviewPresenter and hears when the access-denied dialog shown by
 * the handleNetworkError override is closed.
 */
package com.cybezo.folderlist.folderpage.feed;

import android.content.DialogInterface;

import com.cybezo.AppDataCache;
import com.cybezo.CybezoRedirector;
import com.cybezo.FragmentRedirector;
import com.cybezo.dialog.LoadingBuilder;
import com.cybezo.dialog.SimpleDialogBuilder;
import com.cybezo.dialog.toast.MessageToast;
import com.cybezo.folderlist.folderpage.folderdetail.FolderDetailFragment;
import com.cybezo.folderlist.folderpage.mvp.JumpPreviewPresenter;
import com.cybezo.framework.BaseFragment;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.json.JSON;
import com.cybezo.model.DataTypes;
import com.cybezo.model.Feed;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.user.Collaber;
import com.cybezo.model.user.CollaberListResponse;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.User;
import com.cybezo.model.user.UserInfo;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.FileFolderApi;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.ruijie.R;

import java.util.List;

/**
 * Description：限于 feed 操作 如 点击时之类。
 */

public class FeedPresenter extends BaseEventPresenter {
    /**
     * Receives feed pages, the end of loading and the permission-dialog dismissal. It is also
     * handed to jumpPreviewPresenter, so both presenters report to the same view.
     */
    IFeedView view;
    private JumpPreviewPresenter jumpPreviewPresenter;

    public FeedPresenter(BasePageInterface page, IFeedView view) {
        super(page);
        this.view = view;
        // Built with the same page and view, so file previews started from openFeedItem report
        // back to this view.
        jumpPreviewPresenter = new JumpPreviewPresenter(page, view);
    }

    /**
     * Called from the collaborator request's onSuccess, so the work is posted to the UI thread
     * before it shows a toast or opens a page. Groups and departments whose enterprise id differs
     * from the current user's only get a no-permission toast. Every other collaborator opens its
     * detail with the caller's own entry from response.findSelf(), the feed item and the negated
     * same_enterprise_with_owner flag.
     */
    private void openCollaberItem(final BaseFragment fragment, final CollaberListResponse response, final Collaber collaber, final BaseItem item) {
        getPage().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UserInfo info = AppDataCache.getCurrentUser();
                // Single users never reach the toast; only a group or department from another
                // enterprise is refused.
                if ((collaber.isGroup() || collaber.isDepartment()) && collaber.getEnterprise_id() != info.getEnterprise_id()) {
                    MessageToast.show(getPageContext(), getString(R.string.no_permission_detail));
                } else {
                    CybezoRedirector.openCollaberDetailWithRelation(fragment, collaber, response.findSelf(), item, !collaber.same_enterprise_with_owner, false);
                }
            }
        });
    }

    /**
     * A file with no new_version_id previews the file by id, and a file with one previews that
     * exact version. A folder opens its detail. A null item or any other item type does nothing.
     */
    public void openFeedItem(BaseFragment fragment, Feed.FeedItem item) {
        if (item.item != null) {
            if (item.item instanceof FileItem) {
                if (item.new_version_id == null) {
                    jumpPreviewPresenter.previewFile(item.item.getId());
                } else {
                    jumpPreviewPresenter.previewVersionById(item.item.getId(), item.new_version_id);
                }
            } else if (item.item instanceof FolderItem) {
                FragmentRedirector.openFolderDetail(fragment, (FolderItem) item.item, null);
            }
        }
    }

    /**
     * Only the first actor is used. A null or empty actor list, or a first actor that is not a
     * User, is swallowed by the catch and leaves user null, so nothing opens; a null item also
     * does nothing.
     */
    public void openFeedActor(final BaseFragment fragment, Feed feed, final BaseItem item) {
        User ut = null;
        try {
            ut = (User) feed.getActors().get(0);
        } catch (Exception ignore) {

        }
        final User user = ut;
        if (user != null && item != null) {
            // 收藏动态直接打开联系人；其它动态先在协作者中查找该用户
            if (Feed.Action.collection.name().equals(feed.getAction())) {
                CybezoRedirector.openContactDetail(getPage().getBaseActivity(), new Contact(user), 0L);
            } else {
                // The loading dialog shown here is dismissed in both callbacks, on success and on
                // failure.
                LoadingBuilder.builder().setMessage(getString(R.string.loading)).build().show(getPage().getBaseActivity().getSupportFragmentManager());
                NetEngine.getInstance().newRequest(FileFolderApi.getCollabers(item.id, null)).enqueue(new NetCallBack<CollaberListResponse>() {
                    @Override
                    public void onSuccess(CollaberListResponse response) {
                        // Dismissal is posted to the UI thread because onSuccess may run off it.
                        getPage().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LoadingBuilder.dismiss(getPage().getBaseActivity().getSupportFragmentManager());
                            }
                        });
                        if (response != null) {
                            // Accepted collaborators are searched first, then unaccepted ones. If
                            // the actor is in neither list, the loading dialog is gone and nothing
                            // opens.
                            Collaber collaber = response.findMatchCollaber(response.getAccepted_collabs(), user);
                            if (collaber == null) {
                                collaber = response.findMatchCollaber(response.getUnaccepted_collabs(), user);
                            }
                            if (collaber != null) {
                                openCollaberItem(fragment, response, collaber, item);
                            }
                        }
                    }

                    @Override
                    public void onFailure(NetworkException e) {
                        LoadingBuilder.dismiss(getPage().getBaseActivity().getSupportFragmentManager());
                        // Goes to the override below, so an access-denied error shows the blocking
                        // dialog.
                        handleNetworkError(e);
                    }
                });
            }
        }
    }

    /**
     * Null and non-folder objects are ignored, so callers may pass the first element of any list.
     */
    public void openFolder(BaseFragment fragment, BaseItem object) {
        if (object != null && object instanceof FolderItem) {
            FragmentRedirector.openFolderDetail(fragment, (FolderItem) object, null);
        }
    }

    /**
     * contains() compares the tapped item with the feed's objects and targets. Example: a create
     * feed with objects [folder F], tapped on a different folder X that is in neither list, opens
     * F. Tapped on F itself, objectsContain is true and nothing happens.
     */
    public void handleFeedAction(BaseFragment fragment, BaseItem item, Feed feed) {
        List<? extends BaseItem> targets = feed.getTargetBaseItems();
        List objects = feed.getObjects();
        boolean objectsContain;
        boolean targetsContain;
        objectsContain = objects != null && objects.contains(item);
        targetsContain = targets != null && targets.contains(item);
        // valueOf throws IllegalArgumentException for an action name with no Feed.Action constant,
        // and NullPointerException when the action is null; such feeds are ignored.
        Feed.Action action;
        try {
            action = Feed.Action.valueOf(feed.getAction());
        } catch (IllegalArgumentException | NullPointerException e) {
            return;
        }
        // Action constants not listed in the cases fall through the switch and do nothing.
        switch (action) {
            case upload:
            case update:
            case create:
            case copy:
            case move:
            case save:
            case rename:
            case delete:
            case restore:
            case leave:
            case collection:
                if (item.isFolder() && !targetsContain && !objectsContain) {
                    // An empty or null objects list passes null, which openFolder ignores. A
                    // non-folder first object is ignored the same way.
                    openFolder(fragment, objects == null || objects.isEmpty() ? null : (BaseItem) objects.get(0));
                }
                break;
            case collab:
                // Only targets are checked here. The first target opens in collab mode.
                if (item.isFolder() && !targetsContain) {
                    openCollabFolder(fragment, (targets == null || targets.isEmpty()) ? null : targets.get(0));
                }
                break;
            case comment:
                // Opens the comments of the first target whatever item was tapped. Folder or file
                // does not matter.
                if (targets != null && !targets.isEmpty()) {
                    BaseItem feeditem = targets.get(0);
                    CybezoRedirector.openFileComments(getPage().getBaseActivity(), feeditem.id, true);
                }
                break;
        }
    }

    /**
     * time_start <= 0 asks for the first page, and the result replaces the list through showFeeds.
     * A positive value appends through appendFeeds. Example: a call with 0 yields showFeeds(feeds,
     * t1); a later call with t1 yields appendFeeds. Feed entries are parsed with
     * Feed.FeedJsonDeserializer registered on a dedicated parser.
     */
    public void loadItemFeeds(BaseItem item, final long time_start) {
        NetEngine.getInstance().newRequest(FileFolderApi.getItemFeeds(item.getItemTypedId(), time_start))
                .setJsonParser(JSON.newBuilder().registerTypeAdapter(Feed.class, new Feed.FeedJsonDeserializer()).create()).enqueue(new NetCallBack<DataTypes.FeedListResponse>() {
            @Override
            public void onSuccess(DataTypes.FeedListResponse item) {
                // Loading is hidden on both success and failure, so the spinner never stays up.
                view.hideLoading();
                if (time_start <= 0) {
                    view.showFeeds(item.feeds, item.time_start);
                } else {
                    view.appendFeeds(item.feeds, item.time_start);
                }
            }

            @Override
            public void onFailure(NetworkException e) {
                view.hideLoading();
                handleNetworkError(e);
            }
        });
    }

    @Override
    public void handleNetworkError(NetworkException ex) {
        // A null exception skips the dialog and goes to the base handler.
        if (ex != null && NetworkException.NetExcep.feed_access_denied_with_uploader.equals(ex.getExceptionType())) {
            // The dialog cannot be cancelled by back or an outside tap, so the user must press the
            // button. Closing it tells the view through onPermissionDialogDismissed.
            SimpleDialogBuilder.builder()
                    .setContent(ex.getMessage())
                    .setCancelAble(false)
                    // The one button is the cancel-side button, which closes the dialog itself.
                    .setCancelText(getString(R.string.know))
                    .setDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            view.onPermissionDialogDismissed();
                        }
                    })
                    .build().show(getPage().getBaseActivity().getSupportFragmentManager(), "no_permission_for_feed");
        } else {
            super.handleNetworkError(ex);
        }
    }

    /**
     * Opens folder detail with the collab tag name as its type. Null and non-folder items are
     * ignored.
     */
    public void openCollabFolder(final BaseFragment fragment, BaseItem item) {
        if (item != null && item instanceof FolderItem) {
            FragmentRedirector.openFolderDetailWithType(fragment, (FolderItem) item, FolderDetailFragment.TAG.collab.name(), null, true);
        }
    }
}
