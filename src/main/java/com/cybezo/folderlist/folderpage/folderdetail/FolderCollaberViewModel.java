package com.cybezo.folderlist.folderpage.folderdetail;

import com.cybezo.CybezoRedirector;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.user.Collaber;
import com.cybezo.model.user.CollaberListResponse;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.FileFolderApi;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.workbench.bookmark.mvvm.BaseViewModel;
import com.moka.mvvm.Observable;

import java.util.List;

/**
 * Data of the collaborators tab of a folder (FolderCollaberViewController draws it): the
 * collaborator list and the loading flag, plus the commands the controller sends through
 * FolderCollaberViewBinderImpl (reload, search, invite, open one collaborator).
 */
public class FolderCollaberViewModel extends BaseViewModel {

    private final FolderItem folderItem;
    private final Observable<CollaberListResponse> collaberListResponse = new Observable<>();
    private final Observable<Boolean> loadingState = new Observable<>(true);

    public FolderCollaberViewModel(BasePageInterface pageInterface, FolderItem folderItem) {
        super(pageInterface);
        this.folderItem = folderItem;
    }

    public Observable<CollaberListResponse> collaberListResponse() {
        return collaberListResponse;
    }

    public Observable<Boolean> loadingState() {
        return loadingState;
    }

    /** The current user's own collaboration entry on this folder, or null. */
    private Collaber findCurrentCollaber() {
        CollaberListResponse response = collaberListResponse.get();
        if (response == null) return null;
        Collaber current = findCurrent(response.getAccepted_collabs());
        return current != null ? current : findCurrent(response.getUnaccepted_collabs());
    }

    private static Collaber findCurrent(List<Collaber> collabers) {
        if (collabers == null) return null;
        for (Collaber collaber : collabers) {
            if (collaber.current_user) return collaber;
        }
        return null;
    }

    public void getCollaberList() {
        loadingState.set(true);
        NetEngine.get().request(FileFolderApi.getCollabers(folderItem.id, null)).execute(new NetCallBack<CollaberListResponse>() {
            @Override
            public void onSuccess(CollaberListResponse response) {
                collaberListResponse.set(response);
                loadingState.set(false);
            }

            @Override
            public void onError(NetworkException exception) {
                loadingState.set(false);
                getPageInterface().handleError(exception);
            }
        });
    }

    public void gotoCollaberSearch() {
        CybezoRedirector.openFolderCollaberSearch(getPageInterface().getBaseActivity(), folderItem, findCurrentCollaber());
    }

    /** Invites colleagues (outside false) or people outside the enterprise (outside true). */
    public void gotoInviteCollaber(boolean outside) {
        if (outside) {
            CybezoRedirector.openOutsideCollabInvite(getPageInterface(), folderItem, findCurrentCollaber());
        } else {
            CybezoRedirector.openInsideCollabInvite(getPageInterface(), folderItem, findCurrentCollaber());
        }
    }

    public void gotoCollaberDetail(Collaber collaber) {
        CybezoRedirector.openCollaberDetail(getPageInterface(), collaber, findCurrentCollaber(), folderItem, !collaber.same_enterprise_with_owner);
    }
}
