/*
 * Fetches share-related data over the network and hands the results, on the UI thread, to one of
 * two views. Which view is served depends on the constructor used, so one of the two view fields
 * stays null and any callback aimed at it is dropped. Each load method enqueues a request through
 * NetEngine and, on success, posts the matching view call through runOnUi; on failure the
 * NetworkException is passed to handleNetworkError on the UI thread. gotoItemLocation instead
 * opens a folder browser, first resolving a folder over the network when the item carries a path.
 */
package com.cybezo.process.share.presenter;

import com.cybezo.CybezoRedirector;
import com.cybezo.folderlist.common.ItemOperatorHelper;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.model.DataTypes.ProcessActorsResponse;
import com.cybezo.model.DataTypes.ShareLinkInfoResponse;
import com.cybezo.model.DataTypes.ShareListResponse;
import com.cybezo.model.DataTypes.ShareProcessInfoResponse;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.process.ProcessActor;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.ProcessApi;
import com.cybezo.network.restful.ShareLinkApi;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.process.share.view.IShareInfoView;
import com.cybezo.process.share.view.IShareListView;
import com.cybezo.ruijie.R;

import java.util.List;

public class ShareInfoPresenter extends BaseEventPresenter {
    /**
     * Set only by the info-view constructor; the load methods other than loadShareList check it
     * for null before calling it.
     */
    IShareInfoView infoView;
    /**
     * Set only by the list-view constructor, so a presenter built for the info view leaves this
     * null and ignores list results.
     */
    IShareListView listView;

    public ShareInfoPresenter(BasePageInterface page, IShareInfoView shareInfoView) {
        super(page);
        this.infoView = shareInfoView;
    }

    public ShareInfoPresenter(BasePageInterface page, IShareListView shareListView) {
        super(page);
        listView = shareListView;
    }

    /**
     * The mode value is sent in the request and also picks the view method, so one call both
     * fetches and decides how the page is shown.
     */
    public void loadShareList(final int mode, BaseItem baseItem) {
        NetEngine.get().buildRequest(ShareLinkApi.getShareLinkList(mode, baseItem)).enqueue(new NetCallBack<ShareListResponse>() {
            @Override
            public void onSuccess(final ShareListResponse result) {
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        // The null check runs inside the posted runnable, so a presenter built
                        // with the info view still sends the request but discards the result.
                        if (listView == null) return;
                        // mode 1 and the other modes are shown by different view methods
                        if (mode == 1) {
                            listView.showFirstPage(result.page_count, result.processes);
                        } else {
                            listView.showNextPage(result.page_count, result.processes);
                        }
                    }
                });
            }

            @Override
            public void onFailure(final NetworkException exception) {
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        handleNetworkError(exception);
                    }
                });
            }
        });
    }

    public void loadProcessInfo(final long processId) {
        NetEngine.get().buildRequest(ShareLinkApi.getShareProcessInfo(processId)).enqueue(new NetCallBack<ShareProcessInfoResponse>() {

            @Override
            public void onSuccess(final ShareProcessInfoResponse result) {
                // Unlike loadShareList, the null check happens on the callback thread before
                // posting, so nothing is queued to the UI when there is no info view.
                if (infoView == null) return;
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        infoView.showShareInfo(result.process);
                    }
                });
            }

            @Override
            public void onFailure(final NetworkException exception) {
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        handleNetworkError(exception);
                    }
                });
            }
        });
    }

    public void loadShareLinkInfo(String shareLinkId, String passWord) {
        // This request is built with NetEngine.post(), while the other loads here use
        // NetEngine.get().
        NetEngine.post().buildRequest(ShareLinkApi.getShareLinkInfo(shareLinkId, passWord)).enqueue(new NetCallBack<ShareLinkInfoResponse>() {
            @Override
            public void onSuccess(final ShareLinkInfoResponse result) {
                if (infoView == null) return;
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        // Errors the server reports inside a successful response arrive in
                        // result.errors and are turned into a NetworkException for the view rather
                        // than sent to handleNetworkError.
                        if (result.errors != null) {
                            NetworkException.NetExcep netExcep;
                            String error = result.errors.error;
                            String message = result.errors.message;
                            try {
                                // The error string is matched to a NetExcep constant by name; a
                                // string naming no constant makes valueOf throw
                                // IllegalArgumentException, and exception_not_found is used
                                // instead.
                                netExcep = NetworkException.NetExcep.valueOf(error);
                            } catch (IllegalArgumentException e) {
                                netExcep = NetworkException.NetExcep.exception_not_found;
                            }
                            // The process and both flags are still passed with the exception,
                            // leaving the view to decide what to show.
                            infoView.showShareInfoResult(result.process, result.can_save, result.item_is_accessible_without_shared, new NetworkException(netExcep, message));
                        } else {
                            // A null exception tells the view the lookup had no reported error.
                            infoView.showShareInfoResult(result.process, result.can_save, result.item_is_accessible_without_shared, null);
                        }
                    }
                });
            }

            @Override
            public void onFailure(final NetworkException exception) {
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        handleNetworkError(exception);
                    }
                });
            }
        });
    }

    /**
     * Expects a non-null item, since item.path is read at once; if the item has neither a path nor
     * a full_space, nothing happens.
     */
    public void gotoItemLocation(BaseItem item) {
        if (item.path != null && item.path.size() > 0) {
            // The tag "goto_folder_list" must match the one passed to dismissLoading in both
            // callbacks, or the loading indicator stays up.
            showLoading(getString(R.string.please_wait_with_ending), "goto_folder_list");
            // Loads the folder from the last path entry; with a path of three entries,
            // item.path.get(2).id is used.
            ItemOperatorHelper.getInstance(getPageContext()).loadFolderItem(item.path.get(item.path.size() - 1).id, new ItemOperatorHelper.OnItemOperatorCallback<FolderItem>() {

                @Override
                public void onSuccess(final FolderItem results) {
                    dismissLoading("goto_folder_list");
                    // A null folder only dismisses the loading indicator and opens nothing.
                    if (results != null) {
                        // A zero delay still posts the navigation to the UI thread instead of
                        // opening the browser from the callback.
                        getPage().runOnUiThreadDelayed(new Runnable() {
                            @Override
                            public void run() {
                                CybezoRedirector.openSimpleFolderBrowser(getPageContext(), new SpaceLocation(results), null);
                            }
                        }, 0L);
                    }
                }

                @Override
                public void onError(final NetworkException exception) {
                    dismissLoading("goto_folder_list");
                    runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            handleNetworkError(exception);
                        }
                    });
                }
            });
        } else if (item.full_space != null) {
            // Items with no path but a full_space open the share folder browser directly, with no
            // network call and no loading indicator.
            CybezoRedirector.openShareFolderBrowser(getPageContext(), new SpaceLocation(item.full_space));

        }
    }

    /**
     * Assumes the response holds both actor lists, since each is looped over without a null check.
     */
    public void loadProcessActors(long processId) {
        NetEngine.get().buildRequest(ProcessApi.getProcessActors(processId)).enqueue(new NetCallBack<ProcessActorsResponse>() {
            @Override
            public void onSuccess(ProcessActorsResponse result) {

                final List<ProcessActor> finishedActors = result.process_actors_finished;
                final List<ProcessActor> unfinishedActors = result.process_actors_unfinished;
                // mark each actor with the list it came from
                for (ProcessActor actor : finishedActors) {
                    actor.hasFinished = true;
                }
                for (ProcessActor actor : unfinishedActors) {
                    actor.hasFinished = false;
                }
                // The flags are set on the callback thread before posting, and even when there is
                // no info view to show them.
                if (infoView != null) {
                    runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            infoView.showCollaborators(finishedActors, unfinishedActors);
                        }
                    });
                }
            }

            @Override
            public void onFailure(final NetworkException exception) {
                // Failures go to handleNetworkError on the UI thread whichever view the presenter
                // was built with.
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        handleNetworkError(exception);
                    }
                });
            }
        });
    }
}
