/*
 * Drives a screen for a public collab link through its token: loadCollabInfo fetches the shared
 * folder's details, acceptCollab joins it behind a loading dialog, and openFolder navigates into
 * the folder. Network calls run in TaskBuilder's doWork, results go to the ICollabInfoView
 * callbacks, and failures go to handleError.
 */
package com.cybezo.collab.presenter;

import com.cybezo.CybezoRedirector;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.FolderItem;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.CollabApi;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.ruijie.R;

import lanronia.execute.TaskBuilder;
import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

/**
 * Reads the folder behind a public collab link (a /collab/ link or QR code), joins it, and opens
 * the folder.
 */
public class CollabFolderInfoPresenter extends BaseEventPresenter {

    /**
     * Pairs showLoading with dismissLoading so that only the join dialog is closed.
     */
    private static final String LOADING_TAG = "collab_join";

    private final ICollabInfoView view;

    public CollabFolderInfoPresenter(BasePageInterface page, ICollabInfoView view) {
        super(page);
        this.view = view;
    }

    public void loadCollabInfo(final String token) {
        TaskBuilder.getInstance().execute(new BaseProcessable<DataTypes.CollabFolderItemBundle>() {
            @Override
            protected DataTypes.CollabFolderItemBundle doWork(ProcessParam param) throws NetworkException {
                // No loading dialog here; a null result is dropped and the view is not told.
                return NetEngine.get().request(CollabApi.getPublicLinkItem(token)).execute();
            }

            @Override
            protected void onError(Exception e) {
                handleError(e);
            }

            @Override
            protected void onPostResult(ProcessParam param, DataTypes.CollabFolderItemBundle result) {
                if (result != null) {
                    view.showCollabInfo(result);
                }
            }
        });
    }

    public void acceptCollab(final String token) {
        showLoading(getString(R.string.please_wait_with_ending), LOADING_TAG);
        TaskBuilder.getInstance().execute(new BaseProcessable<DataTypes.CollabFolderItemBundle>() {
            @Override
            protected DataTypes.CollabFolderItemBundle doWork(ProcessParam param) throws NetworkException {
                return NetEngine.post().request(CollabApi.joinPublicLink(token)).execute();
            }

            @Override
            protected void onError(Exception e) {
                // Dismissed on both the error and the success path.
                dismissLoading(LOADING_TAG);
                handleError(e);
            }

            @Override
            protected void onPostResult(ProcessParam param, DataTypes.CollabFolderItemBundle result) {
                dismissLoading(LOADING_TAG);
                if (result != null) {
                    // The join went through, so the bundle is marked accepted whatever the
                    // response says: 0 becomes 1, while a larger value such as 2 is kept.
                    result.accepted = Math.max(1, result.accepted);
                    view.onCollabAccepted(result);
                }
            }
        });
    }

    public void openFolder(final FolderItem folder) {
        // A null folder is ignored; otherwise navigation is posted to the UI thread, opening the
        // folder browser at the folder's location.
        if (folder == null) {
            return;
        }
        runOnUi(new Runnable() {
            @Override
            public void run() {
                CybezoRedirector.openSimpleFolderBrowser(getPageContext(), new SpaceLocation(folder), null);
            }
        });
    }
}
