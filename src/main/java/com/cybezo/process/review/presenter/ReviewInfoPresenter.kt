package com.cybezo.process.review.presenter

import com.cybezo.framework.BasePageInterface
import com.cybezo.framework.eventprocesser.BaseEventPresenter
import com.cybezo.model.process.review.ReviewProcess
import com.cybezo.process.review.model.ReviewModelImpl
import com.cybezo.process.review.model.ReviewModelManager
import com.cybezo.process.review.view.IReviewInfoView
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Loads one review and hands it to every view attached under a tag. A detail page and the
 * sections inside it share one presenter, so each attaches under its own tag and detaches with
 * the same tag.
 */
class ReviewInfoPresenter(page: BasePageInterface) : BaseEventPresenter(page) {
    private val model = ReviewModelManager(ReviewModelImpl())
    private val views = LinkedHashMap<String, IReviewInfoView>()
    private var reviewProcess: ReviewProcess? = null

    /**
     * A view attached later gets only the loads that end after it attached; the review already
     * loaded is kept in getReviewProcess.
     */
    fun attach(tag: String, view: IReviewInfoView) {
        views[tag] = view
    }

    fun detach(tag: String) {
        views.remove(tag)
    }

    /**
     * reviewId is the id of the review (ReviewProcess.review.id).
     */
    fun loadReviewProcess(reviewId: Long) {
        Single.fromCallable { model.fetchReviewInfo(reviewId) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ bundle ->
                    val process = bundle.data?.process
                    if (bundle.isSuccess && process != null) {
                        reviewProcess = process
                        for (view in ArrayList(views.values)) {
                            view.onReviewProcessLoaded(process)
                        }
                    } else {
                        handleNetworkError(bundle.exception)
                    }
                }, { e -> handleError(e) })
    }

    /**
     * Loads one page (from 1) of the review's feeds.
     */
    fun loadFeeds(reviewId: Long, page: Int) {
        Single.fromCallable { model.fetchReviewInfoFeeds(reviewId, page) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ bundle ->
                    val feeds = bundle.data
                    if (bundle.isSuccess && feeds != null) {
                        for (view in ArrayList(views.values)) {
                            view.onFeedsLoaded(feeds.feeds ?: ArrayList(), page, feeds.page_count)
                        }
                    } else {
                        handleNetworkError(bundle.exception)
                    }
                }, { e -> handleError(e) })
    }

    /**
     * The review last loaded, or null before the first load ends.
     */
    fun getReviewProcess(): ReviewProcess? {
        return reviewProcess
    }

}
