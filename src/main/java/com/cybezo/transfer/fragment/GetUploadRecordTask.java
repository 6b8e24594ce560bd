/*
 * Builds the full upload list and hands it to the page: doWork returns the merged list from
 * queryRecords, and onPostResult passes it to publishRecords, which posts an UpdateListRunnable
 * through the fragment unless the activity is gone or finishing. UploadFragment keeps one instance
 * and resubmits it for every reload.
 */
package com.cybezo.transfer.fragment;

import com.cybezo.coredata.UploadRecordService;
import com.cybezo.model.transfer.UploadRecord;
import com.cybezo.network.helper.UploadItemHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

class GetUploadRecordTask extends BaseProcessable {
    final UploadFragment fragment;

    GetUploadRecordTask(UploadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Object doWork(ProcessParam param) {
        return queryRecords(param);
    }

    @Override
    protected void onPostResult(ProcessParam param, Object result) {
        // The cast holds because doWork always returns the list built by queryRecords.
        publishRecords(param, (List<UploadRecord>) result);
    }

    protected void publishRecords(ProcessParam param, List<UploadRecord> result) {
        // 页面已销毁时不更新
        if (fragment.getActivity() == null || fragment.getActivity().isFinishing())
            return;

        fragment.runOnUiThread(new UpdateListRunnable(this, result));
    }

    /**
     * 加载所有上传记录
     */
    protected List<UploadRecord> queryRecords(ProcessParam param) {
        List<UploadRecord> result = new ArrayList<>();
        ArrayList<UploadRecord> fileInfos = UploadItemHelper.getAllRecords();
        if (fileInfos != null)
            result.addAll(fileInfos);
        List<UploadRecord> records = UploadRecordService.getInstance().getAll();
        if (records != null) {
            // Helper records keep their order and come first. Stored ones follow, sorted newest
            // update first, so times 100, 300, 200 become 300, 200, 100. A null from either source
            // is skipped, so the result is never null but may be empty.
            Collections.sort(records, new RecordUpdateTimeComparator(this));
            result.addAll(records);
        }
        return result;
    }
}
