package com.cybezo.process.review.presenter

import com.cybezo.CybezoRedirector
import com.cybezo.framework.BasePageInterface
import com.cybezo.framework.eventprocesser.BaseEventPresenter
import com.cybezo.process.review.model.ReviewFileModelImpl
import com.cybezo.process.review.model.ReviewFileModelManager
import com.cybezo.process.review.view.IReviewFileView
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Loads the files of a review, or the committed versions of one review file, for an
 * IReviewFileView.
 */
class ReviewFilePresenter(page: BasePageInterface, private val view: IReviewFileView) : BaseEventPresenter(page) {
    private val model = ReviewFileModelManager(ReviewFileModelImpl())

    /**
     * The current files of the review, shown through showPendingFiles.
     */
    fun loadReviewFiles(reviewId: Long) {
        Single.fromCallable { model.fetchReviewFiles(reviewId) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ bundle ->
                    val response = bundle.data
                    if (bundle.isSuccess && response != null) {
                        view.showPendingFiles(response.items ?: ArrayList())
                    } else {
                        handleNetworkError(bundle.exception)
                    }
                }, { e -> handleError(e) })
    }

    /**
     * Every version committed for one file of the review, shown through showReviewFiles in
     * limited mode (the view shows at most its own limit).
     */
    fun loadReviewFiles(reviewId: Long, reviewItemId: Long) {
        Single.fromCallable { model.fetchReviewFileHistory(reviewId, reviewItemId) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ bundle ->
                    val response = bundle.data
                    if (bundle.isSuccess && response != null) {
                        view.showReviewFiles(response.items ?: ArrayList(), false)
                    } else {
                        handleNetworkError(bundle.exception)
                    }
                }, { e -> handleError(e) })
    }

    /**
     * Opens the source file of a review file in the item browser.
     */
    fun openOriginFile(fileId: Long) {
        Single.fromCallable { model.fetchFileItem(fileId) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ bundle ->
                    val file = bundle.data
                    if (bundle.isSuccess && file != null) {
                        CybezoRedirector.openItemBrowser(page, file, null, false)
                    } else {
                        handleNetworkError(bundle.exception)
                    }
                }, { e -> handleError(e) })
    }
}
