/*
 * Turns a review process into what the UI shows and decides: the current node, its status,
 * reviewer names and the current user's role. Most queries start from getRecentReviewInfo, which
 * takes the process's recent_review_info or else picks a node from process_definition_history;
 * getReviewStatus, isReviewer, isCommitPending and bindReviewStatus build on it. Each role check
 * reads the current user from AppDataCache. The loading dialog lives in the activity's fragment
 * manager, so dismissLoading must get the tag that showLoading used.
 */
package com.cybezo.process.review.common

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.widget.TextView
import com.cybezo.AppDataCache
import com.cybezo.dialog.LoadingBuilder
import com.cybezo.framework.BaseActivity
import com.cybezo.model.process.review.BaseReviewNode
import com.cybezo.model.process.review.ReviewActor
import com.cybezo.model.process.review.ReviewFileItem
import com.cybezo.model.process.review.ReviewNodeDefinition
import com.cybezo.model.process.review.ReviewNodeInfo
import com.cybezo.model.process.review.ReviewProcess
import com.cybezo.model.user.Contact
import com.cybezo.model.user.User
import com.cybezo.ruijie.R
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

class ReviewUtils {
    companion object {
        fun dismissLoading(activityContext: BaseActivity, tag: String) {
            LoadingBuilder.dismiss(activityContext.supportFragmentManager, tag)
        }

        fun showLoading(activityContext: BaseActivity, tag: String) {
            val b = LoadingBuilder.builder().setMessage(activityContext.getString(R.string.loading)).build()
            b.show(activityContext.supportFragmentManager, tag)
        }

        /**
         * Maps a stored action code to ReviewAction; any code outside 1 to 3, for example 7,
         * counts as Untreated and so reads as still reviewing.
         */
        fun toReviewAction(i: Int): ReviewAction {
            return when (i) {
                0 -> ReviewAction.Untreated
                1 -> ReviewAction.Pass
                2 -> ReviewAction.Reject
                3 -> ReviewAction.Back
                else -> ReviewAction.Untreated
            }
        }

        /**
         * Checks run in a fixed order: an invalid process reports Invalid even when it is also
         * closed, and a closed one reports Closed whatever its last action; only then does the
         * recent node's action decide.
         */
        fun getReviewStatus(process: ReviewProcess): ReviewStatus {
            if (!process.is_valid) {
                return ReviewStatus.Invalid
            }
            if (process.is_closed) {
                return ReviewStatus.Closed
            }
            val info: ReviewNodeInfo = getRecentReviewInfo(process)
            val action = toReviewAction(info.action)
            return when (action) {
                ReviewAction.Untreated -> ReviewStatus.Reviewing
                ReviewAction.Pass -> ReviewStatus.Passed
                ReviewAction.Reject -> ReviewStatus.Rejected
                ReviewAction.Back -> ReviewStatus.Back
            }
        }

        /**
         * Copies by writing o through Java serialization into a byte array and reading it back, so
         * the whole object graph must be Serializable; a failure such as NotSerializableException,
         * which is an IOException, is printed and yields null instead of a copy.
         */
        @Suppress("UNCHECKED_CAST")
        fun <T> deepCopy(o: T): T? {
            var out: ObjectOutputStream? = null
            var inp: ObjectInputStream? = null
            try {
                val byteOutputStream = ByteArrayOutputStream()
                out = ObjectOutputStream(byteOutputStream)
                out.writeObject(o)

                val bais = ByteArrayInputStream(byteOutputStream.toByteArray())
                inp = ObjectInputStream(bais)
                return inp.readObject() as T

            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: ClassNotFoundException) {
                e.printStackTrace()
            }

            return null
        }


        /**
         * Unknow gives an empty string, so no label is shown for unrecognised node types.
         */
        fun getNodeTypeName(context: Context, type: ReviewNodeType): String {
            return when (type) {
                ReviewNodeType.Unknow -> ""
                ReviewNodeType.Commit -> context.getString(R.string.commit_file)
                ReviewNodeType.Single -> context.getString(R.string.single_review)
                ReviewNodeType.Multiple -> context.getString(R.string.muliti_review)
            }
        }

        /**
         * A version of 0 or below gives an empty string, 3 gives "V3".
         */
        fun getVersionText(item: ReviewFileItem): String {
            return if (item.version > 0) "V${item.version}" else ""
        }

        /**
         * Reads users[0], so the list must hold at least one actor. The first name is cut to a
         * width of 8, counting letters, digits and spaces as 1 and every other character as 2; the
         * character that would pass 8 is replaced by "..." and the rest dropped. With more than
         * one actor the omit_someone string, formatted with the count, is appended.
         */
        fun buildReviewerNames(context: Context, users: List<ReviewActor>): StringBuilder {
            val count = users.size
            val user = users[0].user
            val name = user.name
            val res = StringBuilder()
            var num = 0
            // For "Alexander Li" the first eight letters total 8 and the ninth makes 9, giving
            // "Alexande..."; a name of four two-width characters totals exactly 8 and is kept
            // whole, while a fifth would be cut.
            for ((i, c) in name.withIndex()) {
                num += when {
                //无法区分中英文标点符号，所以把字母，空格和数字看作1占位符，其他看作两个
                    c.isLowerCase() || c.isUpperCase() || c == ' ' || c.isDigit() -> 1
                    else -> 2
                }
                if (num <= 8) {
                    res.append(c)
                } else if (i < name.length) {
                    res.append("...")
                    break
                }
            }
            if (count > 1) {
                res.append(context.getString(R.string.omit_someone, count))
            }
            return res
        }

        /**
         * Names are built before the status is known, so every process, even a closed or invalid
         * one, needs a recent node with at least one reviewer.
         */
        fun bindReviewStatus(context: Context, tvReviewer: TextView, tvStatus: TextView, process: ReviewProcess) {
            val info = getRecentReviewInfo(process)
            val users = info.review_users
            val res = buildReviewerNames(context, users)
            //获取评审过程中评审状态
            val status = getReviewStatus(process)
            val type: ReviewNodeType = toReviewNodeType(info.type)
            val currentUserReviewer = isCurrentUserReviewer(process)
            when (status) {
                ReviewStatus.Reviewing -> {
                    // A Commit node that is still untreated means the process waits for a new
                    // commit, so no reviewer names are shown.
                    if (type == ReviewNodeType.Commit) {//等待重新提交
                        tvReviewer.text = ""
                        tvStatus.text = context.getString(R.string.waitting_for_recommit)
                    } else {//评审中
                        tvReviewer.text = res.toString()
                        tvStatus.text = context.getString(R.string.reviewing)
                    }
                    // Orange marks that the current user still has to act; since isReviewer only
                    // matches Single and Multiple nodes, a pending commit is always shown in grey.
                    tvStatus.setTextColor(if (currentUserReviewer) Color.parseColor("#ff9526") else Color.parseColor("#848484"))
                }

                ReviewStatus.Passed -> {
                    tvReviewer.text = ""
                    tvStatus.text = context.getString(R.string.passed)
                    tvStatus.setTextColor(Color.parseColor("#00cf72"))
                }
                ReviewStatus.Rejected -> {
                    tvReviewer.text = ""
                    tvStatus.text = context.getString(R.string.not_pass)
                    tvStatus.setTextColor(Color.parseColor("#ff5555"))
                }
                // Back keeps the reviewer names visible next to the wait-for-recommit text.
                ReviewStatus.Back -> {
                    tvReviewer.text = res.toString()
                    tvStatus.text = context.getString(R.string.waitting_for_recommit)
                    tvStatus.setTextColor(Color.parseColor("#ff9526"))
                }
                ReviewStatus.Closed -> {
                    tvReviewer.text = ""
                    tvStatus.text = context.getString(R.string.is_closed)
                    tvStatus.setTextColor(Color.parseColor("#ff5555"))
                }
                ReviewStatus.Invalid -> {
                    tvReviewer.text = ""
                    tvStatus.text = context.getString(R.string.is_invalid)
                    tvStatus.setTextColor(Color.parseColor("#848484"))
                }
                else -> {
                }
            }
        }

        /**
         * Only review nodes count, matched against the ordinals of Single and Multiple; a user is
         * a reviewer there only while their own actor entry is not marked complete, so someone who
         * has already acted gets false.
         */
        fun isReviewer(process: ReviewProcess, user: User): Boolean {
            val info: ReviewNodeInfo = getRecentReviewInfo(process)
            if (info.type == ReviewNodeType.Single.ordinal || info.type == ReviewNodeType.Multiple.ordinal) {
                val users = info.review_users
                for (reviewActor: ReviewActor in users) {
                    val currentUser: Contact = reviewActor.user
                    if (currentUser.id == user.id && reviewActor.is_complete != true) {
                        return true
                    }
                }
            }
            return false
        }

        fun isOwner(process: ReviewProcess): Boolean {
            val user = AppDataCache.getCurrentUser()
            return (user.id == process.user.id)
        }

        fun isCurrentUserReviewer(process: ReviewProcess): Boolean {
            return isReviewer(process, AppDataCache.getCurrentUser())
        }

        /**
         * An owner who is also a reviewer of the current node is shown the receiver page, so that
         * they can act on it.
         */
        fun excludesOwner(process: ReviewProcess): Boolean {
            return isCurrentUserReviewer(process)
        }

        /**
         * A receiver is any user who takes part in the process, as a committer or a reviewer.
         */
        fun isReceiver(process: ReviewProcess): Boolean {
            return hasUserInHistory(process)
        }

        /**
         * Both handlers only log a warning tagged with page; nothing is shown to the user.
         */
        fun onItemDeleted(context: Context, page: String) {
            Log.w(page, "the item of the reviews is deleted")
        }

        fun onReviewError(context: Context, page: String) {
            Log.w(page, "the review could not be loaded")
        }

        /**
         * True for a valid, open process whose recent node is a Commit node with an untreated or
         * unrecognised action; the recent node is looked up twice, once here and once inside
         * getReviewStatus.
         */
        fun isCommitPending(process: ReviewProcess): Boolean {
            val info = getRecentReviewInfo(process)
            val status = ReviewUtils.getReviewStatus(process)
            return (ReviewUtils.toReviewNodeType(info.type) == ReviewNodeType.Commit && status == ReviewStatus.Reviewing)
        }

        /**
         * Codes 1 to 3 map to the three known types; 0, negatives and anything larger become
         * Unknow.
         */
        fun toReviewNodeType(i: Int): ReviewNodeType {
            return when (i) {
                1 -> ReviewNodeType.Commit
                2 -> ReviewNodeType.Single
                3 -> ReviewNodeType.Multiple
                else -> ReviewNodeType.Unknow
            }
        }

        /**
         * 当前用户是否存在于流程中
         */
        fun hasUserInHistory(process: ReviewProcess): Boolean {
            // The !! throws if process_definition_history is null. A user counts if their id
            // appears among a definition's users or a review node's review_users; other node kinds
            // are skipped.
            val user = AppDataCache.getCurrentUser()
            val histories = process.review.process_definition_history!!
            for (node in histories) {
                if (node is ReviewNodeDefinition) {
                    val users = node.users
                    for (contact in users) {
                        if (contact.id == user.id) {
                            return true
                        }
                    }
                } else if (node is ReviewNodeInfo) {
                    val users = node.review_users
                    for (reviewActor in users) {
                        if (reviewActor.user.id == user.id) {
                            return true
                        }

                    }
                }
            }
            return false
        }

        /**
         * 获得最近一个评审信息
         */
        fun getRecentReviewInfo(process: ReviewProcess): ReviewNodeInfo {
            // A recent_review_info set on the review wins; the history is scanned only when it is
            // null.
            val info = process.review.recent_review_info
            val history = process.review.process_definition_history
            return if (info != null) {
                info
            } else {
                // Picks the first ReviewNodeInfo that is not complete, or is complete and either
                // last in the history or directly followed by a ReviewNodeDefinition. For
                // [definition, info(complete), info(not complete)], index 1 is skipped because an
                // info follows it, and index 2 is returned. If no node qualifies, first throws
                // NoSuchElementException.
                history.withIndex().first { (index, node): IndexedValue<BaseReviewNode> ->
                    !((node !is ReviewNodeInfo || node.is_complete)
                            && (index != history.lastIndex || !(node is ReviewNodeInfo && node.is_complete))
                            && !(node is ReviewNodeInfo && index < history.lastIndex && node.is_complete && history[index + 1] is ReviewNodeDefinition))
                }.value as ReviewNodeInfo
            }
        }
    }
}
