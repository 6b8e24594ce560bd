/*
 * Adds a load-more trigger to the swipe-to-refresh container. Two paths reach checkLoadMore. One
 * is the scroll listener, attached in onLayout to the first RecyclerView among the children or
 * grandchildren. The other is dispatchTouchEvent, when a touch ends higher than it began.
 * checkLoadMore asks for the next page only when load-more is on, nothing is loading or refreshing
 * and the target cannot scroll further down. It then sets loading, so callers must clear it with
 * setLoading(false) before another page can be asked for.
 */
package com.cybezo.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Pull-to-refresh that also loads more: when load-more is enabled and the list is scrolled to its
 * end, the {@link OnLoadListener} is called once and the layout counts as loading until
 * {@link #setLoading(boolean)} is called with false.
 */
public class CustomRefreshLayout extends SwipeRefreshLayout {

    public interface OnLoadListener {
        void onLoad();
    }

    private OnLoadListener onLoadListener;
    private boolean loadEnable;
    private boolean loading;
    private RecyclerView observedList;
    /**
     * One listener serves whichever list is observed; dy > 0 means the content moved toward its
     * end, so scrolling back up never asks for more.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0) {
                checkLoadMore();
            }
        }
    };

    public CustomRefreshLayout(Context context) {
        super(context);
    }

    public CustomRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    /**
     * Whether reaching the end of the list loads more (false once the last page is in).
     */
    public void setLoadEnable(boolean loadEnable) {
        this.loadEnable = loadEnable;
    }

    public boolean canLoadMore() {
        return loadEnable;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoading() {
        return loading;
    }

    public void finishRefresh() {
        setRefreshing(false);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        RecyclerView list = findList();
        // The list is looked up again on every layout, so a RecyclerView swapped in later gets the
        // listener; the old one is detached first so a removed list stops triggering loads, and
        // the identity check keeps the same list from getting the listener twice.
        if (list != observedList) {
            if (observedList != null) {
                observedList.removeOnScrollListener(scrollListener);
            }
            observedList = list;
            if (list != null) {
                list.addOnScrollListener(scrollListener);
            }
        }
    }

    /**
     * Searches only two levels: direct children, then the children of each direct ViewGroup child,
     * returning the first RecyclerView in child order; a list nested deeper gives null.
     */
    private RecyclerView findList() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RecyclerView) {
                return (RecyclerView) child;
            }
            if (child instanceof android.view.ViewGroup) {
                android.view.ViewGroup group = (android.view.ViewGroup) child;
                for (int j = 0; j < group.getChildCount(); j++) {
                    if (group.getChildAt(j) instanceof RecyclerView) {
                        return (RecyclerView) group.getChildAt(j);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Without a RecyclerView it falls back to the first visible child whose class name does not
     * contain CircleImageView, which skips the spinner view SwipeRefreshLayout adds among its
     * children.
     */
    private View findTarget() {
        RecyclerView list = findList();
        if (list != null) {
            return list;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == VISIBLE && child.getClass().getName().indexOf("CircleImageView") < 0) {
                return child;
            }
        }
        return null;
    }

    private float downY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // downY is kept between events; any positive difference at ACTION_UP counts, so
                // even a one-pixel upward drag reaches checkLoadMore.
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // An upward drag at the end of a list that does not scroll (for example a short
                // ListView) also asks for more.
                if (downY - ev.getY() > 0) {
                    checkLoadMore();
                }
                break;
            default:
                break;
        }
        // The event is always passed on, so the refresh gesture and child scrolling still see
        // every touch.
        return super.dispatchTouchEvent(ev);
    }

    private void checkLoadMore() {
        if (!loadEnable || loading || isRefreshing() || onLoadListener == null) {
            return;
        }
        View target = findTarget();
        // canScrollVertically(1) is false both at the bottom and for content that cannot scroll;
        // loading is set before onLoad, so a scroll caused inside onLoad cannot start a second
        // request.
        if (target != null && !target.canScrollVertically(1)) {
            loading = true;
            onLoadListener.onLoad();
        }
    }
}
