/*
 * Binds CommonElement data into a row layout chosen by the caller. CommonHolder looks up the
 * title, icon, check and arrow views once, when it is created. If some are missing it builds a
 * fallback horizontal row to hold them. bind then sets text, visibility, images and height from
 * the element every time, so recycled rows carry nothing over from earlier elements. The holder
 * also gives the divider decoration the same drawable for every row.
 */
package com.cybezo.folderlist.adapters.element;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListAdapterDelegate;
import adapterdelegates.ListDividerItemDecoration;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybezo.ruijie.R;

import java.util.List;

/**
 * Draws a CommonElement in the caller's row layout. The layout's views are found by id (title,
 * icon, iv_check, arrow); a layout without them gets them added, so any layout can be passed.
 */
public class CommonElementDelegate extends ListAdapterDelegate {

    private final Context context;
    @LayoutRes
    private final int layoutId;
    private final Drawable divider;
    /**
     * Read when the tap happens, so it may be set after rows are bound; null makes taps do
     * nothing.
     */
    private ItemClickListener<CommonElement> itemClickListener;

    public CommonElementDelegate(Context context, @LayoutRes int layoutId) {
        this(context, layoutId, null);
    }

    /**
     * The divider may be null, and it is always null through the two-argument constructor; the
     * holder hands it back as is.
     */
    public CommonElementDelegate(Context context, @LayoutRes int layoutId, Drawable divider) {
        this.context = context;
        this.layoutId = layoutId;
        this.divider = divider;
    }

    public void setOnItemClickListener(ItemClickListener<CommonElement> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected Class getItemClass() {
        return CommonElement.class;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflating against the parent without attaching keeps the layout's own LayoutParams,
        // which CommonHolder reads to remember the declared height.
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new CommonHolder(view, divider);
    }

    @Override
    protected void onBindViewHolder(Object item, final int position, RecyclerView.ViewHolder holder, List payloads) {
        final CommonElement element = (CommonElement) item;
        ((CommonHolder) holder).bind(element);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) itemClickListener.onItemClick(v, element, position);
            }
        });
    }

    /**
     * Holds the four views found or created by the constructor. Any of them can still be null when
     * itemView is not a ViewGroup, and bind checks each one before use.
     */
    static class CommonHolder extends RecyclerView.ViewHolder implements ListDividerItemDecoration.DividerOperateInterface {
        final TextView title;
        final ImageView icon;
        final ImageView check;
        final View arrow;
        final Drawable divider;
        final int layoutHeight;

        CommonHolder(View itemView, Drawable divider) {
            super(itemView);
            this.divider = divider;
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            // The declared height, such as a fixed pixel value or WRAP_CONTENT, is saved so bind
            // can restore it for elements whose height is 0.
            layoutHeight = params != null ? params.height : ViewGroup.LayoutParams.WRAP_CONTENT;
            LinearLayout extra = null;
            TextView titleView = itemView.findViewById(R.id.title);
            ImageView iconView = itemView.findViewById(R.id.icon);
            ImageView checkView = itemView.findViewById(R.id.iv_check);
            View arrowView = itemView.findViewById(R.id.arrow);
            // The fallback row is built only when the title, check or arrow view is missing. A
            // layout that lacks only the icon keeps icon null, and that row never shows an icon.
            if ((titleView == null || checkView == null || arrowView == null) && itemView instanceof ViewGroup) {
                Context context = itemView.getContext();
                // 12dp is converted to pixels for the current screen; at a density of 2.0 this
                // gives 24 pixels of padding.
                int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
                extra = new LinearLayout(context);
                extra.setOrientation(LinearLayout.HORIZONTAL);
                extra.setGravity(Gravity.CENTER_VERTICAL);
                extra.setPadding(pad, pad, pad, pad);
                // Only the missing views are created, in the order check, icon, title, arrow.
                // Views the layout already has stay where they are.
                if (checkView == null) {
                    checkView = new ImageView(context);
                    extra.addView(checkView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                if (iconView == null) {
                    iconView = new ImageView(context);
                    extra.addView(iconView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                if (titleView == null) {
                    titleView = new TextView(context);
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    titleView.setPadding(pad, 0, pad, 0);
                    // Width 0 with weight 1 makes the title take all space left over by the other
                    // views, which pushes the arrow to the far right.
                    extra.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                }
                if (arrowView == null) {
                    ImageView arrowImage = new ImageView(context);
                    arrowImage.setImageResource(R.drawable.vector_list_arrow);
                    arrowView = arrowImage;
                    extra.addView(arrowView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                ((ViewGroup) itemView).addView(extra, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            this.title = titleView;
            this.icon = iconView;
            this.check = checkView;
            this.arrow = arrowView;
        }

        void bind(CommonElement element) {
            if (title != null) title.setText(element.title);
            if (icon != null) {
                // -1 means no icon, and the view is hidden. Any other value is passed to
                // setImageResource as a drawable id.
                if (element.icon != -1) {
                    icon.setVisibility(View.VISIBLE);
                    icon.setImageResource(element.icon);
                } else {
                    icon.setVisibility(View.GONE);
                }
            }
            if (check != null) {
                check.setVisibility(element.checkable ? View.VISIBLE : View.GONE);
                // The check image is set even while the check is hidden, so it is already correct
                // if a later bind makes the row checkable.
                check.setImageResource(element.isChecked ? R.drawable.vector_check_box_selected : R.drawable.vector_check_box_unchecked);
            }
            if (arrow != null) arrow.setVisibility(element.arrowVisible ? View.VISIBLE : View.GONE);
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            if (params != null) {
                // The height is written on every bind. A recycled row that showed a custom height
                // goes back to layoutHeight when the next element's height is 0.
                params.height = element.height > 0 ? element.height : layoutHeight;
                itemView.setLayoutParams(params);
            }
        }

        @Override
        public Drawable getDividerDrawable(int position) {
            return divider;
        }
    }
}
