/*
 * Builds the participant's view of a collection in code and keeps it in step with background
 * uploads. onCreate registers a listener with the shared upload updater and requests the
 * collection. showCollectionInfo then fills the adapter with the collection and this collection's
 * upload records, rebuilds the action bar and asks for the user's uploaded items. Picked images
 * are queued with UploadCollectionItemHelper, and each record state change either redraws its row
 * or removes it. onDestroy unregisters the listener, so the registration lasts exactly as long as
 * this activity.
 */
package com.cybezo.process.collection;

import adapterdelegates.ListDividerItemDecoration;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.folderlist.adapters.element.VerticalEmptyDelegate;
import com.cybezo.imagechoose.ImageSelectedActivity;
import com.cybezo.model.DataTypes;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.model.message.Message;
import com.cybezo.model.process.CollectionItem;
import com.cybezo.model.process.CollectionProcess;
import com.cybezo.model.process.ProcessActor;
import com.cybezo.model.transfer.CollectionUploadRecord;
import com.cybezo.network.helper.UploadCollectionItemHelper;
import com.cybezo.network.helper.listener.OnTransferStateChangeListener;
import com.cybezo.process.collection.adapter.ParticipantCollectionInfoAdapter;
import com.cybezo.process.collection.delegate.CollectionRowDelegates;
import com.cybezo.process.collection.delegate.UploadTextDelegate;
import com.cybezo.process.collection.presenter.CollectionInfoPresenter;
import com.cybezo.process.collection.view.ICollectionInfoView;
import com.cybezo.ruijie.R;
import com.cybezo.workbench.message.BaseMessageDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A collection as one of its participants sees it (opened from a collection message): what it
 * asks for, the files the user has uploaded to it, and those on their way or refused. "Upload"
 * picks photos and sends them to the collection.
 */
public class ParticipantCollectionInfoActivity extends BaseMessageDetailActivity implements ICollectionInfoView {

    private static final int REQUEST_PICK = 4100;

    private Message message;
    private long processId;
    private ParticipantCollectionInfoAdapter adapter;
    private CollectionInfoPresenter presenter;
    /** This collection's uploads: a committed one joins the user's files (and the progress), a cancelled one leaves. */
    private final OnTransferStateChangeListener<CollectionUploadRecord> uploadListener = new OnTransferStateChangeListener<CollectionUploadRecord>() {
        @Override
        public void onStateChange(final CollectionUploadRecord record, Object oldState, Object data) {
            // The updater reports uploads for every collection; records belonging to other
            // collections are dropped here, before any UI work.
            if (record.process_id != processId) {
                return;
            }
            // State changes may arrive off the main thread, so adapter changes are posted to the
            // UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (CollectionUploadRecord.State.commit_success.equals(record.state)) {
                        adapter.removeRecord(record);
                        // Reloading the collection runs showCollectionInfo again, which rebuilds
                        // the upload records and asks again for the uploaded files.
                        presenter.loadCollectionInfo(processId);
                    } else if (record.isCanceled()) {
                        adapter.removeRecord(record);
                    } else {
                        // Any other state just redraws that record's row.
                        adapter.updateRecord(record);
                    }
                }
            });
        }
    };

    @Override
    public String getPageTitle() {
        return ParticipantCollectionInfoActivity.class.getSimpleName();
    }

    @Override
    protected Message getMessage() {
        return message;
    }

    private boolean canUpload() {
        CollectionProcess process = adapter.getCollectionProcess();
        // Uploading needs a loaded process that is valid, not closed and not expired; if any one
        // condition fails, the upload button is hidden.
        return process != null && process.is_valid && !process.is_closed && !process.is_expired;
    }

    @Override
    public boolean onContentReady() {
        ActionLayoutManager.Params.Builder builder = ActionLayoutManager.Params.builder().setTitle(getString(R.string.menu_collection_message));
        // Before the collection has loaded, canUpload is false; showCollectionInfo calls this
        // method again, so the button appears once the collection is known to be open.
        if (canUpload()) {
            builder.setRightText(getString(R.string.upload_file, "")).setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CybezoRedirector.openImageSelect(ParticipantCollectionInfoActivity.this, true, getString(R.string.ok));
                }
            });
        }
        getActionLayoutManager().setParams(builder.build());
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        message = (Message) getIntent().getSerializableExtra("message");
        CollectionProcess collection = (CollectionProcess) getIntent().getSerializableExtra("collection");
        // The collection extra wins, then the message's type id; with neither, the id is 0 and the
        // screen closes below.
        processId = collection != null ? collection.id : message != null ? message.getTypeId() : 0;
        presenter = new CollectionInfoPresenter(this, (ICollectionInfoView) this);

        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setBackgroundColor(ContextCompat.getColor(this, R.color.page_background_default));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new ListDividerItemDecoration(this));
        adapter = new ParticipantCollectionInfoAdapter(this);
        adapter.addDelegate(new CollectionRowDelegates.HeaderDelegate(this));
        adapter.addDelegate(CollectionRowDelegates.openingItems(this));
        adapter.addDelegate(new UploadTextDelegate(this));
        adapter.addDelegate(new CollectionRowDelegates.UploadDelegate(this));
        adapter.addDelegate(new VerticalEmptyDelegate(this));
        recyclerView.setAdapter(adapter);
        setContentView(recyclerView);
        // This registration is paired with the removal in onDestroy, otherwise the shared updater
        // would keep calling this activity.
        UploadCollectionItemHelper.getUpdater().addStateChangeListener(uploadListener);
        if (processId > 0) {
            presenter.loadCollectionInfo(processId);
        } else {
            finish();
        }
    }

    @Override
    public void showCollectionInfo(CollectionProcess process) {
        if (process == null) {
            return;
        }
        adapter.setCollectionProcess(process);
        // Records are read from the helper at this point, so uploads queued before the screen
        // opened also appear.
        adapter.setRecords(UploadCollectionItemHelper.findByProcessId(processId), true);
        onContentReady();
        presenter.loadFirstActor(processId);
    }

    @Override
    public void showProcessActors(List<ProcessActor> finishedActors, List<ProcessActor> unfinishedActors) {
    }

    @Override
    public void showActorsWithItems(int type, List<DataTypes.ActorWithItems> actors) {
        // Only the first entry is used; a null or empty list leaves the shown files unchanged.
        if (actors != null && !actors.isEmpty()) {
            showActorWithItems(actors.get(0));
        }
    }

    @Override
    public void showActorWithItems(DataTypes.ActorWithItems actor) {
        // A null actor or missing items clear the list instead of keeping old entries.
        adapter.setCollectionItems(actor != null && actor.process_items != null ? actor.process_items : new ArrayList<CollectionItem>());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three checks must pass: the picker's request code, a confirmed selection and
        // returned data.
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null) {
            ArrayList<UploadFileBeen> picked = ImageSelectedActivity.getSelectedImages(data.getExtras());
            if (picked != null) {
                for (UploadFileBeen file : picked) {
                    // Each picked image is queued separately for this collection; a null selection
                    // queues nothing.
                    UploadCollectionItemHelper.getInstance().addFile(processId, file.getPath());
                }
                // The list is rebuilt right after queuing, so new records show up before their
                // first state change arrives.
                adapter.setRecords(UploadCollectionItemHelper.findByProcessId(processId), true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Removal stops the shared updater from calling into this activity once it is gone.
        UploadCollectionItemHelper.getUpdater().removeStateChangeListener(uploadListener);
        super.onDestroy();
    }
}
