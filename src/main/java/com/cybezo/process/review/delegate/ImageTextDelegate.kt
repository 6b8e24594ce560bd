/*
 * Renders Element items as an image beside a styled label. isForViewType claims only Element
 * items, onCreateViewHolder inflates the row, and onBindViewHolder passes the item to the holder,
 * whose annotated views ViewBinder fills when the holder is built.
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
import com.cybezo.ruijie.R
import com.cybezo.widget.ViewBinder
import com.cybezo.widget.annotations.ViewBind

class ImageTextDelegate(private val context: Context) : ListAdapterDelegate<ImageTextDelegate.Element>() {
    /**
     * textColor goes straight to setTextColor, so it must be a resolved color value, not a
     * resource id. textSize is set through the TextView textSize property, which reads it as
     * scaled pixels.
     */
    data class Element(val imageRes: Int, val text: String, val textColor: Int, val textSize: Float)

    private inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        @ViewBind(R.id.image)
        private lateinit var image: ImageView
        @ViewBind(R.id.text)
        private lateinit var text: TextView
        @ViewBind(R.id.divider)
        private lateinit var divider: View

        /**
         * This must run in init, before any bind, or the lateinit fields throw on first access.
         */
        init {
            ViewBinder.bind(this, view)
        }

        fun bind(element: Element) {
            image.setImageResource(element.imageRes)
            text.textSize = element.textSize
            text.setTextColor(element.textColor)
            text.text = element.text
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        // attachToRoot is false because the RecyclerView, not the inflater, attaches each row to
        // parent.
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_image_text, parent, false))
    }

    override fun isForViewType(item: Any): Boolean {
        return item is Element
    }

    override fun onBindViewHolder(item: Element, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        (holder as ViewHolder).bind(item)
    }
}
