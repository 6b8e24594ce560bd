package com.cybezo.process.review.fragment

import adapterdelegates.ItemClickListener
import adapterdelegates.ListAdapterDelegate
import android.content.Context
import android.os.Bundle
import android.view.View
import com.cybezo.CybezoRedirector
import com.cybezo.comments.delegate.CommentItemDelegate
import com.cybezo.framework.BaseMixedListDataFragment
import com.cybezo.model.Comment
import com.cybezo.model.process.review.ReviewFeed
import com.cybezo.model.user.Contact
import com.cybezo.process.review.delegate.ReviewFeedAgreeDelegate
import com.cybezo.process.review.delegate.ReviewFeedBackDelegate
import com.cybezo.process.review.delegate.ReviewFeedCommitDelegate
import com.cybezo.process.review.delegate.ReviewFeedEditDelegate
import com.cybezo.process.review.presenter.IGetPresenter
import com.cybezo.process.review.presenter.ReviewInfoPresenter
import com.cybezo.process.review.view.IReviewInfoView

/**
 * The section of the review detail page that lists what happened to the review (its feeds, page
 * by page through the shared ReviewInfoPresenter) and the comments posted from this page. It is
 * hidden while the review is not valid.
 */
class ReviewCommentFeedFragment : BaseMixedListDataFragment(), IReviewInfoView {
    private lateinit var infoPresenter: ReviewInfoPresenter
    private val items = ArrayList<Any>()
    private var reviewId: Long = -1
    private var isValid = true
    private var currentPage = 0
    private var totalPages = 1

    companion object {
        fun newArguments(reviewId: Long, isValid: Boolean): Bundle {
            val args = Bundle()
            args.putLong("review_id", reviewId)
            args.putBoolean("isValid", isValid)
            return args
        }
    }

    override fun getPageName(): String {
        return ReviewCommentFeedFragment::class.java.simpleName
    }

    override fun registerDelegates(adapterDelegates: MutableList<ListAdapterDelegate<*>>) {
        adapterDelegates.add(ReviewFeedCommitDelegate(context!!))
        adapterDelegates.add(ReviewFeedEditDelegate(context!!))
        adapterDelegates.add(ReviewFeedAgreeDelegate(context!!))
        adapterDelegates.add(ReviewFeedBackDelegate(context!!))
        val commentDelegate = object : CommentItemDelegate(context!!) {
            override fun isDeletable(comment: Comment): Boolean {
                return false
            }
        }
        commentDelegate.setContactListener(object : ItemClickListener<Contact> {
            override fun onItemClick(view: View?, item: Contact?, position: Int) {
                if (item != null) {
                    CybezoRedirector.openUserDetail(baseActivity, item)
                }
            }
        })
        adapterDelegates.add(commentDelegate)
    }

    override fun getItem(position: Int): Any {
        return items[position]
    }

    override fun getCount(): Int {
        return if (isValid) items.size else 0
    }

    /**
     * Reloads the first page; the rows come back through onFeedsLoaded.
     */
    override fun onRefresh() {
        setLoading(true)
        infoPresenter.loadFeeds(reviewId, 1)
    }

    /**
     * Asks for the next page while there is one.
     */
    override fun loadData() {
        if (currentPage in 1 until totalPages) {
            infoPresenter.loadFeeds(reviewId, currentPage + 1)
        }
    }

    /**
     * Page 1 replaces the rows (comments added here included, as the reload has them); later pages
     * are appended.
     */
    override fun onFeedsLoaded(feeds: List<ReviewFeed>, page: Int, totalPages: Int) {
        if (page == 1) {
            items.clear()
        }
        items.addAll(feeds)
        currentPage = page
        this.totalPages = totalPages
        setLoading(false)
        notifyDataSetChanged()
    }

    /**
     * Shows a comment just posted from this page at the top, without a reload.
     */
    fun addComment(comment: Comment) {
        items.add(0, comment)
        notifyDataSetChanged()
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The parent fragment shares its info presenter; the section attaches under its own tag.
        infoPresenter = (parentFragment as IGetPresenter).getInfoPresenter()
        infoPresenter.attach(getPageName(), this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = savedInstanceState ?: arguments
        reviewId = args?.getLong("review_id", -1L) ?: -1L
        isValid = args?.getBoolean("isValid", true) ?: true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putLong("review_id", reviewId)
        outState.putBoolean("isValid", isValid)
    }

    override fun onDetach() {
        super.onDetach()
        infoPresenter.detach(getPageName())
    }
}
