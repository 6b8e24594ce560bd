/*
 * Supplies one header row to a mixed list, built from a ReviewProcess held by the fragment, which
 * draws no content view of its own. The process comes from the saved state or the arguments in
 * onCreate, and is later replaced when the info or operator presenter reports a loaded or closed
 * review. The list inflates and fills the row through createViewHolder and bindViewHolder, and
 * onRefresh asks the list to redraw this item. The presenters are fetched from the parent fragment
 * and attached in onAttach, then detached in onDetach under the same page name.
 */
package com.cybezo.process.review.fragment

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cybezo.baseutils.TimeUtils
import com.cybezo.framework.BaseFragment
import com.cybezo.model.process.review.ReviewFeed
import com.cybezo.model.process.review.ReviewProcess
import com.cybezo.model.user.Contact
import com.cybezo.process.review.common.ReviewUtils
import com.cybezo.process.review.presenter.IGetPresenter
import com.cybezo.process.review.presenter.ReviewInfoPresenter
import com.cybezo.process.review.presenter.ReviewOperatorPresenter
import com.cybezo.process.review.view.IReviewInfoView
import com.cybezo.process.review.view.IReviewOperatorView
import com.cybezo.ruijie.R
import com.cybezo.widget.ViewBinder
import com.cybezo.widget.annotations.ViewBind
import com.cybezo.widget.mixedlist.MixedListInterface
import com.cybezo.widget.mixedlist.MixedListItemInterface
import com.cybezo.widget.view.ExpandableTextView

class ReviewInfoHeaderFragment : BaseFragment(), IReviewInfoView, IReviewOperatorView, MixedListItemInterface {
    private lateinit var infoPresenter: ReviewInfoPresenter
    private lateinit var operatorPresenter: ReviewOperatorPresenter

    private var reviewProcess: ReviewProcess? = null
    private var mixedList: MixedListInterface? = null
    // when set, the originator row is hidden and the description can expand
    private var owner: Boolean = false

    companion object {
        /**
         * The keys written here must match those read in onCreate and written in
         * onSaveInstanceState; renaming one means renaming all three.
         */
        fun newArguments(isOwner: Boolean, reviewProcess: ReviewProcess): Bundle {
            return Bundle().apply {
                putBoolean("isOwner", isOwner)
                putSerializable("process", reviewProcess)
            }
        }
    }

    /**
     * Inner, so that bind can read the fragment's owner flag and context.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        @ViewBind(R.id.tv_desc)
        private lateinit var tvDesc: ExpandableTextView

        @ViewBind(R.id.tv_status)
        private lateinit var tvStatus: TextView

        @ViewBind(R.id.tv_time)
        private lateinit var tvTime: TextView

        @ViewBind(R.id.tv_name)
        private lateinit var tvName: TextView

        @ViewBind(R.id.tv_owner)
        private lateinit var tvOwner: TextView

        @ViewBind(R.id.tv_reviewer)
        private lateinit var tvReviewer: TextView

        @ViewBind(R.id.tv_serial_number)
        private lateinit var tvSerialNum: TextView

        @ViewBind(R.id.ll_originator)
        private lateinit var llOriginator: View

        init {
            ViewBinder.bind(this, view)
        }

        fun bind(reviewProcess: ReviewProcess) {
            tvName.text = reviewProcess.name
            // context!! throws if the row is bound while the fragment is detached.
            ReviewUtils.bindReviewStatus(context!!, tvReviewer, tvStatus, reviewProcess)
            if (!owner) {
                tvDesc.disableExpand()
            } else {
                tvDesc.enableExpand()
            }
            if (owner) {
                llOriginator.visibility = View.GONE
            } else {
                llOriginator.visibility = View.VISIBLE
            }
            tvDesc.setText(reviewProcess.description)
            val user: Contact = reviewProcess.user
            tvOwner.text = user.name
            // created is multiplied by 1000 before formatting, so 1500000000 is passed on as
            // 1500000000000.
            tvTime.text = TimeUtils.formatDateTime(reviewProcess.created * 1000)
            tvSerialNum.text = reviewProcess.serial_number
        }
    }

    override fun createViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        return ViewHolder(inflater.inflate(R.layout.layout_review_info_header, parent, false))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state wins over arguments, so a process replaced after creation by a presenter
        // callback survives recreation.
        if (savedInstanceState != null) {
            reviewProcess = savedInstanceState.getSerializable("process") as ReviewProcess
            owner = savedInstanceState.getBoolean("isOwner")
        } else {
            // Arguments must be present, as built by newArguments, or the !! throws.
            owner = arguments!!.getBoolean("isOwner", false)
            reviewProcess = arguments!!.getSerializable("process") as ReviewProcess
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable("process", reviewProcess)
        outState.putBoolean("isOwner", owner)
    }

    /**
     * Returning null means the fragment's only output is the list row from createViewHolder.
     */
    override fun createContentView(inflater: LayoutInflater?, savedInstanceState: Bundle?): View? {
        return null
    }

    /**
     * Uses !!, so the list must only ask for an item while getCount returns 1.
     */
    override fun getItem(position: Int): Any {
        return reviewProcess!!
    }

    /**
     * No row until a process is known; with one set there is exactly one row.
     */
    override fun getCount(): Int {
        return if (reviewProcess == null) 0 else 1
    }

    /**
     * With a single row, every position maps to index 0.
     */
    override fun getItemPosition(position: Int): Int {
        return 0
    }

    /**
     * The cast assumes the holder came from createViewHolder above, and the !! needs a process to
     * be set.
     */
    override fun bindViewHolder(holder: RecyclerView.ViewHolder?, position: Int, payloads: List<Any>?) {
        (holder as ViewHolder).bind(reviewProcess!!)
    }

    /**
     * This always reports one view type, even while getCount still reports zero rows because no
     * process is set.
     */
    override fun getTotalCount(): Int {
        return 1
    }

    /**
     * Replaces the shown process and redraws the row.
     */
    override fun onReviewProcessLoaded(reviewProcess: ReviewProcess) {
        this.reviewProcess = reviewProcess
        onRefresh()
    }

    override fun setMixedList(mixedList: MixedListInterface?) {
        this.mixedList = mixedList
    }

    /**
     * Adds nothing to the interface's default handling.
     */
    override fun onFeedsLoaded(feeds: List<ReviewFeed>, page: Int, totalPages: Int) {
        super.onFeedsLoaded(feeds, page, totalPages)
    }

    override fun onReviewClosed(needUpdate: Boolean, reviewProcess: ReviewProcess) {
        // With needUpdate false the old process stays and nothing is redrawn.
        if (needUpdate) {
            this.reviewProcess = reviewProcess
            onRefresh()
        }
    }

    /**
     * Visitor changes are not shown in the header and are left to the default.
     */
    override fun onVisitorsUpdated(needUpdate: Boolean, visitors: ArrayList<Contact>) {
        super.onVisitorsUpdated(needUpdate, visitors)
    }


    /**
     * Does nothing until setMixedList has supplied a list, so updates arriving earlier are seen
     * only at the next bind.
     */
    fun onRefresh() {
        if (mixedList != null)
            mixedList!!.notifyDataSetChanged(this)
    }

    /**
     * This name is the key under which both presenters attach and detach this view.
     */
    override fun getPageName(): String {
        return ReviewInfoHeaderFragment::class.java.simpleName
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // parentFragment must implement IGetPresenter, or the cast throws; both presenters come
        // from the same parent.
        infoPresenter = (parentFragment as IGetPresenter).getInfoPresenter()
        infoPresenter.attach(pageName, this as IReviewInfoView)
        operatorPresenter = (parentFragment as IGetPresenter).getOperatorPresenter()
        operatorPresenter.attach(pageName, this as IReviewOperatorView)
    }

    /**
     * Pass, reject and back state changes only defer to the interface defaults.
     */
    override fun onPassStateChanged(visible: Boolean) {
        super.onPassStateChanged(visible)
    }

    override fun onRejectStateChanged(visible: Boolean) {
        super.onRejectStateChanged(visible)
    }

    override fun onBackStateChanged(visible: Boolean) {
        super.onBackStateChanged(visible)
    }

    override fun onDetach() {
        super.onDetach()
        // Detaches with the same pageName used in onAttach, so each presenter drops this view.
        infoPresenter.detach(pageName)
        operatorPresenter.detach(pageName)
    }
}
