/*
 * Adapter delegate for single file rows in the nested file list of ReviewFeedCommitDelegate. It
 * claims any ReviewFileItem, inflates a row for it, and binds the file's icon and name.
 */
package com.cybezo.process.review.delegate

import adapterdelegates.ListAdapterDelegate
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.cybezo.model.process.review.ReviewFileItem
import com.cybezo.process.review.common.ReviewFileHolderUtils
import com.cybezo.ruijie.R

class ReviewFeedFileItemDelegate(private val context: Context) : ListAdapterDelegate<ReviewFileItem>() {
    /**
     * Matches on type alone; no field of the item is checked.
     */
    override fun isForViewType(item: Any): Boolean {
        return item is ReviewFileItem
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_review_feed_file_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(item: ReviewFileItem, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        (holder as ViewHolder).bind(item)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(item: ReviewFileItem) {
            // ReviewFileHolderUtils chooses the icon from the item; only the name is set here
            // directly.
            ReviewFileHolderUtils.bindFileIcon(thumbView, item)
            nameText.text = item.name
        }

        /**
         * Declared after bind but assigned in init during construction, so both are set before
         * bind can run.
         */
        private val thumbView: ImageView
        private val nameText: TextView

        init {
            thumbView = view.findViewById<ImageView>(R.id.iv_thumb) as ImageView
            nameText = view.findViewById<TextView>(R.id.tv_name) as TextView
        }
    }


}
