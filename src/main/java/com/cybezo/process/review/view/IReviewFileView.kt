package com.cybezo.process.review.view

import com.cybezo.model.process.review.ReviewFileItem
import com.cybezo.model.process.review.TinyFileItem

/**
 * View side of the review file screen; callers pass the lists to show and the result of a status
 * change. Each callback is optional.
 */
interface IReviewFileView {
    fun showTinyFiles(items: List<TinyFileItem>?) {
    }

    fun showPendingFiles(items: List<ReviewFileItem>) {
    }

    fun showReviewFiles(items: List<ReviewFileItem>, appendToLast: Boolean) {
    }

    /**
     * newItem is nullable; on failure there may be no replacement item.
     */
    fun updateFileStatus(success: Boolean, oldItem: ReviewFileItem, newItem: ReviewFileItem?) {
    }
}
