/*
 * Draws the search-box row, built in code as a horizontal layout. A gray box on the left takes all
 * spare width, and an optional sort button sits on the right. Each bind sets the hint, then shows
 * or hides the sort button according to actionIcon. Both click handlers read their listener at tap
 * time, so listeners can be set at any point.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybezo.ruijie.R;

import java.util.List;

/**
 * Draws a SearchElement as a grey search box; a tap on the row goes to the click listener, which
 * opens the search page.
 */
public class SearchElementDelegate extends ListAdapterDelegate {

    private final Context context;
    private ItemClickListener<SearchElement> itemClickListener;
    private View.OnClickListener sortClickListener;

    public SearchElementDelegate(Context context) {
        this.context = context;
    }

    /**
     * This setter, setItemClickListener and setOnSearchClickListener all write the same field, so
     * whichever is called last decides the row's tap.
     */
    public void setOnItemClickListener(ItemClickListener<SearchElement> listener) {
        this.itemClickListener = listener;
    }

    public void setItemClickListener(ItemClickListener<SearchElement> listener) {
        this.itemClickListener = listener;
    }

    public void setOnSearchClickListener(ItemClickListener<SearchElement> listener) {
        this.itemClickListener = listener;
    }

    /** The button right of the box (an element with an actionIcon), usually the sort menu. */
    public void setOnSortClickListener(View.OnClickListener listener) {
        this.sortClickListener = listener;
    }

    @Override
    protected Class getItemClass() {
        return SearchElement.class;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        LinearLayout frame = new LinearLayout(context);
        frame.setOrientation(LinearLayout.HORIZONTAL);
        frame.setGravity(Gravity.CENTER_VERTICAL);
        frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        frame.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        // 12dp of side padding and 8dp above and below; at a density of 2.0 that is 24 and 16
        // pixels.
        int padH = dp(12), padV = dp(8);
        frame.setPadding(padH, padV, padH, padV);
        TextView box = new TextView(context);
        box.setId(R.id.text);
        box.setGravity(Gravity.CENTER);
        box.setSingleLine(true);
        box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        box.setTextColor(ContextCompat.getColor(context, R.color.txt_gray));
        box.setBackgroundResource(R.drawable.bg_shape_gray_rectangle);
        // Width 0 with weight 1 lets the box fill whatever the sort button leaves; its height is
        // fixed at 32dp.
        frame.addView(box, new LinearLayout.LayoutParams(0, dp(32), 1f));
        TextView action = new TextView(context);
        action.setId(R.id.iv_order);
        action.setGravity(Gravity.CENTER);
        // The label is always the sort text. actionIcon only adds a drawable to its left, set at
        // bind time.
        action.setText(R.string.sort);
        action.setTextColor(ContextCompat.getColor(context, R.color.default_blue));
        action.setCompoundDrawablePadding(dp(4));
        action.setPadding(dp(8), 0, 0, 0);
        action.setBackgroundResource(R.drawable.button_transparent_selector);
        frame.addView(action, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(32)));
        return new SearchHolder(frame, box, action);
    }

    /**
     * Converts dp to pixels for the current screen; the cast drops the fraction, so 1.5 pixels
     * becomes 1.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    @Override
    protected void onBindViewHolder(Object item, final int position, RecyclerView.ViewHolder holder, List payloads) {
        final SearchElement element = (SearchElement) item;
        SearchHolder searchHolder = (SearchHolder) holder;
        searchHolder.box.setText(element.hint);
        // An actionIcon of 0 hides the button completely. Any other value is used as the drawable
        // id on the button's left.
        if (element.actionIcon != 0) {
            searchHolder.action.setVisibility(View.VISIBLE);
            searchHolder.action.setCompoundDrawablesWithIntrinsicBounds(element.actionIcon, 0, 0, 0);
            searchHolder.action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the button goes only to sortClickListener and does nothing while
                    // that is null.
                    if (sortClickListener != null) sortClickListener.onClick(v);
                }
            });
        } else {
            // No new click handler is attached when the button is hidden. Any handler left from an
            // earlier bind stays, but the hidden view cannot be tapped.
            searchHolder.action.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap anywhere on the row outside the sort button reports the element and the
                // position it was bound at.
                if (itemClickListener != null) itemClickListener.onItemClick(v, element, position);
            }
        });
    }

    static class SearchHolder extends RecyclerView.ViewHolder {
        final TextView box;
        final TextView action;

        SearchHolder(View itemView, TextView box, TextView action) {
            super(itemView);
            this.box = box;
            this.action = action;
        }
    }
}
