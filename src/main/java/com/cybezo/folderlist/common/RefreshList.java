/*
 * Builds the view tree in code, with no layout file: a SwipeRefreshLayout filling its parent holds
 * one vertical RecyclerView that fills it too. The caller supplies the adapter and the refresh
 * listener and gets back the root view to add to its page.
 */
package com.cybezo.folderlist.common;

import adapterdelegates.ListDividerItemDecoration;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.cybezo.ruijie.R;

/**
 * The page of the trash, the offline files and an external coactor's folders: a list with
 * dividers (id recyclerView) filling a pull-to-refresh layout.
 */
public final class RefreshList {

    /**
     * Not instantiable; create is static.
     */
    private RefreshList() {
    }

    public static SwipeRefreshLayout create(Context context, RecyclerView.Adapter adapter, SwipeRefreshLayout.OnRefreshListener onRefresh) {
        SwipeRefreshLayout refreshLayout = new SwipeRefreshLayout(context);
        refreshLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setId(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new ListDividerItemDecoration(context));
        recyclerView.setAdapter(adapter);
        // The list is the layout's only child, which is the single scrolling child
        // SwipeRefreshLayout works with.
        refreshLayout.addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The listener runs when the user pulls the list down.
        refreshLayout.setOnRefreshListener(onRefresh);
        return refreshLayout;
    }
}
