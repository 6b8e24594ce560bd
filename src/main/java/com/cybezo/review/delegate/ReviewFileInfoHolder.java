/*
 * Holds one file or folder row in a review list. bindItem sets the name and a thumbnail:
 * previewable files load an image_64 preview for the item id and sourceId, with the file-type icon
 * as fallback, while other files and all folders show the type icon directly. dateText is shared
 * by the two tip methods and by bindDateInfo, so whichever runs last sets its text. Each view
 * lookup may yield null, so every setter checks for it first.
 */
package com.cybezo.review.delegate;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.baseutils.FileIconUtils;
import com.cybezo.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.folderlist.holder.BaseItemHolder;
import com.cybezo.folderlist.holder.holdertools.ItemHolderTools;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.item.PreviewType;
import com.cybezo.ruijie.R;

public class ReviewFileInfoHolder extends BaseItemHolder {
    public BaseItem item;
    public ImageView thumbImage;
    public TextView nameText;
    public TextView dateText;
    public TextView contentText;
    public Context context;
    /**
     * Sent with the item id in preview requests so the image is fetched for that source.
     */
    public long sourceId;


    public ReviewFileInfoHolder(Context context, View itemView, long sourceId) {
        super(itemView);
        this.context = context;
        thumbImage = (ImageView) itemView.findViewById(R.id.album_thumb);
        nameText = (TextView) itemView.findViewById(R.id.album_name);
        contentText = (TextView) itemView.findViewById(R.id.album_content);
        dateText = (TextView) itemView.findViewById(R.id.album_date);
        this.sourceId = sourceId;
    }


    public void showNoPermissionTip() {
        if (dateText != null) {
            dateText.setText(context.getString(R.string.tips_nopermission_review_file));
        }
    }

    public void showCompletedTip() {
        if (dateText != null) {
            dateText.setText(context.getString(R.string.tips_completed_review_file));
        }
    }

    /**
     * The item is stored even when null. A null item, or one that is neither FileItem nor
     * FolderItem, leaves the previous name or thumbnail in place, while setMoreVisible(false) runs
     * in every case.
     */
    public void bindItem(BaseItem item) {
        this.item = item;
        if (item != null) {

            if (nameText != null) {
                nameText.setText(item.name);
            }

            if (item instanceof FileItem) {
                bindFileThumbnail((FileItem) item);
            } else if (item instanceof FolderItem) {
                bindFolderThumbnail((FolderItem) item);
            }
        }

        setMoreVisible(false);
    }

    protected void bindFileThumbnail(FileItem item) {
        if (thumbImage != null) {
            String version_key = item.getFile_version_key();
            if (item.isSmall_thumbnail_generated()) {
                version_key = item.getFile_version_key();
            }
            // The type icon is computed first because it serves both as the preview fallback and
            // as the direct image for files that cannot be previewed.
            int fileIconRes = ImageLoaderHelper.getFileIconRes(FileIconUtils.getFileType(item));
            if (FileIconUtils.isPreviewable(context, item)) {
                ImageLoaderHelper.getInstance(context)
                        .displayFileRepresentationByCategory(thumbImage, version_key, item.id, sourceId, PreviewType.Category.image_64, fileIconRes);
            } else {
                ImageLoaderHelper.getInstance(context).displayImage(thumbImage);
                thumbImage.setImageResource(fileIconRes);
            }
        }
    }

    protected void bindFolderThumbnail(FolderItem item) {
        if (thumbImage != null) {
            int fileIconRes = ImageLoaderHelper.getFileIconRes(FileIconUtils.getFileType(item));
            ImageLoaderHelper.getInstance(context).displayImage(thumbImage);
            thumbImage.setImageResource(fileIconRes);

        }
    }

    /**
     * Overwrites any tip text set by showNoPermissionTip or showCompletedTip and forces the date
     * view visible.
     */
    public void bindDateInfo(BaseItem item) {
        if (dateText != null) {
            ItemHolderTools.bindModifiedInfo(context, item, dateText);
            dateText.setVisibility(View.VISIBLE);
        }
    }

}
