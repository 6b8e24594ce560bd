package com.cybezo.process.review.view

import com.cybezo.model.process.review.ReviewProcess

/**
 * The list of reviews on one file or folder, loaded page by page by ReviewListPresenter.
 */
interface IReviewListView {
    /**
     * The first page: replaces what is shown.
     */
    fun refreshReviews(totalPages: Int, info: List<ReviewProcess>)

    /**
     * A later page: added after what is shown.
     */
    fun appendReviews(totalPages: Int, info: List<ReviewProcess>)
}
