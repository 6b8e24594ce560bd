/*
 * Single-method predicate that decides which elements a list keeps.
 */
package com.cybezo.listfilter;

/**
 * Decides whether an element stays in a filtered list.
 */
public interface IObjectFilter<T> {
    boolean accept(T object);
}
