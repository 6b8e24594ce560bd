package com.cybezo.sort;

/**
 * Sorts list entries by the title each one shows.
 */
public abstract class ListSortor<T> extends Sort<T> {

    public ListSortor(Type type, Order order) {
        super(type, order);
    }

    public abstract String getTitle(T data);

    @Override
    protected String toSortKey(T element) {
        String title = element == null ? null : getTitle(element);
        return title == null ? "" : title;
    }
}
