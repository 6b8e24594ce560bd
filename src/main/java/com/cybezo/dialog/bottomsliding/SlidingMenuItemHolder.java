/*
 * Holds the views of one menu row and fills them from a MenuItemBean: icon, text, colours, text
 * size and alignment. Views that a given layout lacks are found as null, and the divider, spacer
 * and visibility setters skip them. This lets the same holder serve both the title layout and the
 * list rows.
 */
package com.cybezo.dialog.bottomsliding;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybezo.common.MenuItemBean;
import com.cybezo.ruijie.R;

public class SlidingMenuItemHolder extends RecyclerView.ViewHolder {

    private ImageView image;
    private TextView text;
    private View space;
    private View leftSpace;
    private View divider;
    private View topDivider;
    private MenuItemBean item;
    private Context context;

    public SlidingMenuItemHolder(View itemView, Context context) {
        super(itemView);
        image = (ImageView) itemView.findViewById(R.id.menuitem_image);
        text = (TextView) itemView.findViewById(R.id.menuitem_text);
        divider = itemView.findViewById(R.id.divider);
        topDivider = itemView.findViewById(R.id.line_top);
        space = itemView.findViewById(R.id.space);
        leftSpace = itemView.findViewById(R.id.left_space);
        this.context = context;
    }

    /**
     * Image and text are bound only when the layout has those views. A textSize of 0 keeps the
     * layout's size, and any other value is applied in sp. Background and gravity are applied
     * last, and setGravity needs the text view.
     */
    public SlidingMenuItemHolder bind(MenuItemBean item) {
        this.item = item;
        if (image != null) {
            setImageRes(item.ImageResNormal);
        }
        if (text != null) {
            setTextColor(item.getTextColor());
            setText(item.text);
            if (item.textSize != 0) {
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.textSize);
            }
        }
        setBackgroundColor(item.bgColor);
        setGravity(item.gravity);
        return this;
    }

    /**
     * Passing an empty or null string hides the text view instead of showing blank text.
     */
    public SlidingMenuItemHolder setText(String text) {
        // Empty text hides the view; non-empty text makes it visible again when the holder is
        // bound again with text.
        if (!TextUtils.isEmpty(text)) {
            this.text.setText(text);
            this.text.setVisibility(View.VISIBLE);
        } else {
            this.text.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * The cast requires the text view to sit in a RelativeLayout. CENTER centres the text and
     * hides the left spacer. LEFT and any unknown value keep vertical centring and show the
     * spacer. RIGHT only re-applies vertical centring and leaves the spacer as it was.
     */
    public void setGravity(int gravity) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) text.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        }
        switch (gravity) {
            case Gravity.RIGHT:
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                text.setLayoutParams(layoutParams);
                break;
            case Gravity.CENTER:
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                text.setLayoutParams(layoutParams);
                setLeftSpaceVisible(false);
                break;
            case Gravity.LEFT:
            default:
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                text.setLayoutParams(layoutParams);
                setLeftSpaceVisible(true);
                break;
        }
    }

    /**
     * These visibility setters do nothing when their view is absent from the row layout.
     */
    public void setDividerVisible(boolean visible) {
        if (divider != null) {
            divider.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setTopDividerVisible(boolean visible) {
        if (topDivider != null) {
            topDivider.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setLeftSpaceVisible(boolean visible) {
        if (leftSpace != null) {
            leftSpace.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A positive resource id shows the icon; 0 or a negative value hides it.
     */
    public SlidingMenuItemHolder setImageRes(int res) {
        if (res > 0) {
            image.setImageResource(res);
            image.setVisibility(View.VISIBLE);
        } else {
            image.setVisibility(View.GONE);
        }
        return this;
    }

    public SlidingMenuItemHolder setSpaceVisible(boolean visible) {
        if (space != null) {
            space.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    /**
     * The argument is a colour int, not a resource id; -1 skips the call and keeps the current
     * background.
     */
    public SlidingMenuItemHolder setBackgroundColor(int res) {
        if (res != -1) {
            itemView.setBackgroundColor(res);
        }
        return this;
    }

    public SlidingMenuItemHolder setTextColor(int textColor) {
        this.text.setTextColor(textColor);
        return this;
    }


}
