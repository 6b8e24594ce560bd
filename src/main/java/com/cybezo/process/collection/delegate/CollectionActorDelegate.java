package com.cybezo.process.collection.delegate;

import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.contacts.holder.UserItemHolderTools;
import com.cybezo.model.process.ProcessActor;
import com.cybezo.ruijie.R;

import java.util.List;

/**
 * A participant row of a collection: avatar, name and whether the participant has uploaded. While
 * removal is allowed, the row ends with a "remove" action.
 */
public class CollectionActorDelegate extends ListAdapterDelegate {

    public interface OnActorListener {
        void onActorClick(ProcessActor actor);

        void onRemoveActor(ProcessActor actor);
    }

    private final Context context;
    private OnActorListener listener;
    private boolean removable;

    public CollectionActorDelegate(Context context) {
        this.context = context;
    }

    public void setOnActorListener(OnActorListener listener) {
        this.listener = listener;
    }

    public void setRemovable(boolean removable) {
        this.removable = removable;
    }

    @Override
    protected Class getItemClass() {
        return ProcessActor.class;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new CollectionRowViews(context, 36).holder();
    }

    @Override
    protected void onBindViewHolder(Object item, int position, RecyclerView.ViewHolder holder, List payloads) {
        final ProcessActor actor = (ProcessActor) item;
        CollectionRowViews views = CollectionRowViews.of(holder);
        if (actor.actor != null) {
            UserItemHolderTools.bindUser(views.icon, views.iconText, actor.actor);
            views.title.setText(actor.actor.getName());
        } else {
            views.title.setText(null);
        }
        views.detail.setText(R.string.waiting_for_upload);
        views.detail.setVisibility(actor.hasFinished ? View.GONE : View.VISIBLE);
        views.action.setVisibility(removable ? View.VISIBLE : View.GONE);
        views.action.setText(R.string.remove_user);
        views.action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRemoveActor(actor);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onActorClick(actor);
                }
            }
        });
    }
}
