/*
 * Filters lists with a set of predicates. filter and removeUnmatched keep an item only when every
 * filter accepts it, while findFirst returns the first item that any single filter accepts.
 */
package com.cybezo.listfilter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FilterList {
    /**
     * Returns a new list; a null input gives an empty list, and no filters keeps every item.
     */
    public static <T> ArrayList<T> filter(List<T> value, IObjectFilter<T>...filters) {
        ArrayList<T> result = new ArrayList<>();
        if (value != null) {
            for (T data : value) {
                boolean isAllOk = true;
                for (IObjectFilter<T> filter : filters) {
                    if (!filter.accept(data)) {
                        isAllOk = false;
                        break;
                    }
                }
                if (isAllOk) {
                    result.add(data);
                }
            }
        }
        return result;
    }

    public static <T> void removeUnmatched(List<T> value, IObjectFilter<T>...filters) {
        // Removes in place through the iterator, so the list must support remove; a null list
        // throws NullPointerException.
        for (Iterator<T> dataIter = value.iterator(); dataIter.hasNext();) {
            T data = dataIter.next();
            boolean isAllOk = true;
            for (IObjectFilter<T> filter : filters) {
                if (!filter.accept(data)) {
                    isAllOk = false;
                    break;
                }
            }
            if (!isAllOk) {
                dataIter.remove();
            }
        }
    }

    public static <T> T findFirst(List<T> value, IObjectFilter<T>...filters) {
        for (T data : value) {
            // One accepting filter is enough, unlike the all-must-pass rule above; with no filters
            // this returns null.
            for (IObjectFilter<T> filter : filters) {
                if (filter.accept(data)) {
                    return data;
                }
            }
        }
        return null;
    }

}
