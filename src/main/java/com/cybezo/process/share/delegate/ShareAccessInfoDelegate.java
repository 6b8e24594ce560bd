package com.cybezo.process.share.delegate;

import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.model.DataTypes;
import com.cybezo.process.share.ShareUtils;
import com.cybezo.ruijie.R;

import java.util.List;

/**
 * The row with what a share link allows (the SharedLink row): who may open it, download,
 * expiry and password, plus how often it was viewed and downloaded.
 */
public class ShareAccessInfoDelegate extends ListAdapterDelegate {

    private final Context context;

    public ShareAccessInfoDelegate(Context context) {
        this.context = context;
    }

    @Override
    protected Class getItemClass() {
        return DataTypes.SharedLink.class;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        final ShareRowViews views = new ShareRowViews(context);
        views.icon.setVisibility(View.GONE);
        views.statusIcon.setVisibility(View.GONE);
        return new RecyclerView.ViewHolder(views.root) {
            {
                itemView.setTag(views);
            }
        };
    }

    @Override
    protected void onBindViewHolder(Object item, int position, RecyclerView.ViewHolder holder, List payloads) {
        DataTypes.SharedLink link = (DataTypes.SharedLink) item;
        ShareRowViews views = (ShareRowViews) holder.itemView.getTag();
        views.title.setText(ShareUtils.buildLinkDescription(context, link));
        views.title.setSingleLine(false);
        views.detail.setText(context.getString(R.string.share_details) + ": " + link.view_count + " / " + link.download_count_total);
        views.statusText.setText(null);
    }
}
