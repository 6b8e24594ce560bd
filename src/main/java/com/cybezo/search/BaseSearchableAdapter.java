/*
 * Adapter for search result rows; it adds whole-list replace, append and clear on top of the
 * delegation adapter.
 */
package com.cybezo.search;

import com.cybezo.framework.EmptyableListDelegationAdapter;

import java.util.List;

/**
 * The result list of a search page. Rows are drawn by the delegates the page adds; the results of
 * further pages are appended.
 */
public class BaseSearchableAdapter extends EmptyableListDelegationAdapter<Object> {

    /**
     * The number of result rows.
     */
    public int getDataCount() {
        return getItems().size();
    }

    /**
     * Replaces all rows; the search core uses it for page 1.
     */
    public void setResults(List<?> results) {
        setItems(results);
    }

    /**
     * Adds rows after the existing ones, for pages after the first.
     */
    public void appendResults(List<?> results) {
        addItems(results);
    }

    /**
     * Drops all rows, e.g. when the keyword is emptied.
     */
    public void clear() {
        setItems(null);
    }

    /**
     * Tells the list that the row at this position has been taken out of getItems().
     */
    public void onItemRemoved(int position) {
        notifyItemRemoved(position);
    }

    /**
     * Tells the list that the row at this position has changed.
     */
    public void onItemChanged(int position) {
        notifyItemChanged(position);
    }
}
