/*
 * Sends every review workflow request. Listing, details, feeds and comments go out through
 * NetEngine.get, while state changes go out through NetEngine.post: back, pass, reject, reviewer
 * assignment, start, save and close. Each method builds its request with ReviewApi and returns the
 * typed result of execute directly, so a NetworkException reaches the caller. ReviewModelManager
 * is the layer that converts those exceptions into ResultBundle values.
 */
package com.cybezo.process.review.model

import com.cybezo.model.DataTypes.ReviewInfoComments
import com.cybezo.model.DataTypes.ReviewInfoFeeds
import com.cybezo.model.DataTypes.ReviewInfoResponse
import com.cybezo.model.DataTypes.ReviewListResponse
import com.cybezo.model.DataTypes.SimpleResponse
import com.cybezo.model.item.BaseItem
import com.cybezo.model.process.review.ReviewSubmitRequest
import com.cybezo.network.NetworkException
import com.cybezo.network.restful.ReviewApi
import com.cybezo.network.scene.NetEngine
import com.cybezo.process.review.common.ReviewAction

class ReviewModelImpl {
    @Throws(NetworkException::class)
    fun getReviewList(proId: Int, item: BaseItem): ReviewListResponse {
        return NetEngine.get().send(ReviewApi.getReviewList(proId, item)).execute()
    }

    @Throws(NetworkException::class)
    fun getReviewInfo(proId: Long): ReviewInfoResponse {
        return NetEngine.get().send(ReviewApi.getReviewInfo(proId)).execute()
    }

    @Throws(NetworkException::class)
    fun getReviewInfoFeeds(proId: Long, pageSize: Int): ReviewInfoFeeds {
        return NetEngine.get().send(ReviewApi.getReviewFeedList(proId, pageSize)).execute()
    }

    @Throws(NetworkException::class)
    fun backReview(actorId: Long, pId: Long, comment: String): SimpleResponse {
        // Unlike pass and reject, sending back uses submitReviewAction and carries pId along with
        // the actor id, the ReviewAction.Back code and the comment.
        return NetEngine.post().send(ReviewApi.submitReviewAction(actorId, ReviewAction.Back.value, pId, comment)).execute()
    }

    @Throws(NetworkException::class)
    fun passReview(actorId: Long, comment: String): SimpleResponse {
        // Pass and reject share submitReviewComment and differ only in the ReviewAction value they
        // send.
        return NetEngine.post().send(ReviewApi.submitReviewComment(actorId, ReviewAction.Pass.value, comment)).execute()
    }

    @Throws(NetworkException::class)
    fun rejectReview(actorId: Long, comment: String): SimpleResponse {
        return NetEngine.post().send(ReviewApi.submitReviewComment(actorId, ReviewAction.Reject.value, comment)).execute()
    }

    @Throws(NetworkException::class)
    fun assignReviewers(reviewId: Long, userIds: List<Long>): SimpleResponse {
        return NetEngine.post().send(ReviewApi.updateReviewActors(reviewId, userIds)).execute()
    }

    /**
     * submitReview sends ReviewApi.startReview, while saveReview below sends
     * ReviewApi.submitReview, and both take the same ReviewSubmitRequest.
     */
    @Throws(NetworkException::class)
    fun submitReview(request: ReviewSubmitRequest): SimpleResponse {
        return NetEngine.post().send(ReviewApi.startReview(request)).execute()
    }

    @Throws(NetworkException::class)
    fun saveReview(request: ReviewSubmitRequest): SimpleResponse {
        return NetEngine.post().send(ReviewApi.submitReview(request)).execute()
    }

    @Throws(NetworkException::class)
    fun getReviewComments(offsetId: Long): ReviewInfoComments {
        return NetEngine.get().send(ReviewApi.getReviewComments(offsetId)).execute()
    }

    @Throws(NetworkException::class)
    fun withdrawReview(reviewId: Long): SimpleResponse {
        // Withdrawing is sent as ReviewApi.closeReview for the given review id.
        return NetEngine.post().send(ReviewApi.closeReview(reviewId)).execute()
    }
}
