/*
 * Restarts a collection from its settings page: onCreate clears the process's expiry, the bottom
 * bar is bound in its start mode, and the confirm listener sends the process with its group, user
 * and removed-user ids to the presenter's edit call. When the presenter reports the actor changes,
 * the fragment keeps the returned collection and lists. It then hands them back to the caller and
 * closes the host activity.
 */
package com.cybezo.process.collection.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cybezo.dialog.toast.MessageToast;
import com.cybezo.dialog.toast.ToastType;
import com.cybezo.model.process.CollectionProcess;
import com.cybezo.model.process.ProcessActor;
import com.cybezo.network.NetworkException;
import com.cybezo.process.collection.presenter.CollectionOperatePresenter;
import com.cybezo.process.collection.view.ICollectionOperateView;
import com.cybezo.ruijie.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 该页面专用于进入征集设置页面操作的处理
 */
public class LaunchCollectionFragment extends BaseCollectionSettingFragment implements ICollectionOperateView {
    @Override
    public String getPageTag() {
        return LaunchCollectionFragment.class.getSimpleName();
    }

    CollectionOperatePresenter presenter;

    @Override
    public void onActorRemoved(ProcessActor actor) {

    }

    @Override
    public void onActorsLoaded(List<ProcessActor> addedList, List<ProcessActor> deletedList, CollectionProcess process) {
        MessageToast.show(getContext(), getString(R.string.lauch_collection_success), ToastType.info);
        this.collection = process;
        // The casts require ArrayList instances, or ClassCastException is thrown; ArrayList is
        // Serializable, so the lists can go into the result Intent.
        addedActors = (ArrayList<ProcessActor>) addedList;
        deletedActors = (ArrayList<ProcessActor>) deletedList;
        finishWithResult();
    }

    @Override
    public void onCollectionSaved(CollectionProcess process) {

    }

    @Override
    public void onNetworkError(NetworkException error) {

    }

    @Override
    public void initBottomBar() {
        bottomBar.bindStartCollection(process, item);
        bottomBar.setAnyoneClickListener(new LaunchAnonymousOnListener(this));
        bottomBar.setNotAnyoneClickListener(new LaunchAnonymousOffListener(this));
        bottomBar.setConfirmClickListener(new LaunchConfirmListener(this));
    }

    @Override
    public void onCollectionClosed(CollectionProcess process) {

    }


    private ArrayList<ProcessActor> addedActors;
    private ArrayList<ProcessActor> deletedActors;
    @Override
    public boolean finishWithResult() {
        // The branch reads the fragment's process, not the returned collection: a closed or
        // expired process yields RESULT_CANCELED with no data, while onCreate and the confirm
        // listener clear those two flags before an edit is sent.
        if (process.is_closed || process.is_expired) {
            getHostActivity().setResult(Activity.RESULT_CANCELED);
        } else {
            Intent intent = new Intent();
            intent.putExtra("collection", collection);
            // Only non-empty lists are attached, so the caller finds no extra for a null or empty
            // one.
            if (addedActors != null && addedActors.size() > 0) {
                intent.putExtra("added_actors", addedActors);
            }
            if (deletedActors != null && deletedActors.size() > 0) {
                intent.putExtra("deleted_actors", deletedActors);
            }
            getHostActivity().setResult(Activity.RESULT_OK, intent);
        }
        getHostActivity().finish();
        return super.finishWithResult();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new CollectionOperatePresenter(this, this);
        // Runs after super.onCreate, which must already have set process or this throws
        // NullPointerException; the relaunched collection starts unexpired with a zero expiry
        // time.
        process.is_expired = false;
        process.expired = 0L;
    }
}
