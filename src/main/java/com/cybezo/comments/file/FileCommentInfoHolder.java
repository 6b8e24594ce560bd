package com.cybezo.comments.file;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.baseutils.FileIconUtils;
import com.cybezo.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.folderlist.holder.holdertools.ItemHolderTools;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.ruijie.R;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;

/**
 * Plain view holder for the header that describes the commented file; it is not a RecyclerView
 * holder.
 */
public class FileCommentInfoHolder {
    @ViewBind(id = R.id.album_name)
    public TextView album_name;
    @ViewBind(id = R.id.album_date)
    public TextView album_date;
    @ViewBind(id = R.id.album_thumb)
    public ImageView album_thumb;
    @ViewBind(id = R.id.item_more)
    private ImageView item_more;
    @ViewBind(id = R.id.path_area)
    private View pathArea;
    @ViewBind(id = R.id.file_item_area)
    private View fileItemArea;
    @ViewBind(id = R.id.path)
    private TextView path;
    private Context context;
    private View rootView;

    public FileCommentInfoHolder(View rootview) {
        this.rootView = rootview;
        this.context = rootview.getContext();
        ViewBinder.bind(this, rootview);
        // Depends on item_more being present in the layout, because it is used here without a null
        // check.
        item_more.setImageResource(R.drawable.vector_list_arrow);
    }

    /**
     * Both areas must be present in the layout, since they are used without null checks.
     */
    public void bindClickListeners(View.OnClickListener itemClickListener, View.OnClickListener pathClickListener) {
        fileItemArea.setOnClickListener(itemClickListener);
        pathArea.setOnClickListener(pathClickListener);
    }

    protected void bindDate(BaseItem baseItem) {
        ItemHolderTools.bindModifiedInfo(context, baseItem, album_date);
    }

    public void bind(FileItem item) {
        // A null item leaves every view unchanged, so earlier content stays on screen.
        if (item != null) {
            if (album_name != null) {
                album_name.setText(item.name);
            }
            bindDate(item);
            bindThumbnail(item);
            ItemHolderTools.bindPath(context, item, pathArea, path, true);
        }
    }

    protected void bindThumbnail(FileItem item) {
        if (album_thumb != null) {
            String file_version_key = item.getFile_version_key();
            // Whichever branch runs, the same version key ends up being used.
            if (item.isSmall_thumbnail_generated()) {
                file_version_key = item.getFile_version_key();
            }
            int defaultFileIcon = ImageLoaderHelper.getFileIconRes(FileIconUtils.getIconType(item));
            if (FileIconUtils.hasThumbnail(context, item)) {
                ImageLoaderHelper.getInstance(context).displayProfilePic(album_thumb, file_version_key, item.id, defaultFileIcon);
            } else {
                // When there is no thumbnail, displayImage is called on the view first, and only
                // then is the type icon set as the image.
                ImageLoaderHelper.getInstance(context).displayImage(album_thumb);
                album_thumb.setImageResource(defaultFileIcon);
            }
        }
    }
}
