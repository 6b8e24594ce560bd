package com.cybezo.process.review

import adapterdelegates.adapter.ListDelegationAdapter
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.cybezo.actionbar.ActionLayoutManager
import com.cybezo.anim.CybezoAnimationUtils
import com.cybezo.dialog.toast.ToastType
import com.cybezo.framework.BaseActionBarActivity
import com.cybezo.model.process.review.ReviewNodeInfo
import com.cybezo.model.process.review.ReviewProcess
import com.cybezo.process.review.common.ReviewUtils
import com.cybezo.process.review.delegate.ReviewProcessNodeDelegate
import com.cybezo.process.review.presenter.ReviewRedirectorPresenter
import com.cybezo.ruijie.R

/**
 * The steps of a review ("process" extra), one row per node with its reviewers. In view mode the
 * rows are only shown. In result mode the current reviewer picks an earlier, finished node and
 * returns the review to it (through the remark input); the page then ends with RESULT_OK.
 */
class ReviewProcessActivity : BaseActionBarActivity() {
    private lateinit var reviewProcess: ReviewProcess
    private lateinit var mode: String
    private lateinit var nodeDelegate: ReviewProcessNodeDelegate
    private val adapter = ListDelegationAdapter<Any>()
    private val redirectorPresenter = ReviewRedirectorPresenter()

    companion object {
        private const val MODE_VIEW = "compact"
        private const val MODE_RESULT = "full"
        private const val REQUEST_BACK = 8

        fun viewMode(): String = MODE_VIEW

        fun resultMode(): String = MODE_RESULT

        /**
         * View mode draws the compact rows.
         */
        fun getCompactAction(): String = MODE_VIEW

        fun newIntent(context: Activity, mode: String): Intent {
            val intent = Intent(context, ReviewProcessActivity::class.java)
            intent.putExtra("mode", mode)
            return intent
        }
    }

    override fun getPageTitle(): String {
        return ReviewProcessActivity::class.java.simpleName
    }

    override fun onContentReady(): Boolean {
        val builder = ActionLayoutManager.Params.builder()
                .setTitle(getString(R.string.review_detail))
                .setBackVisible(true)
                .setOnBackClickListener(View.OnClickListener { finish() })
        if (mode == MODE_RESULT) {
            builder.setRightText(getString(R.string.back)).setRightClickListener(View.OnClickListener { returnToCheckedNode() })
        }
        actionLayoutManager.setParams(builder.build())
        return true
    }

    /**
     * Only a finished node recorded before the current one can take the review back.
     */
    private fun isBackTarget(index: Int): Boolean {
        val history = reviewProcess.review.process_definition_history ?: return false
        val current = history.indexOf(ReviewUtils.getRecentReviewInfo(reviewProcess))
        val node = history[index]
        return node is ReviewNodeInfo && node.is_complete && (current < 0 || index < current)
    }

    private fun returnToCheckedNode() {
        val index = nodeDelegate.checkedIndex
        if (index < 0) {
            showToast(getString(R.string.please_select_reviewer), ToastType.info)
            return
        }
        val target = reviewProcess.review.process_definition_history[index]
        redirectorPresenter.openAtInputFromActivity(this, ReviewUtils.getRecentReviewInfo(reviewProcess).id, target.definition_id)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        reviewProcess = (savedInstanceState?.getSerializable("process") ?: intent.getSerializableExtra("process")) as ReviewProcess
        mode = intent.getStringExtra("mode") ?: MODE_VIEW
        val recyclerView = RecyclerView(this)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        nodeDelegate = ReviewProcessNodeDelegate(this, reviewProcess, mode)
        if (mode == MODE_RESULT) {
            nodeDelegate.checkedIndex = savedInstanceState?.getInt("checked", -1) ?: -1
            nodeDelegate.onNodeClick = { index ->
                if (isBackTarget(index)) {
                    nodeDelegate.checkedIndex = index
                    adapter.notifyDataSetChanged()
                }
            }
        }
        adapter.addDelegate(nodeDelegate)
        val history = reviewProcess.review.process_definition_history ?: ArrayList()
        adapter.setItems(history.mapIndexed { index, node -> ReviewProcessNodeDelegate.Element(node, index) })
        setContentView(recyclerView)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The review was returned: the caller reloads it.
        if (requestCode == REQUEST_BACK && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        outState?.putSerializable("process", reviewProcess)
        outState?.putInt("checked", nodeDelegate.checkedIndex)
    }

    override fun finish() {
        super.finish()
        CybezoAnimationUtils.finishActivityAnimation(this)
    }
}
