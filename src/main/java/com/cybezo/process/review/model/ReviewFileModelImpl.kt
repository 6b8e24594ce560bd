/*
 * Issues the review file requests. Each method builds a request with ReviewApi, sends it through
 * NetEngine (get for reads, post for the version lookup) and returns the typed result of execute.
 * Nothing is caught here, and ReviewFileModelManager turns a NetworkException into a ResultBundle.
 */
package com.cybezo.process.review.model

import com.cybezo.model.DataTypes.FileVersionListResponse
import com.cybezo.model.DataTypes.ReviewFileHistoryListResponse
import com.cybezo.model.DataTypes.ReviewFileListResponse
import com.cybezo.model.process.review.ReviewFileItem
import com.cybezo.network.NetworkException
import com.cybezo.network.restful.ReviewApi
import com.cybezo.network.scene.NetEngine

class ReviewFileModelImpl {
    @Throws(NetworkException::class)
    fun getReviewFiles(reviewId: Long): ReviewFileListResponse {
        return NetEngine.get().send(ReviewApi.getReviewFileListNoPagination(reviewId)).execute()
    }

    @Throws(NetworkException::class)
    fun getReviewFileHistory(reviewId: Long, reviewFileId: Long): ReviewFileHistoryListResponse {
        return NetEngine.get().send(ReviewApi.getReviewFileHistory(reviewId, reviewFileId)).execute()
    }

    /**
     * The whole item list goes out in one POST, so the versions for several files come back in a
     * single response.
     */
    @Throws(NetworkException::class)
    fun getFileVersions(items: List<ReviewFileItem>): FileVersionListResponse {
        return NetEngine.post().send(ReviewApi.getFileVersionList(items)).execute()
    }
}
