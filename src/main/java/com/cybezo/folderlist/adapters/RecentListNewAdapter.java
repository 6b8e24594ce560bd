/*
 * Shows recently used entries whose changes and removals arrive as files: indexOfFile finds the
 * row whose wrapped file equals the given one, and that row is then updated or removed with a
 * single-row notify.
 */
package com.cybezo.folderlist.adapters;

import adapterdelegates.adapter.ListDelegationAdapter;

import android.content.Context;

import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.RecentItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the recently used list (RecentItem, each wrapping a file). Files changed or removed
 * elsewhere are matched to their row through the wrapped file.
 */
public class RecentListNewAdapter extends ListDelegationAdapter<RecentItem> {

    private final Context context;

    public RecentListNewAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    private int indexOfFile(BaseItem file) {
        // Linear scan in row order; the first match wins, rows without a file are skipped, and -1
        // means no row holds the file.
        for (int i = 0; i < items.size(); i++) {
            FileItem rowFile = items.get(i).getFileItem();
            if (rowFile != null && rowFile.equals(file)) return i;
        }
        return -1;
    }

    /** Puts the changed file into its row and redraws it. */
    public void updateFile(FileItem file) {
        int index = indexOfFile(file);
        if (index >= 0) {
            // The RecentItem stays and only its file is swapped, so the row keeps its position.
            items.get(index).setFileItem(file);
            notifyItemChanged(index);
        }
    }

    /** Removes the row of a file. */
    public void removeFile(BaseItem file) {
        int index = indexOfFile(file);
        if (index >= 0) {
            // Removed from the base list directly and followed by notifyItemRemoved, so only that
            // row is animated out.
            items.remove(index);
            notifyItemRemoved(index);
        }
    }

    public List<RecentItem> getRecentItems() {
        // A copy of the current rows.
        return new ArrayList<>(items);
    }
}
