package com.cybezo.process.share.delegate;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.contacts.holder.UserItemHolderTools;
import com.cybezo.model.process.ProcessActor;

import java.util.List;

/**
 * A colleague a share link was sent to (the ProcessActor rows): name and e-mail; a tap reports
 * the actor.
 */
public class ShareUserInfoDelegate extends ListAdapterDelegate {

    private final Context context;
    private ItemClickListener<ProcessActor> onItemClickListener;

    public ShareUserInfoDelegate(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(ItemClickListener<ProcessActor> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    protected Class getItemClass() {
        return ProcessActor.class;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        final ShareRowViews views = new ShareRowViews(context);
        views.statusIcon.setVisibility(View.GONE);
        return new RecyclerView.ViewHolder(views.root) {
            {
                itemView.setTag(views);
            }
        };
    }

    @Override
    protected void onBindViewHolder(Object item, final int position, RecyclerView.ViewHolder holder, List payloads) {
        final ProcessActor actor = (ProcessActor) item;
        ShareRowViews views = (ShareRowViews) holder.itemView.getTag();
        if (actor.actor != null) {
            views.title.setText(actor.actor.getName());
            views.detail.setText(actor.actor.getEmail());
            UserItemHolderTools.bindUser(views.icon, views.iconText, actor.actor);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, actor, position);
                }
            }
        });
    }
}
