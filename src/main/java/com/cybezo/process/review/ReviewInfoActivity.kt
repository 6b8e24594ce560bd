/*
 * Opens one review by id and loads it through ReviewInfoPresenter. Once the review arrives, it
 * places an owner, receiver or visitor fragment in the root container, depending on how the
 * current user relates to the review. As IGetPresenter, the activity hands its fragments the
 * shared info presenter and a new operator presenter. Load failures of three specific kinds pass
 * finish to handleError. Other failures go to ReviewUtils and then to the base handler. The review
 * id survives recreation through the saved state.
 */
package com.cybezo.process.review

import android.os.Bundle
import android.view.View

import com.cybezo.AppDataCache
import com.cybezo.actionbar.ActionLayoutManager
import com.cybezo.framework.BaseActionBarActivity
import com.cybezo.model.process.review.ReviewProcess
import com.cybezo.network.NetworkException
import com.cybezo.process.review.common.ReviewUtils
import com.cybezo.process.review.fragment.OwnerReviewInfoFragment
import com.cybezo.process.review.fragment.ReceiverReviewInfoFragment
import com.cybezo.process.review.fragment.VisitorReviewInfoFragment
import com.cybezo.process.review.presenter.IGetPresenter
import com.cybezo.process.review.presenter.ReviewInfoPresenter
import com.cybezo.process.review.presenter.ReviewOperatorPresenter
import com.cybezo.process.review.view.IReviewInfoView
import com.cybezo.ruijie.R

/**
 * 审核详情页
 *
 */
class ReviewInfoActivity : BaseActionBarActivity(), IGetPresenter, IReviewInfoView {
    override fun getInfoPresenter(): ReviewInfoPresenter {
        return this.infoPresenter
    }

    override fun getOperatorPresenter(): ReviewOperatorPresenter {
        // Returns a new presenter on every call, unlike the info presenter, which is one instance
        // for the activity's whole life.
        return ReviewOperatorPresenter(this)
    }

    override fun getPageTitle(): String {
        return ReviewInfoActivity::class.java.simpleName
    }

    override fun onContentReady(): Boolean {
        val builder = ActionLayoutManager.Params.builder()
        builder.setTitle(getString(R.string.review_detail)).setBackVisible(true)
        actionLayoutManager?.setParams(builder.build())
        return true
    }

    private lateinit var infoPresenter: ReviewInfoPresenter
    private var ownerFragment: OwnerReviewInfoFragment? = null
    private var receiverFragment: ReceiverReviewInfoFragment? = null
    private var visitorFragment: VisitorReviewInfoFragment? = null

    private lateinit var loading: View

    private var reviewId: Long = -1

    companion object {
        /**
         * Tags returned by resolveRole and compared with == as strings in onReviewProcessLoaded.
         */
        private val ownerRole = "OWNER"
        private val receiverRole = "RECEIVER"
        private val visitorRole = "VISITOR"
    }

    /**
     * Owner is chosen only when the review's user is the current user and ReviewUtils does not
     * exclude the owner. Otherwise the user is a receiver if ReviewUtils says so, and anyone else
     * falls back to visitor, so a role is always returned.
     */
    private fun resolveRole(reviewProcess: ReviewProcess): String {
        var me = AppDataCache.getCurrentUser()
        if (reviewProcess.user.id == me.id && !ReviewUtils.excludesOwner(reviewProcess)) {
            return ReviewInfoActivity.ownerRole
        } else if (ReviewUtils.isReceiver(reviewProcess)) {
            //或者当前用户是Receive角色
            return ReviewInfoActivity.receiverRole
        } else {
            //或者当前用户时查看角色
            return ReviewInfoActivity.visitorRole
        }
    }

    /**
     * Exactly one branch runs, because resolveRole only returns the three tags checked here.
     */
    override fun onReviewProcessLoaded(reviewProcess: ReviewProcess) {
        var role = resolveRole(reviewProcess)
        if (role == ReviewInfoActivity.ownerRole) {
            //如果当前用户是审核审核发起人
            //获取fragment
            ownerFragment = supportFragmentManager.findFragmentByTag("ownerFragment") as OwnerReviewInfoFragment?
            if (ownerFragment == null) {
                ownerFragment = OwnerReviewInfoFragment()
            }
            var bundle = Bundle()
            // The loaded review reaches the fragment through its arguments under the key review.
            bundle.putSerializable("review", reviewProcess)
            ownerFragment!!.arguments = bundle
            // commitNowAllowingStateLoss applies the replace synchronously, so the fragment is attached before the
            // loading view is hidden below.
            supportFragmentManager.beginTransaction().replace(R.id.root, ownerFragment!!, "ownerFragment").commitNowAllowingStateLoss()
            // Each branch hides the activity's action bar once its fragment is in place.
            actionLayoutManager.setVisible(false)
        } else if (role == ReviewInfoActivity.receiverRole) {
            //获取fragment
            receiverFragment = supportFragmentManager.findFragmentByTag("receiverFragment") as ReceiverReviewInfoFragment?
            if (receiverFragment == null) {
                receiverFragment = ReceiverReviewInfoFragment()
            }
            var bundle = Bundle()
            bundle.putSerializable("review", reviewProcess)
            receiverFragment!!.arguments = bundle
            supportFragmentManager.beginTransaction().replace(R.id.root, receiverFragment!!, "receiverFragment").commitNowAllowingStateLoss()
            actionLayoutManager.setVisible(false)
        } else if (role == ReviewInfoActivity.visitorRole) {
            //获取fragment
            visitorFragment = supportFragmentManager.findFragmentByTag("visitorFragment") as VisitorReviewInfoFragment?
            if (visitorFragment == null) {
                visitorFragment = VisitorReviewInfoFragment()
            }
            var bundle = Bundle()
            bundle.putSerializable("review", reviewProcess)
            visitorFragment!!.arguments = bundle
            supportFragmentManager.beginTransaction().replace(R.id.root, visitorFragment!!, "visitorFragment").commitNowAllowingStateLoss()
            actionLayoutManager.setVisible(false)
        }

        // Reached after whichever branch ran, so the loading view is hidden once a fragment has
        // been placed.
        loading.visibility = View.GONE
    }

    override fun handleException(e: NetworkException?): Boolean {
        // A null exception gives a null type, which matches none of these three, so it goes to the
        // else branch.
        if (NetworkException.NetExcep.item_is_deleted == e?.exceptionType ||
                NetworkException.NetExcep.resource_access_denied == e?.exceptionType ||
                NetworkException.NetExcep.process_review_access_deny == e?.exceptionType) {

            // Passes finish as the Runnable to handleError, so the page closes through that
            // handler.
            handleError(e, Runnable { finish() })

            return true
        } else {
            // Calls ReviewUtils.onReviewError with the page title, then lets the base class decide
            // the return value.
            ReviewUtils.onReviewError(this, pageTitle)
            return super.handleException(e)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Made before super.onCreate, where restored fragments attach and ask for it.
        infoPresenter = ReviewInfoPresenter(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_review_info)
        if (savedInstanceState == null) {
            // The key here is review_id, not the reviewId used by the file history page, and it
            // must match the saved-state key below.
            reviewId = intent.getLongExtra("review_id", -1)
        } else {
            reviewId = savedInstanceState.getLong("review_id", -1)
        }
        loading = findViewById(R.id.loading)
        // Attached under pageTitle; onDestroy detaches with the same title, so both calls must
        // keep the same key.
        infoPresenter.attach(pageTitle, this)
        loading.visibility = View.VISIBLE
        // The result arrives through onReviewProcessLoaded or handleException.
        infoPresenter.loadReviewProcess(reviewId)
    }

    override fun onDestroy() {
        super.onDestroy()
        infoPresenter.detach(pageTitle)
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        outState?.putLong("review_id", reviewId)
    }
}
