/*
 * Renders a review file's history, one ReviewFileItem per row, with time, thumbnail, name, version
 * label and size. The delegate is built with the expected row count. ViewHolder.update uses that
 * count with hideLastDivider to decide whether the hint block appears under the last row, while
 * position 0 gets a highlighted background. Each holder also gives its divider to a list divider
 * decoration through DividerOperateInterface.
 */
package com.cybezo.process.review.delegate

import adapterdelegates.ItemClickListener
import adapterdelegates.ListAdapterDelegate
import adapterdelegates.ListDividerItemDecoration.DividerOperateInterface
import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.cybezo.baseutils.TimeUtils
import com.cybezo.model.process.review.ReviewFileItem
import com.cybezo.process.review.common.ReviewFileHolderUtils
import com.cybezo.process.review.common.ReviewUtils
import com.cybezo.ruijie.R
import com.cybezo.utils.SystemHelper

/**
 * count must match the number of rows bound, since it alone locates the last row.
 */
class ReviewFileItemHistoryDelegate(private val context: Context, var reviewId: Long, private val count: Int) : ListAdapterDelegate<Any>() {

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view), DividerOperateInterface {
        private val contentView: View = view.findViewById(R.id.content)
        private val timeText: TextView = view.findViewById(R.id.tv_time)
        private val thumbView: ImageView = view.findViewById(R.id.iv_thumb)
        private val nameText: TextView = view.findViewById(R.id.tv_name)
        private val versionText: TextView = view.findViewById(R.id.tv_version)
        private val sizeText: TextView = view.findViewById(R.id.tv_size)
        private val hintInfoView: View = view.findViewById(R.id.fl_hint_info)

        /**
         * Loaded once per holder, and the !! throws if the drawable resolves to null. Every
         * position gets this same divider.
         */
        private val divider: Drawable = ContextCompat.getDrawable(context, R.drawable.item_divider_list_vertical_v2)!!

        override fun getDividerDrawable(i: Int): Drawable? {
            return divider
        }

        fun update(item: ReviewFileItem, i: Int) {

            // Attached only if a listener exists at bind time, so set it before rows are bound;
            // the tap itself reads the current listener.
            if (clickListener != null) {
                contentView.setOnClickListener { v -> clickListener?.onItemClick(v, item, i) }
            }
            ReviewFileHolderUtils.bindThumbnail(context, thumbView, item, reviewId)
            // Position 0 gets the blue stroke. Every other row resets to the default, so a
            // recycled holder does not keep it.
            if (i == 0) {
                contentView.setBackgroundResource(R.drawable.bg_ripple_blue_stroke)
            } else {
                contentView.setBackgroundResource(R.drawable.bg_ripple_default_item)
            }
            // created_at is in seconds; the 1000L factor gives milliseconds for the formatter and
            // makes the product a Long.
            timeText.text = TimeUtils.formatDateTime(item.created_at * 1000L)
            nameText.text = item.name
            // Rows flagged isYiqixie carry no version label.
            if (!item.isYiqixie) {
                versionText.visibility = View.VISIBLE
                versionText.text = ReviewUtils.getVersionText(item)
            } else {
                versionText.visibility = View.GONE
            }
            sizeText.text = SystemHelper.formatFileSize(item.size)
            // the hint is only shown under the last item
            if (i == count - 1 && !hideLastDivider) {
                hintInfoView.visibility = View.VISIBLE
            } else {
                hintInfoView.visibility = View.GONE
            }
        }
    }

    /**
     * Read at each bind, so a change takes effect when rows are rebound.
     */
    var hideLastDivider: Boolean = false

    private var clickListener: ItemClickListener<ReviewFileItem>? = null

    fun setOnItemClickListener(listener: ItemClickListener<ReviewFileItem>) {
        clickListener = listener
    }

    override fun onCreateViewHolder(group: ViewGroup): RecyclerView.ViewHolder {
        val convertView = LayoutInflater.from(context).inflate(R.layout.layout_review_file_history_item, group, false)
        return ViewHolder(convertView)
    }

    protected fun bindItem(item: ReviewFileItem, i: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        holder as ViewHolder
        holder.update(item, i)
    }

    override fun isForViewType(item: Any): Boolean {
        return item is ReviewFileItem
    }

    /**
     * The cast holds because isForViewType admits only ReviewFileItem.
     */
    override fun onBindViewHolder(o: Any, i: Int, holder: RecyclerView.ViewHolder, list: List<Any>) {
        bindItem(o as ReviewFileItem, i, holder, list)
    }
}
