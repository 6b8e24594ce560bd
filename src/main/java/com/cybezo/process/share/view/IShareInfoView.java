/*
 * Callbacks a screen implements to show a received share, the outcome of accepting or joining it
 * with any network error, and its collaborators and viewers.
 */
package com.cybezo.process.share.view;

import com.cybezo.model.process.ProcessActor;
import com.cybezo.model.process.ShareProcess;
import com.cybezo.network.NetworkException;

import java.util.List;

public interface IShareInfoView {

    void showShareInfo(ShareProcess shareProcess);

    void showShareInfoResult(ShareProcess shareProcess, boolean isAccept, boolean isJoin, NetworkException e);

    void showCollaborators(List<ProcessActor> collaborators, List<ProcessActor> viewers);


}
