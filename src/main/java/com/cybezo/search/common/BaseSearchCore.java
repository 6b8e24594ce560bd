/*
 * Drives paging for one search page. startSearch resets to page 1 and either clears the attached
 * fragment's list or fetches; loadMore fetches the next page. Every fetch runs fetchResult through
 * TaskBuilder and comes back through deliver. deliver moves to the UI thread, ignores results
 * whose keyword differs from the current one, replaces or appends the adapter rows and then calls
 * doSearch. The loading and hasMore flags change only on these paths and gate loadMore.
 */
package com.cybezo.search.common;

import android.text.TextUtils;

import com.cybezo.model.searchItem.ISearchResult;
import com.cybezo.network.NetworkException;

import java.util.List;

import lanronia.execute.TaskBuilder;
import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

/**
 * Runs the searches of one search page: fetches a page of results for a keyword on a worker
 * thread, hands them to the page's adapter on the UI thread and asks for further pages when the
 * page supports load-more. A result that arrives for a keyword that is no longer current is
 * dropped.
 */
public abstract class BaseSearchCore {

    /**
     * Rows a page is meant to hold; passed on to doSearch.
     */
    public static final int PAGE_SIZE = 20;

    /**
     * Set by SearchBaseFragment.getSearchCore; while it is null, clearing and delivering do
     * nothing.
     */
    private SearchBaseFragment fragment;
    /**
     * Trimmed current keyword; null until the first startSearch.
     */
    private String keyword;
    /**
     * Last page whose results were delivered; loadMore asks for page + 1.
     */
    private int page;
    private boolean loading;
    /**
     * True after a delivered page that was non-empty, on a fragment that supports load-more.
     */
    private boolean hasMore;

    void attach(SearchBaseFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Fetches one page (the first is 1) of results; runs on a worker thread.
     */
    protected abstract ISearchResult fetchResult(String keyword, int page) throws NetworkException;

    /**
     * Called on the UI thread once the results of a page are in the adapter (or the search failed),
     * so the page can update its empty and loading views.
     */
    protected abstract void doSearch(String keyword, int page, int pageSize);

    /**
     * Called when a search starts. clear is true when the keyword is empty and the results are
     * only cleared; loadMore is true for a further page of the current keyword.
     */
    protected abstract void setLoadingState(boolean clear, boolean loadMore);

    public String getKeyword() {
        return keyword;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public void startSearch(String keyword) {
        // Any new keyword, even the same one again, restarts from page 1 and stops load-more until
        // a result arrives.
        this.keyword = keyword == null ? "" : keyword.trim();
        this.page = 1;
        this.hasMore = false;
        boolean clear = TextUtils.isEmpty(this.keyword);
        setLoadingState(clear, false);
        if (clear) {
            // Clearing never fetches; a fetch still in flight is dropped on delivery, because its
            // keyword no longer equals the empty one.
            loading = false;
            if (fragment != null) {
                fragment.getResultAdapter().clear();
                fragment.setLoading(false);
                fragment.setEmptyVisible(false);
            }
            return;
        }
        fetch(this.keyword, 1);
    }

    /**
     * Fetches the next page of the current keyword; does nothing while a page is loading or when
     * the last page came back empty.
     */
    public void loadMore() {
        if (loading || !hasMore || TextUtils.isEmpty(keyword)) {
            return;
        }
        setLoadingState(false, true);
        fetch(keyword, page + 1);
    }

    private void fetch(final String searchKeyword, final int searchPage) {
        // Set before the task is queued, so scroll callbacks arriving meanwhile see loading and
        // skip loadMore.
        loading = true;
        TaskBuilder.getInstance().execute(new BaseProcessable<ISearchResult>() {
            @Override
            protected ISearchResult doWork(ProcessParam param) throws NetworkException {
                return fetchResult(searchKeyword, searchPage);
            }

            @Override
            protected void onPostResult(ProcessParam param, final ISearchResult result) {
                deliver(searchKeyword, searchPage, result);
            }

            @Override
            protected void onError(Exception e) {
                // A failure is delivered as null: loading ends and the page refreshes its views
                // without its rows being touched.
                deliver(searchKeyword, searchPage, null);
                if (e instanceof NetworkException && fragment != null) {
                    fragment.handleError((NetworkException) e);
                }
            }
        });
    }

    private void deliver(final String searchKeyword, final int searchPage, final ISearchResult result) {
        // No UI work once the hosting activity is gone.
        if (fragment == null || fragment.isActivityDestroyed()) {
            return;
        }
        fragment.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Stale result: if "ab" then "abc" are typed quickly and the "ab" reply arrives
                // last, it finds keyword "abc" and is discarded, leaving loading as the "abc"
                // fetch set it.
                if (!searchKeyword.equals(keyword)) {
                    return;
                }
                loading = false;
                List results = result != null ? result.getResult() : null;
                if (result != null) {
                    page = searchPage;
                    // Load-more goes on while pages are non-empty. For example, 45 matches come
                    // back as 20, 20 and 5; the 5-row page still allows one more request, and the
                    // empty fourth page ends load-more.
                    hasMore = fragment.supportsLoadMore() && results != null && !results.isEmpty();
                    // Page 1 replaces the rows; later pages are appended.
                    if (searchPage <= 1) {
                        fragment.getResultAdapter().setResults(results);
                    } else {
                        fragment.getResultAdapter().appendResults(results);
                    }
                }
                doSearch(searchKeyword, searchPage, PAGE_SIZE);
            }
        });
    }
}
