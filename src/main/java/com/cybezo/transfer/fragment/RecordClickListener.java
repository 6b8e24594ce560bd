/*
 * Reacts to a tap on an upload row: a failed record is restarted, a succeeded one is opened in
 * preview through the fragment's presenter by its file id and version key, and a tap in any other
 * state does nothing.
 */
package com.cybezo.transfer.fragment;

import adapterdelegates.ItemClickListener;

import android.view.View;

import com.cybezo.model.transfer.UploadRecord;

class RecordClickListener implements ItemClickListener<UploadRecord> {
    final UploadFragment fragment;

    RecordClickListener(UploadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, UploadRecord item, int position) {

        if (item.isFault()) {
            item.onStart();
        } else if (item.isSucceed()) {
            // 文件项缺少版本号时补上
            if (item.getFile_version_key() != null) {
                if (item.fileItem.getFile_version_key() == null) {
                    item.fileItem.setFile_version_key(item.getFile_version_key());
                }
            }
            fragment.mPresenter.previewVersionByKey(item.getFile_id(), item.getFile_version_key());
        }
    }
}
