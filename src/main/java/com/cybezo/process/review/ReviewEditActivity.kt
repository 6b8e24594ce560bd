/*
 * Supplies the edit variant of ReviewFormActivity. onCreate reads the process and the files, then
 * showForm builds the page and calls reviewerArguments and visitorArguments, so reviewProcess must
 * be set before showForm. When sending, newRequest ties the request to the review's most recent
 * info, and save resubmits it through the model.
 */
package com.cybezo.process.review

import android.os.Bundle
import com.cybezo.model.process.review.ReviewFileItem
import com.cybezo.model.process.review.ReviewNodeDefinition
import com.cybezo.model.process.review.ReviewProcess
import com.cybezo.model.process.review.ReviewSubmitRequest
import com.cybezo.model.user.User
import com.cybezo.process.review.common.ReviewUtils
import com.cybezo.ruijie.R

/**
 * Resubmits a review sent back to its owner ("process" extra): its name, description, files
 * ("fileList" extra, the files shown on the detail page), the steps still to come and the
 * visitors. Ends with RESULT_OK once the server has taken it, so the detail page reloads.
 * Steps and visitors left untouched are not sent, so the server keeps them.
 */
class ReviewEditActivity : ReviewFormActivity(R.string.recommitted_review, "review_edit_loading") {
    private lateinit var reviewProcess: ReviewProcess

    /**
     * The id comes from the most recent review info of the process, not from review.id, which
     * showForm hands to the file rows.
     */
    override fun newRequest(): ReviewSubmitRequest.Builder = super.newRequest().reviewId(ReviewUtils.getRecentReviewInfo(reviewProcess).id)

    override fun save(request: ReviewSubmitRequest) = model.saveReview(request)

    // The steps still to come start as the current reviewers; the visitors as they are.
    override fun reviewerArguments(): Bundle {
        val pending = ArrayList<ReviewNodeDefinition>()
        // Only ReviewNodeDefinition entries of the history are kept; a null history gives an empty
        // list.
        reviewProcess.review.process_definition_history?.forEach { if (it is ReviewNodeDefinition) pending.add(it) }
        return Bundle().apply { putSerializable("REVIEW_NODE_DEFINITIONS", pending) }
    }

    override fun visitorArguments(): Bundle = Bundle().apply {
        // A copy, so the fragment does not alter the process's own list; null visitors give an
        // empty list.
        putSerializable("original_list", ArrayList<User>(reviewProcess.visitors ?: ArrayList()))
        putBoolean("editable", true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        reviewProcess = intent.getSerializableExtra("process") as ReviewProcess
        // Saved files win over the extra, so files removed before recreation stay removed; entries
        // that are not ReviewFileItem are skipped.
        val items = (savedInstanceState?.getSerializable("files") ?: intent.getSerializableExtra("fileList")) as ArrayList<*>?
        items?.forEach { if (it is ReviewFileItem) files.add(it) }
        showForm(reviewProcess.name, reviewProcess.description, reviewProcess.review.id)
    }
}
