package com.cybezo.process.review.common

/**
 * State of a whole review process, derived by ReviewUtils.getReviewStatus.
 */
enum class ReviewStatus {
    Reviewing, Passed, Rejected, Back, Closed, Invalid
}
