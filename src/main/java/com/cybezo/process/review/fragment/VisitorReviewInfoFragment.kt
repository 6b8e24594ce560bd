/*
 * Shows a review's detail screen as one refreshable list built from child fragments (header, file
 * list, process info, comment feed, empty page and dividers), with a floating comment button above
 * it. onAttach creates the presenters before createContentView runs, because the view's click and
 * lifecycle code uses them. onCreate restores the ReviewProcess, and it must be non-null before
 * the view is built, since populateList and updateCommentButton dereference it with !!. Later
 * loads replace it through onReviewProcessLoaded. Back navigation hands the current process back
 * to the calling activity as its result.
 */
package com.cybezo.process.review.fragment

import adapterdelegates.ListDividerItemDecoration
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewCompat
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.cybezo.actionbar.ActionLayoutManager
import com.cybezo.folderlist.adapters.element.DividerElement
import com.cybezo.framework.BaseFragment
import com.cybezo.model.Comment
import com.cybezo.model.process.review.ReviewProcess
import com.cybezo.process.review.common.ReviewUtils
import com.cybezo.process.review.presenter.IGetPresenter
import com.cybezo.process.review.presenter.ReviewInfoPresenter
import com.cybezo.process.review.presenter.ReviewOperatorPresenter
import com.cybezo.process.review.presenter.ReviewRedirectorPresenter
import com.cybezo.process.review.view.IReviewInfoView
import com.cybezo.process.review.view.IReviewOperatorView
import com.cybezo.ruijie.R
import com.cybezo.utils.SystemHelper
import com.cybezo.view.CustomRefreshLayout
import com.cybezo.widget.mixedlist.MixedRecyclerView

/**
 * Implementing IGetPresenter lets code holding this fragment obtain the same ReviewInfoPresenter
 * through getInfoPresenter.
 */
class VisitorReviewInfoFragment : BaseFragment(), IGetPresenter, IReviewInfoView, IReviewOperatorView {
    private lateinit var redirectorPresenter: ReviewRedirectorPresenter
    private lateinit var operatorPresenter: ReviewOperatorPresenter

    private lateinit var infoPresenter: ReviewInfoPresenter

    private lateinit var mixedRecyclerView: MixedRecyclerView
    private lateinit var refreshLayout: CustomRefreshLayout
    private lateinit var loading: View
    private lateinit var tvCommentBig: TextView
    /**
     * Set in onCreate, replaced in onReviewProcessLoaded, saved under "review" and returned to the
     * caller under "process".
     */
    private var reviewProcess: ReviewProcess? = null

    override fun isActionBarMode(): Boolean {
        return true
    }

    override fun onActionLayoutReady(baseActionLayoutManager: ActionLayoutManager) {
        val builder = ActionLayoutManager.Params.builder().apply {
            setTitle(getString(R.string.review_detail)).setBackVisible(true).
                    setOnBackClickListener {
                        // The Boolean result is ignored here; the call matters only because it
                        // sets the activity result and finishes the activity.
                        hasCachedRunnables()
                    }
        }
        actionLayoutManager?.apply { setParams(builder.build()) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On first creation the process comes from the fragment arguments, which must be present
        // or !! throws. After recreation the saved copy is used, so a process replaced by
        // onReviewProcessLoaded survives the restart.
        reviewProcess = if (savedInstanceState == null) {
            arguments!!.getSerializable("review") as ReviewProcess?
        } else {
            savedInstanceState.getSerializable("review") as ReviewProcess?
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable("review", reviewProcess)
    }

    override fun onDetach() {
        super.onDetach()
        // Both presenters are detached under the same pageName key they were attached with in
        // onAttach.
        infoPresenter.detach(pageName)
        operatorPresenter.detach(pageName)
        ReviewUtils.dismissLoading(baseActivity, pageName)
    }

    override fun getInfoPresenter(): ReviewInfoPresenter {
        return infoPresenter
    }

    private fun showLoading() {
        this.loading.visibility = View.VISIBLE
    }

    private fun hideLoading() {
        this.loading.visibility = View.GONE
    }

    override fun createContentView(inflater: LayoutInflater?, savedInstanceState: Bundle?): View {
        val contentView = inflater!!.inflate(R.layout.layout_visitor_review_info, null)
        mixedRecyclerView = contentView.findViewById(R.id.recycler_view)
        refreshLayout = contentView.findViewById(R.id.refresh_layout)
        loading = contentView.findViewById(R.id.loading)
        tvCommentBig = contentView.findViewById(R.id.tv_comment_big)
        ViewCompat.setElevation(tvCommentBig, resources.getDimension(R.dimen.bottom_btn_elevation))
        tvCommentBig.setOnClickListener {
            // Needs reviewProcess to be non-null at click time; only the review id is passed to
            // the redirector.
            redirectorPresenter.openAtInputForResult(this, reviewProcess!!.review.id)
        }

        mixedRecyclerView.addItemDecoration(ListDividerItemDecoration(context))
        refreshLayout.setOnRefreshListener {
            mixedRecyclerView.refreshAll()
        }
        // After loadData is triggered, the footer loading state is shown only when the layout
        // reports more pages to load.
        refreshLayout.setOnLoadListener(object : CustomRefreshLayout.OnLoadListener {
            override fun onLoad() {
                mixedRecyclerView.loadData()
                if (refreshLayout.canLoadMore()) {
                    refreshLayout.setLoading(true)
                }
            }

        })
        // Runs when a refresh finishes. It clears both the full-screen loading view shown on first
        // build and the pull-to-refresh spinner.
        mixedRecyclerView.setMixedRefreshStateListener {
            hideLoading()
            refreshLayout.isRefreshing = false
        }
        // Order matters here: children are registered by populateList before setup. The loading
        // view is then shown before the first refreshAll, and the refresh state listener hides it
        // again.
        updateCommentButton()
        populateList()
        mixedRecyclerView.setup(supportFragmentManager)
        showLoading()
        mixedRecyclerView.refreshAll()

        return contentView
    }

    private fun updateCommentButton() {
        // The big comment button is visible only while the process is valid. For example, after
        // onReviewProcessLoaded delivers a process with is_valid false, the button is hidden.
        if (!reviewProcess!!.is_valid) {
            tvCommentBig.visibility = View.GONE
        } else {
            tvCommentBig.visibility = View.VISIBLE
        }
    }

    override fun getPageName(): String {
        // This name is the key for presenter attach and detach and for ReviewUtils.dismissLoading.
        return VisitorReviewInfoFragment::class.java.simpleName
    }

    override fun onReviewProcessLoaded(reviewProcess: ReviewProcess) {
        this.reviewProcess = reviewProcess
        updateCommentButton()
    }

    /**
     * This always returns true after setting RESULT_OK with the current process as the "process"
     * extra and finishing the host activity.
     */
    override fun hasCachedRunnables(): Boolean {
        val intent = Intent()
        intent.putExtra("process", reviewProcess)
        baseActivity.setResult(Activity.RESULT_OK, intent)
        baseActivity.finish()
        return true
    }

    private fun populateList() {
        // The list shows children in the order they are added here. Their tags are what
        // findFragment looks up later, for example "tag_review_comment_feed" in onActivityResult.
        mixedRecyclerView.addFragment(ReviewInfoHeaderFragment::class.java, "tag_header", ReviewInfoHeaderFragment.newArguments(false, reviewProcess!!))

        // Each separator between sections is a 10dp DividerElement; most children also receive
        // is_valid.
        mixedRecyclerView.addFragment(ReviewDividerFragment::class.java, "tag_divider_1",
                ReviewDividerFragment.createArguments(false, DividerElement(SystemHelper.dipToPx(context, 10f), true), reviewProcess!!.is_valid))

        val reviewId = reviewProcess!!.review.id
        mixedRecyclerView.addFragment(ReviewFileListFragment::class.java, "tag_file_list", ReviewFileListFragment.newArguments(false, reviewId, reviewProcess!!.is_valid))

        mixedRecyclerView.addFragment(ReviewDividerFragment::class.java, "tag_divider_2",
                ReviewDividerFragment.createArguments(false, DividerElement(SystemHelper.dipToPx(context, 10f), true), reviewProcess!!.is_valid))

        mixedRecyclerView.addFragment(ReviewProcessInfoFragment::class.java, "tag_process_info", ReviewProcessInfoFragment.newArguments(reviewProcess!!))

        mixedRecyclerView.addFragment(ReviewDividerFragment::class.java, "tag_divider_3",
                ReviewDividerFragment.createArguments(false, DividerElement(SystemHelper.dipToPx(context, 10f), true), reviewProcess!!.is_valid, true))

        mixedRecyclerView.addFragment(ReviewCommentFeedFragment::class.java, "tag_review_comment_feed", ReviewCommentFeedFragment.newArguments(reviewProcess!!.review.id, reviewProcess!!.is_valid))

        mixedRecyclerView.addFragment(ReviewEmptyPageFragment::class.java, "tag_review_empty_page", ReviewEmptyPageFragment.newArguments(reviewProcess!!.is_valid))
        //底部占位
        val placeHolder = DividerElement(SystemHelper.dipToPx(context, 14f), false)

        // This 14dp bottom spacer is the only divider created with true as its first argument.
        mixedRecyclerView.addFragment(ReviewDividerFragment::class.java, "tag_divider_4", ReviewDividerFragment.createArguments(true, placeHolder, reviewProcess!!.is_valid, true))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for request code 43 is handled. A missing comment extra or a missing
        // feed fragment is silently ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 43) {
            val comment = data?.getSerializableExtra("comment") as Comment?
            if (comment != null) {
                val fragment = mixedRecyclerView.findFragment("tag_review_comment_feed") as ReviewCommentFeedFragment?
                fragment?.addComment(comment)
            }
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // If the host context implements IGetPresenter, its info presenter is reused so both share
        // one instance; otherwise this fragment creates its own.
        infoPresenter = if (context is IGetPresenter) context.getInfoPresenter() else ReviewInfoPresenter(this)
        infoPresenter.attach(pageName, this)
        operatorPresenter = ReviewOperatorPresenter(this)
        operatorPresenter.attach(pageName, this)
        // The redirector is only constructed, never attached, so onDetach has nothing to release
        // for it.
        redirectorPresenter = ReviewRedirectorPresenter()
    }


    override fun getOperatorPresenter(): ReviewOperatorPresenter {
        return operatorPresenter
    }

}
