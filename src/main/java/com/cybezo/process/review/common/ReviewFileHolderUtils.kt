/*
 * Puts a picture into a file row's ImageView: a type icon chosen from the file name, or, when
 * preview is allowed, a 64-size image loaded through ImageLoaderHelper with that icon as its
 * fallback.
 */
package com.cybezo.process.review.common

import android.content.Context
import android.widget.ImageView
import com.cybezo.baseutils.FileIconUtils
import com.cybezo.baseutils.imagecache.ImageLoaderHelper
import com.cybezo.model.item.PreviewType
import com.cybezo.model.process.review.ReviewFileItem

/**
 * com.cybezo.process.review.common
 * 统一一些业务处理
 */
class ReviewFileHolderUtils {
    companion object {
        fun bindThumbnail(context: Context, ivThumb: ImageView, item: ReviewFileItem, sourceId: Long) {
            val resId = ImageLoaderHelper.getFileIconRes(FileIconUtils.getFileType(item.name))
            // Without preview permission only the static icon is set and nothing is loaded.
            if (!FileIconUtils.hasPreviewPermission(context, item.convertToReviewFileItem())) {//没有预览权限
                ivThumb.setImageResource(resId)
            } else {
                // A negative sourceId or item id, such as -1, makes the load go by source_item_id
                // instead of by item id and sourceId.
                if (sourceId >= 0L && item.id >= 0L) {
                    ImageLoaderHelper.getInstance(context).displayFileRepresentationByCategory(ivThumb,
                            item.file_version_key, item.id, sourceId, PreviewType.Category.image_64, resId)
                } else {
                    ImageLoaderHelper.getInstance(context).displayFileThumbnail(ivThumb,
                            item.file_version_key, item.source_item_id, PreviewType.Category.image_64, resId)
                }
            }
        }

        fun bindFileIcon(ivThumb: ImageView, item: ReviewFileItem) {
            val resId = ImageLoaderHelper.getFileIconRes(FileIconUtils.getFileType(item.name))
            ivThumb.setImageResource(resId)
        }
    }
}
