/*
 * Screen that saves one image file to the photo album while showing a progress dialog, then
 * closes. onCreate reads the FileItem from the intent, the first window focus posts startSave, and
 * startSave shows the loading dialog, registers a state listener for the item and starts the
 * item's preview 200 ms later. When the preview record reaches success or fault, the listener
 * writes the file to the album and shows a success or failure dialog whose dismissal closes the
 * screen; the back key is blocked throughout.
 */
package com.cybezo.folderlist.common;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.cybezo.dialog.LoadingBuilder;
import com.cybezo.framework.BaseActivity;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.transfer.BaseState;
import com.cybezo.model.transfer.PreviewRecord;
import com.cybezo.network.helper.BasePreviewHelper;
import com.cybezo.network.helper.PreviewFileHelper;
import com.cybezo.network.helper.listener.OnTransferStateChangeListener;
import com.cybezo.ruijie.R;
import com.cybezo.utils.SystemHelper;

/**
 * 直接保存图片到相册的方法
 */
public class ImageSaveToPhoto extends BaseActivity {

    private boolean hasStarted = false;
    FileItem fileItem;

    final void startSave() {
        //出现加载对话框
        LoadingBuilder.builder().setMessage(getString(R.string.image_saving_to_photo_album))
                .setType(LoadingBuilder.Type.loading).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dismissing the loading dialog cancels any preview record still held for the item
                // and closes the screen.
                PreviewRecord previewRecord = PreviewFileHelper.getInstance().findRecord(fileItem, BasePreviewHelper.getPreviewCategory(fileItem));
                if (previewRecord != null) {
                    previewRecord.onCancel();
                }
                finishWithFade();
            }
        }).build().show(getSupportFragmentManager());
        // The listener is registered before previewItem runs, so no state change for this item is
        // missed.
        PreviewFileHelper.getInstance().getUpdater().addListener(fileItem, new OnTransferStateChangeListener<PreviewRecord>() {
            @Override
            public void onStateChange(PreviewRecord job, Object extra2, Object extra3) {
                // Only the final success and fault states act; all other states are ignored.
                if(job.getState().equals(BaseState.success)||job.getState().equals(BaseState.fault)){
                    boolean success = job.state.equals(BaseState.success);
                    if(success){
                        // A record in the success state still counts as a failure if writing to
                        // the album returns false.
                        success=SystemHelper.saveToPhotoAlbum(getContext(), job.fileSaveIn, job.name(), job.file_version_key);
                    }
                    if(success){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LoadingBuilder.builder().setMessage(getString(R.string.image_save_to_photo_album_success))
                                        .setType(LoadingBuilder.Type.success).setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        finishWithFade();
                                    }
                                }).build().show(getSupportFragmentManager());
                            }
                        });
                    }else{
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LoadingBuilder.builder().setMessage(getString(R.string.image_save_to_photo_album_fail))
                                        .setType(LoadingBuilder.Type.fail).setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        finishWithFade();
                                    }
                                }).build().show(getSupportFragmentManager());
                            }
                        });
                    }
                }
            }
        });

        runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                PreviewFileHelper.getInstance().previewItem(fileItem);
            }
        },200);
    }


    /**
     * Closes with a fade instead of the default activity animation.
     */
    final void finishWithFade(){
        supportFinishAfterTransition();
        overridePendingTransition(android.R.anim.fade_out, android.R.anim.fade_in);
    }


    /**
     * Consumes the BACK key-down by returning false without passing it on; BACK key-up and every
     * other key go to the normal dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //屏蔽掉BACK KEY
        return (event.getKeyCode() != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_DOWN)
                && super.dispatchKeyEvent(event);
    }

    @Override
    public String getPageTitle() {
        return ImageSaveToPhoto.class.toString();
    }

    @Override
    public void onBackPressed() {
        //back 键不允许取消
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The item must be passed as a Serializable extra under "ItemInfo"; without it fileItem is
        // null when startSave runs.
        fileItem= (FileItem) getIntent().getSerializableExtra("ItemInfo");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // hasStarted makes the save start only on the first focus gain, not again when focus
        // returns after another window.
        if(hasFocus&&!hasStarted){
            hasStarted=true;
            // Posting defers startSave until after this focus callback returns.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    startSave();
                }
            });

        }
    }


}
