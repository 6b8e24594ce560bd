/*
 * Collects one piece of text and turns it into a review request chosen by the "type" extra. A
 * plain comment goes straight to the network layer, while pass, reject and return go through
 * ReviewModelManager. The companion's newIntent overloads write the extras that onCreate reads
 * into type, id and targetId, and those fields then pick the title, the hint and the request that
 * submit sends. Requests run on an IO thread and report back on the main thread, where a loading
 * dialog tagged LOADING_TAG is shown and dismissed around them.
 */
package com.cybezo.process.review

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.EditText
import com.cybezo.actionbar.ActionLayoutManager
import com.cybezo.anim.CybezoAnimationUtils
import com.cybezo.dialog.toast.ToastType
import com.cybezo.framework.BaseActionBarActivity
import com.cybezo.framework.mvp.ResultBundle
import com.cybezo.model.user.Contact
import com.cybezo.network.NetworkManager
import com.cybezo.process.review.common.ReviewUtils
import com.cybezo.process.review.model.ReviewModelImpl
import com.cybezo.process.review.model.ReviewModelManager
import com.cybezo.ruijie.R
import com.cybezo.utils.SystemHelper
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.Serializable

/**
 * Text input that ends in a review request, chosen by the input type:
 * - standard: a comment on the review "id"; the created comment comes back under "comment";
 * - action: passes the review node "id" with the text as remark;
 * - category: rejects the review node "id" with the text as remark;
 * - back: returns the review node "id" to the earlier node "target_id" with the text as remark.
 * Each ends with RESULT_OK once the server has accepted it.
 */
class ReviewAtInputActivity : BaseActionBarActivity() {
    private lateinit var input: EditText
    /**
     * One model per page; submit calls it from the IO thread for every type except a comment.
     */
    private val model = ReviewModelManager(ReviewModelImpl())
    private var type = TYPE_STANDARD
    /**
     * Both stay -1 when the intent lacks the extra; targetId is read only when type is neither
     * standard, action nor category.
     */
    private var id: Long = -1
    private var targetId: Long = -1

    companion object {
        private const val TYPE_STANDARD = 0
        private const val TYPE_ACTION = 1
        private const val TYPE_CATEGORY = 2
        private const val TYPE_BACK = 3
        private const val LOADING_TAG = "review_at_input_loading"

        /**
         * No factory returns TYPE_BACK: a return is built only through the newIntent overload that
         * takes a target id.
         */
        fun standardInputType(): Int = TYPE_STANDARD

        fun actionInputType(): Int = TYPE_ACTION

        fun categoryInputType(): Int = TYPE_CATEGORY

        /**
         * The overloads differ only in argument types: newIntent(ctx, 1, 5L) takes an Int type and
         * gives an action on node 5, while newIntent(ctx, 5L, 7L) takes two Longs and gives a
         * return of node 5 to node 7, so ids must be passed as Long.
         */
        fun newIntent(context: Activity, type: Int, id: Long): Intent {
            val intent = Intent(context, ReviewAtInputActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("id", id)
            return intent
        }

        /**
         * A comment on the review that starts by mentioning contact.
         */
        fun newIntent(context: Activity, id: Long, contact: Contact): Intent {
            val intent = newIntent(context, TYPE_STANDARD, id)
            intent.putExtra("contact", contact)
            return intent
        }

        /**
         * Returns the review node reviewId to the earlier node whose definition id is targetId.
         */
        fun newIntent(context: Activity, reviewId: Long, targetId: Long): Intent {
            val intent = newIntent(context, TYPE_BACK, reviewId)
            intent.putExtra("target_id", targetId)
            return intent
        }
    }

    override fun getPageTitle(): String {
        return ReviewAtInputActivity::class.java.simpleName
    }

    /**
     * Reads type, so it gives the right title only after onCreate has read the extras; any unknown
     * type falls back to the comment title.
     */
    private fun titleRes(): Int {
        return when (type) {
            TYPE_ACTION -> R.string.agreed
            TYPE_CATEGORY -> R.string.reject
            TYPE_BACK -> R.string.back
            else -> R.string.comment
        }
    }

    override fun onContentReady(): Boolean {
        val builder = ActionLayoutManager.Params.builder()
                .setTitle(getString(titleRes()))
                .setBackVisible(true)
                .setOnBackClickListener(View.OnClickListener { finish() })
                .setRightText(getString(R.string.send))
                .setRightClickListener(View.OnClickListener { submit() })
        actionLayoutManager.setParams(builder.build())
        return true
    }

    /**
     * A comment needs text; a pass, reject or return may go without a remark.
     */
    private fun submit() {
        // Trimmed, so a remark of only spaces is sent as an empty string and a comment of only
        // spaces is refused.
        val text = input.text.toString().trim()
        if (type == TYPE_STANDARD && TextUtils.isEmpty(text)) {
            showToast(getString(R.string.please_input_msg), ToastType.info)
            return
        }
        ReviewUtils.showLoading(this, LOADING_TAG)
        if (type == TYPE_STANDARD) {
            // The network call returns the created comment itself, so it is wrapped in a
            // ResultBundle; a null result counts as failure, and a thrown error reaches onSent
            // with false, which only closes the dialog.
            Single.fromCallable { ResultBundle<Serializable>().also { it.setData(NetworkManager.init(this).createReviewComment(id, text, this)) } }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ bundle -> onSent(bundle.data, bundle.data != null) }, { onSent(null, false) })
        } else {
            // Every branch returns a ResultBundle whose isSuccess decides between closing the page
            // and handing bundle.exception to handleError; a thrown error only closes the dialog.
            Single.fromCallable {
                when (type) {
                    TYPE_ACTION -> model.passReview(id, text)
                    TYPE_CATEGORY -> model.rejectReview(id, text)
                    else -> model.backReview(id, targetId, text)
                }
            }.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ bundle ->
                        if (!bundle.isSuccess) {
                            ReviewUtils.dismissLoading(this, LOADING_TAG)
                            handleError(bundle.exception)
                        } else {
                            // These types bring back no comment object, so the result intent
                            // carries no extras.
                            onSent(null, true)
                        }
                    }, { onSent(null, false) })
        }
    }

    /**
     * A failed comment has already been reported through handleException, so only the loading
     * dialog is closed then.
     */
    private fun onSent(comment: Serializable?, success: Boolean) {
        ReviewUtils.dismissLoading(this, LOADING_TAG)
        if (success) {
            val result = Intent()
            // Only the comment branch passes a non-null value, so only a comment fills "comment".
            if (comment != null) {
                result.putExtra("comment", comment)
            }
            setResult(Activity.RESULT_OK, result)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read before the hint below is chosen, since the hint depends on type.
        type = intent.getIntExtra("type", TYPE_STANDARD)
        id = intent.getLongExtra("id", -1)
        targetId = intent.getLongExtra("target_id", -1)
        input = EditText(this)
        val padding = SystemHelper.dpToPx(this, 16f)
        input.setPadding(padding, padding, padding, padding)
        input.gravity = Gravity.TOP or Gravity.START
        input.setBackgroundResource(android.R.color.transparent)
        input.hint = getString(if (type == TYPE_STANDARD) R.string.send_a_comment else R.string.please_input_msg)
        val contact = intent.getSerializableExtra("contact") as Contact?
        if (savedInstanceState != null) {
            // Saved text wins over the mention, so recreating the page keeps the user's edits and
            // does not prefix the contact a second time.
            input.setText(savedInstanceState.getString("content"))
        } else if (contact != null) {
            // The trailing space lets the user type right after the mention.
            input.setText("@" + contact.name + " ")
        }
        // Puts the cursor after any restored or prefilled text.
        input.setSelection(input.text.length)
        setContentView(input)
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        // Read back in onCreate under the same key.
        outState?.putString("content", input.text.toString())
    }

    override fun finish() {
        super.finish()
        CybezoAnimationUtils.finishActivityAnimation(this)
    }
}
