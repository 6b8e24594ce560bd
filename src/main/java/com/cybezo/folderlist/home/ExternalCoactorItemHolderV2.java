/*
 * View holder for a coactor row or a bookmark row. A coactor fills the name, a folder-count line
 * and a user or enterprise icon. A forbidden bookmark shows its name, a no-permission message and
 * an icon matching its type; any other bookmark is turned into a coactor and bound the same way.
 * Views are filled in the constructor through @ViewBind, and each one is null-checked so layouts
 * without some of them can still be bound. The holder also hands its divider to a list decoration
 * through DividerOperateInterface.
 */
package com.cybezo.folderlist.home;

import adapterdelegates.ListDividerItemDecoration;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.model.DataTypes;
import com.cybezo.model.bookmark.BookMarkItem;
import com.cybezo.model.bookmark.BookMarkType;
import com.cybezo.ruijie.R;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;

public class ExternalCoactorItemHolderV2 extends RecyclerView.ViewHolder implements ListDividerItemDecoration.DividerOperateInterface {
    @ViewBind(id = R.id.depart_name)
    private TextView mDepartName;

    @ViewBind(id = R.id.depart_info)
    private TextView mDepartInfo;

    @ViewBind(id = R.id.company_icon)
    private ImageView mCompanyIcon;
    /**
     * Set by the delegate on each bind. getDividerDrawable returns it whatever the position.
     */
    private Drawable dividerDrawable;

    public ExternalCoactorItemHolderV2(View itemView) {
        super(itemView);
        // Fills the @ViewBind fields from itemView; the null checks in the bind methods cover any
        // field left unset.
        ViewBinder.bind(this, itemView);
    }

    @Override
    public Drawable getDividerDrawable(int position) {
        return dividerDrawable;
    }

    public void setDividerDrawable(Drawable dividerDrawable) {
        this.dividerDrawable = dividerDrawable;
    }

    public void bindCoactor(DataTypes.ExternalCoactor folderItem) {
        if (mDepartName != null) {
            mDepartName.setText(folderItem.getName());
        }
        if (mDepartInfo != null) {
            // Shown again on each coactor bind.
            mDepartInfo.setVisibility(View.VISIBLE);
            int fileCount = folderItem.getFolderCount();
            // A count of zero or less shows the empty text. For example, 3 is passed into the
            // folder_counts format.
            if (fileCount <= 0) {
                mDepartInfo.setText(R.string.folder_empty);
            } else {
                mDepartInfo.setText(itemView.getResources()
                        .getString(R.string.folder_counts, fileCount));
            }
        }
        if (mCompanyIcon != null) {
            // Having a user chooses the user icon; with no user the row is treated as an
            // enterprise.
            if (folderItem.user != null) {
                mCompanyIcon.setImageResource(R.drawable.vector_item_icon_external_user);
            } else {
                mCompanyIcon.setImageResource(R.drawable.vector_item_icon_external_enterprise);
            }
        }
    }

    public void bindBookMarkItem(BookMarkItem item) {
        // A forbidden bookmark keeps its own name and does not build a coactor. Its icon is left
        // unchanged if it is neither an enterprise nor a user.
        if (item.isForbidden()) {
            if (mDepartName != null) {
                mDepartName.setText(item.getItem_name());
            }
            if (mDepartInfo != null) {
                mDepartInfo.setText(R.string.has_no_permission_or_has_been_deleted);
            }
            if (mCompanyIcon != null) {
                if (item.isType(BookMarkType.enterprise)) {
                    mCompanyIcon.setImageResource(R.drawable.vector_item_icon_external_enterprise);
                } else if (item.isType(BookMarkType.user)) {
                    mCompanyIcon.setImageResource(R.drawable.vector_item_icon_external_user);
                }
            }
        } else {
            // Built from the bookmark's enterprise and user, so the icon choice in bindCoactor
            // depends on whether getUser returned a user.
            DataTypes.ExternalCoactor coactor =
                    new DataTypes.ExternalCoactor(item.getEnterprise(), item.getUser());
            bindCoactor(coactor);
        }

    }
}
