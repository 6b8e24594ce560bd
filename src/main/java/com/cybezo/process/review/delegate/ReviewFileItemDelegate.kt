/*
 * Renders each ReviewFileItem as a row with thumbnail, name, optional version label and either a
 * more or a close icon. onCreateViewHolder inflates the row, and the ViewHolder fills its
 * annotated fields through ViewBinder. onBindViewHolder casts the item and passes it to
 * ViewHolder.update. The click listeners and reviewId live on the delegate and are read by every
 * holder.
 */
package com.cybezo.process.review.delegate

import adapterdelegates.ItemClickListener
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
import com.cybezo.widget.ViewBinder
import com.cybezo.widget.annotations.ViewBind

/**
 * 评审文件
 */

class ReviewFileItemDelegate(private val context: Context, var reviewId: Long, private val moreVisible: Boolean = true) : ListAdapterDelegate<Any>() {

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        @ViewBind(value = R.id.iv_thumb)
        private lateinit var ivThumb: ImageView

        @ViewBind(value = R.id.tv_name)
        private lateinit var tvName: TextView

        @ViewBind(value = R.id.tv_version)
        private lateinit var tvVersion: TextView

        @ViewBind(value = R.id.iv_more)
        private lateinit var ivMore: View

        @ViewBind(value = R.id.iv_close)
        private lateinit var ivClose: View

        init {
            ViewBinder.bind(this, view)
        }

        fun update(item: ReviewFileItem, i: Int) {
            // The thumbnail uses the current reviewId, so changing that var affects rows on their
            // next bind.
            ReviewFileHolderUtils.bindThumbnail(context, ivThumb, item, reviewId)
            tvName.text = item.name
            // A version of 0 or below hides the label; version 3 shows as "V3".
            if (item.version > 0) {
                tvVersion.visibility = View.VISIBLE
                tvVersion.text = "V" + item.version
            } else {
                tvVersion.visibility = View.GONE
            }
            //显示逻辑
            if (moreVisible) {
                // moreVisible is fixed at construction, so every row of one delegate shows the
                // more icon or every row shows the close icon, never both.
                ivMore.visibility = View.VISIBLE
                ivClose.visibility = View.GONE
            } else {
                ivMore.visibility = View.GONE
                ivClose.visibility = View.VISIBLE
            }
            // The row listener is read when the tap happens, so it may be set after binding.
            itemView.setOnClickListener { v -> itemClickListener?.onItemClick(v, item, i) }
            // These two listeners are attached only if they exist at bind time, so set them before
            // the adapter binds rows.
            if (moreClickListener != null) {
                ivMore.setOnClickListener { v -> moreClickListener?.onItemClick(v, item, i) }
            }
            if (closeClickListener != null) {
                ivClose.setOnClickListener { v -> closeClickListener?.onItemClick(v, item, i) }
            }
        }
    }

    private var itemClickListener: ItemClickListener<ReviewFileItem>? = null
    private var moreClickListener: ItemClickListener<ReviewFileItem>? = null
    private var closeClickListener: ItemClickListener<ReviewFileItem>? = null

    /**
     * Called when a row itself is tapped.
     */
    fun setItemClickListener(listener: ItemClickListener<ReviewFileItem>) {
        itemClickListener = listener
    }

    fun setOnMoreClickListener(listener: ItemClickListener<ReviewFileItem>) {
        moreClickListener = listener
    }

    fun setOnCloseClickListener(listener: ItemClickListener<ReviewFileItem>) {
        closeClickListener = listener
    }

    override fun onCreateViewHolder(group: ViewGroup): RecyclerView.ViewHolder {
        val convertView = LayoutInflater.from(context).inflate(R.layout.layout_review_file_item, group, false)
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
     * Only reached for items that passed isForViewType, so the cast to ReviewFileItem holds.
     */
    override fun onBindViewHolder(o: Any, i: Int, holder: RecyclerView.ViewHolder, list: List<Any>) {
        bindItem(o as ReviewFileItem, i, holder, list)
    }
}
