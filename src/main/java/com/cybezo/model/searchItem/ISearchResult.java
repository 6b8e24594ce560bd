/*
 * Gives search screens one way to read a page's items, whatever class holds them.
 */
package com.cybezo.model.searchItem;

import java.util.List;

/**
 * One page of results of a search.
 */
public interface ISearchResult<T> {
    List<T> getResult();
}
