/*
 * Stores a fixed keyword-and-list pair, plus paging numbers that callers set after construction.
 */
package com.cybezo.model.searchItem;

import java.util.List;

/**
 * Search result holding the keyword, the list found for it and, when the search is paged, the
 * page count and the number of this page.
 */
public class SimpleSearchResult<T> implements ISearchResult<T> {
    private final String keyword;
    private final List<T> result;
    /**
     * Both stay 0 until set; nothing here checks that pageNumber lies within pageCount.
     */
    private int pageCount;
    private int pageNumber;

    public SimpleSearchResult(String keyword, List<T> result) {
        this.keyword = keyword;
        // The list is stored as given, so later changes the caller makes to it show through
        // getResult.
        this.result = result;
    }

    public String getKeyword() {
        return keyword;
    }

    @Override
    public List<T> getResult() {
        return result;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }
}
