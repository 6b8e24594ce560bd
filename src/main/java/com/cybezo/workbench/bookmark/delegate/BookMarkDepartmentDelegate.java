package com.cybezo.workbench.bookmark.delegate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cybezo.department.holder.DepartmentItemHolderV2;
import com.cybezo.model.bookmark.BookMarkItem;
import com.cybezo.model.bookmark.BookMarkType;
import com.cybezo.model.user.UserInfo;
import com.cybezo.ruijie.R;
import com.cybezo.utils.SettingProvider;

/**
 * Renders department bookmarks through DepartmentItemHolderV2, using the current user read once at
 * construction and a shared divider.
 */
public class BookMarkDepartmentDelegate extends BookMarkBaseItemDelegate {
    private UserInfo userInfo;
    private Drawable divider;

    public BookMarkDepartmentDelegate(Context context) {
        super(context);
        // Read only here, so a later change to the user's settings is not seen by this delegate
        // until it is recreated.
        userInfo = SettingProvider.getCurrentUser(context);
        divider = ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2);
    }


    @Override
    protected RecyclerView.ViewHolder createItemHolder(ViewGroup parent) {
        return new DepartmentItemHolderV2(LayoutInflater.from(getContext()).inflate(R.layout.department_item_v2, parent, false));
    }

    @Override
    protected void bindItem(BookMarkItem data, int position, RecyclerView.ViewHolder holder) {
        if (holder instanceof DepartmentItemHolderV2) {
            ((DepartmentItemHolderV2) holder).bindBookmark(data, userInfo.getSpaceDepartmentStatus() == 1);
            ((DepartmentItemHolderV2) holder).setDivider(decorateDivider(data, divider));
        }
    }

    @Override
    public boolean isForViewType(Object data) {
        // Only department bookmarks reach this delegate.
        return data instanceof BookMarkItem && (((BookMarkItem) data).isType(BookMarkType.department));
    }
}
