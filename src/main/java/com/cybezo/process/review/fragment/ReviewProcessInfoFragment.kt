/*
 * Shows one review process as a single row in a mixed list, with the current review step and the
 * step before it. The process comes from the arguments or saved state under "process". It is
 * replaced whenever the info presenter calls onReviewProcessLoaded, which redraws row 0. That
 * presenter is taken from the parent fragment in onAttach and released in onDetach under the same
 * page name. bindViewHolder fills the row from the stored process, and tapping the row opens the
 * process through the redirector presenter.
 */
package com.cybezo.process.review.fragment

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cybezo.framework.BaseFragment
import com.cybezo.model.process.review.ReviewFeed
import com.cybezo.model.process.review.ReviewNodeInfo
import com.cybezo.model.process.review.ReviewProcess
import com.cybezo.process.review.common.ReviewAction
import com.cybezo.process.review.common.ReviewNodeType
import com.cybezo.process.review.common.ReviewUtils
import com.cybezo.process.review.presenter.IGetPresenter
import com.cybezo.process.review.presenter.ReviewInfoPresenter
import com.cybezo.process.review.presenter.ReviewRedirectorPresenter
import com.cybezo.process.review.view.IReviewInfoView
import com.cybezo.ruijie.R
import com.cybezo.widget.ViewBinder
import com.cybezo.widget.annotations.ViewBind
import com.cybezo.widget.mixedlist.MixedListInterface
import com.cybezo.widget.mixedlist.MixedListItemInterface

class ReviewProcessInfoFragment : BaseFragment(), IReviewInfoView, MixedListItemInterface {
    companion object {
        /**
         * onCreate reads the process back under the same key.
         */
        fun newArguments(reviewProcess: ReviewProcess): Bundle {
            val args = Bundle()
            args.putSerializable("process", reviewProcess)
            return args
        }
    }

    /**
     * Null until onCreate reads it. getItem and bindViewHolder need it non-null. getCount reports
     * no row when it is null or not valid.
     */
    private var process: ReviewProcess? = null

    /**
     * Set by the list through setMixedList. While it is null, onRefresh does nothing.
     */
    private var mixedList: MixedListInterface? = null

    private lateinit var redirectorPresenter: ReviewRedirectorPresenter

    private lateinit var infoPresenter: ReviewInfoPresenter

    override fun createViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.layout_review_process_info, parent, false)
        return ViewHolder(this, view)
    }

    class ViewHolder(private val fragment: ReviewProcessInfoFragment, view: View) : RecyclerView.ViewHolder(view) {

        @ViewBind(R.id.ll_root)
        private lateinit var llRoot: View

        @ViewBind(R.id.tv_current)
        private lateinit var tvCurr: TextView

        @ViewBind(R.id.tv_current_status)
        private lateinit var tvCurrStatus: TextView

        @ViewBind(R.id.tv_prev)
        private lateinit var tvPrev: TextView

        @ViewBind(R.id.tv_prev_status)
        private lateinit var tvPrevStatus: TextView

        init {
            ViewBinder.bind(this, view)
        }

        /**
         * For Commit nodes, only Untreated gets its own text and every other action shows the init
         * text. For other node types, because this when is an expression, the four listed actions
         * must cover every ReviewAction.
         */
        private fun getStatusText(type: ReviewNodeType, action: ReviewAction): String {
            return if (type == ReviewNodeType.Commit) {
                if (action == ReviewAction.Untreated) {
                    fragment.getString(R.string.waitting_for_recommit)
                } else
                    fragment.getString(R.string.init)
            } else {
                when (action) {
                    ReviewAction.Untreated -> fragment.getString(R.string.reviewing)
                    ReviewAction.Pass -> fragment.getString(R.string.agreed)
                    ReviewAction.Reject -> fragment.getString(R.string.reject)
                    ReviewAction.Back -> fragment.getString(R.string.back)
                }
            }
        }

        /**
         * If the current node has no return node, it must have a predecessor in the history. For
         * example, a current node at index 3 uses index 2, but a current node at index 0 gives
         * index -1 and throws.
         */
        fun update(reviewProcess: ReviewProcess) {
            val allNodes = reviewProcess.review.process_definition_history
            val curr = ReviewUtils.getRecentReviewInfo(reviewProcess)
            // Without an explicit return node, the previous node in the history is used
            val prev = if (curr.return_review_info != null)
                curr.return_review_info
            else
                allNodes[allNodes.indexOf(curr) - 1] as ReviewNodeInfo
            tvPrev.text = prev.definition_sort.toString()

            // The previous step shows its reviewers followed by its status, while the current step
            // below shows reviewers only.
            tvPrevStatus.text = ReviewUtils
                    .buildReviewerNames(fragment.context!!, prev.review_users)
                    .append(" ")
                    .append(getStatusText(ReviewUtils.toReviewNodeType(prev.type), ReviewUtils.toReviewAction(prev.action)))
                    .toString()

            tvCurr.text = curr.definition_sort.toString()
            tvCurrStatus.text = ReviewUtils
                    .buildReviewerNames(fragment.context!!, curr.review_users)
                    .toString()

            // The listener is replaced on each bind, so a tap opens the process from the latest
            // update.
            llRoot.setOnClickListener {
                fragment.redirectorPresenter.openReviewProcess(fragment.baseActivity, reviewProcess)
            }
        }

    }

    /**
     * No view of its own; it renders only through the mixed list's view holder.
     */
    override fun createContentView(inflater: LayoutInflater?, bundle: Bundle?): View? = null

    override fun getItem(position: Int): Any = process!!

    override fun getPageName(): String = ReviewProcessInfoFragment::class.java.simpleName

    override fun bindViewHolder(holder: RecyclerView.ViewHolder?, position: Int, payloads: MutableList<Any>?) {
        (holder as ViewHolder).update(process!!)
    }

    override fun onReviewProcessLoaded(reviewProcess: ReviewProcess) {
        process = reviewProcess
        onRefresh()
    }

    override fun setMixedList(mixedList: MixedListInterface?) {
        this.mixedList = mixedList
    }

    override fun onFeedsLoaded(feeds: List<ReviewFeed>, page: Int, totalPages: Int) {
        super<IReviewInfoView>.onFeedsLoaded(feeds, page, totalPages)
    }

    /**
     * The section has a single row, so every position maps to 0.
     */
    override fun getItemPosition(position: Int): Int = 0

    /**
     * Always 1, while getCount drops to 0 when the process is missing or invalid.
     */
    override fun getTotalCount(): Int = 1

    override fun getCount(): Int = if (process?.is_valid == true) 1 else 0

    /**
     * Redraws this section's only row, for example after a new process is loaded.
     */
    fun onRefresh() {
        mixedList?.notifyItemChanged(this, 0)
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The parent fragment must implement IGetPresenter, or this cast throws. The presenter is
        // shared with the parent and registered under this page name.
        infoPresenter = (parentFragment as IGetPresenter).getInfoPresenter()
        infoPresenter.attach(pageName, this)
        redirectorPresenter = ReviewRedirectorPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Saved state wins over the arguments, so a process loaded after creation survives
        // recreation. On first creation the arguments must exist, as built by newArguments.
        if (savedInstanceState != null) {
            process = savedInstanceState.getSerializable("process") as ReviewProcess?
        } else
            process = arguments!!.getSerializable("process") as ReviewProcess?
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stored even when null, which onCreate then reads back as null.
        outState.putSerializable("process", process)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        // Unregisters under the same page name used in onAttach, so this fragment no longer
        // receives callbacks.
        infoPresenter.detach(pageName)
    }
}
