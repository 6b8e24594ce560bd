/*
 * Wraps the review file requests in ResultBundle results, so a NetworkException never reaches the
 * caller. Three methods delegate to the injected ReviewFileModelImpl, while fetchFileItem posts
 * FileFolderApi.getFile through NetEngine itself. Every method has the same shape: a fresh bundle
 * receives either the response as data or the caught exception, never both, and is then returned.
 */
package com.cybezo.process.review.model

import com.cybezo.framework.mvp.ResultBundle
import com.cybezo.model.DataTypes.FileVersionListResponse
import com.cybezo.model.DataTypes.ReviewFileHistoryListResponse
import com.cybezo.model.DataTypes.ReviewFileListResponse
import com.cybezo.model.item.FileItem
import com.cybezo.model.process.review.ReviewFileItem
import com.cybezo.network.NetworkException
import com.cybezo.network.restful.FileFolderApi
import com.cybezo.network.scene.NetEngine

class ReviewFileModelManager(private val impl: ReviewFileModelImpl) {

    fun fetchReviewFiles(reviewId: Long): ResultBundle<ReviewFileListResponse> {
        val bundle = ResultBundle<ReviewFileListResponse>()
        // Only NetworkException is caught here and in the other methods; any other exception from
        // the request escapes, and no bundle is returned.
        try {
            bundle.setData(impl.getReviewFiles(reviewId))
        } catch (e: NetworkException) {
            bundle.setException(e)
        }
        return bundle
    }

    fun fetchReviewFileHistory(reviewId: Long, reviewFileId: Long): ResultBundle<ReviewFileHistoryListResponse> {
        val bundle = ResultBundle<ReviewFileHistoryListResponse>()
        try {
            bundle.setData(impl.getReviewFileHistory(reviewId, reviewFileId))
        } catch (e: NetworkException) {
            bundle.setException(e)
        }
        return bundle
    }


    fun fetchFileVersions(items: List<ReviewFileItem>): ResultBundle<FileVersionListResponse> {
        val bundle = ResultBundle<FileVersionListResponse>()
        try {
            bundle.setData(impl.getFileVersions(items))
        } catch (e: NetworkException) {
            bundle.setException(e)
        }
        return bundle
    }

    fun fetchFileItem(fileId: Long): ResultBundle<FileItem> {
        val bundle = ResultBundle<FileItem>()
        try {
            // This call bypasses ReviewFileModelImpl, so swapping the constructor-supplied impl
            // does not change this request.
            bundle.setData(NetEngine.post().send(FileFolderApi.getFile(fileId)).execute())
        } catch (e: NetworkException) {
            bundle.setException(e)
        }
        return bundle
    }
}
