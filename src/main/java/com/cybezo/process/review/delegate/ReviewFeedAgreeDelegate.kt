/*
 * Displays review-feed entries whose action is 3, 5 or 6 as a user row with a short time and a
 * coloured action label. The shared base holder fills the avatar and name. This holder adds the
 * formatted created_at time, an icon-area tap that opens the user's detail page, and a label
 * picked from the action value.
 */
package com.cybezo.process.review.delegate

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cybezo.CybezoRedirector
import com.cybezo.baseutils.TimeUtils
import com.cybezo.model.process.review.ReviewFeed
import com.cybezo.model.user.User
import com.cybezo.ruijie.R

class ReviewFeedAgreeDelegate(private val context: Context) : AbsReviewFeedDelegate() {

    override fun isForViewType(item: Any): Boolean {
        // These three values must match the branches in bind's when. Other actions fall to other
        // delegates, such as the one that matches 7.
        return item is ReviewFeed && (item.action == 3 || item.action == 5 || item.action == 6)
    }

    override fun onCreateViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_review_feed_agree, parent, false))
    }

    override fun onBindViewHolder(item: ReviewFeed, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        (holder as ViewHolder).bind(item)
    }

    private inner class ViewHolder(view: View) : AbsReviewFeedDelegate.ViewHolder(view) {
        private val actionText: TextView = view.findViewById(R.id.tv_action)
        public override fun bind(item: ReviewFeed) {
            super.bind(item)
            timeText.text = TimeUtils.formatShortTime(context.resources, item.created_at)
            // The listener is replaced on every bind, so a recycled holder always opens the user
            // of the item it now shows.
            iconArea.setOnClickListener {
                CybezoRedirector.openUserDetailFromContext(context, item.user as User)
            }
            // For example, action 5 shows the agreed string in color_11, while 3 and 6 both use
            // color_10. There is no else branch because isForViewType lets only these three values
            // through.
            when (item.action) {
                3 -> {
                    actionText.text = context.getString(R.string.closed_review)
                    actionText.setTextColor(ContextCompat.getColor(context, R.color.color_10))
                }
                5 -> {
                    actionText.text = context.getString(R.string.agreed)
                    actionText.setTextColor(ContextCompat.getColor(context, R.color.color_11))
                }
                6 -> {
                    actionText.text = context.getString(R.string.reject)
                    actionText.setTextColor(ContextCompat.getColor(context, R.color.color_10))
                }
            }
        }
    }
}
