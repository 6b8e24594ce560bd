/*
 * Displays review-feed entries with action 7, using the review node held in item.target_info.
 * After the base holder fills the avatar and name, this holder sets the short time and an
 * icon-area tap that opens the user detail page. It then shows the node's definition_sort, a label
 * for its node type and a line naming its users. Commit nodes name one committer, and every other
 * type lists all users.
 */
package com.cybezo.process.review.delegate

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cybezo.CybezoRedirector
import com.cybezo.baseutils.TimeUtils
import com.cybezo.model.process.review.ReviewFeed
import com.cybezo.model.user.User
import com.cybezo.process.review.common.ReviewNodeType
import com.cybezo.process.review.common.ReviewUtils
import com.cybezo.ruijie.R

class ReviewFeedBackDelegate(private val context: Context) : AbsReviewFeedDelegate() {

    override fun isForViewType(item: Any): Boolean {
        return item is ReviewFeed && item.action == 7
    }

    override fun onCreateViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_review_feed_back, parent, false))
    }

    override fun onBindViewHolder(item: ReviewFeed, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        (holder as ViewHolder).bind(item)
    }

    private inner class ViewHolder(view: View) : AbsReviewFeedDelegate.ViewHolder(view) {
        private val sortText: TextView = view.findViewById(R.id.tv_sort)
        private val typeText: TextView = view.findViewById(R.id.tv_type)
        private val reviewerText: TextView = view.findViewById(R.id.tv_reviewer)
        public override fun bind(item: ReviewFeed) {
            super.bind(item)
            timeText.text = TimeUtils.formatShortTime(context.resources, item.created_at)
            iconArea.setOnClickListener {
                CybezoRedirector.openUserDetailFromContext(context, item.user as User)
            }
            // target_info is read without a null check, so every action-7 feed must carry it.
            val backNode = item.target_info
            sortText.text = backNode.definition_sort.toString()
            // The raw type is mapped first. Unknow sets the text to empty, so a recycled row does
            // not keep the label of an earlier item.
            val type = ReviewUtils.toReviewNodeType(backNode.type)
            when (type) {
                ReviewNodeType.Unknow -> typeText.text = ""
                ReviewNodeType.Commit -> typeText.text = context.getString(R.string.commit_file)
                ReviewNodeType.Single -> typeText.text = context.getString(R.string.single_review)
                ReviewNodeType.Multiple -> typeText.text = context.getString(R.string.muliti_review)
            }
            // A Commit node shows only its first user, under the committer string. users must not
            // be empty here, or users[0] throws.
            if (type == ReviewNodeType.Commit) {
                val name = backNode.users[0].name
                reviewerText.text = context.getString(R.string.commitor_with_name, name)
            } else {
                //处理users字段
                var text = StringBuilder()
                // The ideographic comma is appended after every name except the last index. Users
                // A, B and C give A、B、C, one user gives just that name, and an empty list gives an
                // empty string before the colon label.
                for ((i, user) in backNode.users.withIndex()) {
                    text.append(user.name)
                    if (i < backNode.users.lastIndex) {
                        text.append("、")
                    }
                }
                reviewerText.text = context.getString(R.string.review_target_user_with_colon, text)
            }
        }
    }
}
