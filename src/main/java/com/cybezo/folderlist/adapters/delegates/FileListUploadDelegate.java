/*
 * Shows the progress of one upload into the folder and turns into that file's normal row once the
 * upload has finished. Each bind first decides whether the record is finished, meaning its state
 * is success and its fileItem is set. A finished record is drawn exactly as a file item. Any other
 * record is drawn by hand from its name and a status line built by stateText. The three listeners
 * are read only when a tap happens, so each one may be set before or after rows are bound.
 */
package com.cybezo.folderlist.adapters.delegates;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.folderlist.holder.FileInfoHolder;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.transfer.BaseState;
import com.cybezo.model.transfer.UploadRecord;
import com.cybezo.ruijie.R;

import java.util.List;

/**
 * Row of an upload still running into the folder: the file name and the progress, "waiting for
 * upload", or "upload failed, tap to retry". The page decides what a tap does (retry a failed
 * upload, open a finished one); "more" on a finished upload reports its file item.
 */
public class FileListUploadDelegate extends ListAdapterDelegate<UploadRecord> {

    private final Context context;
    private final Drawable dividerDrawable;
    /**
     * Left null until a setter is called; a null listener makes the matching tap do nothing, and a
     * null long-click listener also leaves the long press unconsumed.
     */
    private ItemClickListener<UploadRecord> itemClickListener;
    private ItemClickListener<UploadRecord> longClickListener;
    private ItemClickListener<BaseItem> moreClickListener;

    public FileListUploadDelegate(Context context) {
        this.context = context;
        // Loaded once here, and the same drawable is handed to every row as its divider.
        this.dividerDrawable = ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2);
    }

    @Override
    protected Class getItemClass() {
        return UploadRecord.class;
    }

    public void setOnItemClickListener(ItemClickListener<UploadRecord> listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemLongClickListener(ItemClickListener<UploadRecord> listener) {
        this.longClickListener = listener;
    }

    public void setOnMoreClickListener(ItemClickListener<BaseItem> listener) {
        this.moreClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.file_item, parent, false);
        return new FileInfoHolder(context, view);
    }

    /**
     * Chooses the status line from the record's state, checked in this order: fault, then start or
     * pause, then a total that is zero or below; only after those does it show a size and percent
     * line.
     */
    private String stateText(UploadRecord record) {
        if (BaseState.fault.equals(record.state)) {
            return context.getString(R.string.upload_fail_and_retry);
        }
        // A record whose total is not known yet reads as waiting, which also keeps the percent on
        // the next line from ever dividing by zero.
        if (BaseState.start.equals(record.state) || BaseState.pause.equals(record.state) || record.total <= 0) {
            return context.getString(R.string.waiting_for_upload);
        }
        // Integer division truncates. For example, current 524288 and total 2097152 give 52428800
        // / 2097152 = 25, shown after both sizes as 25%, and 999 of 1000 bytes shows as 99% rather
        // than 100%.
        int percent = (int) (record.current * 100 / record.total);
        return Formatter.formatFileSize(context, record.current) + " / " + Formatter.formatFileSize(context, record.total) + "  " + percent + "%";
    }

    @Override
    protected void onBindViewHolder(final UploadRecord record, final int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        FileInfoHolder infoHolder = (FileInfoHolder) holder;
        // A success state without a fileItem still counts as unfinished and keeps the upload look.
        final boolean finished = BaseState.success.equals(record.state) && record.fileItem != null;
        if (finished) {
            infoHolder.bindItem(record.fileItem);
        } else {
            // Binding null first resets whatever a recycled holder showed before. The name,
            // status, icon and tags are then overwritten for the upload.
            infoHolder.bindItem(null);
            if (infoHolder.album_name != null) infoHolder.album_name.setText(record.fileName);
            if (infoHolder.album_date != null) infoHolder.album_date.setText(stateText(record));
            if (infoHolder.album_thumb != null) infoHolder.album_thumb.setImageResource(R.drawable.vector_type_file_default);
            infoHolder.setTags(null);
        }
        infoHolder.setDivider(dividerDrawable);
        infoHolder.setCheckBoxVisible(false);
        // The more button is shown only for a finished row and only while a more listener exists,
        // so it is hidden again on a recycled unfinished row.
        infoHolder.setMoreVisible(finished && moreClickListener != null);
        infoHolder.setMoreClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler is attached even when the button is hidden, so it checks fileItem
                // again before reporting it.
                if (moreClickListener != null && record.fileItem != null) {
                    moreClickListener.onItemClick(v, record.fileItem, position);
                }
            }
        });
        infoHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) itemClickListener.onItemClick(v, record, position);
            }
        });
        infoHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false when no listener is set lets the long press fall through to
                // normal touch handling.
                if (longClickListener == null) return false;
                longClickListener.onItemClick(v, record, position);
                return true;
            }
        });
    }
}
