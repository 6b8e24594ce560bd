/*
 * Callbacks a screen implements to show colleague and external actor lists for a share, and to
 * report that a share was created or updated.
 */
package com.cybezo.process.share.view;

import com.cybezo.model.process.ProcessActor;
import com.cybezo.model.process.ShareProcess;

import java.util.List;

public interface IShareOperatorView {

    void showOperatorActors(List<ProcessActor> colleagues, List<ProcessActor> externals, ShareProcess shareProcess);

    void showShareSuccess(ShareProcess process);


    void showShareUpdated(ShareProcess shareProcess);
}
