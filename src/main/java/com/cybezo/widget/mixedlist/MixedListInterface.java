/*
 * Implemented by MixedRecyclerView. Sections call it, possibly off the main thread, to report when
 * loading starts and stops and when rows change. The list counts loading sections to know when a
 * refresh or load has finished.
 */
package com.cybezo.widget.mixedlist;

/**
 * What a section can ask of the list it is part of.
 */
public interface MixedListInterface {
    /**
     * The section has its new rows (its sections call it once their data is in): the list
     * redraws them and the section no longer counts as loading.
     */
    void refresh(MixedListItemInterface item, boolean showProgress);

    /**
     * The list reports completion only when the last section marked loading is set back to false.
     */
    void setLoading(MixedListItemInterface item, boolean isLoading);

    /**
     * Only stores a flag that the list's isEmptyShown returns.
     */
    void setEmpty(boolean isEmpty);

    void notifyDataSetChanged(MixedListItemInterface item);

    /**
     * Redraws one row, the position being within the section.
     */
    void notifyItemChanged(MixedListItemInterface item, int position);
}
