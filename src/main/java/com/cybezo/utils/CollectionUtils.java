/*
 * Helpers that add to or merge lists and test collections for emptiness, where a null source or
 * collection is accepted.
 */
package com.cybezo.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Collection相关的工具类
 */
public class CollectionUtils {
    /**
     * Adds in place and returns the same list, so calls can be chained.
     */
    public static <T> List<T> addAllIfNotNull(List<T> lists, Collection<T> t) {
        if (t != null) {
            lists.addAll(t);
        }
        return lists;

    }

    /**
     * Returns a new list: all of a with its duplicates, then each element of b not already
     * present, so [1,1] and [1,2] give [1,1,2].
     */
    public static <T, E extends T> List<T> union(List<T> a, List<E> b) {
        List<T> un = new ArrayList();
        un.addAll(a);
        for (E e : b) {
            if (!un.contains(e)) {
                un.add(e);
            }
        }
        return un;

    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> addElements(List<T> lists, T... elements) {
        if (elements != null) {
            Collections.addAll(lists, elements);
        }
        return lists;
    }

    /**
     * A null collection counts as empty.
     */
    public static boolean isEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }
}
