/*
 * Sets up ReviewFormActivity for a new review: files come from the intent or from saved state, the
 * form starts empty, and save submits through the model with a toast before the page closes.
 */
package com.cybezo.process.review

import android.os.Bundle
import com.cybezo.dialog.toast.ToastType
import com.cybezo.model.item.FileItem
import com.cybezo.model.process.review.ReviewFileItem
import com.cybezo.model.process.review.ReviewSubmitRequest
import com.cybezo.ruijie.R

/**
 * Starts a review of the files passed under "ItemLists" (FileItem): its name and description, the
 * review steps with their reviewers and the visitors. Sending needs a name, a file and a step.
 */
class ReviewInitActivity : ReviewFormActivity(R.string.send_review, "review_init_loading") {
    init {
        // Empty rather than null, so send asks for at least one step from the start and sends
        // visitors as an empty list when none are chosen.
        definitions = ArrayList()
        visitors = ArrayList()
    }

    override fun save(request: ReviewSubmitRequest) = model.submitReview(request)

    override fun onSaved() {
        showToast(getString(R.string.inited_review), ToastType.info)
        super.onSaved()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("UNCHECKED_CAST")
        val items = (savedInstanceState?.getSerializable("files") ?: intent.getSerializableExtra("ItemLists")) as ArrayList<*>?
        items?.forEach {
            // Saved state holds ReviewFileItem, while the intent holds FileItem, which is
            // converted; any other entry is skipped.
            when (it) {
                is ReviewFileItem -> files.add(it)
                is FileItem -> files.add(ReviewFileItem.from(it))
            }
        }
        // The file rows get -1 because no review exists yet.
        showForm(null, null, -1)
    }
}
