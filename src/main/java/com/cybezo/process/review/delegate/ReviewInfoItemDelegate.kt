/*
 * Renders each ReviewProcess as a row with name, reviewer, status and creation time, and reports
 * taps through one listener. onCreateViewHolder inflates the row, and the ViewHolder fills its
 * annotated fields through ViewBinder. onBindViewHolder casts the item and calls update, which
 * hands the reviewer and status display to ReviewUtils. Each holder gives the same divider
 * drawable to a divider decoration for every position.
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
import android.widget.TextView
import com.cybezo.baseutils.TimeUtils
import com.cybezo.model.process.review.ReviewProcess
import com.cybezo.process.review.common.ReviewUtils
import com.cybezo.ruijie.R
import com.cybezo.widget.ViewBinder
import com.cybezo.widget.annotations.ViewBind

class ReviewInfoItemDelegate(private val context: Context) : ListAdapterDelegate<Any>() {

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view), DividerOperateInterface {

        @ViewBind(value = R.id.tv_name)
        private lateinit var tvName: TextView

        @ViewBind(value = R.id.tv_reviewer)
        private lateinit var tvReviewer: TextView

        @ViewBind(value = R.id.tv_status)
        private lateinit var tvStatus: TextView

        @ViewBind(value = R.id.tv_time)
        private lateinit var tvTime: TextView

        init {
            ViewBinder.bind(this, view)
        }

        /**
         * Fetched once per holder and returned unchanged for every position.
         */
        private val divider: Drawable? = ContextCompat.getDrawable(context, R.drawable.item_divider_list_manage_my_collection)

        override fun getDividerDrawable(i: Int): Drawable? {
            return divider
        }

        fun update(reviewProcess: ReviewProcess, position: Int) {
            // The listener is read at tap time, so it can be set before or after rows are bound;
            // the click reports the review and its bound position.
            itemView.setOnClickListener { v -> itemClickListener?.onItemClick(v, reviewProcess, position) }
            tvName.text = reviewProcess.name
            ReviewUtils.bindReviewStatus(context, tvReviewer, tvStatus, reviewProcess)
            // created is in seconds; the 1000L factor gives milliseconds as a Long for the
            // formatter, and the result fills the init_time_with_time string.
            val time = TimeUtils.formatDateTime(reviewProcess.created * 1000L)
            tvTime.text = context.getString(R.string.init_time_with_time, time)
        }
    }

    private var itemClickListener: ItemClickListener<ReviewProcess>? = null

    /**
     * Called when a row is tapped, with the review it shows.
     */
    fun setOnItemClickListener(listener: ItemClickListener<ReviewProcess>) {
        itemClickListener = listener
    }

    override fun onCreateViewHolder(group: ViewGroup): RecyclerView.ViewHolder {
        val convertView = LayoutInflater.from(context).inflate(R.layout.layout_review_item_info, group, false)
        return ViewHolder(convertView)
    }

    /**
     * Payloads are unused; each bind redraws the full header.
     */
    protected fun bindItem(item: ReviewProcess, i: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        holder as ViewHolder
        holder.update(item, i)
    }

    override fun isForViewType(item: Any): Boolean {
        return item is ReviewProcess
    }

    /**
     * Only reached for items isForViewType accepted, so the cast to ReviewProcess holds.
     */
    override fun onBindViewHolder(o: Any, i: Int, holder: RecyclerView.ViewHolder, list: List<Any>) {
        bindItem(o as ReviewProcess, i, holder, list)
    }
}
