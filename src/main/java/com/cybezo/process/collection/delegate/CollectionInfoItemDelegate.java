package com.cybezo.process.collection.delegate;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybezo.baseutils.TimeUtils;
import com.cybezo.folderlist.holder.holdertools.ItemHolderTools;
import com.cybezo.model.process.CollectionProcess;
import com.cybezo.ruijie.R;

import java.util.List;

/**
 * A row of the collection list of a folder: the folder icon, the collection name, when it was
 * started, its progress (for a named collection) and whether it is closed, expired or invalid.
 */
public class CollectionInfoItemDelegate extends ListAdapterDelegate {

    private final Context context;
    private ItemClickListener<CollectionProcess> itemClickListener;

    public CollectionInfoItemDelegate(Context context) {
        this.context = context;
    }

    public void setItemClickListener(ItemClickListener<CollectionProcess> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected Class getItemClass() {
        return CollectionProcess.class;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setMinimumHeight(dp(64));
        root.setPadding(dp(15), dp(8), dp(15), dp(8));
        root.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ImageView icon = new ImageView(context);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dp(36), dp(36));
        iconParams.rightMargin = dp(12);
        root.addView(icon, iconParams);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setSingleLine(true);
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        title.setTextColor(Color.parseColor("#333333"));
        texts.addView(title);
        TextView detail = new TextView(context);
        detail.setSingleLine(true);
        detail.setEllipsize(TextUtils.TruncateAt.END);
        detail.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        detail.setTextColor(Color.parseColor("#76828f"));
        texts.addView(detail);
        root.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        TextView status = new TextView(context);
        status.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        LinearLayout.LayoutParams statusParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        statusParams.leftMargin = dp(8);
        root.addView(status, statusParams);
        return new ViewHolder(root, icon, title, detail, status);
    }

    @Override
    protected void onBindViewHolder(Object item, final int position, RecyclerView.ViewHolder holder, List payloads) {
        final CollectionProcess process = (CollectionProcess) item;
        ViewHolder viewHolder = (ViewHolder) holder;
        if (process.item != null) {
            ItemHolderTools.bindIcon(context, process.item, viewHolder.icon);
        }
        viewHolder.title.setText(process.name);
        StringBuilder detail = new StringBuilder(context.getString(R.string.init_time_with_time,
                TimeUtils.formatFriendlyTime(context.getResources(), process.created * 1000)));
        if (!process.is_anonymous && process.progress != null) {
            detail.append("  ").append(context.getString(R.string.how_many_people_have_uploaded, process.progress.finished_count));
        }
        viewHolder.detail.setText(detail);
        if (!process.is_valid) {
            viewHolder.status.setText(R.string.is_invalid);
            viewHolder.status.setTextColor(Color.parseColor("#f25b5b"));
        } else if (process.is_closed) {
            viewHolder.status.setText(R.string.is_closed);
            viewHolder.status.setTextColor(Color.parseColor("#a1a8b3"));
        } else if (process.is_expired) {
            viewHolder.status.setText(R.string.expired);
            viewHolder.status.setTextColor(Color.parseColor("#a1a8b3"));
        } else {
            viewHolder.status.setText(null);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, process, position);
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final TextView detail;
        final TextView status;

        ViewHolder(View itemView, ImageView icon, TextView title, TextView detail, TextView status) {
            super(itemView);
            this.icon = icon;
            this.title = title;
            this.detail = detail;
            this.status = status;
        }
    }
}
