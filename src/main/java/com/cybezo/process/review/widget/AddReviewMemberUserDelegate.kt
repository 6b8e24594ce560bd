/*
 * Supplies the user chip of the add-review-member list. isForViewType accepts any User. The holder
 * draws an icon chosen by the user's kind and sets the name, and taps go to an optional listener.
 * ViewBinder fills the holder's views from their ViewBind ids when the holder is created.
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
import android.widget.TextView
import com.cybezo.contacts.holder.UserItemHolderTools
import com.cybezo.model.department.Department
import com.cybezo.model.user.Group
import com.cybezo.model.user.User
import com.cybezo.ruijie.R
import com.cybezo.widget.ViewBinder
import com.cybezo.widget.annotations.ViewBind

class AddReviewMemberUserDelegate(private val context: Context) : ListAdapterDelegate<User>() {

    /**
     * Any item that is a User passes this check, including the Group and Department cases that
     * bindUser draws differently.
     */
    override fun isForViewType(item: Any): Boolean {
        return item is User
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return Holder(LayoutInflater.from(context).inflate(R.layout.layout_add_review_member_item, parent, false))
    }

    private var itemClickListener: ItemClickListener<User>? = null

    /**
     * Called when a user chip is tapped.
     */
    fun setItemClickListener(listener: ItemClickListener<User>) {
        itemClickListener = listener
    }

    override fun onBindViewHolder(item: User, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        (holder as Holder).bindUser(item)
        // The listener is set again on every bind, so the reported position is the one from the
        // latest bind. Without a listener, a tap is ignored.
        holder.itemView.setOnClickListener { v -> itemClickListener?.onItemClick(v, item, position) }
    }

    private inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        @ViewBind(id = R.id.image)
        private var icon: ImageView? = null
        @ViewBind(id = R.id.image_text)
        private var iconText: TextView? = null
        @ViewBind(id = R.id.name)
        private var name: TextView? = null

        init {
            ViewBinder.bind(this, itemView)
        }

        fun bindUser(user: User) {
            // Group and Department are checked before the general case, so they get fixed circle
            // drawables. Any other User gets its own icon through bindUser, with false as the last
            // argument.
            when (user) {
                is Group -> UserItemHolderTools.bindIconResource(icon, iconText, R.drawable.vector_circle_group);
                is Department -> UserItemHolderTools.bindIconResource(icon, iconText, R.drawable.vector_circle_department);
                else -> UserItemHolderTools.bindUser(icon, iconText, user, false)
            }
            name!!.text = user.name
        }

    }

}
