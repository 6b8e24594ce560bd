/*
 * Draws one offline preview download row. bindRecord sets the name and the version's thumbnail,
 * then updateStateView picks one of four layouts: progress while downloading, a retry message on
 * failure, size and finish time on success, and a waiting line for any other state.
 */
package com.cybezo.transfer.holder;

import android.content.Context;
import android.view.View;

import com.cybezo.baseutils.TimeUtils;
import com.cybezo.model.transfer.BaseState;
import com.cybezo.model.transfer.PreviewRecord;
import com.cybezo.ruijie.R;
import com.cybezo.utils.SystemHelper;

/**
 * 离线预览下载进度
 */
public class OfflineTransportHolder extends BaseTransportHolder {

    public static final String TAG = OfflineTransportHolder.class.getSimpleName();
    /**
     * Last record bound; bindRecord reads its state from here.
     */
    private PreviewRecord mRecord;

    public OfflineTransportHolder(Context context, View view) {
        super(context, view);
    }

    public void bindRecord(PreviewRecord previewRecord) {
        this.mRecord = previewRecord;
        mItemName.setText(previewRecord.name());
        loadThumb(previewRecord.getFileItem(), previewRecord.file_version_key);
        updateStateView(previewRecord);
        // Only update and success rows are fully opaque, and fault and waiting rows are dimmed.
        // The close button shows in every state except success.
        setInfoAlpha(BaseState.update.equals(mRecord.getState())||BaseState.success.equals(mRecord.getState()));
        setCloseVisible(!BaseState.success.equals(mRecord.getState()));
    }

    protected void updateStateView(PreviewRecord record) {
        if (BaseState.update.equals(record.getState())) {
            if (record.total > 0 && mProgress != null) {
                // Needs a positive total: current 300 of total 1200 gives 30000 / 1200 = 25
                // percent. With no total, the bar keeps its previous value and visibility.
                mProgress.setProgress((int) (record.current * 100 / record.total));
                mProgress.setVisibility(View.VISIBLE);
            }
            if (mIvFailed != null)
                mIvFailed.setVisibility(View.GONE);
            if (mTextState != null)
                mTextState.setVisibility(View.GONE);
            if (mTransRate != null) {
                mTransRate.setVisibility(View.GONE);
                // The byte counts are set even though the view stays hidden.
                mTransRate.setText(SystemHelper.formatFileSize(record.current) + "/" + SystemHelper.formatFileSize(record.total));
            }
        } else if (BaseState.fault.equals(record.getState())) {
            if (mProgress != null) {
                mProgress.setVisibility(View.GONE);
            }
            if (mIvFailed != null) mIvFailed.setVisibility(View.VISIBLE);
            if (mTextState != null) {
                mTextState.setTextColor(mColorError);
                // A failure shows a fixed retry text, with no cause taken from the record.
                mTextState.setText(R.string.offline_fail_and_retry);
                mTextState.setVisibility(View.VISIBLE);
            }
            if (mTransRate != null) {
                mTransRate.setVisibility(View.GONE);
            }

        } else if (BaseState.success.equals(record.getState())) {
            if (mProgress != null) {
                mProgress.setProgress(0);
                mProgress.setVisibility(View.GONE);
            }
            if (mIvFailed != null) mIvFailed.setVisibility(View.GONE);
            if (mTextState != null) {
                mTextState.setVisibility(View.VISIBLE);
                // Uses fileSize() rather than the progress total for the size shown.
                mTextState.setText(SystemHelper.formatFileSize(record.fileSize()) + mContext.getString(R.string.comma)
                        + mContext.getString(R.string.finished_at, TimeUtils.formatShortTime(mContext.getResources(), record.getUpdateTime())));
                mTextState.setTextColor(mColorNormal);
            }
            if (mTransRate != null) {
                mTransRate.setVisibility(View.GONE);
            }
        } else {
            // Any state other than update, fault and success reads as waiting and resets the bar.
            if (mIvFailed != null) mIvFailed.setVisibility(View.GONE);
            if (mProgress != null) {
                mProgress.setProgress(0);
                mProgress.setVisibility(View.GONE);
            }
            if (mTextState != null) {
                mTextState.setTextColor(mColorNormal);
                mTextState.setText(R.string.waiting_for_offline);
                mTextState.setVisibility(View.VISIBLE);
            }
            if (mTransRate != null) {
                mTransRate.setVisibility(View.GONE);
            }
        }
    }
}
