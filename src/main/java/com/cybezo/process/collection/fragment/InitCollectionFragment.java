/*
 * Creates a new collection: initBottomBar binds the bar in its initiate mode and attaches the
 * anonymity toggles and the submit listener, which asks the presenter built in onCreate to start
 * the collection. When the save callback arrives, the fragment fills in a progress count if needed
 * and shows a success toast. It then finishes its activity and opens the originator view of the
 * new collection through the redirector presenter. Network errors go to the inherited handleError;
 * the remaining callbacks do nothing.
 */
package com.cybezo.process.collection.fragment;

import android.os.Bundle;

import com.cybezo.dialog.toast.MessageToast;
import com.cybezo.dialog.toast.ToastType;
import com.cybezo.model.department.Department;
import com.cybezo.model.process.CollectionProcess;
import com.cybezo.model.process.Process;
import com.cybezo.model.process.ProcessActor;
import com.cybezo.model.user.Group;
import com.cybezo.network.NetworkException;
import com.cybezo.process.collection.presenter.CollectionOperatePresenter;
import com.cybezo.process.collection.presenter.CollectionRedirectorPresenter;
import com.cybezo.process.collection.view.ICollectionOperateView;
import com.cybezo.ruijie.R;

import java.io.Serializable;
import java.util.List;

public class InitCollectionFragment extends BaseCollectionSettingFragment implements ICollectionOperateView {
    @Override
    public String getPageTag() {
        return InitCollectionFragment.class.getSimpleName();
    }

    CollectionOperatePresenter presenter;
    private CollectionRedirectorPresenter redirectorPresenter;


    @Override
    public void onActorRemoved(ProcessActor actor) {

    }

    @Override
    public void onActorsLoaded(List<ProcessActor> addedList, List<ProcessActor> deletedList, CollectionProcess process) {

    }

    @Override
    public void onCollectionSaved(CollectionProcess process) {
        this.collection = process;
        // A progress is built only for a non-anonymous collection that came back without one; an
        // existing progress is kept as it is.
        if (!collection.is_anonymous && collection.progress == null) {
            collection.progress = new Process.Progress();
            collection.progress.finished_count = 0;
            // Each selected item adds to total_count: a Group or Department adds its user count,
            // and any other item adds one. For example, a group of 5, a department of 3 and two
            // users add 5 + 3 + 1 + 1 = 10.
            for (Serializable item : selectedItems) {
                if (item instanceof Group) {
                    collection.progress.total_count += ((Group) item).getUser_count();
                } else if (item instanceof Department) {
                    collection.progress.total_count += ((Department) item).getUser_count();
                } else {
                    collection.progress.total_count += 1;
                }
            }
        }
        MessageToast.show(getContext(), getString(R.string.initiate_collection_success), ToastType.info);
        getActivity().finish();
        redirectorPresenter.openOriginatorInfo(getHostActivity(), collection, true);
    }

    @Override
    public void onNetworkError(NetworkException error) {
        handleError(error);
    }

    @Override
    public void initBottomBar() {
        bottomBar.bindInitiateProcess(process, item);
        bottomBar.setAnyoneClickListener(new InitAnonymousOnListener(this));
        bottomBar.setNotAnyoneClickListener(new InitAnonymousOffListener(this));
        bottomBar.setConfirmClickListener(new InitSubmitListener(this));
    }

    @Override
    public void onCollectionClosed(CollectionProcess process) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new CollectionOperatePresenter(this, this);
        redirectorPresenter = new CollectionRedirectorPresenter();
    }

}
