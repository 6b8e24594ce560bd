package com.cybezo.process.review.view

import com.cybezo.model.process.review.ReviewProcess
import com.cybezo.model.user.Contact

/**
 * Results of the operations sent through ReviewOperatorPresenter, and the state of the action
 * buttons. Every callback is optional and arrives on the UI thread.
 */
interface IReviewOperatorView {
    /**
     * reviewProcess is the process as it stands after the request (reloaded on success).
     */
    fun onReviewClosed(isSuccess: Boolean, reviewProcess: ReviewProcess) {
    }

    fun onVisitorsUpdated(isSuccess: Boolean, visitors: ArrayList<Contact>) {
    }

    fun onPassStateChanged(enabled: Boolean) {
    }

    fun onRejectStateChanged(enabled: Boolean) {
    }

    fun onCommentStateChanged(enabled: Boolean) {
    }

    fun onBackStateChanged(enabled: Boolean) {
    }

    fun onBottomStateChanged(enabled: Boolean) {
    }
}
