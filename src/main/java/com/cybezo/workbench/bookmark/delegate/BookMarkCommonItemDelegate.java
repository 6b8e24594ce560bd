package com.cybezo.workbench.bookmark.delegate;

import adapterdelegates.ListDividerItemDecoration;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.folderlist.holder.holdertools.ItemHolderTools;
import com.cybezo.model.SpaceType;
import com.cybezo.model.bookmark.BookMarkItem;
import com.cybezo.model.bookmark.BookMarkType;
import com.cybezo.ruijie.R;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;

/**
 * Renders the personal space and collaboration space bookmarks. Each row gets a space icon, a
 * localized name and an item-count line, and every row shares one divider drawable loaded at
 * construction.
 */
public class BookMarkCommonItemDelegate extends BookMarkBaseItemDelegate {
    private Drawable divider;

    public BookMarkCommonItemDelegate(Context context) {
        super(context);
        divider = ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2);
    }

    @Override
    protected RecyclerView.ViewHolder createItemHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(getContext())
                .inflate(R.layout.folder_home_common_item, parent, false));
    }

    @Override
    protected void bindItem(BookMarkItem data, int position, RecyclerView.ViewHolder holder) {
        int icon;
        String name;
        String count;
        Context context = getContext();
        // Holders of any other type are left unbound.
        if (holder instanceof ViewHolder) {
            // Every other type that reaches here is rendered as a collaboration space, since
            // isForViewType admits only own and collab.
            if (data.isType(BookMarkType.own)) {
                icon = R.drawable.vector_item_icon_internal_personal;
                name = ItemHolderTools.getSpaceName(context, new SpaceType(SpaceType.Type.personal_space));
                // A forbidden personal space always counts as 0, whatever data it carries. For
                // example, a count of 12 shows folder_file_counts with 12; a count of 0 shows
                // folder_file_empty, or the no-permission text when forbidden.
                int item_count = data.isForbidden() ? 0 : (data.getOwn() == null ? 0 : data.getOwn().getItem_count());
                if (item_count > 0) {
                    count = context.getString(R.string.folder_file_counts, item_count);
                } else {
                    count = context.getString(data.isForbidden() ? R.string.has_no_permission_or_has_been_deleted : R.string.folder_file_empty);
                }
            } else {
                icon = R.drawable.vector_item_icon_internal_cooperation;
                name = ItemHolderTools.getSpaceName(context, new SpaceType(SpaceType.Type.collab_space));
                // The collaboration space has no forbidden check: a missing or zero count simply
                // shows folder_empty.
                int item_count = data.getCollab() == null ? 0 : data.getCollab().getItem_count();
                if (item_count > 0) {
                    count = context.getString(R.string.folder_counts, item_count);
                } else {
                    count = context.getString(R.string.folder_empty);
                }
            }
            ((ViewHolder) holder).bindData(name,
                    count,
                    icon, decorateDivider(data, divider));
        }
    }

    @Override
    public boolean isForViewType(Object data) {
        // Restricts this delegate to own and collab bookmarks, so other delegates handle the
        // remaining types.
        return data instanceof BookMarkItem && ((BookMarkItem) data).isType(BookMarkType.collab, BookMarkType.own);
    }

    static class ViewHolder extends RecyclerView.ViewHolder implements ListDividerItemDecoration.DividerOperateInterface {
        @ViewBind(value = R.id.depart_name)
        private TextView name;
        @ViewBind(value = R.id.depart_info)
        private TextView info;
        @ViewBind(value = R.id.company_icon)
        private ImageView icon;
        private Drawable divider;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the @ViewBind fields from the inflated row; bindData skips any view that is
            // left null.
            ViewBinder.bind(this, itemView);
        }


        public void bindData(String nameText, String infoText, int resourceId, Drawable divider) {
            if (name != null) {
                name.setText(nameText);
            }
            if (info!= null){
                info.setText(infoText);
                // Made visible on every bind, so a recycled row never keeps a hidden info line.
                info.setVisibility(View.VISIBLE);
            }

            if (icon != null) {
                icon.setImageResource(resourceId);
            }
            // Kept so getDividerDrawable can return it to the divider decoration through
            // BookMarkHolder.
            this.divider = divider;
        }

        @Override
        public Drawable getDividerDrawable(int position) {
            return divider;
        }
    }
}
