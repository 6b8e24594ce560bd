package com.cybezo.process.review.view

import adapterdelegates.ListAdapterDelegate
import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import java.io.Serializable

/**
 * Lays out one child view per item without recycling; all items are inflated each time
 * rebuildViews runs.
 */
class NestedLinearLayout : LinearLayout {
    private val delegates = arrayListOf<ListAdapterDelegate<*>>()
    private val items = arrayListOf<Serializable>()

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    // Adds one child view per item, built by the first delegate that accepts the item
    fun rebuildViews() {
        // Old children go first so repeated rebuilds never stack duplicate views.
        removeAllViews()
        items.forEachIndexed { index, t ->
            val delegate: ListAdapterDelegate<*> = delegates.firstOrNull { it.isForViewType(t) }
                    ?: throw IllegalStateException("all items are not map to delegate")

            // Delegates are tried in the order they were added; an item no delegate accepts throws
            // IllegalStateException.
            val holder = delegate.createViewHolder(this)
            // An empty payload list asks the delegate for a full bind.
            delegate.bindViewHolder(t, index, holder, arrayListOf<Any>())
            this.addView(holder.itemView)
        }
    }

    /**
     * Each delegate's isForViewType must reject items of other types before it is bound.
     */
    fun addDelegate(delegate: ListAdapterDelegate<*>) {
        this.delegates.add(delegate)
    }

    /**
     * Drops every delegate, so that a recycled holder can add the ones of its new item.
     */
    fun clearDelegates() {
        this.delegates.clear()
    }

    /**
     * Replaces the items but leaves the views as they are; call rebuildViews to show the change.
     */
    fun setItems(items: List<Serializable>) {
        this.items.clear()
        this.items.addAll(items)
    }
}
