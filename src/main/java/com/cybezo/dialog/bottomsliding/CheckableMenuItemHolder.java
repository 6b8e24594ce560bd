/*
 * Binds a menu row that can show a check mark and, for checked sortable items, an ascending or
 * descending sort icon, on top of the base row binding.
 */
package com.cybezo.dialog.bottomsliding;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.cybezo.common.CheckableMenuItemBean;
import com.cybezo.common.MenuItemBean;
import com.cybezo.ruijie.R;
import com.cybezo.sort.Sort;

public class CheckableMenuItemHolder extends SlidingMenuItemHolder {

    private ImageView checkIcon;
    private ImageView orderIcon;

    public CheckableMenuItemHolder(View itemView, Context context) {
        super(itemView, context);
        checkIcon = (ImageView) itemView.findViewById(R.id.iv_check);
        orderIcon = (ImageView) itemView.findViewById(R.id.iv_order);
    }

    /**
     * The item must be a CheckableMenuItemBean, or the cast throws. Unchecked items hide both
     * icons. Checked but unsortable items show only the check mark.
     */
    @Override
    public SlidingMenuItemHolder bind(MenuItemBean item) {
        super.bind(item);
        CheckableMenuItemBean checkableMenuItemBean = (CheckableMenuItemBean) item;
        if (checkableMenuItemBean.checked) {
            checkIcon.setVisibility(View.VISIBLE);
            if (checkableMenuItemBean.sortable) {
                orderIcon.setVisibility(View.VISIBLE);
                // Only Sort.Order.desc gets the descending icon; any other order shows the
                // ascending one, and order must not be null here.
                if (checkableMenuItemBean.order.equals(Sort.Order.desc)) {
                    orderIcon.setImageResource(R.drawable.vc_sort_desc);
                } else {
                    orderIcon.setImageResource(R.drawable.vc_sort_asc);
                }
            } else {
                orderIcon.setVisibility(View.GONE);
            }
        } else {
            checkIcon.setVisibility(View.GONE);
            orderIcon.setVisibility(View.GONE);
        }
        return this;
    }
}
