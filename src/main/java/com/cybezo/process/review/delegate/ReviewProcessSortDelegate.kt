/*
 * Renders Element rows as numbered process steps, each showing a sort number and an action text,
 * with an optional top line, an optional "back from" text and an optional read-only check box. The
 * adapter asks isForViewType to claim Element items, then inflates a holder through
 * onCreateViewHolder, and onBindViewHolder passes each item to ViewHolder.bind. The checkVisible
 * flag is set once per delegate and is shared by every row, while the other choices come from each
 * Element.
 */
package com.cybezo.process.review.delegate

import adapterdelegates.ListAdapterDelegate
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.cybezo.ruijie.R

/**
 * checkVisible is fixed for the delegate's lifetime, so every row it binds either shows or hides
 * the check box.
 */
class ReviewProcessSortDelegate(private val context: Context, private val checkVisible: Boolean = false) : ListAdapterDelegate<ReviewProcessSortDelegate.Element>() {
    override fun onBindViewHolder(item: ReviewProcessSortDelegate.Element, pos: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        // The cast holds because this delegate's own onCreateViewHolder built the holder. Payloads
        // are ignored, so a partial update rebinds the whole row.
        holder as ViewHolder
        holder.bind(item, pos)
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_review_process_sort, parent, false))
    }

    /**
     * Any Element instance is claimed here, and other item types are left to other delegates.
     */
    override fun isForViewType(item: Any): Boolean {
        return item is ReviewProcessSortDelegate.Element
    }

    private inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val backCheckBox: CheckBox = view.findViewById(R.id.cb_back)
        private val lineTop: View = view.findViewById(R.id.line_top)
        private val sortText: TextView = view.findViewById(R.id.tv_sort)
        private val backFromText: TextView = view.findViewById(R.id.tv_back_from)
        private val actionText: TextView = view.findViewById(R.id.tv_action)
        private val checkContainer: View = view.findViewById(R.id.cb_container)
        private val topCheckBox: View = view.findViewById(R.id.cb_top)

        /**
         * Every branch sets visibility both ways because holders are recycled. A view hidden for
         * an earlier item would otherwise stay hidden for this one.
         */
        fun bind(item: Element, pos: Int) {
            if (item.lineVisible) {
                lineTop.visibility = View.VISIBLE
                topCheckBox.visibility = View.VISIBLE
            } else {
                lineTop.visibility = View.GONE
                topCheckBox.visibility = View.GONE
            }
            // TextUtils.isEmpty treats null and "" alike, and both hide the text. Any other value
            // is formatted into the back_from string resource.
            if (!TextUtils.isEmpty(item.backFrom)) {
                backFromText.visibility = View.VISIBLE
                backFromText.text = context.getString(R.string.back_from, item.backFrom)
            } else {
                backFromText.visibility = View.GONE
            }

            if (checkVisible) {
                backCheckBox.visibility = View.VISIBLE
                checkContainer.visibility = View.VISIBLE
                // Turning off clicks makes the check box only mirror item.checked, so a tap cannot
                // change the shown state.
                backCheckBox.isClickable = false
                backCheckBox.isChecked = item.checked
            } else {
                backCheckBox.visibility = View.GONE
                checkContainer.visibility = View.GONE
            }
            // The Int is shown as plain text, for example sort 3 shows "3".
            sortText.text = item.sort.toString()
            actionText.text = item.action
        }

    }

    /**
     * onClick is carried with the element but this binder never calls it. backFrom and checked
     * may be set after construction, before the row is bound.
     */
    data class Element(val sort: Int,
                       var backFrom: String?,
                       val action: String?,
                       val lineVisible: Boolean,
                       var checked: Boolean,
                       val onClick: ((postion: Int, extra: Any?) -> Unit)?) : java.io.Serializable {
        /**
         * A header with no back-from name, unchecked and without a click action.
         */
        constructor(sort: Int, action: String?, lineVisible: Boolean) : this(sort, null, action, lineVisible, false, null)
    }
}
