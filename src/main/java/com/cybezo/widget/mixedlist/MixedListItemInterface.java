/*
 * Gives one section's rows to the mixed list, which maps its global positions and view types onto
 * these section-local ones.
 */
package com.cybezo.widget.mixedlist;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

/**
 * A section of the rows of a {@link MixedRecyclerView}: its rows, their view types (0 to
 * getTotalCount() - 1, or -1 for a row it cannot draw) and how they are drawn.
 */
public interface MixedListItemInterface {
    /**
     * A count of 0 also hides every section that was added with this section's class as its
     * dependency.
     */
    int getCount();

    Object getItem(int position);

    /**
     * The view type of the row at the position within the section.
     */
    int getItemPosition(int position);

    /**
     * How many view types the section has.
     */
    int getTotalCount();

    /**
     * The viewType passed in is the section's own type, with the list's section encoding already
     * removed.
     */
    RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType);

    void bindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads);

    /**
     * Called by setup on every section, including fragments the fragment manager restored.
     */
    void setMixedList(MixedListInterface mixedList);
}
