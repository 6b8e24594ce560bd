/*
 * Starts the review screens from an activity or a fragment: each method builds an Intent, adds its
 * extras, launches it and, in all but one case, plays a transition from CybezoAnimationUtils. The
 * class holds no state, so its methods can be called in any order. Screens opened for a result use
 * request code 43, 48 or 8, and the calling activity or fragment must match that code when it
 * handles the result. Codes 43 and 8 are each shared by several methods, so a handler cannot tell
 * those callers apart by the code alone.
 */
package com.cybezo.process.review.presenter

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.cybezo.anim.CybezoAnimationUtils
import com.cybezo.framework.BaseFragment
import com.cybezo.model.item.BaseItem
import com.cybezo.model.item.FileItem
import com.cybezo.model.process.review.ReviewFileItem
import com.cybezo.model.process.review.ReviewProcess
import com.cybezo.model.user.Contact
import com.cybezo.process.review.ReviewAtInputActivity
import com.cybezo.process.review.ReviewEditActivity
import com.cybezo.process.review.ReviewFileHistoryActivity
import com.cybezo.process.review.ReviewInfoActivity
import com.cybezo.process.review.ReviewInitActivity
import com.cybezo.process.review.ReviewInputActivity
import com.cybezo.process.review.ReviewManagerActivity
import com.cybezo.process.review.ReviewProcessActivity

class ReviewRedirectorPresenter {

    /**
     * The max extra is put under the key max whatever newIntent already adds. Content is put only
     * when TextUtils reports it as neither null nor empty, so an empty draft leaves that key out.
     * The result comes back under request code 43, the same code that openAtInputForResult and
     * openAtInputWithContact use.
     */
    fun openReviewInput(context: Activity, max: Int, content: String, hint: String) {
        val intent = ReviewInputActivity.newIntent(context, max, content, hint)
        intent.putExtra("max", max)
        if (!TextUtils.isEmpty(content)) {
            intent.putExtra("content", content)
        }
        context.startActivityForResult(intent, 43)
        CybezoAnimationUtils.startEnterAnimation(context)
    }

    fun openReviewInfo(context: Activity, reviewId: Long) {
        val intent = Intent(context, ReviewInfoActivity::class.java)
        intent.putExtra("review_id", reviewId)
        // This is the only method here that plays no transition after launching, and its result
        // arrives under code 48.
        context.startActivityForResult(intent, 48)
    }

    fun openFileHistory(context: Activity, reviewId: Long, reviewItemId: Long) {
        val intent = ReviewFileHistoryActivity.createIntent(context, reviewId, reviewItemId)
        context.startActivity(intent)
        CybezoAnimationUtils.startEnterAnimation(context)
    }

    fun openReviewManager(context: Activity, baseItem: BaseItem) {
        val intent = Intent(context, ReviewManagerActivity::class.java)
        intent.putExtra("item", baseItem)
        context.startActivity(intent)
        CybezoAnimationUtils.startEnterAnimation(context)
    }

    /**
     * Opens the process in view mode and asks for no result. It plays the open animation rather
     * than the enter animation the other methods use.
     */
    fun openReviewProcess(context: Activity, reviewProcess: ReviewProcess) {
        val intent = ReviewProcessActivity.newIntent(context, ReviewProcessActivity.viewMode())
        intent.putExtra("process", reviewProcess)
        context.startActivity(intent)
        CybezoAnimationUtils.startOpenAnimation(context)
    }

    fun openReviewInit(context: Activity, items: ArrayList<FileItem>) {
        val intent = Intent(context, ReviewInitActivity::class.java)
        intent.putExtra("ItemLists", items)
        context.startActivity(intent)
        CybezoAnimationUtils.startEnterAnimation(context)
    }

    /**
     * The fragment must be attached to an activity: activity!! throws a NullPointerException when
     * activity is null.
     */
    fun openAtInputForResult(fragment: BaseFragment, id: Long) {
        fragment.startActivityForResult(ReviewAtInputActivity.newIntent(fragment.activity!!, ReviewAtInputActivity.standardInputType(), id), 43)
        CybezoAnimationUtils.startEnterAnimation(fragment.activity!!)
    }

    fun openAtInputWithContact(fragment: BaseFragment, id: Long, contact: Contact) {
        fragment.startActivityForResult(ReviewAtInputActivity.newIntent(fragment.activity!!, id, contact), 43)
        CybezoAnimationUtils.startEnterAnimation(fragment.activity!!)
    }

    fun openProcessForResult(fragment: BaseFragment, reviewProcess: ReviewProcess) {
        val intent = ReviewProcessActivity.newIntent(fragment.activity!!, ReviewProcessActivity.resultMode())
        intent.putExtra("process", reviewProcess)
        fragment.startActivityForResult(intent, 8)
        CybezoAnimationUtils.startEnterAnimation(fragment.activity)
    }

    fun openReviewEdit(fragment: BaseFragment, reviewProcess: ReviewProcess, fileList: ArrayList<ReviewFileItem>) {
        val intent = Intent(fragment.activity, ReviewEditActivity::class.java)
        intent.putExtra("process", reviewProcess)
        // An empty file list is left out of the Intent, so the edit screen finds no fileList key
        // rather than an empty list.
        if (!fileList.isEmpty()) {
            intent.putExtra("fileList", fileList)
        }
        fragment.startActivityForResult(intent, 8)
        CybezoAnimationUtils.startEnterAnimation(fragment.activity)
    }

    /**
     * Passes both the review id and the item id, while the fragment variants pass one id together
     * with an input type. The result comes back under code 8.
     */
    fun openAtInputFromActivity(context: Activity, reviewId: Long, reviewItemId: Long) {
        val intent = ReviewAtInputActivity.newIntent(context, reviewId, reviewItemId)
        context.startActivityForResult(intent, 8)
        CybezoAnimationUtils.startEnterAnimation(context)
    }

    fun openAtInputByAction(fragment: BaseFragment, id: Long) {
        fragment.startActivityForResult(ReviewAtInputActivity.newIntent(fragment.activity!!, ReviewAtInputActivity.actionInputType(), id), 8)
        CybezoAnimationUtils.startEnterAnimation(fragment.activity)
    }

    /**
     * Differs from openAtInputByAction only in using the category input type. Both results arrive
     * under code 8, so the code alone does not show which one was opened.
     */
    fun openAtInputByType(fragment: BaseFragment, id: Long) {
        fragment.startActivityForResult(ReviewAtInputActivity.newIntent(fragment.activity!!, ReviewAtInputActivity.categoryInputType(), id), 8)
        CybezoAnimationUtils.startEnterAnimation(fragment.activity!!)
    }
}
