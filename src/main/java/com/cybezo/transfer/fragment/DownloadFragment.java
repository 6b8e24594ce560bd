package com.cybezo.transfer.fragment;

import com.cybezo.coredata.OfflineItemService;
import com.cybezo.model.transfer.OfflineItem;
import com.cybezo.model.transfer.TransferUpdateable;
import com.cybezo.network.helper.OfflineHelper;
import com.cybezo.transfer.adapter.UploadRecordAdapter;
import com.cybezo.transfer.delegate.OfflineItemDelegate;

import java.util.ArrayList;
import java.util.List;

import lanronia.execute.TaskBuilder;
import lanronia.execute.process.ProcessParam;

/**
 * The downloads tab of the transfer list: files being kept offline (running and failed), then the
 * ones kept.
 */
public class DownloadFragment extends UploadFragment {

    public static final String TAG = DownloadFragment.class.getSimpleName();

    @Override
    protected UploadRecordAdapter createAdapter() {
        mAdapter = new UploadRecordAdapter() {
            @Override
            public void updateRecord(TransferUpdateable record) {
                if (record instanceof OfflineItem) { // the uploads' updates reach this page too
                    super.updateRecord(record);
                }
            }
        };
        mAdapter.addDelegate(new OfflineItemDelegate(getContext()));
        return mAdapter;
    }

    @Override
    protected void loadRecords() {
        TaskBuilder.getInstance().submit(new GetUploadRecordTask(this) {
            @Override
            protected List queryRecords(ProcessParam param) {
                List<OfflineItem> result = new ArrayList<>(OfflineHelper.getAllItems());
                List<OfflineItem> kept = OfflineItemService.getInstance().getAll();
                if (kept != null) {
                    result.addAll(kept);
                }
                return result;
            }
        }, false);
    }
}
