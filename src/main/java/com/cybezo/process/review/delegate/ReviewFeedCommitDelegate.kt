/*
 * Renders feed entries for review start and recommit events (action 1 or 4) inside an
 * adapter-delegate RecyclerView. Each inner ViewHolder owns a nested, non-scrolling file list
 * driven by a ListDelegationAdapter with two delegates, one for file rows and one for an
 * expand/collapse toggle. bind copies the review's files into the holder, fills the action, title,
 * remarks and update views, then calls showFiles collapsed. Tapping the toggle calls showFiles
 * again on the same copied list with the opposite state.
 */
package com.cybezo.process.review.delegate

import adapterdelegates.adapter.ListDelegationAdapter
import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cybezo.CybezoRedirector
import com.cybezo.baseutils.TimeUtils
import com.cybezo.folderlist.adapters.element.ExpandElement
import com.cybezo.folderlist.adapters.element.ExpandElementDelegate
import com.cybezo.model.process.review.ReviewFeed
import com.cybezo.model.process.review.ReviewFileItem
import com.cybezo.ruijie.R
import java.io.Serializable

class ReviewFeedCommitDelegate(private val context: Context) : AbsReviewFeedDelegate() {

    companion object {
        /**
         * Cutoff for the collapsed file list; living in the companion object, it is one value
         * shared by every instance of this delegate.
         */
        private var maxVisibleCount = 3
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.layout_review_feed_commit, parent, false)
        val holder: ViewHolder = ViewHolder(view)
        return holder
    }

    override fun onBindViewHolder(item: ReviewFeed, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        (holder as ViewHolder).bind(item)
    }

    override fun isForViewType(item: Any): Boolean {
        // action 1: review started, action 4: review recommitted
        return item is ReviewFeed && (item.action == 1 || item.action == 4)
    }

    private inner class ViewHolder(view: View) : AbsReviewFeedDelegate.ViewHolder(view) {
        private val textAction: TextView
        private val textTitle: TextView
        private val textDesc: TextView
        private val textUpdate: TextView

        private val fileList: RecyclerView

        private val adapter: ListDelegationAdapter<Serializable> = ListDelegationAdapter()
        /**
         * A single toggle row reused on each showFiles call: its fields are overwritten every time
         * rather than a new element being created.
         */
        private val expandElement: ExpandElement = ExpandElement(false, 0)

        /**
         * Holder-owned copy of the bound item's files; the toggle's click handler reads it later,
         * so bind must refill it first.
         */
        private val files: ArrayList<ReviewFileItem> = ArrayList()

        init {
            textAction = view.findViewById<TextView>(R.id.tv_action) as TextView
            textTitle = view.findViewById<TextView>(R.id.tv_title) as TextView
            textDesc = view.findViewById<TextView>(R.id.tv_desc) as TextView
            textUpdate = view.findViewById<TextView>(R.id.tv_update) as TextView

            fileList = view.findViewById<RecyclerView>(R.id.file_list) as RecyclerView
            // Vertical scrolling is turned off so the file list does not scroll on its own inside
            // the outer feed.
            fileList.layoutManager = object : LinearLayoutManager(context) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            fileList.adapter = adapter
            adapter.addDelegate(object : ExpandElementDelegate(context) {
                // value.expand holds the state currently shown, so a tap requests the opposite
                // one.
                override fun onItemClick(view: View?, value: ExpandElement, position: Int) {
                    if (value.expand) {
                        showFiles(files, false)
                    } else {
                        showFiles(files, true)
                    }
                }
            })
            adapter.addDelegate(ReviewFeedFileItemDelegate(context))
        }

        /**
         * With maxVisibleCount 3 and 5 files, collapsed gives the first 3 files plus the toggle (4
         * rows) and expanded gives all 5 plus the toggle (6 rows). With 3 or fewer files every
         * file is shown and no toggle is added, whatever expand says.
         */
        private fun showFiles(list: List<ReviewFileItem>, expand: Boolean) {
            if (list.isNotEmpty()) {
                fileList.visibility = View.VISIBLE
                val temp: ArrayList<Serializable> = ArrayList()
                if (list.size > maxVisibleCount && !expand) {
                    temp.addAll(list.subList(0, maxVisibleCount))
                } else {
                    temp.addAll(list)
                }

                if (list.size > maxVisibleCount) {
                    expandElement.gravity = Gravity.START or Gravity.CENTER_VERTICAL
                    expandElement.textColor = ContextCompat.getColor(itemView.context, R.color.apapter_item_subtitle)
                    expandElement.background = R.drawable.button_transparent_selector
                    expandElement.expand = expand
                    // The toggle carries the full file count and the new state for its own
                    // display.
                    expandElement.count = list.size

                    temp.add(expandElement)
                }
                adapter.setItems(temp)

            } else {
                // An empty list only hides the view; the adapter keeps its earlier items.
                fileList.visibility = View.GONE
            }
        }

        public override fun bind(item: ReviewFeed) {
            super.bind(item)
            timeText.text = TimeUtils.formatShortTime(context.resources, item.created_at)

            iconArea.setOnClickListener {
                CybezoRedirector.openUserDetailFromContext(context, item.user)
            }

            // Holders are recycled, so without clearing, files from an earlier bound item would
            // remain.
            files.clear()
            files.addAll(item.review_info.items)

            // Only the two actions accepted by isForViewType are handled; any other value leaves
            // the label's previous text.
            when (item.action) {
                1 -> textAction.text = context.getString(R.string.inited_review)
                4 -> textAction.text = context.getString(R.string.recommitted_review)
            }

            if (!TextUtils.isEmpty(item.review_info.name)) {
                textTitle.visibility = View.VISIBLE

                textTitle.text = context.getString(R.string.review_title) + "：" + item.review_info.name
            } else {
                textTitle.visibility = View.GONE
            }

            if (!TextUtils.isEmpty(item.review_info.description)) {
                textDesc.visibility = View.VISIBLE
                textDesc.text = context.getString(R.string.remarks_with_info, item.review_info.description)
            } else {
                textDesc.visibility = View.GONE
            }

            if (item.review_info.definition_update) {
                textUpdate.visibility = View.VISIBLE
            } else {
                textUpdate.visibility = View.GONE
            }

            // Every bind starts collapsed, even if the recycled holder was expanded before.
            showFiles(files, false)
        }
    }
}
