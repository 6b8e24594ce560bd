/*
 * Draws the expand/collapse toggle as a single TextView built in code, with an arrow drawable on
 * its right. Each bind applies the element's gravity, color and background, or the defaults when
 * they are 0, then sets the label and arrow from expand. A tap is passed to this class's own
 * onItemClick, which a subclass must implement.
 */
package com.cybezo.folderlist.adapters.element;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.ruijie.R;

import java.util.List;

/**
 * Draws an ExpandElement as "View all (n)" with a down arrow, or "Collapse" with an up arrow when
 * expanded. A tap calls onItemClick, where the subclass flips the state and rebuilds its list.
 */
public abstract class ExpandElementDelegate extends ListAdapterDelegate implements ItemClickListener<ExpandElement> {

    private final Context context;

    public ExpandElementDelegate(Context context) {
        this.context = context;
    }

    @Override
    protected Class getItemClass() {
        return ExpandElement.class;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        TextView text = new TextView(context);
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        text.setPadding(pad, pad, pad, pad);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        // A third of the 12dp padding, so about 4dp between the label and the arrow.
        text.setCompoundDrawablePadding(pad / 3);
        return new RecyclerView.ViewHolder(text) {
        };
    }

    @Override
    protected void onBindViewHolder(Object item, final int position, RecyclerView.ViewHolder holder, List payloads) {
        final ExpandElement element = (ExpandElement) item;
        TextView text = (TextView) holder.itemView;
        // Gravity, color and background are all set on every bind, so the defaults come back on a
        // recycled row whose next element leaves them at 0.
        text.setGravity(element.gravity != 0 ? element.gravity : Gravity.CENTER);
        text.setTextColor(element.textColor != 0 ? element.textColor : ContextCompat.getColor(context, R.color.default_blue));
        if (element.background != 0) {
            text.setBackgroundResource(element.background);
        } else {
            text.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        }
        if (element.expand) {
            text.setText(context.getString(R.string.collapse));
        } else {
            // A collapsed element with count 12 reads as the view_all text followed by " (12)".
            text.setText(context.getString(R.string.view_all) + " (" + element.count + ")");
        }
        text.setCompoundDrawablesWithIntrinsicBounds(0, 0, element.expand ? R.drawable.vector_arrow_up : R.drawable.vector_arrow_down, 0);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes to the subclass's onItemClick with the element and the position that were
                // bound.
                onItemClick(v, element, position);
            }
        });
    }
}
