/*
 * Draws Collaber rows from contact_item_v2, binding each through CollaberItemHolder with one
 * shared divider, and hands taps to the abstract onCollaberClick that a subclass implements.
 */
package com.cybezo.folderlist.adapters.delegates;

import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.folderlist.holder.CollaberItemHolder;
import com.cybezo.model.user.Collaber;
import com.cybezo.ruijie.R;

import java.util.List;

/**
 * Row of a folder collaborator (a user or a group, with its role); a tap goes to
 * onCollaberClick, which the page overrides to open the collaborator.
 */
public abstract class CollaberItemDelegate extends ListAdapterDelegate<Collaber> {

    private final Context context;
    /**
     * Loaded once in the constructor and shared by every row.
     */
    private final Drawable divider;

    public CollaberItemDelegate(Context context) {
        this.context = context;
        this.divider = ContextCompat.getDrawable(context, R.drawable.item_divider_contact_v2);
    }

    public abstract void onCollaberClick(View view, Collaber collaber, int position);

    @Override
    protected Class getItemClass() {
        return Collaber.class;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new CollaberItemHolder(LayoutInflater.from(context).inflate(R.layout.contact_item_v2, parent, false));
    }

    @Override
    protected void onBindViewHolder(final Collaber collaber, final int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        ((CollaberItemHolder) holder).bindCollaber(collaber, divider);
        // Set again on every bind, replacing the listener left by the row's previous collaborator;
        // position is the value captured at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCollaberClick(v, collaber, position);
            }
        });
    }
}
