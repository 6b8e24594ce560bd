/*
 * Gives callers result objects instead of exceptions for every review request. Each method
 * forwards its arguments unchanged to the matching ReviewModelImpl call. It stores the response
 * with setData, or on NetworkException stores the exception with setException, and then returns
 * the bundle. A bundle from one call receives either data or an exception, never both. The manager
 * holds no state besides the impl, so its methods need no particular call order.
 */
package com.cybezo.process.review.model

import com.cybezo.framework.mvp.ResultBundle
import com.cybezo.model.DataTypes.ReviewInfoComments
import com.cybezo.model.DataTypes.ReviewInfoFeeds
import com.cybezo.model.DataTypes.ReviewInfoResponse
import com.cybezo.model.DataTypes.ReviewListResponse
import com.cybezo.model.DataTypes.SimpleResponse
import com.cybezo.model.item.BaseItem
import com.cybezo.model.process.review.ReviewSubmitRequest
import com.cybezo.network.NetworkException

/**
 * The impl is passed in by the caller, and each method waits for its impl call to return before
 * handing back the bundle.
 */
class ReviewModelManager(private val impl: ReviewModelImpl) {

    fun fetchReviewList(proId: Int, item: BaseItem): ResultBundle<ReviewListResponse> {
        val bundle = ResultBundle<ReviewListResponse>()
        // Only NetworkException is caught; any other exception thrown by the impl propagates out
        // of this and every other method here.
        try {
            bundle.setData(impl.getReviewList(proId, item))
        } catch (e: NetworkException) {
            bundle.setException(e)
        }
        return bundle
    }

    fun fetchReviewInfo(proId: Long): ResultBundle<ReviewInfoResponse> {
        val bundle = ResultBundle<ReviewInfoResponse>()
        try {
            bundle.setData(impl.getReviewInfo(proId))
        } catch (e: NetworkException) {
            bundle.setException(e)
        }
        return bundle
    }

    fun fetchReviewInfoFeeds(proId: Long, pageSize: Int): ResultBundle<ReviewInfoFeeds> {
        val bundle = ResultBundle<ReviewInfoFeeds>()
        try {
            bundle.setData(impl.getReviewInfoFeeds(proId, pageSize))
        } catch (e: NetworkException) {
            bundle.setException(e)
        }
        return bundle
    }

    /**
     * Of back, pass and reject, only back takes pId, which is passed through to
     * ReviewModelImpl.backReview.
     */
    fun backReview(actorId: Long, pId: Long, comment: String): ResultBundle<SimpleResponse> {
        val bundle = ResultBundle<SimpleResponse>()
        try {
            bundle.setData(impl.backReview(actorId, pId, comment))
        } catch (e: NetworkException) {
            bundle.setException(e)
        }
        return bundle
    }

    fun passReview(actorId: Long, comment: String): ResultBundle<SimpleResponse> {
        val bundle = ResultBundle<SimpleResponse>()
        try {
            bundle.setData(impl.passReview(actorId, comment))
        } catch (e: NetworkException) {
            bundle.setException(e)
        }
        return bundle
    }

    fun rejectReview(actorId: Long, comment: String): ResultBundle<SimpleResponse> {
        val bundle = ResultBundle<SimpleResponse>()
        try {
            bundle.setData(impl.rejectReview(actorId, comment))
        } catch (e: NetworkException) {
            bundle.setException(e)
        }
        return bundle
    }

    /**
     * The argument, named actorId here, is forwarded unchanged as the reviewId parameter of
     * ReviewModelImpl.withdrawReview.
     */
    fun withdrawReview(actorId: Long): ResultBundle<SimpleResponse> {
        val bundle = ResultBundle<SimpleResponse>()
        try {
            bundle.setData(impl.withdrawReview(actorId))
        } catch (e: NetworkException) {
            bundle.setException(e)
        }
        return bundle
    }

    fun assignReviewers(reviewId: Long, userIds: List<Long>): ResultBundle<SimpleResponse> {
        val bundle = ResultBundle<SimpleResponse>()
        try {
            bundle.setData(impl.assignReviewers(reviewId, userIds))
        } catch (e: NetworkException) {
            bundle.setException(e)
        }
        return bundle
    }

    /**
     * submitReview and saveReview take the same request and differ only in which ReviewModelImpl
     * method, and so which ReviewApi call, they reach.
     */
    fun submitReview(request: ReviewSubmitRequest): ResultBundle<SimpleResponse> {
        val bundle = ResultBundle<SimpleResponse>()
        try {
            bundle.setData(impl.submitReview(request))
        } catch (e: NetworkException) {
            bundle.setException(e)
        }
        return bundle
    }

    fun saveReview(request: ReviewSubmitRequest): ResultBundle<SimpleResponse> {
        val bundle = ResultBundle<SimpleResponse>()
        try {
            bundle.setData(impl.saveReview(request))
        } catch (e: NetworkException) {
            bundle.setException(e)
        }
        return bundle
    }

    /**
     * The actorId argument is forwarded unchanged as the offsetId parameter of
     * ReviewModelImpl.getReviewComments.
     */
    fun fetchReviewComments(actorId: Long): ResultBundle<ReviewInfoComments> {
        val bundle = ResultBundle<ReviewInfoComments>()
        try {
            bundle.setData(impl.getReviewComments(actorId))
        } catch (e: NetworkException) {
            bundle.setException(e)
        }
        return bundle
    }
}
