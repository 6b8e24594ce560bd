package com.cybezo.transfer.fragment;

import android.view.View;

import com.cybezo.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.coredata.UploadRecordService;
import com.cybezo.model.transfer.UploadRecord;

class SwipeDeleteListener implements OnSwipeMenuClickListener<UploadRecord> {
    final UploadFragment fragment;

    SwipeDeleteListener(UploadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSwipeMenuClick(View view, String menu, UploadRecord item, int position) {
        // The item parameter is already typed UploadRecord, so this check only filters out null.
        if (item instanceof UploadRecord) {
            // Deletes the stored record by its key (file id, or the negated index of one without a
            // file id yet) and then reloads the whole list, rather than removing the single row.
            UploadRecordService.getInstance().deleteByKey2(item.getFile_id() != 0 ? item.getFile_id() : -item.index);
            fragment.loadRecords();
        }
    }
}
