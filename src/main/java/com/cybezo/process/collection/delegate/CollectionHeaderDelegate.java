package com.cybezo.process.collection.delegate;

import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybezo.baseutils.TimeUtils;
import com.cybezo.folderlist.holder.holdertools.ItemHolderTools;
import com.cybezo.model.process.CollectionProcess;
import com.cybezo.ruijie.R;

import java.util.List;

/**
 * The head of a collection screen: the collection name, who started it and when, the folder the
 * files go to, the deadline, the description and whether it is closed, expired or invalid.
 */
public class CollectionHeaderDelegate extends ListAdapterDelegate {

    private final Context context;

    public CollectionHeaderDelegate(Context context) {
        this.context = context;
    }

    @Override
    protected Class getItemClass() {
        return CollectionProcess.class;
    }

    private TextView line(LinearLayout parent, float sizeSp, String color) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setTextColor(Color.parseColor(color));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = CollectionRowViews.dp(context, 4);
        parent.addView(view, params);
        return view;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = CollectionRowViews.dp(context, 15);
        root.setPadding(padding, padding, padding, padding);
        root.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ViewHolder holder = new ViewHolder(root);
        holder.name = line(root, 18, "#333333");
        holder.initiator = line(root, 12, "#76828f");
        CollectionRowViews folder = new CollectionRowViews(context, 24);
        folder.root.setPadding(0, 0, 0, 0);
        folder.root.setMinimumHeight(CollectionRowViews.dp(context, 40));
        root.addView(folder.root, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        holder.folder = folder;
        holder.deadline = line(root, 13, "#76828f");
        holder.description = line(root, 13, "#333333");
        holder.status = line(root, 13, "#f25b5b");
        return holder;
    }

    @Override
    protected void onBindViewHolder(Object item, int position, RecyclerView.ViewHolder holder, List payloads) {
        CollectionProcess process = (CollectionProcess) item;
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.name.setText(process.name);
        String started = context.getString(R.string.init_time_with_time,
                TimeUtils.formatDateTime(process.created * 1000));
        if (process.user != null && !TextUtils.isEmpty(process.user.getName())) {
            started = process.user.getName() + "  " + started;
        }
        viewHolder.initiator.setText(started);
        if (process.item != null) {
            ItemHolderTools.bindIcon(context, process.item, viewHolder.folder.icon);
            viewHolder.folder.title.setText(process.item.name);
            viewHolder.folder.root.setVisibility(View.VISIBLE);
        } else {
            viewHolder.folder.root.setVisibility(View.GONE);
        }
        viewHolder.folder.detail.setVisibility(View.GONE);
        viewHolder.deadline.setText(process.expired > 0
                ? context.getString(R.string.finished_at, TimeUtils.formatDateTime(process.expired * 1000))
                : context.getString(R.string.valid_forever));
        if (TextUtils.isEmpty(process.description)) {
            viewHolder.description.setVisibility(View.GONE);
        } else {
            viewHolder.description.setVisibility(View.VISIBLE);
            viewHolder.description.setText(context.getString(R.string.collection_desc_with_colon, process.description));
        }
        int status = 0;
        if (!process.is_valid) {
            status = R.string.is_invalid;
        } else if (process.is_closed) {
            status = R.string.is_closed;
        } else if (process.is_expired) {
            status = R.string.expired;
        }
        if (status == 0) {
            viewHolder.status.setVisibility(View.GONE);
        } else {
            viewHolder.status.setVisibility(View.VISIBLE);
            viewHolder.status.setText(status);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView initiator;
        CollectionRowViews folder;
        TextView deadline;
        TextView description;
        TextView status;

        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
