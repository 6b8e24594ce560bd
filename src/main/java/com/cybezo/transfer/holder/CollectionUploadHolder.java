/*
 * Draws one collection upload row. bindRecord sets the name and thumbnail, then updateStateView
 * picks one of four layouts by state: progress while uploading, a waiting line before upload, a
 * failure line built by getErrorMessage, or size and finish time. It also dims rows that are
 * neither active nor succeeded, and shows the close button until the upload succeeds.
 */
package com.cybezo.transfer.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.cybezo.baseutils.FileIconUtils;
import com.cybezo.baseutils.TimeUtils;
import com.cybezo.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.model.transfer.BaseState;
import com.cybezo.model.transfer.CollectionUploadRecord;
import com.cybezo.network.NetworkException;
import com.cybezo.ruijie.R;
import com.cybezo.utils.SystemHelper;

/**
 * 文件上传
 */
public class CollectionUploadHolder extends BaseTransportHolder {

    public static final String TAG = UploadTransportHolder.class.getSimpleName();
    /**
     * Last record bound to this holder.
     */
    private CollectionUploadRecord mRecord;

    public CollectionUploadHolder(Context context, View view) {
        super(context, view);
    }


    /**
     * Starts from the generic failure text. For a NetworkException it takes the exception's
     * message, swaps in a specific text for five known types, and falls back to the generic text
     * when the message is empty. Any other exception, or none, gives the generic text.
     */
    private String getErrorMessage(CollectionUploadRecord record) {
        String message = mContext.getString(R.string.update_avatar_fail);
        if (record.exception != null && record.exception instanceof NetworkException) {
            NetworkException.NetExcep netexctype = ((NetworkException) record.exception).getExceptionType();
            message = record.exception.getMessage();
            if (NetworkException.NetExcep.exceed_user_space_limit.equals(netexctype)) {
                message = mContext.getString(R.string.upload_exceed_user_space_limit);
            } else if (NetworkException.NetExcep.exceed_collab_user_space_limit.equals(netexctype)) {
                message = mContext.getString(R.string.upload_exceed_collab_user_space_limit);
            } else if (NetworkException.NetExcep.resource_not_found.equals(netexctype)) {
                message = mContext.getString(R.string.upload_resource_not_found);
            } else if (NetworkException.NetExcep.exceed_collab_enterprise_space_limit.equals(netexctype)) {
                message = mContext.getString(R.string.upload_collab_enterprise_space_limit);
            } else if (NetworkException.NetExcep.exception_know_host.equals(netexctype)) {
                message = mContext.getString(R.string.upload_exception_know_host);
            } else {
                if (TextUtils.isEmpty(message))
                    message = mContext.getString(R.string.update_avatar_fail);
            }

        }
        return message;
    }

    public void bindRecord(CollectionUploadRecord uploadRecord) {
        this.mRecord = uploadRecord;
        mItemName.setText(uploadRecord.fileName);
        loadThumbnail(uploadRecord);
        updateStateView(uploadRecord);
        // Full opacity for update, presign_upload, start, commit_success or success; any other
        // state, such as fault, is dimmed.
        setInfoAlpha(BaseState.update.equals(uploadRecord.getState()) || CollectionUploadRecord.State.presign_upload.equals(uploadRecord.getState()) || CollectionUploadRecord.State.start.equals(uploadRecord.getState()) ||
                CollectionUploadRecord.State.commit_success.equals(uploadRecord.getState()) || uploadRecord.isSucceed());
        // The close button stays visible in every state except success, fault included.
        setCloseVisible( !uploadRecord.isSucceed());
    }

    protected void updateStateView(CollectionUploadRecord record) {
        if (CollectionUploadRecord.State.update.equals(record.getState())) {
            if (mIvFailed != null) mIvFailed.setVisibility(View.GONE);
            if (record.total > 0 && mProgress != null) {
                // A zero or negative total skips the bar and leaves it as it was, which avoids
                // dividing by zero. For example, current 512 of total 2048 gives 51200 / 2048 = 25
                // percent.
                mProgress.setProgress((int) (record.current * 100 / record.total));
                mProgress.setVisibility(View.VISIBLE);
            }
            if (mTransRate != null) {
                mTransRate.setVisibility(View.GONE);
                // The byte counts are filled in even though the view stays hidden.
                mTransRate.setText(SystemHelper.formatFileSize(record.current) + "/" + SystemHelper.formatFileSize(record.total));
            }
            if (mTextState != null)
                mTextState.setVisibility(View.GONE);

        } else if (CollectionUploadRecord.State.start.equals(record.getState()) || CollectionUploadRecord.State.presign_upload.equals(record.getState())) {
            // Start and presign_upload both show the waiting text and a reset, hidden bar.
            if (mIvFailed != null) mIvFailed.setVisibility(View.GONE);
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
        } else if (CollectionUploadRecord.State.fault.equals(record.getState())) {
            showFailedState(record);
        } else {
            // Every remaining state, commit_success and success included, shows the total size and
            // finish time.
            if (mIvFailed != null) mIvFailed.setVisibility(View.GONE);
            if (mProgress != null) {
                mProgress.setProgress(0);
                mProgress.setVisibility(View.GONE);
            }
            if (mTextState != null) {
                mTextState.setText(SystemHelper.formatFileSize(record.total) + mContext.getString(R.string.comma)
                        + mContext.getString(R.string.finished_at, TimeUtils.formatShortTime(mContext.getResources(), record.getUpdateTime())));
                mTextState.setTextColor(mColorNormal);
                mTextState.setVisibility(View.VISIBLE);
            }
            if (mTransRate != null) {
                mTransRate.setVisibility(View.GONE);
            }
        }
    }

    public void loadThumbnail(CollectionUploadRecord uploadRecord) {
        int iconResId = ImageLoaderHelper.getFileIconRes(FileIconUtils.getIconType(uploadRecord.fileName));
        // Records with a usable local path show that image center-cropped, with the type icon
        // passed along; others show the icon only. Unlike the base loadThumb, this does not
        // null-check mThumb or the record.
        if (uploadRecord.shouldShowIconByPath()) {
            ImageLoaderHelper.getInstance(mContext).displayUrlCenterCrop(mThumb, uploadRecord.fileSavePath, iconResId);
        } else {
            ImageLoaderHelper.getInstance(mContext).displayImage(mThumb);
            mThumb.setImageResource(iconResId);
        }
    }

    protected void showFailedState(CollectionUploadRecord uploadRecord) {
        // The failure icon is shown and the bar and rate are hidden; the progress value is left as
        // it was.
        if (mIvFailed != null) mIvFailed.setVisibility(View.VISIBLE);
        if (mProgress != null) mProgress.setVisibility(View.GONE);
        if (mTextState != null) {
            mTextState.setTextColor(mColorError);
            // The error text is inserted into the retry message format.
            mTextState.setText(mContext.getString(R.string.upload_fail_and_retry, getErrorMessage(uploadRecord)));
            mTextState.setVisibility(View.VISIBLE);
        }
        if (mTransRate != null) {
            mTransRate.setVisibility(View.GONE);
        }

    }
}
