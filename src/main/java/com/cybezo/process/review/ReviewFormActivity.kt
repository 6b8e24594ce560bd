/*
 * Builds one scrolling page in code: name and description fields, a removable file list, and two
 * fragment containers for the review steps and the visitors, with "Send" in the bar. Subclasses
 * fill files, call showForm from onCreate and supply save; newRequest, onSaved and the argument
 * hooks let them adjust the request, the ending and the fragments. The fragments report back
 * through onReviewersChanged and onVisitorSelectedChanged, which keep copies in definitions and
 * visitors for send. send validates, builds the request and runs save on an IO thread, closing the
 * loading dialog tagged loadingTag on the main thread.
 */
package com.cybezo.process.review

import adapterdelegates.ItemClickListener
import adapterdelegates.adapter.ListDelegationAdapter
import android.app.Activity
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.cybezo.actionbar.ActionLayoutManager
import com.cybezo.anim.CybezoAnimationUtils
import com.cybezo.dialog.toast.ToastType
import com.cybezo.framework.BaseActionBarActivity
import com.cybezo.model.process.review.ReviewFileItem
import com.cybezo.model.process.review.ReviewNodeDefinition
import com.cybezo.model.process.review.ReviewSubmitRequest
import com.cybezo.model.user.Contact
import com.cybezo.framework.mvp.ResultBundle
import com.cybezo.process.review.common.ReviewUtils
import com.cybezo.process.review.delegate.ReviewFileItemDelegate
import com.cybezo.process.review.model.ReviewModelImpl
import com.cybezo.process.review.model.ReviewModelManager
import com.cybezo.process.review.widget.AddReviewVisitorFragment
import com.cybezo.process.review.widget.AddReviewerFragment
import com.cybezo.process.review.widget.OnAddReviewerListener
import com.cybezo.ruijie.R
import com.cybezo.utils.SystemHelper
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The review form of ReviewInitActivity and ReviewEditActivity: name, description, files, the
 * review steps and the visitors on one page, "Send" in the bar. Sending needs a name, a file and,
 * unless the steps were left untouched (null), a step; RESULT_OK once the server has taken it.
 */
abstract class ReviewFormActivity(private val titleRes: Int, private val loadingTag: String) : BaseActionBarActivity(), OnAddReviewerListener, AddReviewVisitorFragment.OnVisitorSelectedChangedListener {
    private lateinit var nameInput: EditText
    private lateinit var descInput: EditText
    /**
     * Shows the same files list that send submits; a row's close button removes the item from
     * files and refreshes the adapter.
     */
    private val fileAdapter = ListDelegationAdapter<ReviewFileItem>()
    protected val files = ArrayList<ReviewFileItem>()
    /**
     * null means the steps were never touched; send accepts null but refuses an empty list.
     */
    protected var definitions: List<ReviewNodeDefinition>? = null
    /**
     * Stays null until the visitor fragment reports a selection, and the request then receives it
     * as it is.
     */
    protected var visitors: List<Contact>? = null
    protected val model = ReviewModelManager(ReviewModelImpl())

    companion object {
        private const val TAG_REVIEWERS = "tag_reviewers"
        private const val TAG_VISITORS = "tag_visitors"
    }

    override fun getPageTitle(): String {
        return javaClass.simpleName
    }

    override fun onContentReady(): Boolean {
        val builder = ActionLayoutManager.Params.builder()
                .setTitle(getString(titleRes))
                .setBackVisible(true)
                .setOnBackClickListener(View.OnClickListener { finish() })
                .setRightText(getString(R.string.send))
                .setRightClickListener(View.OnClickListener { send() })
        actionLayoutManager.setParams(builder.build())
        return true
    }

    override fun onReviewersChanged(definitions: MutableList<ReviewNodeDefinition>) {
        // Copied so later changes to the fragment's own list do not change what send submits.
        this.definitions = ArrayList(definitions)
    }

    override fun onVisitorSelectedChanged(result: List<Contact>) {
        visitors = ArrayList(result)
    }

    /** A new request builder; the edit page names the review it resubmits. */
    protected open fun newRequest(): ReviewSubmitRequest.Builder = ReviewSubmitRequest.Builder()

    /** Sends the request to the server (called off the main thread). */
    protected abstract fun save(request: ReviewSubmitRequest): ResultBundle<*>

    /**
     * Default ending; ReviewInitActivity shows a toast before calling it.
     */
    protected open fun onSaved() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    /** The arguments of a new AddReviewerFragment and AddReviewVisitorFragment; none by default. */
    protected open fun reviewerArguments(): Bundle? = null

    protected open fun visitorArguments(): Bundle? = null

    /**
     * Checks run in order and only the first failure shows a toast: with an empty name and no
     * files, only the name hint appears.
     */
    private fun send() {
        val name = nameInput.text.toString().trim()
        when {
            TextUtils.isEmpty(name) -> showToast(getString(R.string.process_title_hint), ToastType.info)
            files.isEmpty() -> showToast(getString(R.string.please_select_at_least_one_file), ToastType.info)
            // Only a non-null empty list fails: for null, isEmpty gives null and null == true is
            // false, so untouched steps pass, while an empty list gives true and stops the send.
            definitions?.isEmpty() == true -> showToast(getString(R.string.please_select_reviewer), ToastType.info)
            else -> {
                val request = newRequest()
                        .name(name)
                        .description(descInput.text.toString().trim())
                        .itemVersions(files)
                        .tasks(definitions)
                        .visitors(visitors)
                        .build()
                ReviewUtils.showLoading(this, loadingTag)
                // save runs on the IO thread, so it must not touch views; its result is handled on
                // the main thread.
                Single.fromCallable { save(request) }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ bundle ->
                            ReviewUtils.dismissLoading(this, loadingTag)
                            // The dialog is closed first in both outcomes. A success ends the page
                            // through onSaved, a failed bundle goes to handleError, and a thrown
                            // error only closes the dialog.
                            if (bundle.isSuccess) {
                                onSaved()
                            } else {
                                handleError(bundle.exception)
                            }
                        }, { ReviewUtils.dismissLoading(this, loadingTag) })
            }
        }
    }

    private fun sectionTitle(text: String): TextView {
        val title = TextView(this)
        val padding = SystemHelper.dpToPx(this, 16f)
        // The bottom padding is halved to keep the title close to its section: 16dp on three
        // sides, 8dp below.
        title.setPadding(padding, padding, padding, padding / 2)
        title.text = text
        return title
    }

    private fun input(hint: String, text: String?): EditText {
        val input = EditText(this)
        val padding = SystemHelper.dpToPx(this, 16f)
        input.setPadding(padding, padding, padding, padding)
        input.hint = hint
        // A null text leaves the field empty so the hint shows.
        if (text != null) input.setText(text)
        return input
    }

    /**
     * Shows the form with the name and description filled in (null: empty) and the files of
     * [files]; reviewId goes to the file rows.
     */
    protected fun showForm(name: String?, description: String?, reviewId: Long) {
        // Must run after the subclass has filled files and set whatever reviewerArguments and
        // visitorArguments read, since both are called here. It also creates nameInput and
        // descInput, which send reads.
        val content = LinearLayout(this)
        content.orientation = LinearLayout.VERTICAL
        nameInput = input(getString(R.string.review_title), name)
        descInput = input(getString(R.string.review_remark_with_colon, ""), description)
        content.addView(nameInput)
        content.addView(descInput)

        content.addView(sectionTitle(getString(R.string.review_file)))
        val fileList = RecyclerView(this)
        fileList.layoutManager = LinearLayoutManager(this)
        val fileDelegate = ReviewFileItemDelegate(this, reviewId, false)
        fileDelegate.setOnCloseClickListener(ItemClickListener { _, item, _ ->
            files.remove(item)
            // Items are set again after the removal so the rows match files.
            fileAdapter.setItems(files)
        })
        fileAdapter.addDelegate(fileDelegate)
        fileAdapter.setItems(files)
        fileList.adapter = fileAdapter
        content.addView(fileList)

        content.addView(sectionTitle(getString(R.string.choose_reviewer)))
        val reviewerContainer = FrameLayout(this)
        // These ids are the targets of the fragment transaction below, so the containers must
        // already be in the content view when it commits.
        reviewerContainer.id = R.id.reviewer
        content.addView(reviewerContainer)

        content.addView(sectionTitle(getString(R.string.edit_visitor)))
        val visitorContainer = FrameLayout(this)
        visitorContainer.id = R.id.container
        content.addView(visitorContainer)

        val scrollView = ScrollView(this)
        scrollView.addView(content, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // Set before commitNow, which places the fragments into containers that have to be in the
        // view hierarchy already.
        setContentView(scrollView)

        // After recreation the fragment manager restores both fragments under their tags, so new
        // ones with fresh arguments are created only when either is missing.
        var reviewerFragment = supportFragmentManager.findFragmentByTag(TAG_REVIEWERS) as AddReviewerFragment?
        var visitorFragment = supportFragmentManager.findFragmentByTag(TAG_VISITORS) as AddReviewVisitorFragment?
        if (reviewerFragment == null || visitorFragment == null) {
            reviewerFragment = AddReviewerFragment()
            reviewerFragment.arguments = reviewerArguments()
            visitorFragment = AddReviewVisitorFragment()
            visitorFragment.arguments = visitorArguments()
            supportFragmentManager.beginTransaction()
                    .replace(R.id.reviewer, reviewerFragment, TAG_REVIEWERS)
                    .replace(R.id.container, visitorFragment, TAG_VISITORS)
                    .commitNow()
        }
        // Listeners are set whether the fragments are new or found by tag, so a recreated page
        // still receives their changes.
        reviewerFragment.setOnAddReviewerListener(this)
        visitorFragment.setOnVisitorSelectedChangedListener(this)
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        // Subclasses read "files" back in onCreate in preference to the intent extra.
        outState?.putSerializable("files", files)
    }

    override fun finish() {
        super.finish()
        CybezoAnimationUtils.finishActivityAnimation(this)
    }
}
