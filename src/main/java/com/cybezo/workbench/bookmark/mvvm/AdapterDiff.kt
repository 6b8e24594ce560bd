/*
 * Diffs two nullable lists with DiffUtil and sends the resulting notifications to a RecyclerView
 * adapter, treating a null list as empty. Items match by equality and contents by reference, and
 * subclasses may override both checks.
 */
package com.cybezo.workbench.bookmark.mvvm

import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView

open class AdapterDiff(private val oldList: List<Any?>?, private val newList: List<Any?>?) {

    private val diffCallback = object : DiffUtil.Callback() {
        override fun getOldListSize() = getOldList()?.size ?: 0

        override fun getNewListSize() = getNewList()?.size ?: 0


        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return areItemsEqual(getOldList()?.get(oldItemPosition), getNewList()?.get(newItemPosition))
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return isSameReference(getOldList()?.get(oldItemPosition), getNewList()?.get(newItemPosition))

        }


    }

    open fun dispatchUpdatesTo(adapter: RecyclerView.Adapter<*>) {
        val diffResult = DiffUtil.calculateDiff(diffCallback)
        diffResult.dispatchUpdatesTo(adapter)
    }

    /**
     * A null old item never matches, even against a null new item.
     */
    open fun areItemsEqual(old: Any?, newItem: Any?) = old != null && old == newItem

    /**
     * An equal but distinct instance counts as changed, which produces a change notification.
     */
    open fun isSameReference(old: Any?, newItem: Any?) = old === newItem

    fun getOldList() = oldList

    fun getNewList() = newList

}
