/*
 * View holder for one file row in a selection list. The constructor looks up the thumbnail and
 * name views once, and bindItem then fills them from a FileItem, passing the icon work to
 * ItemHolderTools.
 */
package com.cybezo.folderselect.file;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.folderlist.holder.BaseItemHolder;
import com.cybezo.folderlist.holder.holdertools.ItemHolderTools;
import com.cybezo.model.item.FileItem;
import com.cybezo.ruijie.R;

public class ExternsionFileItemHolder extends BaseItemHolder {
    private Context context;
    private ImageView thumbnailView;
    private TextView nameView;
    private FileItem fileItem;

    public ExternsionFileItemHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;

        this.thumbnailView = (ImageView) itemView.findViewById(R.id.selected_album_thumb);
        this.nameView = (TextView) itemView.findViewById(R.id.selected_name);
    }


    /**
     * Every row gets the same divider, whatever the position.
     */
    @Override
    public Drawable getDividerDrawable(int position) {
        return ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2);
    }

    /**
     * Called by ExtersionFileItemDelegate on each bind. The holder may be recycled, so both views
     * are overwritten every time.
     */
    public void bindItem(FileItem fileItem) {
        this.fileItem = fileItem;
        ItemHolderTools.bindIcon(context, fileItem, thumbnailView);
        nameView.setText(fileItem.name);
    }
}
