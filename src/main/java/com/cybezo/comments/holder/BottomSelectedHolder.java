/*
 * Drives a bottom bar that holds a selected-count label and a done button inside an item view. The
 * constructor binds the two annotated TextView fields through ViewBinder, so every setter works on
 * the bound views only after construction. Each setter that touches a bound view checks it for
 * null first, so a layout without one of the ids ignores those calls. The count text can carry a
 * colored suffix, and the whole bar can be enabled, disabled or hidden through itemView.
 */
package com.cybezo.comments.holder;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cybezo.baseutils.SpannableHelper;
import com.cybezo.folderlist.holder.BaseItemHolder;
import com.cybezo.ruijie.R;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;

public class BottomSelectedHolder extends BaseItemHolder {
    private Context context;

    public BottomSelectedHolder(Context context, View itemView) {
        super(itemView);
        // Kept for the color lookups in setSelectedCountWithSuffix and setDoneEnabled.
        this.context = context;
        ViewBinder.bind(this, itemView);
    }

    @ViewBind(id = R.id.tv_selected_count)
    private TextView tv_selected_count;

    @ViewBind(id = R.id.done)
    private TextView done;

    public void setDoneClickListener(View.OnClickListener listener) {
        if (done != null) {
            done.setOnClickListener(listener);
        }
    }

    public void setDoneText(String text) {
        if (done != null) {
            done.setText(text);
        }
    }

    public void setSelectedCountWithSuffix(String count, String suffix) {
        if (tv_selected_count != null) {
            // A null or empty suffix falls back to plain text. Otherwise SpannableHelper gets the
            // suffix, the joined text and color_4. For example, count "3" and suffix " items" are
            // passed as the text "3 items".
            if (TextUtils.isEmpty(suffix)) {
                setSelectedCountText(count);
            } else {
                SpannableHelper.colorPartOfText(tv_selected_count, suffix, count + suffix,
                        ContextCompat.getColor(context, R.color.color_4));
            }
        }
    }

    public void setSelectedCountClickListener(View.OnClickListener listener) {
        if (tv_selected_count != null) {
            tv_selected_count.setOnClickListener(listener);
        }
    }

    public void setSelectedCountText(String text) {
        if (tv_selected_count != null) {
            tv_selected_count.setText(text);
        }
    }

    public void setDoneState(boolean state) {
        // Affects only the done view, through the base holder's setViewsEnabled. setDoneEnabled
        // below toggles the whole itemView instead and recolors the count label.
        setViewsEnabled(state, done);
    }

    public void setDoneEnabled(boolean state) {
        // Enables or disables the root view and picks the matching count color from resources. The
        // done view is not touched directly here.
        itemView.setEnabled(state);
        if (state) {
            setSelectedCountColor(context.getResources().getColor(R.color.contact_bottom_select_textinfo_color_enable));
        } else {
            setSelectedCountColor(context.getResources().getColor(R.color.contact_bottom_select_textinfo_color_disable));
        }

    }

    /**
     * Despite the parameter name, this takes a resolved color int, as setTextColor expects, not a
     * resource id.
     */
    public void setSelectedCountColor(int colorId) {
        if (tv_selected_count != null) {
            tv_selected_count.setTextColor(colorId);
        }
    }

    public void setBottomVisible(boolean state) {
        // Uses GONE rather than INVISIBLE, so a hidden bar takes no layout space.
        itemView.setVisibility(state ? View.VISIBLE : View.GONE);
    }


}
