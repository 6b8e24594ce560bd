package com.cybezo.widget.mixedlist;

/**
 * What a section can ask of the list it is part of.
 */
public interface MixedListInterface {
    /**
     * Reloads the section; with showProgress the list counts as loading until the section is
     * done.
     */
    void refresh(MixedListItemInterface item, boolean showProgress);

    void setLoading(MixedListItemInterface item, boolean isLoading);

    void setEmpty(boolean isEmpty);

    void notifyDataSetChanged(MixedListItemInterface item);

    /**
     * Redraws one row, the position being within the section.
     */
    void notifyItemChanged(MixedListItemInterface item, int position);
}
