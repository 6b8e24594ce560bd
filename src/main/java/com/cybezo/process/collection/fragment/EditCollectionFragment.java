/*
 * Edits an existing collection: initBottomBar wires the anonymity toggles and the confirm button
 * to package listeners that read and write this fragment's process and call the presenter created
 * in onCreate. When the presenter reports the added and removed actors, the fragment keeps the
 * returned collection and those lists. It then returns them to the calling activity as RESULT_OK
 * and closes that activity. The other view callbacks are left empty.
 */
package com.cybezo.process.collection.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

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

public class EditCollectionFragment extends BaseCollectionSettingFragment implements ICollectionOperateView {
    @Override
    public String getPageTag() {
        return EditCollectionFragment.class.getSimpleName();
    }

    CollectionOperatePresenter presenter;

    @Override
    public void onActorRemoved(ProcessActor actor) {

    }

    @Override
    public void onActorsLoaded(List<ProcessActor> addedList, List<ProcessActor> deletedList, CollectionProcess process) {
        MessageToast.show(getContext(), getString(R.string.edit_collection_success), ToastType.info);
        this.collection = process;
        // The casts require ArrayList instances, or ClassCastException is thrown; ArrayList is
        // Serializable, which lets finishWithResult put the lists into the Intent.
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
        bottomBar.bindLaunchedProcess(process, item);
        bottomBar.setAnyoneClickListener(new EditAnonymousOnListener(this));
        bottomBar.setNotAnyoneClickListener(new EditAnonymousOffListener(this));
        bottomBar.setConfirmClickListener(new EditConfirmListener(this));
    }


    @Override
    public void onCollectionClosed(CollectionProcess process) {

    }

    @Override
    protected boolean isTitleValid() {
        // Only the name counts here, so a null or empty name disables confirm whatever the
        // anonymity setting.
        return !TextUtils.isEmpty(process.name);
    }


    private ArrayList<ProcessActor> addedActors;
    private ArrayList<ProcessActor> deletedActors;
    @Override
    public boolean finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("collection", collection);
        // Null or empty actor lists are left out of the Intent, so the caller finds no extra
        // rather than an empty list.
        if (addedActors != null && addedActors.size() > 0) {
            intent.putExtra("added_actors", addedActors);
        }
        if (deletedActors != null && deletedActors.size() > 0) {
            intent.putExtra("deleted_actors", deletedActors);
        }

        // The result is set before finish() so that it is delivered with the closing activity.
        getHostActivity().setResult(Activity.RESULT_OK, intent);
        getHostActivity().finish();
        return super.finishWithResult();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new CollectionOperatePresenter(this, this);
    }
}
