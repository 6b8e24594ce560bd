/*
 * Supplies the list row for TitleElement items in a delegate-based RecyclerView adapter.
 * onCreateViewHolder inflates the title layout, and onBindViewHolder casts the item and passes it
 * to bindElement. bindElement fills the FolderTitleHolder, wires the action area's click to the
 * delegate's shared listener and picks the row's divider. The holder reports that divider to
 * ListDividerItemDecoration through its divider interfaces, so the decoration sees whatever
 * setDivider stored at the holder's latest bind.
 */
package com.cybezo.folderlist.adapters.element;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListAdapterDelegate;
import adapterdelegates.ListDividerItemDecoration;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.ruijie.R;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;

import java.util.List;

public class TitleElementDelegate extends ListAdapterDelegate {

    private Context context;
    /**
     * Loaded once in the constructor and handed to every holder whose element asks for a divider.
     */
    private Drawable dividerDrawable;

    public TitleElementDelegate(Context context) {
        this.context = context;
        dividerDrawable = ContextCompat.getDrawable(context, R.drawable.item_divider_default_v2);
    }

    @Override
    protected Class<TitleElement> getItemClass() {
        return TitleElement.class;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.folder_home_title, viewGroup, false);
        return new FolderTitleHolder(itemView);
    }

    /**
     * The click listener captures this bind's element and position, so a click reports the values
     * from the holder's most recent bind.
     */
    protected void bindElement(final TitleElement element, final int position, RecyclerView.ViewHolder viewHolder, List<Object> list) {
        FolderTitleHolder titleHolder = (FolderTitleHolder) viewHolder;
        titleHolder.bind(element);
        titleHolder.setOperateClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at click time, not bind time, so a listener set after binding
                // still gets clicks; with none set the click does nothing.
                if (itemClickListener != null)
                    itemClickListener.onItemClick(v, element, position);
            }
        });
        // Passing null makes getDividerDrawable return null for this row.
        titleHolder.setDivider(element.dividerVisible ? dividerDrawable : null);
    }

    @Override
    protected void onBindViewHolder(Object item, int position, RecyclerView.ViewHolder viewHolder, List list) {
        bindElement((TitleElement) item, position, viewHolder, list);
    }


    /**
     * Both setters below write this one field, so whichever is called last wins; it only receives
     * clicks on the action area, not on the whole row.
     */
    ItemClickListener<TitleElement> itemClickListener;

    public void setItemClickListener(ItemClickListener<TitleElement> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnActionClickListener(ItemClickListener<TitleElement> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public static class FolderTitleHolder extends RecyclerView.ViewHolder implements ListDividerItemDecoration.DividerOperateInterface, ListDividerItemDecoration.PreviousDividerInterface {

        @ViewBind(id = R.id.title)
        private TextView titleText;
        @ViewBind(id = R.id.operate_area)
        private View areaOperate;
        @ViewBind(id = R.id.operate_text)
        private TextView operateText;
        @ViewBind(id = R.id.operate_icon)
        private ImageView operateIcon;
        private Context context;
        private Drawable dividerDrawable;


        public FolderTitleHolder(View itemView) {
            super(itemView);
            ViewBinder.bind(this, itemView);
            // Starts hidden and only shows once setOperate receives non-empty text.
            areaOperate.setVisibility(View.GONE);
            context = itemView.getContext();
        }

        @Override
        public Drawable getDividerDrawable(int position) {
            return dividerDrawable;
        }

        @Override
        public boolean showPreviousDivider() {
            return false;
        }

        public FolderTitleHolder setOperateClickListener(View.OnClickListener onClickListener) {
            areaOperate.setOnClickListener(onClickListener);
            return this;
        }

        public FolderTitleHolder setBackgroundColor(@ColorInt int color) {
            this.itemView.setBackgroundColor(color);
            return this;
        }

        public FolderTitleHolder setTitle(String title) {
            titleText.setText(title);
            return this;
        }


        /**
         * Null or empty text hides the whole action area, icon included. A null color keeps the
         * text's current color.
         */
        public FolderTitleHolder setOperate(String operate, Integer color) {
            if (TextUtils.isEmpty(operate)) {
                areaOperate.setVisibility(View.GONE);
            } else {
                areaOperate.setVisibility(View.VISIBLE);
                operateText.setText(operate);
                if (color != null) {
                    operateText.setTextColor(color);
                }
            }
            return this;
        }

        public FolderTitleHolder setTitleColor(@ColorInt int color) {
            titleText.setTextColor(color);
            return this;
        }

        public void setDivider(Drawable divider) {
            this.dividerDrawable = divider;
        }

        public void bind(TitleElement element) {
            setTitle(element.text);
            // -1 means "not set" for both colors, so such an element keeps the background and
            // title color the view already had from the layout or from an earlier bind.
            if (element.bgcolor != -1) {
                setBackgroundColor(element.bgcolor);
            }
            if (element.titleColor != -1) {
                setTitleColor(element.titleColor);
            }
            setOperate(element.actionText, element.actionTextColor);
            // Right gives rotation 0 and down gives 90 degrees; any other direction leaves the
            // icon's rotation unchanged.
            if (element.arrowDirection == TitleElement.ArrowDirection.right) {
                operateIcon.setRotation(0);
            } else if (element.arrowDirection == TitleElement.ArrowDirection.down) {
                operateIcon.setRotation(90);
            }

        }
    }

}
