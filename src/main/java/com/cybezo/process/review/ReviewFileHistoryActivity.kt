/*
 * Shows a review item's file history as a list, loaded by ReviewFilePresenter and drawn through
 * one delegate in a delegation adapter. onCreate reads the two ids from the intent or the saved
 * state, wires up the list and pull-to-refresh, and starts the first load. The presenter answers
 * through showReviewFiles, which trims the list to historyLimit unless it is told to show
 * everything. Tapping an entry opens it in the review item browser. The ids are written back on
 * save, so a recreated activity loads the same history.
 */
package com.cybezo.process.review

import adapterdelegates.ItemClickListener
import adapterdelegates.ListDividerItemDecoration
import adapterdelegates.adapter.ListDelegationAdapter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.cybezo.CybezoRedirector
import com.cybezo.actionbar.ActionLayoutManager
import com.cybezo.anim.CybezoAnimationUtils
import com.cybezo.framework.BaseActionBarActivity
import com.cybezo.model.process.review.ReviewFileItem
import com.cybezo.process.review.delegate.ReviewFileItemHistoryDelegate
import com.cybezo.process.review.presenter.ReviewFilePresenter
import com.cybezo.process.review.view.IReviewFileView
import com.cybezo.ruijie.R
import com.cybezo.view.CustomRefreshLayout
import com.cybezo.widget.view.PageContainer

class ReviewFileHistoryActivity : BaseActionBarActivity(), IReviewFileView {
    /**
     * Stays -1 when neither the intent extra nor the saved bundle carries an id.
     */
    private var reviewId: Long = -1
    private var reviewItemId: Long = -1
    private lateinit var pageContent: PageContainer
    private lateinit var recyclerView: RecyclerView
    private lateinit var refreshLayout: CustomRefreshLayout
    private lateinit var reviewFilePresenter: ReviewFilePresenter
    /**
     * Backing list handed to the adapter; showReviewFiles refills this same instance on every
     * load.
     */
    private val fileItems = arrayListOf<ReviewFileItem>()
    private val adapter = ListDelegationAdapter<ReviewFileItem>()
    /**
     * Built while reviewId is still -1, so onCreate copies the real id into it once the id is
     * known.
     */
    private val historyDelegate = ReviewFileItemHistoryDelegate(context, reviewId, historyLimit)

    override fun getPageTitle(): String {
        return ReviewFileHistoryActivity::class.java.simpleName
    }

    override fun onContentReady(): Boolean {
        val builder = ActionLayoutManager.Params.builder().setTitle(getString(R.string.history_version_committed))
                .setLeftText(getString(R.string.close)).setOnBackClickListener(View.OnClickListener { onBackPressed() })
        actionLayoutManager!!.setParams(builder.build())
        return true
    }

    override fun finish() {
        super.finish()
        CybezoAnimationUtils.applyFinishAnimation(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_review_file_history)
        if (savedInstanceState == null) {
            reviewId = intent.getLongExtra("reviewId", -1)
            reviewItemId = intent.getLongExtra("reviewItemId", -1)
        } else {
            reviewId = savedInstanceState.getLong("reviewId", -1)
            reviewItemId = savedInstanceState.getLong("reviewItemId", -1)
        }

        // Must come after the id lookup above; without it the delegate keeps the -1 it was
        // constructed with.
        historyDelegate.reviewId = reviewId

        //initView
        pageContent = findViewById(R.id.page_content)
        recyclerView = findViewById(R.id.recycler_view)
        refreshLayout = findViewById(R.id.refresh_layout)
        // Pull-to-refresh repeats the same load. The listener only runs on a user gesture, and by
        // then the presenter below has been assigned.
        refreshLayout.setOnRefreshListener { reviewFilePresenter.loadReviewFiles(reviewId, reviewItemId) }
        recyclerView.setAdapter(adapter)
        recyclerView.setLayoutManager(LinearLayoutManager(context))
        recyclerView.addItemDecoration(ListDividerItemDecoration(context))

        adapter.addDelegate(historyDelegate)
        historyDelegate.setOnItemClickListener(ItemClickListener<ReviewFileItem> { _, item, _ ->
            CybezoRedirector.openReviewItemBrowser(this, reviewId, item)
        })

        reviewFilePresenter = ReviewFilePresenter(this, this)
        pageContent.setIsLoading(true)
        // The loading indicator stays up until showReviewFiles clears it.
        reviewFilePresenter.loadReviewFiles(reviewId, reviewItemId)
    }

    override fun showReviewFiles(fileItems: List<ReviewFileItem>, showAll: Boolean) {
        // Stops both the pull-to-refresh spinner and the first-load indicator, whichever one
        // started this load.
        refreshLayout.setRefreshing(false)
        pageContent.setIsLoading(false)
        // Cleared first so entries from an earlier load or refresh are not appended twice.
        this.fileItems.clear()
        if (showAll.not() && fileItems.size > historyLimit) {
            historyDelegate.hideLastDivider = false
            // In limited mode a longer list shows only its first historyLimit entries, for example
            // entries 0 to 9, and the last divider stays visible.
            this.fileItems.addAll(fileItems.subList(0, historyLimit))
        } else {
            // Example: showAll false with 7 entries, or showAll true with 15 entries, puts every
            // entry in the list and hides the divider after the last one.
            historyDelegate.hideLastDivider = true
            this.fileItems.addAll(fileItems)
        }
        adapter.setItems(this.fileItems)
    }

    /**
     * The keys match those read in onCreate, so a recreated activity reloads the same history.
     */
    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        outState?.putLong("reviewId", reviewId)
        outState?.putLong("reviewItemId", reviewItemId)
    }

    companion object {
        /**
         * Cap on entries shown when showReviewFiles gets showAll false; it is also passed to the
         * delegate.
         */
        private val historyLimit = 10

        /**
         * Builds the launch intent with the extras that onCreate reads; both ids go in as Long.
         */
        fun createIntent(context: Activity, reviewId: Long, reviewItemId: Long): Intent {
            val intent = Intent(context, ReviewFileHistoryActivity::class.java)
            intent.putExtra("reviewId", reviewId)
            intent.putExtra("reviewItemId", reviewItemId)
            return intent
        }
    }
}
