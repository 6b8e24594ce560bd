/*
 * MixedRecyclerView calls these on every section fragment that implements them, in the order the
 * sections were added.
 */
package com.cybezo.widget.mixedlist;

/**
 * A section of a {@link MixedRecyclerView} that loads its own data: all of it again on refresh,
 * or its next page on load.
 */
public interface MixedListDataLoadInterface {
    void onRefresh();

    void loadData();
}
