/*
 * Shows a list section of at most one divider row, configured from fragment arguments and kept in
 * sync with the review's validity. On attach, the parent fragment supplies a ReviewInfoPresenter,
 * and this fragment registers with it under its own tag. Android calls onCreate after onAttach, so
 * the argument values are read after that registration. Later presenter callbacks update isValid,
 * which getCount uses together with isAlwaysShow to decide whether the row exists.
 */
package com.cybezo.process.review.fragment

import adapterdelegates.ListAdapterDelegate
import android.content.Context
import android.os.Bundle
import com.cybezo.folderlist.adapters.element.DividerElement
import com.cybezo.folderlist.adapters.element.DividerElementDelegate
import com.cybezo.framework.BaseMixedListDataFragment
import com.cybezo.model.process.review.ReviewFeed
import com.cybezo.model.process.review.ReviewProcess
import com.cybezo.process.review.presenter.IGetPresenter
import com.cybezo.process.review.presenter.ReviewInfoPresenter
import com.cybezo.process.review.view.IReviewInfoView

class ReviewDividerFragment : BaseMixedListDataFragment(), IReviewInfoView {

    private var isDividerLineHide = false
    private var element: DividerElement? = null
    private lateinit var infoPresenter: ReviewInfoPresenter
    private var isValid = true
    private var isAlwaysShow = false

    companion object {
        /**
         * The keys written here must match the ones read back in onCreate; the element travels as
         * a Serializable, and isAlwaysShow is false unless given.
         */
        fun createArguments(isDividerLineHide: Boolean, element: DividerElement, isValid: Boolean, isAlwaysShow: Boolean = false): Bundle {
            val args = Bundle()
            args.putBoolean("isDividerLineHide", isDividerLineHide)
            args.putSerializable("element", element)
            args.putBoolean("isValid", isValid)
            args.putBoolean("isAlwaysShow", isAlwaysShow)
            return args
        }
    }


    override fun getItem(position: Int): Any? {
        // Position is not checked because getCount is at most 1; a fallback divider is built only
        // when no element was passed, e.g. isDividerLineHide=true gives DividerElement(false).
        return element ?: DividerElement(!isDividerLineHide)
    }

    override fun onReviewProcessLoaded(reviewProcess: ReviewProcess) {
        super.onReviewProcessLoaded(reviewProcess)
        // The presenter's review state replaces the argument value of isValid, but
        // isAlwaysShow=true still keeps the count at 1.
        isValid = reviewProcess.is_valid
    }

    override fun registerDelegates(adapterDelegates: MutableList<ListAdapterDelegate<*>>) {
        // Only this delegate is registered, so the single row is always rendered by
        // DividerElementDelegate.
        adapterDelegates.add(DividerElementDelegate(context))
    }

    override fun onFeedsLoaded(feeds: List<ReviewFeed>, page: Int, totalPages: Int) {
        super.onFeedsLoaded(feeds, page, totalPages)
    }

    // The divider stays visible while the review is valid, or always when requested.
    override fun getCount(): Int {
        return when {
            isAlwaysShow -> 1
            isValid -> 1
            else -> 0
        }
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment must implement IGetPresenter or the cast throws, and the fragment
        // must have been added with a tag for tag!! to succeed.
        infoPresenter = (parentFragment as IGetPresenter).getInfoPresenter()
        infoPresenter.attach(tag!!, this)

    }

    override fun onDetach() {
        super.onDetach()
        // Matches the attach in onAttach, under the same section tag.
        infoPresenter.detach(tag!!)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            isDividerLineHide = it.getBoolean("isDividerLineHide", false)
            element = it.getSerializable("element") as DividerElement
            isValid = it.getBoolean("isValid", true)
            isAlwaysShow = it.getBoolean("isAlwaysShow", false)
        }

    }
}
