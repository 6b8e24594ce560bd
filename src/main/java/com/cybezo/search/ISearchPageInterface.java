package com.cybezo.search;

/**
 * A page of a search screen that runs the searches for a keyword typed in the screen's box.
 */
public interface ISearchPageInterface {

    /**
     * Starts a new search; an empty keyword clears the results.
     */
    void search(String keyword);
}
