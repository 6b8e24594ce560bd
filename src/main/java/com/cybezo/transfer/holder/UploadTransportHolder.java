/*
 * Renders one row of the upload transfer list from an UploadRecord. bindRecord stores the record,
 * sets the name, picks a thumbnail source and then calls refreshState, which switches on the
 * record's state into in-progress, waiting, failed or finished layouts. The failed layout turns
 * the record's exception into a readable message through getErrorMessage. The progress, rate,
 * state-text and failure-icon views come from the base holder and may be null, so each one is
 * checked before use.
 */
package com.cybezo.transfer.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.cybezo.baseutils.FileIconUtils;
import com.cybezo.baseutils.TimeUtils;
import com.cybezo.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.model.transfer.BaseState;
import com.cybezo.model.transfer.UploadRecord;
import com.cybezo.model.transfer.UploadRecord;
import com.cybezo.network.NetworkException;
import com.cybezo.ruijie.R;
import com.cybezo.utils.SystemHelper;

public class UploadTransportHolder extends BaseTransportHolder {
    public static final String TAG = UploadTransportHolder.class.getSimpleName();
    /**
     * Last record passed to bindRecord; the shown code only writes it.
     */
    private UploadRecord uploadRecord;

    public UploadTransportHolder(Context context, View itemView) {
        super(context, itemView);
    }


    /**
     * Any exception other than a NetworkException, including none, gets the generic failure
     * string. A NetworkException starts from its own message, which is replaced by a specific
     * string for the five listed types. For any other type it is kept, unless it is empty, in
     * which case it also falls back to the generic string.
     */
    private String getErrorMessage(UploadRecord record) {
        String errorMsg = null;
        if (record.exception == null || (!(record.exception instanceof NetworkException))) {
            errorMsg = mContext.getString(R.string.update_avatar_fail);
        } else {
            NetworkException exception = (NetworkException) record.exception;
            NetworkException.NetExcep type = exception.getExceptionType();
            errorMsg = exception.getMessage();
            if (NetworkException.NetExcep.exceed_user_space_limit.equals(type)) {
                errorMsg = mContext.getString(R.string.upload_exceed_user_space_limit);
            } else if (NetworkException.NetExcep.exceed_collab_user_space_limit.equals(type)) {
                errorMsg = mContext.getString(R.string.upload_exceed_collab_user_space_limit);
            } else if (NetworkException.NetExcep.resource_not_found.equals(type)) {
                errorMsg = mContext.getString(R.string.upload_resource_not_found);
            } else if (NetworkException.NetExcep.exceed_collab_enterprise_space_limit.equals(type)) {
                errorMsg = mContext.getString(R.string.upload_collab_enterprise_space_limit);
            } else if (NetworkException.NetExcep.exception_know_host.equals(type)) {
                errorMsg = mContext.getString(R.string.upload_exception_know_host);
            } else if (TextUtils.isEmpty(errorMsg)) {
                errorMsg = mContext.getString(R.string.update_avatar_fail);
            }
        }
        return errorMsg;
    }

    public void bindRecord(UploadRecord record) {
        uploadRecord = record;
        mItemName.setText(record.fileName);
        // The thumbnail is loaded before the state views are refreshed, and the operation control
        // is shown for every record that has not succeeded.
        loadThumbnail(record);
        refreshState(record);
        // The row is drawn in the normal style while the record is updating, waiting (start or
        // presign_upload) or succeeded. Any other state, such as fault, gets the other style.
        setStateNormal(BaseState.update.equals(record.getState()) ||
                UploadRecord.State.presign_upload.equals(record.getState()) ||
                UploadRecord.State.start.equals(record.getState()) ||
                record.isSucceed());
        setOperationVisible(!record.isSucceed());
    }

    /**
     * Each branch sets the visibility of every view it touches, because a recycled row may still
     * show the previous record's state.
     */
    protected void refreshState(UploadRecord record) {
        if (UploadRecord.State.update.equals(record.getState())) {
            if (mIvFailed != null)
                mIvFailed.setVisibility(View.GONE);
            // The total > 0 check keeps the percentage from dividing by zero. For example, current
            // 512 and total 2048 give 512 * 100 / 2048 = 25. Before that, a total of zero leaves
            // the bar as it was.
            if (record.total > 0&&mProgress!=null) {
                int progress = (int) (record.current * 100 / record.total);
                mProgress.setProgress(progress);
                mProgress.setVisibility(View.VISIBLE);
            }
            if (mTransRate != null) {
                mTransRate.setVisibility(View.GONE);
                // The transferred/total size text is written here even though the rate view is
                // hidden in this state.
                mTransRate.setText(SystemHelper.formatSize(record.current) + "/" + SystemHelper.formatSize(record.total));
            }
            if (mTextState != null) {
                mTextState.setVisibility(View.GONE);
            }
        } else if (UploadRecord.State.start.equals(record.getState()) || UploadRecord.State.presign_upload.equals(record.getState())) {
            if (mIvFailed != null)
                mIvFailed.setVisibility(View.GONE);
            if (mProgress != null) {
                mProgress.setProgress(0);
                mProgress.setVisibility(View.GONE);
            }
            if (mTransRate != null) {
                mTransRate.setVisibility(View.GONE);
            }
            if (mTextState != null) {
                mTextState.setText(R.string.waiting_for_upload);
                mTextState.setTextColor(mColorNormal);
                mTextState.setVisibility(View.VISIBLE);
            }
        } else if (UploadRecord.State.fault.equals(record.getState())) {
            showFailedState(record);
        } else {
            if (mIvFailed != null)
                mIvFailed.setVisibility(View.GONE);
            if (mProgress != null) {
                mProgress.setProgress(0);
                mProgress.setVisibility(View.GONE);
            }
            if (mTextState != null) {
                StringBuilder builder = new StringBuilder();
                builder.append(SystemHelper.formatSize(record.total))
                        .append(mContext.getString(R.string.comma))
                        .append(mContext.getString(R.string.finished_at, TimeUtils.formatTime(mContext.getResources(), record.getUpdateTime())));
                mTextState.setText(builder.toString());
                mTextState.setTextColor(mColorNormal);
                mTextState.setVisibility(View.VISIBLE);
            }
            if (mTransRate != null) {
                mTransRate.setVisibility(View.GONE);
            }
        }
    }

    public void loadThumbnail(UploadRecord record) {
        int thumDefaultRes = ImageLoaderHelper.getFileIconRes(FileIconUtils.getIconType(record.fileName));
        // Records that can show their own image load it from the local save path, center-cropped,
        // with the file-type icon as the fallback. All other records go through the base holder's
        // loader, using the remote item and its version key.
        if (record.shouldShowIconByPath())
            ImageLoaderHelper.getInstance(mContext).displayUrlCenterCrop(mThumb, record.fileSavePath, thumDefaultRes);
        else
            super.loadThumb(record.fileItem, record.getFile_version_key());
    }


    /**
     * Shows the failure icon and error-colored text, with getErrorMessage's result placed inside
     * the retry string. Progress and rate views are hidden.
     */
    protected void showFailedState(UploadRecord record) {
        if (mIvFailed != null)
            mIvFailed.setVisibility(View.VISIBLE);
        if (mProgress != null) {
            mProgress.setVisibility(View.GONE);
        }
        if (mTextState != null) {
            mTextState.setTextColor(mColorError);
            mTextState.setText(mContext.getString(R.string.upload_fail_and_retry, getErrorMessage(record)));
            mTextState.setVisibility(View.VISIBLE);
        }
        if (mTransRate != null) {
            mTransRate.setVisibility(View.GONE);
        }
    }
}
