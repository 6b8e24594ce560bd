/*
 * Cleans up scanned PDFs once they finish uploading, by listening to upload state changes after
 * registering with the UploadItemHelper updater in onApplicationCreate. On a successful record
 * whose saved path lies under the app's "pdf" storage directory, the local file is deleted and an
 * analytics event is logged. Nothing happens while DocumentScan.cacheDir is empty.
 */
package com.cybezo.upload;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.cybezo.analysis.AnalysisManager;
import com.cybezo.analysis.EventType;
import com.cybezo.cv.DocumentScan;
import com.cybezo.cv.tools.Utils;
import com.cybezo.framework.singleton.SingletonPresenter;
import com.cybezo.model.transfer.UploadRecord;
import com.cybezo.network.helper.UploadItemHelper;
import com.cybezo.network.helper.listener.OnTransferStateChangeListener;
import com.cybezo.utils.SystemHelper;

public class ScanUploadPresenter extends SingletonPresenter implements OnTransferStateChangeListener<UploadRecord> {
    public ScanUploadPresenter(Context context) {
        super(context);
    }


    @Override
    public void onStateChange(UploadRecord uploadRecord, Object source, Object param) {
        if (!TextUtils.isEmpty(DocumentScan.cacheDir))
            try {
                com.cybezo.model.transfer.BaseState state = uploadRecord.state;
                // The path-prefix check limits deletion to files in the "pdf" storage directory,
                // so successful uploads of other files are left alone.
                if (state.equals(UploadRecord.State.success) && uploadRecord.fileSavePath.startsWith(Utils.joinStoragePath(getContext(), new String[]{"pdf"}))) {
                    //上传成功后删除文件
                    SystemHelper.deleteFile(uploadRecord.fileSavePath);
                    // A target_file_id other than -1 is counted as a new-version upload; -1 is
                    // counted as a new file.
                    if (uploadRecord.target_file_id != -1) {
                        AnalysisManager.onEvent(getContext(), EventType.Document_scan_upload_new_version_success);
                    } else {
                        AnalysisManager.onEvent(getContext(), EventType.Document_scan_upload_file_success);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    @Override
    public void onApplicationCreate(Application application) {
        super.onApplicationCreate(application);
        UploadItemHelper.getUpdater().addStateChangeListener(this);
    }

}
