/*
 * Builds a result page as a PageContainer holding a RecyclerView plus loading and empty pages, and
 * wires it to a lazily created BaseSearchCore and BaseSearchableAdapter. The core is created in
 * onCreate and attached to this fragment, so it can reach the adapter and the loading and empty
 * views. Scrolling near the end of the list asks the core for the next page. A keyword that
 * arrives before the list exists is held and searched in onViewCreated.
 */
package com.cybezo.search.common;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.cybezo.common.Blankpage;
import com.cybezo.framework.BaseFragment;
import com.cybezo.ruijie.R;
import com.cybezo.search.BaseSearchableAdapter;
import com.cybezo.search.ISearchPageInterface;
import com.cybezo.widget.view.PageContainer;

/**
 * One result list of a search screen. Subclasses add the row delegates, build the search core that
 * fetches the results, and say whether further pages are loaded when the list is scrolled to its
 * end.
 */
public abstract class SearchBaseFragment extends BaseFragment implements ISearchPageInterface {

    /**
     * Created once by getSearchCore, which also attaches it to this fragment.
     */
    protected BaseSearchCore searchCore;
    private BaseSearchableAdapter adapter;
    private RecyclerView recyclerView;
    private PageContainer pageContainer;
    /**
     * Only the latest keyword is held: a second one that arrives before the view exists replaces
     * the first.
     */
    private String pendingKeyword;

    protected abstract void setupDelegates(BaseSearchableAdapter adapter);

    protected abstract boolean supportsLoadMore();

    protected abstract BaseSearchCore createSearchCore();

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        Context context = getContext();
        pageContainer = new PageContainer(context);
        pageContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView = new RecyclerView(context);
        pageContainer.addView(recyclerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout loading = new FrameLayout(context);
        loading.addView(new ProgressBar(context), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        pageContainer.setLoadingPage(loading);
        pageContainer.setEmptyPage(Blankpage.createBlankPageWithIcon(context, R.drawable.vector_blank_default, getString(R.string.no_content)));
        // Starts with neither the spinner nor the empty page showing, since no search has run yet.
        pageContainer.setIsLoading(false);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(getAdapter());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // A few rows before the end the next page is asked for.
                if (dy > 0 && supportsLoadMore()
                        && layoutManager.findLastVisibleItemPosition() >= getAdapter().getItemCount() - 3) {
                    // Threshold example: with 20 rows, showing position 17 or later while
                    // scrolling down calls loadMore; the core ignores repeated calls while loading
                    // or when hasMore is false.
                    getSearchCore().loadMore();
                }
            }
        });
        return pageContainer;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A keyword typed before the list existed is searched now.
        if (pendingKeyword != null) {
            String keyword = pendingKeyword;
            pendingKeyword = null;
            search(keyword);
        }
    }

    @Override
    protected String getPageName() {
        return getClass().getSimpleName();
    }

    /**
     * Searches now when the list is ready, otherwise once it has been created.
     */
    public void searchWhenReady(String keyword) {
        // recyclerView is set in createContentView, so its presence means the list can take
        // results.
        if (recyclerView != null) {
            search(keyword);
        } else {
            pendingKeyword = keyword;
        }
    }

    public BaseSearchCore getSearchCore() {
        // Created and attached together, so every core this page uses can reach its adapter and
        // views.
        if (searchCore == null) {
            searchCore = createSearchCore();
            searchCore.attach(this);
        }
        return searchCore;
    }

    public BaseSearchableAdapter getAdapter() {
        if (adapter == null) {
            // Delegates are added once, when the adapter is first created.
            adapter = new BaseSearchableAdapter();
            setupDelegates(adapter);
        }
        return adapter;
    }

    /**
     * Same adapter; this is the name the search core calls.
     */
    public BaseSearchableAdapter getResultAdapter() {
        return getAdapter();
    }

    public void setEmptyVisible(final boolean visible) {
        // Posted to the UI thread so the core may call it from any thread; does nothing while the
        // view doesn't exist.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pageContainer != null) {
                    pageContainer.setIsEmpty(visible);
                }
            }
        });
    }

    public void setLoading(final boolean loading) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pageContainer != null) {
                    pageContainer.setIsLoading(loading);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creates the core early, so it exists before the first search or scroll.
        getSearchCore();
    }
}
