package com.cybezo.process.collection.delegate;

import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cybezo.model.transfer.CollectionUploadRecord;
import com.cybezo.ruijie.R;
import com.cybezo.transfer.holder.CollectionUploadHolder;

import java.util.List;

/**
 * A file of the current user being handed in to a collection: name, progress or state, and a
 * button that cancels the upload. The row is built in code with the ids CollectionUploadHolder
 * binds.
 */
public class CollectionUploadRecordDelegate extends ListAdapterDelegate {

    public interface OnCancelListener {
        void onCancelUpload(CollectionUploadRecord record);
    }

    private final Context context;
    private OnCancelListener cancelListener;

    public CollectionUploadRecordDelegate(Context context) {
        this.context = context;
    }

    public void setOnCancelListener(OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    protected Class getItemClass() {
        return CollectionUploadRecord.class;
    }

    private int dp(float value) {
        return CollectionRowViews.dp(context, value);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setMinimumHeight(dp(64));
        root.setPadding(dp(15), dp(8), dp(15), dp(8));
        root.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ImageView thumb = new ImageView(context);
        thumb.setId(R.id.thumber);
        LinearLayout.LayoutParams thumbParams = new LinearLayout.LayoutParams(dp(36), dp(36));
        thumbParams.rightMargin = dp(12);
        root.addView(thumb, thumbParams);

        LinearLayout info = new LinearLayout(context);
        info.setId(R.id.layout_info);
        info.setOrientation(LinearLayout.VERTICAL);
        TextView name = new TextView(context);
        name.setId(R.id.itemName);
        name.setSingleLine(true);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        info.addView(name);
        ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progress.setId(R.id.progressBar);
        progress.setMax(100);
        info.addView(progress, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(4)));
        LinearLayout states = new LinearLayout(context);
        states.setOrientation(LinearLayout.HORIZONTAL);
        states.setGravity(Gravity.CENTER_VERTICAL);
        ImageView failed = new ImageView(context);
        failed.setId(R.id.iv_status_failed);
        states.addView(failed, new LinearLayout.LayoutParams(dp(14), dp(14)));
        TextView state = new TextView(context);
        state.setId(R.id.tv_trans_status);
        state.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        states.addView(state);
        TextView rate = new TextView(context);
        rate.setId(R.id.tv_trans_rate);
        rate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        states.addView(rate);
        info.addView(states);
        root.addView(info, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        ImageView close = new ImageView(context);
        close.setId(R.id.btn_close);
        close.setImageResource(R.drawable.vector_action_close);
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(dp(24), dp(24));
        closeParams.leftMargin = dp(8);
        root.addView(close, closeParams);
        return new CollectionUploadHolder(context, root);
    }

    @Override
    protected void onBindViewHolder(Object item, int position, RecyclerView.ViewHolder holder, List payloads) {
        final CollectionUploadRecord record = (CollectionUploadRecord) item;
        CollectionUploadHolder uploadHolder = (CollectionUploadHolder) holder;
        uploadHolder.bindRecord(record);
        uploadHolder.setCloseListener(record.isSucceed() ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onCancelUpload(record);
                }
            }
        });
    }
}
