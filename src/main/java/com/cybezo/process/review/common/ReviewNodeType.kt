package com.cybezo.process.review.common

/**
 * Kind of a review node. The ordinals are the server codes (see ReviewUtils.toReviewNodeType).
 */
enum class ReviewNodeType {
    Unknow, Commit, Single, Multiple
}
