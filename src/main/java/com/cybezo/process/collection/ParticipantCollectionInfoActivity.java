package com.cybezo.process.collection;

import adapterdelegates.ItemClickListener;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.common.MenuItemBean;
import com.cybezo.dialog.SlidingMenuFactory;
import com.cybezo.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.filepicker.FilePickerActivity;
import com.cybezo.folderlist.adapters.element.VerticalEmptyDelegate;
import com.cybezo.folderselect.file.FileSelectActivity;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.imagechoose.ImageSelectedActivity;
import com.cybezo.model.DataTypes;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.message.Message;
import com.cybezo.model.process.CollectionItem;
import com.cybezo.model.process.CollectionProcess;
import com.cybezo.model.process.ProcessActor;
import com.cybezo.model.transfer.BaseState;
import com.cybezo.model.transfer.CollectionUploadRecord;
import com.cybezo.network.NetworkException;
import com.cybezo.network.helper.UploadCollectionItemHelper;
import com.cybezo.network.helper.listener.OnTransferStateChangeListener;
import com.cybezo.network.restful.ProcessApi;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.process.collection.adapter.ParticipantCollectionInfoAdapter;
import com.cybezo.process.collection.delegate.CollectionHeaderDelegate;
import com.cybezo.process.collection.delegate.CollectionItemDelegate;
import com.cybezo.process.collection.delegate.CollectionUploadRecordDelegate;
import com.cybezo.process.collection.delegate.UploadTextDelegate;
import com.cybezo.process.collection.presenter.CollectionInfoPresenter;
import com.cybezo.process.collection.view.ICollectionInfoView;
import com.cybezo.ruijie.R;
import com.cybezo.upload.FileUploadPresenter;
import com.cybezo.upload.UploadType;

import java.util.ArrayList;
import java.util.List;

/**
 * A collection as a participant sees it (opened from a collection message): the collection head,
 * the files the current user handed in and the uploads still under way. While the collection is
 * open the user can hand in more files: files of the drive, photos or local files.
 * <p>
 * Extras: "message" (a collection Message, whose typed id names the process) or "collection".
 */
public class ParticipantCollectionInfoActivity extends BaseActionBarActivity implements ICollectionInfoView {
    private static final int REQUEST_DRIVE_FILES = 41003;
    private static final int REQUEST_IMAGES = 4100;
    private static final int REQUEST_LOCAL_FILES = 41001;

    private ParticipantCollectionInfoAdapter adapter;
    private CollectionInfoPresenter infoPresenter;
    private CollectionProcess collection;
    private long processId;

    private final OnTransferStateChangeListener<CollectionUploadRecord> uploadListener = new OnTransferStateChangeListener<CollectionUploadRecord>() {
        @Override
        public void onStateChange(final CollectionUploadRecord record, Object oldState, final Object newState) {
            if (record.process_id != processId) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (record.isSucceed()) {
                        // A handed-in file shows up among the collection items.
                        adapter.removeRecord(record);
                        infoPresenter.loadFirstActor(processId);
                    } else if (BaseState.cancel.equals(record.state)) {
                        adapter.removeRecord(record);
                    } else {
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
    public boolean onContentReady() {
        updateActionBar();
        return true;
    }

    private boolean isOpen() {
        return collection != null && collection.is_valid && !collection.is_closed && !collection.is_expired;
    }

    private void updateActionBar() {
        ActionLayoutManager.Params.Builder builder = ActionLayoutManager.Params.builder()
                .setTitle(collection != null && collection.name != null ? collection.name : "")
                .setBackVisible(true);
        if (isOpen()) {
            builder.setRightText(getString(R.string.uploadfile))
                    .setRightClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showUploadMenu();
                        }
                    });
        }
        getActionLayoutManager().setParams(builder.build());
    }

    private void showUploadMenu() {
        BottomSlidingNewDialog dialog = new SlidingMenuFactory(this).createUploadMenu();
        dialog.setOnMenuItemClickListener(new MenuItemClickListener() {
            @Override
            public void onItemClick(MenuItemBean item, View clickView, int position) {
                String text = item.text;
                if (getString(R.string.photo).equals(text) || getString(R.string.take_photo).equals(text)) {
                    // Pictures, taken or chosen, come through the image picker.
                    FileUploadPresenter.startPicker(ParticipantCollectionInfoActivity.this, null, UploadType.collection_image);
                } else if (getString(R.string.local_file).equals(text)) {
                    FileUploadPresenter.startPicker(ParticipantCollectionInfoActivity.this, null, UploadType.collection_upload);
                } else if (text != null && !getString(R.string.cancel).equals(text)) {
                    // The first entry hands in files that are already on the drive.
                    FileUploadPresenter.startFileSelect(ParticipantCollectionInfoActivity.this, null, null, true);
                }
            }
        });
        dialog.show(this, "createUploadMenu");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        collection = (CollectionProcess) getIntent().getSerializableExtra("collection");
        Message message = (Message) getIntent().getSerializableExtra("message");
        if (collection != null) {
            processId = collection.id;
        } else if (message != null) {
            processId = message.getTypeId();
        }
        infoPresenter = new CollectionInfoPresenter(this, (ICollectionInfoView) this);

        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setBackgroundColor(Color.parseColor("#f5f5f5"));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ParticipantCollectionInfoAdapter(this);
        adapter.addDelegate(new CollectionHeaderDelegate(this));
        adapter.addDelegate(new UploadTextDelegate(this));
        CollectionUploadRecordDelegate recordDelegate = new CollectionUploadRecordDelegate(this);
        recordDelegate.setOnCancelListener(new CollectionUploadRecordDelegate.OnCancelListener() {
            @Override
            public void onCancelUpload(CollectionUploadRecord record) {
                record.setState(BaseState.cancel);
                adapter.removeRecord(record);
            }
        });
        adapter.addDelegate(recordDelegate);
        CollectionItemDelegate itemDelegate = new CollectionItemDelegate(this);
        itemDelegate.setItemClickListener(new ItemClickListener<CollectionItem>() {
            @Override
            public void onItemClick(View view, CollectionItem collectionItem, int position) {
                if (collectionItem.item instanceof FileItem) {
                    CybezoRedirector.openSimpleBrowser(ParticipantCollectionInfoActivity.this, (FileItem) collectionItem.item, false, null, null);
                }
            }
        });
        adapter.addDelegate(itemDelegate);
        adapter.addDelegate(new VerticalEmptyDelegate(this));
        recyclerView.setAdapter(adapter);
        setContentView(recyclerView);

        UploadCollectionItemHelper.getUpdater().addStateChangeListener(uploadListener);
        if (collection != null) {
            adapter.setCollectionProcess(collection);
        }
        if (processId > 0) {
            infoPresenter.loadCollectionInfo(processId);
        }
    }

    @Override
    protected void onDestroy() {
        UploadCollectionItemHelper.getUpdater().removeStateChangeListener(uploadListener);
        super.onDestroy();
    }

    @Override
    public void showCollectionInfo(CollectionProcess process) {
        if (process == null) {
            return;
        }
        collection = process;
        processId = process.id;
        adapter.setCollectionProcess(process);
        updateActionBar();
        adapter.setRecords(UploadCollectionItemHelper.findByProcessId(process.id), true);
        if (process.is_valid) {
            infoPresenter.loadFirstActor(process.id);
        }
    }

    @Override
    public void showProcessActors(List<ProcessActor> finishedActors, List<ProcessActor> unfinishedActors) {
        // Participant lists are the originator's; a participant sees only its own files.
    }

    @Override
    public void showActorsWithItems(int type, List<DataTypes.ActorWithItems> actors) {
        if (actors != null && !actors.isEmpty()) {
            showActorWithItems(actors.get(0));
        }
    }

    @Override
    public void showActorWithItems(DataTypes.ActorWithItems actor) {
        adapter.setCollectionItems(actor != null ? actor.process_items : null);
    }

    private void uploadFiles(List<UploadFileBeen> files) {
        if (files == null || files.isEmpty() || !isOpen()) {
            return;
        }
        for (UploadFileBeen file : files) {
            UploadCollectionItemHelper.getInstance().addFile(processId, file.getPath());
        }
        adapter.setRecords(UploadCollectionItemHelper.findByProcessId(processId), true);
    }

    private void submitDriveFiles(List<FileItem> items) {
        if (items == null || items.isEmpty() || !isOpen()) {
            return;
        }
        long[] ids = new long[items.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = items.get(i).id;
        }
        NetEngine.post().request(ProcessApi.submitCollection(processId, ids, true)).enqueue(new NetCallBack<DataTypes.CollectionUploadResponse>() {
            @Override
            public void onSuccess(DataTypes.CollectionUploadResponse response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        infoPresenter.loadFirstActor(processId);
                    }
                });
            }

            @Override
            public void onFailure(final NetworkException exception) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleError(exception);
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || data == null || data.getExtras() == null) {
            return;
        }
        if (requestCode == REQUEST_IMAGES) {
            uploadFiles(ImageSelectedActivity.getSelectedImages(data.getExtras()));
        } else if (requestCode == REQUEST_LOCAL_FILES) {
            uploadFiles(FilePickerActivity.getSelectedFiles(data.getExtras()));
        } else if (requestCode == REQUEST_DRIVE_FILES) {
            submitDriveFiles(FileSelectActivity.getSelectedItems(data.getExtras()));
        }
    }

    @Override
    public void finish() {
        super.finish();
        CybezoAnimationUtils.overrideExitTransition(this);
    }
}
