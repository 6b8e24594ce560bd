package com.cybezo.process.review.presenter

import com.cybezo.framework.BasePageInterface
import com.cybezo.framework.eventprocesser.BaseEventPresenter
import com.cybezo.model.process.review.ReviewProcess
import com.cybezo.model.user.Contact
import com.cybezo.process.review.model.ReviewModelImpl
import com.cybezo.process.review.model.ReviewModelManager
import com.cybezo.process.review.view.IReviewOperatorView
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Sends the operations on one review (close it, change its visitors) and reports the result to
 * every view attached under a tag.
 */
class ReviewOperatorPresenter(page: BasePageInterface) : BaseEventPresenter(page) {
    private val model = ReviewModelManager(ReviewModelImpl())
    private val views = LinkedHashMap<String, IReviewOperatorView>()

    fun attach(tag: String, view: IReviewOperatorView) {
        views[tag] = view
    }

    fun detach(tag: String) {
        views.remove(tag)
    }

    /**
     * nodeId is the id of the current review node (ReviewUtils.getRecentReviewInfo(process).id),
     * which the close request is keyed by. On success the review is reloaded, so the views get it
     * closed; a failure goes to the page's error handling.
     */
    fun closeReview(process: ReviewProcess, nodeId: Long) {
        Single.fromCallable {
            val result = model.withdrawReview(nodeId)
            val reloaded = if (result.isSuccess) model.fetchReviewInfo(process.review.id).data?.process else null
            Pair(result, reloaded)
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ (result, reloaded) ->
                    if (result.isSuccess) {
                        val closed = reloaded ?: process.also { it.is_closed = true }
                        for (view in ArrayList(views.values)) {
                            view.onReviewClosed(true, closed)
                        }
                    } else {
                        handleNetworkError(result.exception)
                    }
                }, { e -> handleError(e) })
    }

    /**
     * Replaces the visitors of the process (ReviewProcess.id) with the given contacts.
     */
    fun updateVisitors(processId: Long, visitors: ArrayList<Contact>) {
        val ids = visitors.map { it.id }
        Single.fromCallable { model.assignReviewers(processId, ids) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    if (result.isSuccess) {
                        for (view in ArrayList(views.values)) {
                            view.onVisitorsUpdated(true, visitors)
                        }
                    } else {
                        handleNetworkError(result.exception)
                    }
                }, { e -> handleError(e) })
    }
}
