/*
 * Supplies the action cell of the add-review-member list. It inflates the action layout, shows the
 * item's normal icon, dims the cell when the item is disabled and passes taps to an optional
 * listener. getItemClass reports MenuItemBean as the class this delegate handles.
 */
package com.cybezo.process.review.widget

import adapterdelegates.ItemClickListener
import adapterdelegates.ListAdapterDelegate
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.cybezo.common.MenuItemBean
import com.cybezo.ruijie.R
import com.cybezo.widget.ViewBinder
import com.cybezo.widget.annotations.ViewBind

class AddReviewMemberActionDelegate(private val context: Context) : ListAdapterDelegate<MenuItemBean>() {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return Holder(LayoutInflater.from(context).inflate(R.layout.layout_add_review_member_action, parent, false))
    }

    private var itemClickListener: ItemClickListener<MenuItemBean>? = null

    /**
     * Called when the action icon is tapped, also while it is disabled, so that the listener can
     * tell why nothing happens.
     */
    fun setItemClickListener(listener: ItemClickListener<MenuItemBean>) {
        itemClickListener = listener
    }

    override fun onBindViewHolder(item: MenuItemBean, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        (holder as Holder).bindItem(item)
        // The click listener is set again on every bind, so a recycled holder reports the item and
        // position of its latest bind. When no listener has been set, a tap does nothing.
        holder.itemView.setOnClickListener { v -> itemClickListener?.onItemClick(v, item, position) }
    }

    override fun getItemClass(): Class<*> {
        return MenuItemBean::class.java
    }

    private inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        @ViewBind(id = R.id.image)
        private var icon: ImageView? = null

        init {
            ViewBinder.bind(this, itemView)
        }

        fun bindItem(itemBeen: MenuItemBean) {

            // ViewBinder fills icon in init from R.id.image, and !! throws if the inflated layout
            // has no such view.
            icon!!.setImageResource(itemBeen.ImageResNormal)
            // A disabled action keeps its icon and word at half opacity instead of being hidden.
            if (itemBeen.enable) itemView.alpha = 1f else itemView.alpha = 0.5f
        }
    }

}
