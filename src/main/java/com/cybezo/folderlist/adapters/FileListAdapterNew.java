/*
 * Keeps uploads and items in two private lists and regenerates the whole row list from them after
 * each change, so rows are always search row, uploads, items. Most mutators edit a list and call
 * rebuild, which hands a fresh list to the base adapter; updateItem and running-upload updates
 * redraw one row through the base class instead. Equality of BaseItem and UploadRecord decides
 * which entry an update or removal touches.
 */
package com.cybezo.folderlist.adapters;

import adapterdelegates.adapter.ListDelegationAdapter;

import android.content.Context;
import android.os.Bundle;

import com.cybezo.folderlist.adapters.element.SearchElement;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.transfer.UploadRecord;
import com.cybezo.ruijie.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The row list of a folder page: an optional search row on top, then the uploads still running
 * into the folder (UploadRecord), then the folder's files and folders (BaseItem). The rows are
 * drawn by the delegates the page registers.
 */
public class FileListAdapterNew extends ListDelegationAdapter<Serializable> {

    /**
     * With it the search row sits at position 0 and every other row is shifted by one.
     */
    private final boolean showSearch;
    private final SearchElement searchElement;
    private final List<UploadRecord> uploadRecords = new ArrayList<>();
    private final List<BaseItem> baseItems = new ArrayList<>();

    public FileListAdapterNew(Context context, boolean showSearch) {
        this.showSearch = showSearch;
        this.searchElement = new SearchElement(context.getString(R.string.search_files), R.drawable.vc_sort);
    }

    /** Rebuilds the rows from the search row, the uploads and the items. */
    private void rebuild() {
        // A fresh list each time, so a list passed to the base earlier is not changed afterwards.
        List<Serializable> rows = new ArrayList<>();
        if (showSearch) rows.add(searchElement);
        rows.addAll(uploadRecords);
        rows.addAll(baseItems);
        // super is called because the overridden setItems would keep only items and drop the
        // search row and uploads.
        super.setItems(rows);
    }

    /** Replaces the files and folders; other kinds of rows in the list are ignored. */
    @Override
    public void setItems(List<? extends Serializable> list) {
        // Only BaseItem entries are kept; earlier uploads stay and the search row is re-added by
        // rebuild; a null list empties the items.
        baseItems.clear();
        if (list != null) {
            for (Serializable row : list) {
                if (row instanceof BaseItem) baseItems.add((BaseItem) row);
            }
        }
        rebuild();
    }

    /** Same as setItems(list); refreshAll is kept for the callers, a full redraw happens anyway. */
    public void setItems(List<? extends BaseItem> list, boolean refreshAll) {
        setItems(list);
    }

    /**
     * A copy; changing it does not change the rows.
     */
    public List<BaseItem> getBaseItems() {
        return new ArrayList<>(baseItems);
    }

    /** A new item goes first; an item already listed is replaced where it is. */
    public void addItem(BaseItem item) {
        if (item == null) return;
        // Matching uses equals, so a fresh copy of a listed item replaces it in place; example:
        // [A, B] plus B' equal to B gives [A, B'], then C gives [C, A, B'].
        int index = baseItems.indexOf(item);
        if (index >= 0) {
            baseItems.set(index, item);
        } else {
            baseItems.add(0, item);
        }
        rebuild();
    }

    public void removeItem(BaseItem item) {
        if (baseItems.remove(item)) rebuild();
    }

    public void removeItems(List<? extends BaseItem> items) {
        if (items != null && baseItems.removeAll(items)) rebuild();
    }

    /** Replaces the listed item equal to this one and redraws its row. */
    public void updateItem(BaseItem item) {
        // Items that are not listed are ignored; only the matching row is redrawn.
        int index = baseItems.indexOf(item);
        if (index >= 0) {
            baseItems.set(index, item);
            super.updateItem(item);
        }
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void refreshItem(Serializable row) {
        // items is the base list of all rows, so the index already counts the search row and
        // uploads.
        int index = items.indexOf(row);
        if (index >= 0) notifyItemChanged(index);
    }

    // ------------------------------------------------------------------ uploads

    public void setUploadRecords(List<UploadRecord> records) {
        // Replaces all upload rows; a null list clears them.
        uploadRecords.clear();
        if (records != null) uploadRecords.addAll(records);
        rebuild();
    }

    /**
     * A finished upload leaves the upload rows and its file joins the items; a running one is
     * redrawn with its new state.
     */
    public void updateUploadRecord(UploadRecord record) {
        int index = uploadRecords.indexOf(record);
        if (index < 0) return;
        // Example: record R reaches success with file F: R leaves the uploads and F moves to the
        // top of the items; any other state just redraws R's row.
        if (UploadRecord.State.success.equals(record.state)) {
            uploadRecords.remove(index);
            if (record.fileItem != null) {
                // Removed first so the file is not listed twice; it moves to the top even when it
                // was already listed.
                baseItems.remove(record.fileItem);
                baseItems.add(0, record.fileItem);
            }
            rebuild();
        } else {
            uploadRecords.set(index, record);
            // The row count does not change here, so one row is redrawn.
            super.updateItem(record);
        }
    }

    /** The upload record gives way to the file it made, which takes (or keeps) its place in the items. */
    public void replaceRecord(FileItem fileItem, UploadRecord record) {
        // Unlike updateUploadRecord, a file that is already listed keeps its position instead of
        // moving to the top.
        uploadRecords.remove(record);
        int index = baseItems.indexOf(fileItem);
        if (index >= 0) {
            baseItems.set(index, fileItem);
        } else {
            baseItems.add(0, fileItem);
        }
        rebuild();
    }

    public void removeUploadRecord(UploadRecord record) {
        if (uploadRecords.remove(record)) rebuild();
    }

    /** A cancelled upload: its record and the file the server had already made leave the list. */
    public void cancelUploadItem(FileItem fileItem, UploadRecord record) {
        // Both are removed by equality; either may already be gone, and the rows are rebuilt
        // anyway.
        uploadRecords.remove(record);
        baseItems.remove(fileItem);
        rebuild();
    }

    /** True when there are no files, folders or uploads (the search row does not count). */
    @Override
    public boolean isEmpty() {
        // The search row never counts, so a list showing only it is empty.
        return baseItems.isEmpty() && uploadRecords.isEmpty();
    }

    public boolean hasData() {
        return !isEmpty();
    }

    /** What the list holds now, for the page's onLoadData. */
    public Bundle getResult() {
        // Counts at the time of the call; later changes do not update the bundle.
        Bundle bundle = new Bundle();
        bundle.putInt("item_count", baseItems.size());
        bundle.putInt("upload_count", uploadRecords.size());
        bundle.putBoolean("is_empty", isEmpty());
        return bundle;
    }

    public Bundle getNextLoadBundle() {
        return getResult();
    }
}
