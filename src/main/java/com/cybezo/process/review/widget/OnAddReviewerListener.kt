package com.cybezo.process.review.widget

import com.cybezo.model.process.review.ReviewNodeDefinition

/**
 * Told by AddReviewerFragment each time its review nodes change.
 */
interface OnAddReviewerListener {
    /**
     * definitions are the nodes in order, each with its reviewers (type 2 for one reviewer,
     * 3 for several).
     */
    fun onReviewersChanged(definitions: MutableList<ReviewNodeDefinition>)
}
