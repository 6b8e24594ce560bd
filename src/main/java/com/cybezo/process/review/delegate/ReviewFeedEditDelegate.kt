/*
 * Renders feed entries for action 2, where a review's visitors were changed. After the base
 * holder's bind, the ViewHolder sets the time and avatar tap. It then shows one line listing
 * removed visitors and one listing added visitors, hiding each line when its list is null or
 * empty.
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
import com.cybezo.ruijie.R

class ReviewFeedEditDelegate(private val context: Context) : AbsReviewFeedDelegate() {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.layout_review_feed_edit, parent, false)
        val holder: ViewHolder = ViewHolder(view)
        return holder
    }

    override fun onBindViewHolder(item: ReviewFeed, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        (holder as ViewHolder).bind(item)
    }

    override fun isForViewType(item: Any): Boolean {
        // action 2: review visitors edited
        return item is ReviewFeed && item.action == 2
    }

    private inner class ViewHolder(view: View) : AbsReviewFeedDelegate.ViewHolder(view) {
        private val textDelete: TextView
        private val textAdd: TextView

        init {
            textDelete = view.findViewById<TextView>(R.id.tv_delete) as TextView
            textAdd = view.findViewById<TextView>(R.id.tv_add) as TextView
        }

        public override fun bind(item: ReviewFeed) {
            super.bind(item)
            timeText.text = TimeUtils.formatShortTime(context.resources, item.created_at)

            // The listener is set again on each bind, so a recycled row opens the current item's
            // user.
            iconArea.setOnClickListener {
                CybezoRedirector.openUserDetailFromContext(context, item.user)
            }

            // Either list may be null; null and empty are handled alike. Every branch sets
            // visibility because holders are recycled.
            val deleteList = item.visitor_info.delete_visitors
            val addList = item.visitor_info.add_visitors

            if (deleteList != null) {
                if (deleteList.isNotEmpty()) {
                    textDelete.visibility = View.VISIBLE
                    val sb = StringBuilder()
                    // Names are joined with "、", which is appended only after non-last entries:
                    // [A, B, C] gives A、B、C with no trailing separator.
                    for ((index, contact) in deleteList.withIndex()) {
                        sb.append(contact.name)
                        if (index < deleteList.lastIndex) {
                            sb.append("、")
                        }
                    }
                    // The builder is passed as the format argument of the string resource.
                    textDelete.text = context.getString(R.string.delete_something, sb)
                } else {
                    textDelete.visibility = View.GONE
                }
            } else {
                textDelete.visibility = View.GONE
            }

            if (addList != null) {
                if (addList.isNotEmpty()) {
                    textAdd.visibility = View.VISIBLE
                    val sb = StringBuilder()
                    for ((index, contact) in addList.withIndex()) {
                        sb.append(contact.name)
                        if (index < addList.lastIndex) {
                            sb.append("、")
                        }
                    }
                    textAdd.text = context.getString(R.string.add_something, sb)
                } else {
                    textAdd.visibility = View.GONE
                }
            } else {
                textAdd.visibility = View.GONE
            }
        }
    }
}
