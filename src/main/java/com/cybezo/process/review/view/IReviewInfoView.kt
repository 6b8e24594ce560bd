package com.cybezo.process.review.view

import com.cybezo.model.process.review.ReviewFeed
import com.cybezo.model.process.review.ReviewProcess

/**
 * A part of the review detail page that follows the review loaded by ReviewInfoPresenter. Every
 * callback is optional and arrives on the UI thread.
 */
interface IReviewInfoView {
    fun onReviewProcessLoaded(reviewProcess: ReviewProcess) {
    }

    /**
     * page starts at 1; totalPages is the server's page count.
     */
    fun onFeedsLoaded(feeds: List<ReviewFeed>, page: Int, totalPages: Int) {
    }
}
