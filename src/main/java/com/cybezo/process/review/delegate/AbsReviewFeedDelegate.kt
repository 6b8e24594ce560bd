/*
 * Base for the review-feed row delegates. Its holder looks up the avatar, name and time views
 * once, and its bind fills the avatar and name from the feed's user. Subclasses set the time text
 * and the icon-area click themselves.
 */
package com.cybezo.process.review.delegate

import adapterdelegates.ListAdapterDelegate
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cybezo.contacts.holder.UserItemHolderTools
import com.cybezo.model.process.review.ReviewFeed
import com.cybezo.model.user.User
import com.cybezo.ruijie.R

abstract class AbsReviewFeedDelegate : ListAdapterDelegate<ReviewFeed>() {
    open class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        protected val iconArea: View = view.findViewById(R.id.icon_area)
        private val thumbImage: ImageView = view.findViewById(R.id.iv_thumb)
        private val imageText: TextView = view.findViewById(R.id.image_text)
        private val nameText: TextView = view.findViewById(R.id.tv_name)
        protected val timeText: TextView = view.findViewById(R.id.tv_time)
        /**
         * Subclasses call this first and then add their own fields. item.user is cast to User, so
         * a value of any other type, or null, throws.
         */
        protected open fun bind(item: ReviewFeed) {
            UserItemHolderTools.bindUser(thumbImage, imageText, item.user as User, false)
            nameText.text = item.user.name
        }
    }
}
