package com.cybezo.sort;

import java.util.Comparator;

/**
 * Orders elements by a key (name, time or size) in a direction. Names compare naturally, so
 * "file2" comes before "file10". Subclasses give the keys of their elements by overriding
 * {@link #getName(Object)}, {@link #getTime(Object)}, {@link #getSize(Object)} or
 * {@link #toSortKey(Object)}.
 */
public class Sort<T> {

    public enum Type {
        name, time, size
    }

    public enum Order {
        asc, desc
    }

    public Type type = Type.name;
    public Order order = Order.asc;
    private final AlphanumComparator keyComparator = new AlphanumComparator();

    public Sort() {
    }

    public Sort(Type type, Order order) {
        this.type = type;
        this.order = order;
    }

    private static int sign(Order order) {
        return Order.desc.equals(order) ? -1 : 1;
    }

    /**
     * The string an element is ordered by when sorting by name; by default its text.
     */
    protected String toSortKey(T element) {
        return element == null ? "" : String.valueOf(element);
    }

    /**
     * Compares two keys naturally, reversed for descending order.
     */
    protected int compare(T lhs, T rhs, Order sortOrder) {
        return keyComparator.compareNatural(toSortKey(lhs), toSortKey(rhs)) * sign(sortOrder);
    }

    @SuppressWarnings("unchecked")
    protected String getName(Object object) {
        return toSortKey((T) object);
    }

    protected long getTime(Object object) {
        return 0;
    }

    protected long getSize(Object object) {
        return 0;
    }

    @SuppressWarnings("unchecked")
    protected int compareObjectNames(Object lhs, Object rhs, Order order) {
        return compare((T) lhs, (T) rhs, order);
    }

    /**
     * The last tie-breaker: the names, ascending, whatever the sort type.
     */
    protected int compareObjects(Object lhs, Object rhs) {
        return keyComparator.compareNatural(getName(lhs), getName(rhs));
    }

    /**
     * Compares by the sort type in the sort order; equal keys fall back to
     * {@link #compareObjects(Object, Object)}.
     */
    protected int compareItems(Object lhs, Object rhs) {
        int result;
        if (Type.time.equals(type)) {
            result = Long.compare(getTime(lhs), getTime(rhs)) * sign(order);
        } else if (Type.size.equals(type)) {
            result = Long.compare(getSize(lhs), getSize(rhs)) * sign(order);
        } else {
            result = compareObjectNames(lhs, rhs, order);
        }
        return result != 0 ? result : compareObjects(lhs, rhs);
    }

    public Comparator<T> getComparator() {
        return new Comparator<T>() {
            @Override
            public int compare(T lhs, T rhs) {
                return compareItems(lhs, rhs);
            }
        };
    }

    @Override
    public String toString() {
        return "Sort{type=" + type + ", order=" + order + "}";
    }
}
