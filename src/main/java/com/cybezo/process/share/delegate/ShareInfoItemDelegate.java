package com.cybezo.process.share.delegate;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.baseutils.TimeUtils;
import com.cybezo.folderlist.holder.holdertools.ItemHolderTools;
import com.cybezo.model.process.ShareProcess;
import com.cybezo.process.share.ShareUtils;

import java.util.List;

/**
 * A row of the share-link list of an item: the item, when the link was made, what the link allows
 * and whether it is still open.
 */
public class ShareInfoItemDelegate extends ListAdapterDelegate {

    private final Context context;
    private ItemClickListener<ShareProcess> itemClickListener;

    public ShareInfoItemDelegate(Context context) {
        this.context = context;
    }

    public void setItemClickListener(ItemClickListener<ShareProcess> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected Class getItemClass() {
        return ShareProcess.class;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        final ShareRowViews views = new ShareRowViews(context);
        return new RecyclerView.ViewHolder(views.root) {
            {
                itemView.setTag(views);
            }
        };
    }

    @Override
    protected void onBindViewHolder(Object item, final int position, RecyclerView.ViewHolder holder, List payloads) {
        final ShareProcess process = (ShareProcess) item;
        ShareRowViews views = (ShareRowViews) holder.itemView.getTag();
        if (process.share_link != null && process.share_link.item != null) {
            ItemHolderTools.bindIcon(context, process.share_link.item, views.icon);
            views.title.setText(process.share_link.item.name);
            views.detail.setText(TimeUtils.formatFriendlyTime(context.getResources(), process.created * 1000) + "  "
                    + ShareUtils.buildLinkDescription(context, process.share_link));
        } else {
            views.title.setText(process.name);
            views.detail.setText(null);
        }
        ShareUtils.updateStatusView(context, process, views.statusIcon, views.statusText);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, process, position);
                }
            }
        });
    }
}
