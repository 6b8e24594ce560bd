/*
 * Shows a review process to its owner as one scrolling page: a header, a file list, process
 * details and a comment feed, stacked as child fragments in a MixedRecyclerView with dividers
 * between them. The ReviewProcess arrives in onCreate from the arguments or saved state, after
 * onAttach has built the presenters and before createContentView reads it with non-null
 * assertions. Presenter callbacks (onReviewProcessLoaded, onReviewClosed, onVisitorsUpdated)
 * replace that state and rebuild the action bar. The bottom bar opens comment input and review
 * editing, and a "more" menu edits visitors or closes the review. Going back finishes the activity
 * and returns the current process to the caller.
 */
package com.cybezo.process.review.fragment

import adapterdelegates.ListDividerItemDecoration
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.cybezo.actionbar.ActionLayoutManager
import com.cybezo.common.MenuItemBean
import com.cybezo.contacts.addcontact.presenter.AddMemberContainerInterface
import com.cybezo.contacts.addcontact.presenter.EditMemberPresenter
import com.cybezo.dialog.SimpleDialogBuilder
import com.cybezo.dialog.SlidingMenuFactory
import com.cybezo.dialog.bottomsliding.listener.MenuItemClickListener
import com.cybezo.dialog.toast.ToastType
import com.cybezo.folderlist.adapters.element.DividerElement
import com.cybezo.folderlist.home.HomeDividerFragment
import com.cybezo.framework.BaseFragment
import com.cybezo.model.Comment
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
import com.cybezo.widget.mixedlist.MixedRefreshStateListener
import com.cybezo.widget.optiondialog.OptionDialogManagerImpl
import java.io.Serializable
import java.util.ArrayList

/**
 * getInfoPresenter and getOperatorPresenter hand out the same presenter instances that onAttach
 * creates or borrows, so callers share this fragment's attached presenters.
 */
class OwnerReviewInfoFragment : BaseFragment(), AddMemberContainerInterface, IGetPresenter, IReviewInfoView, IReviewOperatorView {

    private lateinit var mixedRecyclerView: MixedRecyclerView
    private lateinit var refreshLayout: CustomRefreshLayout
    private lateinit var loading: View
    private lateinit var tvComment: TextView
    private lateinit var tvEdit: TextView

    private lateinit var infoPresenter: ReviewInfoPresenter
    private lateinit var operatorPresenter: ReviewOperatorPresenter
    private lateinit var redirectorPresenter: ReviewRedirectorPresenter
    private lateinit var editMemberPresenter: EditMemberPresenter

    /**
     * Set in onCreate and dereferenced with !! across the view code, so the "review" argument must
     * be present. Replaced by loaded or closed callbacks and written back in onSaveInstanceState.
     */
    private var reviewProcess: ReviewProcess? = null

    /**
     * Sections appear in the order they are added. Each tag is later used to look a section up,
     * and the last divider passes a 14dp gap converted to pixels rather than the default divider.
     */
    private fun addSections() {
        mixedRecyclerView.addFragment(
            ReviewInfoHeaderFragment::class.java,
            TAG_HEADER,
            ReviewInfoHeaderFragment.newArguments(true, reviewProcess!!)
        )
        mixedRecyclerView.addFragment(HomeDividerFragment::class.java, TAG_DIVIDER_1)
        mixedRecyclerView.addFragment(
            ReviewFileListFragment::class.java, TAG_FILE_LIST,
            ReviewFileListFragment.newArguments(true, reviewProcess!!.review.id, reviewProcess!!.is_valid)
        )
        mixedRecyclerView.addFragment(HomeDividerFragment::class.java, TAG_DIVIDER_2)
        mixedRecyclerView.addFragment(
            ReviewProcessInfoFragment::class.java, TAG_PROCESS_INFO,
            ReviewProcessInfoFragment.newArguments(reviewProcess!!)
        )
        mixedRecyclerView.addFragment(HomeDividerFragment::class.java, TAG_DIVIDER_3)
        mixedRecyclerView.addFragment(
            ReviewCommentFeedFragment::class.java,
            TAG_REVIEW_COMMENT_FEED,
            ReviewCommentFeedFragment.newArguments(reviewProcess!!.review.id, reviewProcess!!.is_valid)
        )
        mixedRecyclerView.addFragment(
            HomeDividerFragment::class.java,
            TAG_DIVIDER_4,
            HomeDividerFragment.newArguments(true, DividerElement(SystemHelper.dipToPx(context, 14f), false))
        )
    }

    private fun showLoading() {
        loading.visibility = View.VISIBLE
    }

    private fun hideLoading() {
        loading.visibility = View.GONE
    }

    /**
     * Needs reviewProcess to be non-null already, which onCreate ensures when the "review"
     * argument or saved state holds one.
     */
    override fun createContentView(inflater: LayoutInflater?, savedInstanceState: Bundle?): View {
        val view = inflater!!.inflate(R.layout.layout_owner_review_info, null)
        mixedRecyclerView = view.findViewById(R.id.recycler_view)
        refreshLayout = view.findViewById(R.id.refresh_layout)
        loading = view.findViewById(R.id.loading)
        tvComment = view.findViewById(R.id.tv_comment)
        tvEdit = view.findViewById(R.id.tv_edit)
        ViewCompat.setElevation(view.findViewById(R.id.ll_bottom_view), resources.getDimension(R.dimen.bottom_btn_elevation))

        tvComment.setOnClickListener {
            // The result of this input screen comes back through onActivityResult.
            redirectorPresenter.openAtInputForResult(this, reviewProcess!!.review.id)
        }
        tvEdit.setOnClickListener {
            // Looks up the file list section by its tag and passes its current file items. If that
            // section is not found, the click does nothing.
            val reviewFileListFragment = mixedRecyclerView.findFragment(TAG_FILE_LIST) as ReviewFileListFragment?
            if (reviewFileListFragment != null)
                redirectorPresenter.openReviewEdit(this, reviewProcess!!, reviewFileListFragment.getFileItems())
        }

        mixedRecyclerView.addItemDecoration(ListDividerItemDecoration(context))
        // Pull-to-refresh reloads the process itself and every section. The spinner is cleared by
        // the refresh-state listener set below, not here.
        refreshLayout.setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener {
            infoPresenter.loadReviewProcess(reviewProcess!!.review.id)
            mixedRecyclerView.refreshAll()
        })
        refreshLayout.setOnLoadListener(object : CustomRefreshLayout.OnLoadListener {
            override fun onLoad() {
                // Load-more asks the sections for more data. The loading footer is shown only when
                // the layout reports that more can be loaded.
                mixedRecyclerView.loadData()
                if (refreshLayout.canLoadMore()) {
                    refreshLayout.setLoading(true)
                }
            }
        })
        // The edit button is shown only while a commit is pending. onReviewProcessLoaded
        // re-evaluates this after each reload.
        if (ReviewUtils.isCommitPending(reviewProcess!!)) {
            tvEdit.visibility = View.VISIBLE
        } else {
            tvEdit.visibility = View.GONE
        }
        // Fires when the sections finish refreshing. It clears both the full-page loading view and
        // the pull-to-refresh spinner.
        mixedRecyclerView.setMixedRefreshStateListener(MixedRefreshStateListener {
            hideLoading()
            refreshLayout.isRefreshing = false
        })
        addSections()
        // Sections must be registered before setup binds them to the child fragment manager.
        // refreshAll then starts the first load with the loading view visible.
        mixedRecyclerView.setup(childFragmentManager)

        showLoading()
        mixedRecyclerView.refreshAll()
        return view
    }

    override fun getPageName(): String {
        return OwnerReviewInfoFragment::class.java.simpleName
    }

    /**
     * Rebuilds the whole action bar from the current reviewProcess. It is called again after a
     * load or a close, so the "more" button follows the latest status.
     */
    override fun onActionLayoutReady(manager: ActionLayoutManager?) {
        val paramsBuilder = ActionLayoutManager.Params
                .builder()
                .setTitle(getString(R.string.review_detail))
                .setBackVisible(true).setOnBackClickListener(View.OnClickListener {
            // Back delegates to hasCachedRunnables, which returns the process to the caller and
            // finishes the activity. Its boolean result is ignored here.
            this.hasCachedRunnables()
        })

        // "More" is offered only while the status is not Closed, Rejected or Passed. A null
        // process hides it too.
        if (reviewProcess != null && ReviewUtils.getReviewStatus(reviewProcess!!) != ReviewStatus.Closed
            && ReviewUtils.getReviewStatus(reviewProcess!!) != ReviewStatus.Rejected
            && ReviewUtils.getReviewStatus(reviewProcess!!) != ReviewStatus.Passed) {
            paramsBuilder
                .setRightText(getString(R.string.more))
                .setRightClickListener(View.OnClickListener {
                    val menuManager = SlidingMenuFactory(context).createReviewMenu()
                    menuManager.setOnMenuItemClickListener(object : MenuItemClickListener {
                        override fun onItemClick(menuItem: MenuItemBean, v: View, position: Int) {
                            // Menu items are matched by their displayed text against these string
                            // resources, so the menu labels and these strings must stay identical.
                            when (menuItem.text) {
                                getString(R.string.edit_visitor) -> {
                                    // Seeds the colleague selector with a copy of the current
                                    // visitors, or an empty list when there are none. It caps the
                                    // selection at AddReviewVisitorFragment.maxVisitors.
                                    val users = ArrayList<User>()
                                    if (reviewProcess != null && reviewProcess!!.visitors != null) {
                                        users.addAll(reviewProcess!!.visitors!!)
                                    }
                                    EditMemberPresenter.openAllColleagueSelect(
                                        this@OwnerReviewInfoFragment,
                                        users,
                                        null,
                                        true,
                                        true,
                                        false,
                                        AddReviewVisitorFragment.maxVisitors
                                    )
                                }
                                getString(R.string.close_review) -> {
                                    val builder = SimpleDialogBuilder.builder()
                                        .setContent(getString(R.string.are_you_sure_to_close_review))
                                        .setOkText(getString(R.string.close_review))
                                        .setCancelText(getString(R.string.ask_next))
                                        .setActionButtonClickListener(object : DialogInterface.OnClickListener {
                                            override fun onClick(dialog: DialogInterface, which: Int) {
                                                dialog.dismiss()
                                                // The dialog is dismissed for either button, but
                                                // only the positive one closes the review. Closing
                                                // uses the id of the most recent review info, and
                                                // the blocking loading shown here is cleared by
                                                // onReviewClosed or handleError.
                                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                                    ReviewUtils.showLoading(baseActivity, pageName)
                                                    operatorPresenter.closeReview(
                                                        reviewProcess!!,
                                                        ReviewUtils.getRecentReviewInfo(reviewProcess!!).id
                                                    )
                                                }
                                            }
                                        })
                                        .build()
                                    builder.show(baseActivity.supportFragmentManager, "close_review_dialog")
                                }
                            }
                        }


                    })
                    // The host activity must be an OptionDialogManagerImpl, or this cast throws
                    // when the menu opens.
                    menuManager.show(baseActivity as OptionDialogManagerImpl, "OwnerReviewInfoMoreDialog")
                })
        }

        actionLayoutManager?.setParams(paramsBuilder.build())
    }

    /**
     * Besides storing the new process and refreshing the action bar and edit button, this clears
     * the blocking loading started before a reload.
     */
    override fun onReviewProcessLoaded(reviewProcess: ReviewProcess) {
        this.reviewProcess = reviewProcess
        onActionLayoutReady(actionLayoutManager)

        if (ReviewUtils.isCommitPending(reviewProcess)) {
            tvEdit.visibility = View.VISIBLE
        } else {
            tvEdit.visibility = View.GONE
        }
        ReviewUtils.dismissLoading(baseActivity, pageName)
    }

    /**
     * Keeps only selected users that are Contact instances, and isReviewer is not used. A null
     * selection sends an empty visitor list to updateVisitors.
     */
    override fun onMembersSelected(users: ArrayList<User>?, isReviewer: Boolean) {
        val contacts = ArrayList<Contact>()
        if (users != null) {
            users.forEach {
                if (it is Contact)
                    contacts.add(it)
            }
        }
        operatorPresenter.updateVisitors(reviewProcess!!.id, contacts)
    }

    /**
     * The toast and the loading dismissal happen in every case. Local state and the action bar are
     * replaced only when isClonePass is true.
     */
    override fun onReviewClosed(isClonePass: Boolean, reviewProcess: ReviewProcess) {
        baseActivity.showToast(getString(R.string.review_has_been_closed), ToastType.info)
        ReviewUtils.dismissLoading(baseActivity, pageName)
        if (isClonePass) {
            this.reviewProcess = reviewProcess
            onActionLayoutReady(actionLayoutManager)
        }
    }

    /**
     * Only the visitor list changes here. The action bar is not rebuilt, because the "more" button
     * depends on status, not on visitors.
     */
    override fun onVisitorsUpdated(isClonePass: Boolean, visitors: ArrayList<Contact>) {
        baseActivity.showToast(getString(R.string.visitor_has_been_updated), ToastType.info)
        if (isClonePass) {
            reviewProcess?.visitors = visitors
        }
    }

    /**
     * Clears any blocking loading from a close or reload before the base class handles the error.
     */
    override fun handleError(e: NetworkException?): Boolean {
        ReviewUtils.dismissLoading(baseActivity, pageName)
        return super.handleError(e)
    }

    override fun onCancel() {
    }

    override fun onConfirm() {
    }

    /**
     * Only RESULT_OK results are handled. Code 43 appends the returned "comment" to the feed
     * section when both exist, code 8 reloads the process behind a loading view, and any other
     * code goes to editMemberPresenter.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 43) {
                val comment = data?.getSerializableExtra("comment") as Comment?
                if (comment != null) {
                    val fragment = mixedRecyclerView.findFragment<ReviewCommentFeedFragment>(TAG_REVIEW_COMMENT_FEED)
                    fragment?.addComment(comment)
                }
            } else if (requestCode == 8) {
                ReviewUtils.showLoading(baseActivity, pageName)
                infoPresenter.loadReviewProcess(reviewProcess!!.review.id)
            } else
                editMemberPresenter.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)

        // When the host activity implements IGetPresenter, its presenter is reused so activity and
        // fragment share one instance. Otherwise the fragment makes its own. Either way it is
        // attached under pageName and detached in onDetach.
        infoPresenter = if (context is IGetPresenter) {
            context.getInfoPresenter()
        } else {
            ReviewInfoPresenter(this)
        }
        infoPresenter.attach(pageName, this)

        operatorPresenter = ReviewOperatorPresenter(this)
        operatorPresenter.attach(pageName, this)
        redirectorPresenter = ReviewRedirectorPresenter()
        editMemberPresenter = EditMemberPresenter(this,this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state takes priority over the arguments, so a process updated after loading,
        // closing or visitor edits survives recreation.
        reviewProcess = if (savedInstanceState == null) {
            arguments!!.getSerializable("review") as ReviewProcess?
        } else {
            savedInstanceState.getSerializable("review") as ReviewProcess?
        }
    }

    override fun isActionBarMode(): Boolean {
        return true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable("review", reviewProcess as Serializable?)
    }

    /**
     * Detaches both presenters under the same pageName used in onAttach and clears any loading
     * still shown for this page.
     */
    override fun onDetach() {
        super.onDetach()
        infoPresenter.detach(pageName)
        operatorPresenter.detach(pageName)
        ReviewUtils.dismissLoading(baseActivity, pageName)
    }

    override fun getInfoPresenter(): ReviewInfoPresenter {
        return infoPresenter
    }

    override fun getOperatorPresenter(): ReviewOperatorPresenter {
        return operatorPresenter
    }

    /**
     * Returns the current process, possibly null, under the "process" extra with RESULT_OK, then
     * finishes the host activity. It reports true in every case.
     */
    override fun hasCachedRunnables(): Boolean {
        val intent = Intent()
        intent.putExtra("process", reviewProcess as Serializable?)
        baseActivity.setResult(Activity.RESULT_OK, intent)
        baseActivity.finish()

        return true
    }

    /**
     * Tags identify each section inside mixedRecyclerView. TAG_FILE_LIST and
     * TAG_REVIEW_COMMENT_FEED are also used to find those sections after they are added.
     */
    companion object {
        val TAG_HEADER = "tag_header"
        val TAG_FILE_LIST = "tag_file_list"
        val TAG_PROCESS_INFO = "tag_process_info"
        val TAG_REVIEW_COMMENT_FEED = "tag_review_comment_feed"

        val TAG_DIVIDER_1 = "tag_divider_1"
        val TAG_DIVIDER_2 = "tag_divider_2"
        val TAG_DIVIDER_3 = "tag_divider_3"
        val TAG_DIVIDER_4 = "tag_divider_4"
    }
}
