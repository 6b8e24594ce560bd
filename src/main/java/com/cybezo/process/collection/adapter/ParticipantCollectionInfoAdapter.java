/*
 * Lays out a participant's collection screen on top of UploadRecordAdapter. Row 0 is the
 * CollectionProcess, row 1 is either an upload text row or an empty-state row, and upload records
 * or collection items follow. Each list change ends in updateEmptyState, which swaps those two
 * row-1 elements based on how many rows remain; the process must be set first because that method
 * reads it.
 */
package com.cybezo.process.collection.adapter;

import android.content.Context;

import com.cybezo.folderlist.adapters.element.VerticalEmptyDelegate;
import com.cybezo.model.process.CollectionItem;
import com.cybezo.model.process.CollectionProcess;
import com.cybezo.model.transfer.BaseState;
import com.cybezo.model.transfer.CollectionUploadRecord;
import com.cybezo.process.collection.delegate.UploadTextDelegate;
import com.cybezo.ruijie.R;
import com.cybezo.transfer.adapter.UploadRecordAdapter;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public class ParticipantCollectionInfoAdapter extends UploadRecordAdapter {
    private CollectionProcess collectionProcess;
    private Context context;
    private VerticalEmptyDelegate.Element emptyElement;
    private UploadTextDelegate.Element uploadTextElement;

    public ParticipantCollectionInfoAdapter(Context context) {
        this.context = context;
        emptyElement = new VerticalEmptyDelegate.Element("empty");
        uploadTextElement = new UploadTextDelegate.Element();
    }

    /**
     * Text priority is closed or expired, then invalid, then the no-record text with an upload
     * prompt. Placement goes by row count alone: with only the process row the empty row is added,
     * and with exactly the process and upload text rows the upload text is swapped for it. In any
     * other case the upload text row is ensured.
     */
    private void updateEmptyState() {
        if (collectionProcess.is_closed || collectionProcess.is_expired) {
            emptyElement.setContent(context.getString(R.string.sorry_to_hear_that_the_collection_is_closed));
            emptyElement.setSubContent("");
        } else {
            if (!collectionProcess.is_valid) {
                emptyElement.setContent(context.getString(R.string.collection_is_invailed));
                emptyElement.setSubContent("");
            } else {
                emptyElement.setContent(context.getString(R.string.no_record));
                emptyElement.setSubContent(context.getString(R.string.just_go_to_upload));
            }
        }

        if (!this.items.contains(emptyElement)) {
            if (this.items.size() == 1) {
                this.items.add(emptyElement);
                notifyItemInserted(1);
            } else if (this.items.size() == 2 && this.items.get(1).equals(uploadTextElement)) {
                this.items.remove(uploadTextElement);
                this.items.add(emptyElement);
                notifyItemChanged(1);
            } else {
                addUploadTextElement();
            }
        } else if (this.items.size() > 2) {
            int uploadTextPosition = items.indexOf(uploadTextElement);
            int emptyPosition = items.indexOf(emptyElement);
            if (uploadTextPosition != -1) {
                this.items.remove(emptyElement);
                notifyItemRemoved(emptyPosition);
            } else {
                this.items.add(1, uploadTextElement);
                this.items.remove(emptyElement);
                notifyItemChanged(1);
            }
        }
    }

    /**
     * The first call inserts the process at row 0; later calls replace it with an empty payload
     * for a partial rebind.
     */
    public void setCollectionProcess(CollectionProcess collectionProcess) {
        int position = items.indexOf(this.collectionProcess);
        if (position == -1) {
            this.collectionProcess = collectionProcess;
            items.add(0, collectionProcess);
            notifyItemInserted(0);
        } else {
            this.items.set(position, collectionProcess);
            this.collectionProcess = collectionProcess;
            notifyItemChanged(position, "");
        }
    }

    /**
     * Matches the stored record by equals and ignores records that are not shown.
     */
    public void updateRecord(CollectionUploadRecord record) {
        int position = items.indexOf(record);
        if (position != -1) {
            this.items.set(position, record);
            notifyItemChanged(position, "");
        }
    }

    public void removeRecord(CollectionUploadRecord record) {
        int position = items.indexOf(record);
        if (position != -1) {
            this.items.remove(position);
            notifyItemRemoved(position);
            updateEmptyState();
        }
    }

    /**
     * Drops the shown records, except that successful ones are kept when hideSuccess is false. The
     * new list then goes right after the upload text row, or at row 1 when there is none, and a
     * full refresh follows.
     */
    public void setRecords(List<CollectionUploadRecord> records, boolean hideSuccess) {
        for (Iterator<Serializable> i = this.items.iterator(); i.hasNext(); ) {
            Serializable item = i.next();
            if (item instanceof CollectionUploadRecord) {
                if (!hideSuccess && ((CollectionUploadRecord) item).state.equals(BaseState.success)) {

                } else {
                    i.remove();
                }
            }
        }
        int position = this.items.indexOf(uploadTextElement);
        if (position == -1) {
            if (records != null)
                this.items.addAll(1, records);
        } else {
            if (records != null) {
                this.items.addAll(position + 1, records);
            }
        }
        updateEmptyState();
        notifyDataSetChanged();
    }

    /**
     * Replaces the collection item rows. A non-null list first ensures the upload text row at 1
     * and then appends the items at the end; null only clears them.
     */
    public void setCollectionItems(List<CollectionItem> records) {
        for (Iterator<Serializable> i = this.items.iterator(); i.hasNext(); ) {
            Serializable item = i.next();
            if (item instanceof CollectionItem)
                i.remove();
        }
        if (records != null) {
            addUploadTextElement();
            this.items.addAll(records);
        }
        updateEmptyState();
        notifyDataSetChanged();
    }

    /**
     * Each removeRecord already refreshes the empty state; the final call runs it once more.
     */
    public void removeRecords(List<CollectionUploadRecord> records) {
        if (records != null && records.size() > 0) {
            for (CollectionUploadRecord record : records) {
                removeRecord(record);
            }
            updateEmptyState();
        }
    }

    public CollectionProcess getCollectionProcess() {
        return collectionProcess;
    }

    /**
     * Does nothing if the row is present; otherwise inserts it at row 1, right after the process
     * row.
     */
    public void addUploadTextElement() {
        if (!items.contains(uploadTextElement)) {
            this.items.add(1, uploadTextElement);
            notifyItemInserted(1);
        }
    }

    /**
     * Keeps the process, upload text and empty rows. Example: process, upload text and two items
     * become process and the empty row.
     */
    public void clearItems() {
        for (Iterator<Serializable> i = this.items.iterator(); i.hasNext(); ) {
            Serializable item = i.next();
            if (item instanceof CollectionItem || item instanceof CollectionUploadRecord)
                i.remove();
        }
        updateEmptyState();
        notifyDataSetChanged();
    }
}
