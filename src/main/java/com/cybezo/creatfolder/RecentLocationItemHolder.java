/*
 * Row holder that shows a location's icon and display name. bind picks the icon from the location
 * kind, testing in this order: folder, personal, collaboration, department, then external space.
 * The first match wins. The name comes from the location's path name, resolved with the holder's
 * context.
 */
package com.cybezo.creatfolder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.folderlist.holder.BaseItemHolder;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.ruijie.R;

public class RecentLocationItemHolder extends BaseItemHolder {
    public Context context;
    public ImageView thumbView;
    public TextView nameView;
    private SpaceLocation location;

    public RecentLocationItemHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        thumbView = (ImageView) itemView.findViewById(R.id.selected_album_thumb);
        nameView = (TextView) itemView.findViewById(R.id.selected_name);

    }

    /**
     * If no test matches, the image view is left unchanged, so a recycled row keeps the icon of
     * its previous item.
     */
    public void bind(SpaceLocation item) {
        this.location = item;
        if (location.isInFolder()) {
            // Folder locations get an icon chosen from their file type rather than a fixed
            // drawable.
            thumbView.setImageResource(ImageLoaderHelper.getFileIconRes(this.location.getFileType()));
        } else if (location.isPersionalSpace()) {
            thumbView.setImageResource(R.drawable.vector_item_icon_internal_personal);
        } else if (location.isCollabSpace()) {
            thumbView.setImageResource(R.drawable.vector_item_icon_internal_cooperation);
        } else if (location.isDepartmentSpace()) {
            thumbView.setImageResource(R.drawable.vector_item_icon_internal_department);
        } else if (location.isExternalSpace()) {
            thumbView.setImageResource(R.drawable.vector_item_icon_external_enterprise);
        }


        nameView.setText(location.getPathName(context));

    }
}
