package com.cybezo.process.review.common

/**
 * Action taken on a review node. value is the server code (see ReviewUtils.toReviewAction).
 */
enum class ReviewAction(val value: Int) {
    Untreated(0), Pass(1), Reject(2), Back(3)
}
