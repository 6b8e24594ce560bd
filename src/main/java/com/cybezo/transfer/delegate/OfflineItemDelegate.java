package com.cybezo.transfer.delegate;

import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.cybezo.model.transfer.OfflineItem;
import com.cybezo.transfer.holder.OfflineTransportHolder;

import java.util.List;

/** Row of one file kept offline in the downloads tab (OfflineTransportHolder). */
public class OfflineItemDelegate extends ListAdapterDelegate<OfflineItem> {
    private final Context context;

    public OfflineItemDelegate(Context context) {
        this.context = context;
    }

    @Override
    protected Class getItemClass() {
        return OfflineItem.class;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new OfflineTransportHolder(context, UploadItemDelegate.createRowView(parent.getContext()));
    }

    @Override
    protected void onBindViewHolder(OfflineItem item, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        ((OfflineTransportHolder) holder).bindRecord(item);
    }
}
