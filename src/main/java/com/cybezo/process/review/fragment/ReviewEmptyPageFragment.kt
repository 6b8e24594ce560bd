/*
 * Shows a single "review is invalid" empty-state row while the review is not valid, and shows
 * nothing otherwise. The starting state comes from saved state if present, else from the
 * arguments, and is kept inverted as isInvalid. It then follows the parent's ReviewInfoPresenter
 * through onReviewProcessLoaded. The fragment registers with that presenter on attach and
 * unregisters on detach under the same key.
 */
package com.cybezo.process.review.fragment

import adapterdelegates.ListAdapterDelegate
import android.content.Context
import android.os.Bundle
import com.cybezo.folderlist.adapters.element.VerticalEmptyDelegate
import com.cybezo.framework.BaseMixedListDataFragment
import com.cybezo.model.process.review.ReviewFeed
import com.cybezo.model.process.review.ReviewProcess
import com.cybezo.process.review.presenter.IGetPresenter
import com.cybezo.process.review.presenter.ReviewInfoPresenter
import com.cybezo.process.review.view.IReviewInfoView
import com.cybezo.ruijie.R

class ReviewEmptyPageFragment : BaseMixedListDataFragment(), IReviewInfoView {

    private var isInvalid = false
    private lateinit var infoPresenter: ReviewInfoPresenter
    private lateinit var element: VerticalEmptyDelegate.Element

    companion object {
        fun newArguments(valid: Boolean): Bundle {
            val args = Bundle()
            // Stored as "isValid" and flipped in onCreate.
            args.putBoolean("isValid", valid)
            return args
        }
    }


    override fun getItem(position: Int): Any? {
        // Returns null when valid, which agrees with getCount returning 0, so no row is requested.
        return if (isInvalid) element else null
    }

    private fun getFragmentTag(): String {
        // All instances share this key, and attach and detach both use it.
        return ReviewEmptyPageFragment::class.java.simpleName
    }

    override fun onReviewProcessLoaded(reviewProcess: ReviewProcess) {
        // Inverts the flag, e.g. is_valid=false gives isInvalid=true and a count of 1.
        isInvalid = !reviewProcess.is_valid
    }

    override fun registerDelegates(adapterDelegates: MutableList<ListAdapterDelegate<*>>) {
        // Needs an attached context for context!!.
        adapterDelegates.add(VerticalEmptyDelegate(context!!))
    }

    override fun onFeedsLoaded(feeds: List<ReviewFeed>, page: Int, totalPages: Int) {
        super.onFeedsLoaded(feeds, page, totalPages)
    }


    override fun getCount(): Int {
        return if (isInvalid) 1 else 0
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        infoPresenter = (parentFragment as IGetPresenter).getInfoPresenter()
        infoPresenter.attach(getFragmentTag(), this)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state is read first, under the "isValid" key that onSaveInstanceState writes.
        isInvalid = if (savedInstanceState != null) {
            !savedInstanceState.getBoolean("isValid")
        } else {
            // Defaults to true, so without the argument the review counts as valid and nothing is
            // shown.
            !arguments!!.getBoolean("isValid", true)
        }

        // getString works here because onAttach has already run.
        element = VerticalEmptyDelegate.Element(null, getString(R.string.review_is_invalid), null, "empty", 0, 0)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the inverse so the key keeps its "isValid" meaning: isInvalid=true saves false,
        // which onCreate flips back to true.
        outState.putBoolean("isValid", !isInvalid)
    }

    override fun onDetach() {
        super.onDetach()
        infoPresenter.detach(getFragmentTag())
    }
}
