package com.cybezo.process.review.presenter

import com.cybezo.framework.BasePageInterface
import com.cybezo.framework.eventprocesser.BaseEventPresenter
import com.cybezo.model.item.BaseItem
import com.cybezo.process.review.model.ReviewModelImpl
import com.cybezo.process.review.model.ReviewModelManager
import com.cybezo.process.review.view.IReviewListView
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Loads the reviews of one file or folder page by page.
 */
class ReviewListPresenter(page: BasePageInterface, private val view: IReviewListView) : BaseEventPresenter(page) {
    private val model = ReviewModelManager(ReviewModelImpl())

    /**
     * Page 1 replaces the list shown (refreshReviews); later pages are appended (appendReviews).
     */
    fun loadReviews(pageNumber: Int, item: BaseItem) {
        Single.fromCallable { model.fetchReviewList(pageNumber, item) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ bundle ->
                    val response = bundle.data
                    if (bundle.isSuccess && response != null) {
                        val processes = response.processes ?: ArrayList()
                        if (pageNumber == 1) {
                            view.refreshReviews(response.page_count, processes)
                        } else {
                            view.appendReviews(response.page_count, processes)
                        }
                    } else {
                        handleNetworkError(bundle.exception)
                    }
                }, { e -> handleError(e) })
    }
}
