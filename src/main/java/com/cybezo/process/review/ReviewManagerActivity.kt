/*
 * Shows a paged, pull-to-refresh list of review processes for one item passed in through the
 * intent, and opens the review behind any tapped entry. onCreate wires the views, the adapter with
 * its review delegate and the refresh and load-more listeners, then asks the list presenter for
 * page 1. The presenter replies through refreshReviews for page 1 and appendReviews for later
 * pages. Both update the shared currentPage and pageCount, which decide whether load-more stays
 * enabled. A successful result from a launched screen swaps the updated process into the list in
 * place.
 */
package com.cybezo.process.review

import adapterdelegates.ItemClickListener
import adapterdelegates.ListDividerItemDecoration
import adapterdelegates.adapter.ListDelegationAdapter
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.cybezo.actionbar.ActionLayoutManager
import com.cybezo.analysis.AnalysisManager
import com.cybezo.analysis.EventType
import com.cybezo.anim.CybezoAnimationUtils
import com.cybezo.common.Blankpage
import com.cybezo.framework.BaseActionBarActivity
import com.cybezo.model.item.BaseItem
import com.cybezo.model.process.review.ReviewProcess
import com.cybezo.network.NetworkException
import com.cybezo.process.review.common.ReviewUtils
import com.cybezo.process.review.delegate.ReviewInfoItemDelegate
import com.cybezo.process.review.presenter.ReviewListPresenter
import com.cybezo.process.review.presenter.ReviewRedirectorPresenter
import com.cybezo.process.review.view.IReviewListView
import com.cybezo.ruijie.R
import com.cybezo.view.CustomRefreshLayout
import com.cybezo.widget.view.PageContainer
import java.io.Serializable

class ReviewManagerActivity : BaseActionBarActivity(), IReviewListView {
    /**
     * Number of pages shown so far: 0 until the first response, set to 1 by a refresh and raised
     * by one on each append.
     */
    private var currentPage: Int = 0
    /**
     * Total pages last reported by the presenter; starting at 1 means onLoad asks for nothing past
     * page 1 until a response arrives.
     */
    private var pageCount: Int = 1
    private lateinit var mPageContainer: PageContainer
    private lateinit var mRefreshLayout: CustomRefreshLayout
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mAdapter: ListDelegationAdapter<Serializable>
    private lateinit var mListPresenter: ReviewListPresenter
    private lateinit var mRedirectorPresenter: ReviewRedirectorPresenter
    private lateinit var mItem: BaseItem

    /**
     * Handles a later page by adding items after the existing ones and raising currentPage by one.
     * Load-more is turned off once currentPage reaches totalPages, e.g. appending page 3 of 3
     * leaves currentPage at 3 and disables loading.
     */
    override fun appendReviews(totalPages: Int, info: List<ReviewProcess>) {
        mPageContainer.setIsLoading(false)
        mRefreshLayout.setRefreshing(false)
        mRefreshLayout.setLoading(false)
        mPageContainer.setIsEmpty(false)
        pageCount = totalPages
        currentPage++
        mAdapter.addItems(info)
        if (currentPage >= totalPages) {
            mRefreshLayout.setLoadEnable(false)
        }

    }

    /**
     * A deleted-item error calls ReviewUtils.onItemDeleted, then handleError with a callback that
     * closes the screen, and counts as handled. Any other exception goes to the base class, whose
     * result is returned.
     */
    override fun handleException(e: NetworkException?): Boolean {
        var isHandle = false
        if (NetworkException.NetExcep.item_is_deleted == e?.exceptionType) {
            ReviewUtils.onItemDeleted(this, pageTitle)
            handleError(e, Runnable { finish() })
            isHandle = true
        } else {
            isHandle = super.handleException(e)
        }
        return isHandle
    }

    /**
     * Handles page 1 by resetting currentPage to 1 and replacing all items, so a pull-to-refresh
     * drops any appended pages. Load-more ends up enabled only when totalPages is above 1, e.g. 4
     * enables it while 1 or 0 disables it.
     */
    override fun refreshReviews(totalPages: Int, info: List<ReviewProcess>) {
        mPageContainer.setIsLoading(false)
        mRefreshLayout.setRefreshing(false)
        mRefreshLayout.setLoading(false)
        pageCount = totalPages
        currentPage = 1
        if (currentPage < totalPages) {
            mRefreshLayout.setLoadEnable(true)
        }
        // Both branches set the same items; only the empty-page flag differs.
        if (info.isEmpty()) {
            mAdapter.setItems(info)
            mPageContainer.setIsEmpty(true)
        } else {
            mAdapter.setItems(info)
            mPageContainer.setIsEmpty(false)
        }
        if (currentPage >= totalPages) {
            mRefreshLayout.setLoadEnable(false)
        }
    }

    override fun getPageTitle(): String {
        return ReviewManagerActivity::class.java.simpleName
    }

    /**
     * Sets the action bar title, close text and back button; actionLayoutManager is asserted
     * non-null here.
     */
    override fun onContentReady(): Boolean {
        val builder = ActionLayoutManager.Params.builder()
                .setTitle(getString(R.string.manage_my_review))
                .setLeftText(getString(R.string.close))
                .setBackVisible(true)
        val manager = actionLayoutManager!!
        manager.setParams(builder.build())
        return true
    }

    override fun finish() {
        super.finish()
        CybezoAnimationUtils.finishActivityAnimation(this)
    }

    /**
     * Only RESULT_OK with request code 48 is handled, and the returned "process" extra is matched
     * to a list entry by id.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                48 -> {
                    // Replace the matching process in the list with the updated one
                    val process = data?.getSerializableExtra("process") as ReviewProcess?
                    if (process != null) {
                        val datas = mAdapter.items
                        val iterator = datas.withIndex().iterator()
                        while (iterator.hasNext()) {
                            // Only ReviewProcess entries are compared, and the method returns at
                            // the first id match. A null process or no match leaves the list
                            // unchanged.
                            val (index, data) = iterator.next()
                            if (data is ReviewProcess && data.id == process.id) {
                                // Replacing the entry in the backing list and notifying that one
                                // position redraws just that row.
                                mAdapter.items.set(index, process)
                                mAdapter.notifyItemChanged(index)
                                return
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalysisManager.onEvent(this, EventType.Manage_My_Review)
        setContentView(R.layout.activity_share_manager)
        mPageContainer = findViewById(R.id.page_content) as PageContainer
        mRefreshLayout = findViewById(R.id.refresh_layout) as CustomRefreshLayout
        mRecyclerView = findViewById(R.id.recycler_view) as RecyclerView
        // On first start the item comes from the intent extra "item"; after recreation it comes
        // from the bundle written by onSaveInstanceState under the same key.
        if (savedInstanceState == null) {
            mItem = intent.getSerializableExtra("item") as BaseItem
        } else {
            mItem = savedInstanceState.getSerializable("item") as BaseItem
        }
        mListPresenter = ReviewListPresenter(this, this)
        mRedirectorPresenter = ReviewRedirectorPresenter()
        // Pull-to-refresh always reloads page 1, whose response arrives through refreshReviews.
        mRefreshLayout.setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener {
            mListPresenter.loadReviews(1, mItem)
        })
        mRefreshLayout.setOnLoadListener(object : CustomRefreshLayout.OnLoadListener {
            override fun onLoad() {
                // Requests the page after currentPage, e.g. currentPage 2 with pageCount 5 loads
                // page 3; past the last page it only switches load-more off.
                if (currentPage < pageCount)
                    mListPresenter.loadReviews(currentPage + 1, mItem)
                else
                    mRefreshLayout.setLoadEnable(false)
            }

        })

        val manager = LinearLayoutManager(this)
        mAdapter = ListDelegationAdapter<Serializable>()
        val decoration = ListDividerItemDecoration(this)
        mRecyclerView.setLayoutManager(manager)
        mRecyclerView.setAdapter(mAdapter)
        mRecyclerView.addItemDecoration(decoration)
        val delegate = ReviewInfoItemDelegate(this)
        // The delegate is added before the first load so that incoming ReviewProcess items can be
        // bound. A click opens the review using the id of the item's review field.
        mAdapter.addDelegate(delegate)
        delegate.setOnItemClickListener(object : ItemClickListener<ReviewProcess> {
            override fun onItemClick(view: View, data: ReviewProcess, position: Int) {
                mRedirectorPresenter.openReviewInfo(this@ReviewManagerActivity, data.review.id)
            }

        })
        mPageContainer.setEmptyPage(Blankpage.createNoReviewPage(this))
        // The loading indicator stays on until the first response clears it in refreshReviews or
        // appendReviews.
        mPageContainer.setIsLoading(true)
        mListPresenter.loadReviews(1, mItem)
    }

    /**
     * Saves mItem so that onCreate can restore it from the bundle after recreation.
     */
    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        outState?.putSerializable("item", mItem)
    }
}
