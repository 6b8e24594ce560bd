/*
 * Shows the detail page of a review for the person receiving it. A ReviewProcess read from the
 * arguments or saved state in onCreate drives everything here: the stacked child fragments in the
 * MixedRecyclerView, which bottom buttons are visible, and whether the action bar offers a "more"
 * menu. The presenters are created in onAttach, which Android calls before onCreate, so they exist
 * before the content view is built. Button clicks and menu items go out through the redirector,
 * operator and edit-member presenters. Results come back through the view callbacks and
 * onActivityResult, which replace the held process and redraw the visibility and the action bar.
 */
package com.cybezo.process.review.fragment

import adapterdelegates.ListDividerItemDecoration
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewCompat
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.cybezo.actionbar.ActionLayoutManager
import com.cybezo.contacts.addcontact.presenter.AddMemberContainerInterface
import com.cybezo.contacts.addcontact.presenter.EditMemberPresenter
import com.cybezo.dialog.SimpleDialogBuilder
import com.cybezo.dialog.SlidingMenuFactory
import com.cybezo.dialog.toast.ToastType
import com.cybezo.folderlist.adapters.element.DividerElement
import com.cybezo.framework.BaseFragment
import com.cybezo.model.Comment
import com.cybezo.model.process.review.ReviewFeed
import com.cybezo.model.process.review.ReviewProcess
import com.cybezo.model.user.Contact
import com.cybezo.model.user.User
import com.cybezo.network.NetworkException
import com.cybezo.process.review.common.ReviewStatus
import com.cybezo.process.review.common.ReviewUtils
import com.cybezo.process.review.presenter.IGetPresenter
import com.cybezo.process.review.presenter.ReviewInfoPresenter
import com.cybezo.process.review.presenter.ReviewOperatorPresenter
import com.cybezo.process.review.presenter.ReviewRedirectorPresenter
import com.cybezo.process.review.view.IReviewInfoView
import com.cybezo.process.review.view.IReviewOperatorView
import com.cybezo.process.review.widget.AddReviewVisitorFragment
import com.cybezo.ruijie.R
import com.cybezo.utils.SystemHelper
import com.cybezo.view.CustomRefreshLayout
import com.cybezo.widget.mixedlist.MixedRecyclerView
import com.cybezo.widget.optiondialog.OptionDialogManagerImpl
import java.io.Serializable

/**
 * Acts as the view for the info and operator presenters, and as the container for member
 * selection. It also hands both presenters to callers through IGetPresenter.
 */
class ReceiverReviewInfoFragment : BaseFragment(), AddMemberContainerInterface, IGetPresenter, IReviewInfoView,
        IReviewOperatorView {
    private lateinit var mixedRecyclerView: MixedRecyclerView
    private lateinit var refreshLayout: CustomRefreshLayout
    private lateinit var loading: View
    private lateinit var tvPass: TextView
    private lateinit var tvReject: TextView
    private lateinit var tvBack: TextView
    private lateinit var tvComment: TextView
    private lateinit var tvCommentBig: TextView
    private lateinit var llRoot: View
    private lateinit var flBottom: View

    /**
     * The info and operator presenters are attached under pageName in onAttach and detached in
     * onDetach; the other two are never attached.
     */
    private lateinit var infoPresenter: ReviewInfoPresenter
    private lateinit var operatorPresenter: ReviewOperatorPresenter
    private lateinit var redirectorPresenter: ReviewRedirectorPresenter
    private lateinit var editMemberPresenter: EditMemberPresenter


    /**
     * The current copy of the review. It is replaced whenever a load or a close succeeds, saved in
     * onSaveInstanceState and returned to the calling activity on back.
     */
    private var reviewProcess: ReviewProcess? = null
    /**
     * Kept in step with reviewProcess.review.id in onCreate and onReviewProcessLoaded; -1 only
     * until onCreate runs.
     */
    private var reviewId: Long = -1

    /**
     * The order of the addFragment calls sets the order of the sections on screen. Each call
     * dereferences reviewProcess with !!, so this must only run once the process is set, or it
     * throws. The tags are how the children are found later, as onActivityResult does with
     * "tag_review_comment_feed".
     */
    private fun populateMixedList() {
        var lastDivider: DividerElement
        //Header
        mixedRecyclerView.addFragment(ReviewInfoHeaderFragment::class.java, "tag_header",
                ReviewInfoHeaderFragment.newArguments(false, reviewProcess!!))
        //divider
        lastDivider = DividerElement(SystemHelper.dpToPx(context, 10f), true)
        // Each divider needs its own tag; the first three are 10dp tall with true as their second
        // argument.
        mixedRecyclerView.addFragment(ReviewDividerFragment::class.java, "tag_divider_1",
                ReviewDividerFragment.createArguments(false, lastDivider, reviewProcess!!.is_valid))
        //FileList
        mixedRecyclerView.addFragment(ReviewFileListFragment::class.java, "tag_file_list",
                ReviewFileListFragment.newArguments(false, reviewProcess!!.review.id, reviewProcess!!.is_valid))
        //divider
        lastDivider = DividerElement(SystemHelper.dpToPx(context, 10f), true)
        mixedRecyclerView.addFragment(ReviewDividerFragment::class.java, "tag_divider_2",
                ReviewDividerFragment.createArguments(false, lastDivider, reviewProcess!!.is_valid))
        //Process Info
        mixedRecyclerView.addFragment(ReviewProcessInfoFragment::class.java, "tag_process_info",
                ReviewProcessInfoFragment.newArguments(reviewProcess!!))

        //divider
        lastDivider = DividerElement(SystemHelper.dpToPx(context, 10f), true)
        // Only the third and fourth dividers pass the extra true argument, and only the last
        // passes true as its first argument.
        mixedRecyclerView.addFragment(ReviewDividerFragment::class.java, "tag_divider_3",
                ReviewDividerFragment.createArguments(false, lastDivider, reviewProcess!!.is_valid, true))
        //Comments
        mixedRecyclerView.addFragment(ReviewCommentFeedFragment::class.java, "tag_review_comment_feed",
                ReviewCommentFeedFragment.newArguments(reviewProcess!!.review.id, reviewProcess!!.is_valid))
        //empty view
        mixedRecyclerView.addFragment(ReviewEmptyPageFragment::class.java, "tag_review_empty_page",
                ReviewEmptyPageFragment.newArguments(reviewProcess!!.is_valid))

        //divider
        lastDivider = DividerElement(SystemHelper.dpToPx(context, 14f), false)
        // The closing divider is 14dp with false as its second argument, unlike the three 10dp
        // ones above.
        mixedRecyclerView.addFragment(ReviewDividerFragment::class.java, "tag_divider_4",
                ReviewDividerFragment.createArguments(true, lastDivider, reviewProcess!!.is_valid, true))
    }

    /**
     * Does nothing until a process is held. A reviewer on a review that is not closed gets the
     * button row in llRoot; anyone else, or a closed review, gets only the large comment button.
     * The bottom bar is checked on its own: an invalid process hides flBottom whichever branch ran
     * above.
     */
    private fun updateViewVisibility() {
        val process = reviewProcess
        if (process == null)
            return
        if (ReviewUtils.isCurrentUserReviewer(process) && !process.is_closed) {
            llRoot.visibility = View.VISIBLE
            tvCommentBig.visibility = View.GONE
        } else {
            llRoot.visibility = View.GONE
            tvCommentBig.visibility = View.VISIBLE
        }
        if (!process.is_valid) {
            flBottom.visibility = View.GONE
        } else {
            flBottom.visibility = View.VISIBLE
        }
    }

    private fun showLoading() {
        loading.visibility = View.VISIBLE
    }

    private fun hideLoading() {
        loading.visibility = View.GONE
    }

    /**
     * The inflater must be non-null or the !! throws; the layout is inflated without a parent.
     */
    override fun createContentView(inflater: LayoutInflater?, bundle: Bundle?): View {
        var contentView = inflater!!.inflate(R.layout.layout_receiver_review_info, null)
        mixedRecyclerView = contentView.findViewById<MixedRecyclerView>(R.id.recycler_view)
        refreshLayout = contentView.findViewById<CustomRefreshLayout>(R.id.refresh_layout)
        loading = contentView.findViewById<View>(R.id.loading)
        tvPass = contentView.findViewById<TextView>(R.id.tv_pass)
        tvReject = contentView.findViewById<TextView>(R.id.tv_reject)
        tvBack = contentView.findViewById<TextView>(R.id.tv_back)
        tvComment = contentView.findViewById<TextView>(R.id.tv_comment)
        tvCommentBig = contentView.findViewById<TextView>(R.id.tv_comment_big)
        llRoot = contentView.findViewById<View>(R.id.ll_root)
        flBottom = contentView.findViewById<View>(R.id.fl_bottom)
        // Gives the bottom bar an elevation from a dimension resource.
        ViewCompat.setElevation(contentView.findViewById(R.id.fl_bottom), resources.getDimension(R.dimen.bottom_btn_elevation))

        // The lambdas read reviewProcess when clicked, so they act on the latest loaded copy. Pass
        // and reject send the id of the most recent review info, back sends the whole process, and
        // both comment buttons send reviewId.
        tvPass!!.setOnClickListener { redirectorPresenter!!.openAtInputByAction(this@ReceiverReviewInfoFragment, ReviewUtils.getRecentReviewInfo(reviewProcess!!).id) }
        tvReject!!.setOnClickListener { redirectorPresenter!!.openAtInputByType(this@ReceiverReviewInfoFragment, ReviewUtils.getRecentReviewInfo(reviewProcess!!).id) }
        tvBack!!.setOnClickListener { redirectorPresenter!!.openProcessForResult(this@ReceiverReviewInfoFragment, reviewProcess!!) }
        tvComment!!.setOnClickListener { redirectorPresenter!!.openAtInputForResult(this@ReceiverReviewInfoFragment, reviewId) }
        tvCommentBig!!.setOnClickListener { redirectorPresenter!!.openAtInputForResult(this@ReceiverReviewInfoFragment, reviewId) }

        // At this point the visibility comes from the argument or saved copy, before any network
        // load.
        updateViewVisibility()

        mixedRecyclerView!!.addItemDecoration(ListDividerItemDecoration(context))
        // Pull-to-refresh does two things: it reloads the process, which returns through
        // onReviewProcessLoaded, and it refreshes every child. The spinner is cleared by the
        // refresh-state listener below.
        refreshLayout!!.setOnRefreshListener {
            infoPresenter.loadReviewProcess(reviewId)
            mixedRecyclerView.refreshAll()
        }
        // The loading indicator is turned on only when the refresh layout reports that more can be
        // loaded.
        refreshLayout!!.setOnLoadListener({
            mixedRecyclerView!!.loadData()
            if (refreshLayout!!.canLoadMore()) {
                refreshLayout!!.setLoading(true)
            }
        })
        // Ends both the first full-screen loading view and any pull-to-refresh spinner once the
        // children report their refresh state.
        mixedRecyclerView!!.setMixedRefreshStateListener {
            hideLoading()
            refreshLayout.isRefreshing = false
        }
        // The children are registered, then the list is set up with the fragment manager, then the
        // first refreshAll runs. The loading view shown just before that stays up until the
        // listener above fires.
        populateMixedList()
        mixedRecyclerView!!.setup(supportFragmentManager)
        showLoading()
        mixedRecyclerView!!.refreshAll()
        return contentView
    }

    override fun getPageName(): String {
        return ReceiverReviewInfoFragment::class.java.simpleName
    }

    /**
     * Rebuilds the title bar every time it is called; onReviewProcessLoaded and onReviewClosed
     * call it again so the menu follows the status. Back calls hasCachedRunnables, which finishes
     * the activity with a result. "More" appears only for the owner while the status is none of
     * Closed, Rejected or Passed; for example, a Passed review shows no "more".
     */
    override fun onActionLayoutReady(actionLayoutManager: ActionLayoutManager?) {
        val builder = ActionLayoutManager.Params.builder().setTitle(getString(R.string.review_detail)).setBackVisible(true).setOnBackClickListener(View.OnClickListener { hasCachedRunnables() })
        if (reviewProcess != null && ReviewUtils.isOwner(reviewProcess!!)
                && ReviewUtils.getReviewStatus(reviewProcess!!) != ReviewStatus.Closed
                && ReviewUtils.getReviewStatus(reviewProcess!!) != ReviewStatus.Rejected
                && ReviewUtils.getReviewStatus(reviewProcess!!) != ReviewStatus.Passed) {
            builder.setRightText(getString(R.string.more)).setRightClickListener(View.OnClickListener {
               var dialog= SlidingMenuFactory(context).createReviewMenu()
                // The menu item is chosen by comparing its text with string resources, not by its
                // position.
                dialog.setOnMenuItemClickListener { bean, view, position ->
                    val name = bean.text
                    if (name == getString(R.string.edit_visitor)) {
                        // The current visitors are pre-selected; if visitors is null the picker
                        // starts empty, and it is capped at AddReviewVisitorFragment.maxVisitors.
                        val allSelectedUsers = ArrayList<User>()
                        if (reviewProcess != null) {
                            if (reviewProcess!!.visitors != null) {
                                allSelectedUsers.addAll(reviewProcess!!.visitors)
                            }
                        }
                        EditMemberPresenter.openAllColleagueSelect(this, allSelectedUsers, null, true, true, false, AddReviewVisitorFragment.maxVisitors)
                    }else if(name == getString(R.string.close_review)){
                        // The dialog is dismissed on either button, and only the positive button
                        // closes the review. The loading overlay keyed by pageName is removed in
                        // onReviewClosed or handleError.
                        val builder = SimpleDialogBuilder.builder().setContent(getString(R.string.are_you_sure_to_close_review))
                                .setOkText(getString(R.string.close_review)).setCancelText(getString(R.string.ask_next)).setActionButtonClickListener(DialogInterface.OnClickListener {dialog, which ->
                                     dialog.dismiss()
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        ReviewUtils.showLoading(baseActivity, pageName)
                                        operatorPresenter.closeReview(reviewProcess!!, ReviewUtils.getRecentReviewInfo(reviewProcess!!).id)
                                    }
                                }).build()
                        builder.show(baseActivity.supportFragmentManager, "close_review_dialog")
                    }
                }
                // The host activity must be an OptionDialogManagerImpl, or this cast throws
                // ClassCastException.
                dialog.show(baseActivity as OptionDialogManagerImpl, "OwnerReviewInfoMoreDialog")
            })
        }
        val manager = this.actionLayoutManager
        manager?.setParams(builder.build())
    }

    /**
     * Stores the fresh process and re-derives reviewId from it, then redraws the buttons and the
     * action bar and removes any overlay opened by a reload.
     */
    override fun onReviewProcessLoaded(reviewProcess: ReviewProcess) {
        this.reviewProcess = reviewProcess
        reviewId = this.reviewProcess!!.review.id
        updateViewVisibility()
        onActionLayoutReady(actionLayoutManager)
        ReviewUtils.dismissLoading(baseActivity, pageName)
    }

    /**
     * Only Contact instances are kept; other users are dropped, and a null list sends an empty
     * one. The update uses reviewProcess.id, not review.id.
     */
    override fun onMembersSelected(users: ArrayList<User>?, isGerneral: Boolean) {
        val newSelectContacts = ArrayList<Contact>()
        users?.forEach { user -> if (user is Contact) newSelectContacts.add(user as Contact)
        }
        operatorPresenter!!.updateVisitors(reviewProcess!!.id, newSelectContacts)
    }

    /**
     * Delegates to the default body in IReviewInfoView.
     */
    override fun onFeedsLoaded(feeds: List<ReviewFeed>, page: Int, totalPages: Int) {
        super<IReviewInfoView>.onFeedsLoaded(feeds, page, totalPages)
    }

    /**
     * The toast and the overlay removal run whether or not the close worked. Only on success is
     * the returned process adopted and the menu and buttons redrawn from it.
     */
    override fun onReviewClosed(isSuccess: Boolean, reviewProcess: ReviewProcess) {
        baseActivity.showToast(getString(R.string.review_has_been_closed), ToastType.info)
        ReviewUtils.dismissLoading(baseActivity, pageName)
        if (isSuccess) {
            this.reviewProcess = reviewProcess
            onActionLayoutReady(actionLayoutManager)
            updateViewVisibility()
        }
    }

    /**
     * On success the local copy takes the new visitors, so the next edit pre-selects them; with no
     * process held nothing changes.
     */
    override fun onVisitorsUpdated(isSuccess: Boolean, visitors: ArrayList<Contact>) {
        baseActivity.showToast(getString(R.string.visitor_has_been_updated), ToastType.info)
        if (isSuccess) {
            reviewProcess?.visitors = visitors
        }
    }

    /**
     * Removes the pageName loading overlay before letting the base class decide whether the error
     * was handled.
     */
    override fun handleError(e: NetworkException?): Boolean {
        ReviewUtils.dismissLoading(baseActivity, pageName)
        return super.handleError(e)
    }

    /**
     * Returns the operator presenter created in onAttach.
     */
    override fun getOperatorPresenter(): ReviewOperatorPresenter {
        return operatorPresenter
    }

    /**
     * These five state callbacks only forward to the default bodies in IReviewOperatorView.
     */
    override fun onPassStateChanged(enabled: Boolean) {
        super<IReviewOperatorView>.onPassStateChanged(enabled)
    }

    override fun onRejectStateChanged(enabled: Boolean) {
        super<IReviewOperatorView>.onRejectStateChanged(enabled)
    }

    override fun onCommentStateChanged(enabled: Boolean) {
        super<IReviewOperatorView>.onCommentStateChanged(enabled)
    }

    override fun onBackStateChanged(enabled: Boolean) {
        super<IReviewOperatorView>.onBackStateChanged(enabled)
    }

    override fun onBottomStateChanged(enabled: Boolean) {
        super<IReviewOperatorView>.onBottomStateChanged(enabled)
    }

    /**
     * Used as the back action. It returns the current process, including any visitor or close
     * changes, to the caller under "process" with RESULT_OK, finishes the activity and reports the
     * event as handled.
     */
    override fun hasCachedRunnables(): Boolean {
        val intent = Intent()
        intent.putExtra("process", reviewProcess as Serializable?)
        baseActivity.setResult(Activity.RESULT_OK, intent)
        baseActivity.finish()
        return true
    }

    /**
     * Returns either the host's presenter or the one built in onAttach.
     */
    override fun getInfoPresenter(): ReviewInfoPresenter {
        return infoPresenter
    }

    override fun onCancel() {

    }

    override fun onConfirm() {

    }

    /**
     * Only RESULT_OK results are handled; a cancelled result does nothing here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 43) {
                // a new comment was posted
                val comment = data?.getSerializableExtra("comment") as Comment?
                if (comment != null) {
                    // Finds the comment feed by the tag given in populateMixedList and appends the
                    // comment without reloading the page.
                    val fragment = mixedRecyclerView.findFragment("tag_review_comment_feed") as ReviewCommentFeedFragment?
                    fragment?.addComment(comment)
                }
            } else if (requestCode == 8) {
                // reload the review info
                ReviewUtils.showLoading(baseActivity, pageName)
                // The overlay shown just above is removed when onReviewProcessLoaded or
                // handleError runs.
                infoPresenter.loadReviewProcess(reviewId)
            } else {
                // Any other request code, such as the colleague picker opened from the menu, goes
                // to editMemberPresenter.
                editMemberPresenter.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    /**
     * If the host context also implements IGetPresenter, its info presenter is reused so that both
     * share one instance; otherwise this fragment makes its own. The operator presenter is always
     * new.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is IGetPresenter) {
            infoPresenter = (context as IGetPresenter).getInfoPresenter()
        } else {
            infoPresenter = ReviewInfoPresenter(this)
        }
        infoPresenter!!.attach(pageName, this)

        operatorPresenter = ReviewOperatorPresenter(this)
        operatorPresenter!!.attach(pageName, this)
        redirectorPresenter = ReviewRedirectorPresenter()
        editMemberPresenter = EditMemberPresenter(this, this)
    }

    /**
     * Saved state wins over the arguments. Whichever one is read must hold "review", or the !! on
     * reviewProcess throws when reviewId is derived.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (savedInstanceState == null) {
            reviewProcess = arguments!!.getSerializable("review") as ReviewProcess?
        } else {
            reviewProcess = savedInstanceState!!.getSerializable("review") as ReviewProcess?
        }
        reviewId = reviewProcess!!.review.id
    }

    /**
     * Saves the latest copy, so a recreated page restores the updated visitors or status rather
     * than the original argument.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable("review", reviewProcess as Serializable?)
    }

    /**
     * Detaches both attached presenters and removes any overlay still showing under this pageName.
     */
    override fun onDetach() {
        super.onDetach()
        infoPresenter!!.detach(pageName)
        operatorPresenter!!.detach(pageName)
        ReviewUtils.dismissLoading(baseActivity, pageName)
    }

    override fun isActionBarMode(): Boolean {
        return true
    }


}
