/*
 * Builds and fills one list row for a CollectionProcess, laid out in code rather than from a
 * layout resource: a white horizontal row with a name line and an info line stacked on the left,
 * and a state label on the right. onCreateViewHolder stores the three TextViews in the row's tag
 * in a fixed order, and onBindViewHolder reads them back by index, so the two methods must agree
 * on that order. A tap on the row goes to the listener given to setItemClickListener, if one is
 * set when the tap happens.
 */
package com.cybezo.process.collection.delegate;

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

import com.cybezo.baseutils.TimeUtils;
import com.cybezo.model.process.CollectionProcess;
import com.cybezo.ruijie.R;

import java.util.List;

/**
 * A row of the list of collections: its name, when it was made, how many have uploaded, and
 * whether it is closed or past its deadline.
 */
public class CollectionInfoItemDelegate extends ListAdapterDelegate {

    private final Context context;
    /**
     * Read when the tap happens, not when the row is bound, so a listener set or replaced later
     * still gets taps on rows already shown; while it is null, taps do nothing.
     */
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

    /**
     * Converts density-independent pixels to whole pixels for this context's screen and drops the
     * fraction; for example, 16 dp at a density of 1.5 gives 24 px.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        root.setPadding(dp(16), dp(12), dp(16), dp(12));
        root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        final TextView name = new TextView(context);
        name.setTextColor(ContextCompat.getColor(context, R.color.item_title_default));
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        name.setSingleLine(true);
        texts.addView(name);
        final TextView info = new TextView(context);
        info.setTextColor(ContextCompat.getColor(context, R.color.txt_gray));
        info.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        texts.addView(info);
        // A width of 0 with weight 1 gives the text column all the width the state label leaves
        // free, so a long single-line name is cut short instead of pushing the label out of the
        // row.
        root.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        final TextView state = new TextView(context);
        state.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        root.addView(state);
        return new RecyclerView.ViewHolder(root) {
            {
                // onBindViewHolder reads this array as name at index 0, info at 1 and state at 2.
                itemView.setTag(new TextView[]{name, info, state});
            }
        };
    }

    @Override
    protected void onBindViewHolder(Object item, final int position, RecyclerView.ViewHolder holder, List payloads) {
        final CollectionProcess process = (CollectionProcess) item;
        TextView[] views = (TextView[]) holder.itemView.getTag();
        views[0].setText(process.name);
        // created is multiplied by 1000, so it is read as seconds and passed on as milliseconds;
        // for example, 1500000000 becomes 1500000000000.
        StringBuilder info = new StringBuilder(TimeUtils.formatFriendlyTime(context.getResources(), process.created * 1000));
        // The upload count, such as "  3/5", is added only when progress is present and the
        // collection is not anonymous.
        if (process.progress != null && !process.is_anonymous) {
            info.append("  ").append(process.progress.finished_count).append("/").append(process.progress.total_count);
        }
        views[1].setText(info);
        // Closed wins over expired when both are set. Otherwise the label is cleared, because a
        // reused holder may still show the state of an earlier row.
        if (process.is_closed || process.is_expired) {
            views[2].setText(process.is_closed ? R.string.close : R.string.expired);
            views[2].setTextColor(ContextCompat.getColor(context, R.color.delete_normal));
        } else {
            views[2].setText(null);
        }
        // A new listener is set on every bind, so a recycled row reports the process it shows now,
        // with its position at bind time.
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
