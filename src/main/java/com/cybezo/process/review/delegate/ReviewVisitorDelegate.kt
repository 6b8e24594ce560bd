/*
 * Renders Contact items as visitor rows with an avatar and a name, and opens the user's detail
 * screen when the icon area is tapped. The adapter claims Contact items through isForViewType and
 * inflates a ViewHolder. Its annotated fields are filled by ViewBinder in init, and
 * onBindViewHolder then calls update.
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
import com.cybezo.CybezoRedirector
import com.cybezo.contacts.holder.UserItemHolderTools
import com.cybezo.model.user.Contact
import com.cybezo.model.user.User
import com.cybezo.ruijie.R
import com.cybezo.widget.ViewBinder
import com.cybezo.widget.annotations.ViewBind

class ReviewVisitorDelegate(private val context: Context) : ListAdapterDelegate<Contact>() {
    override fun onBindViewHolder(item: Contact, pos: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        holder as ViewHolder
        holder.update(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_review_visitor, parent, false))
    }

    override fun isForViewType(item: Any): Boolean {
        return item is Contact
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        @ViewBind(value = R.id.image)
        private var icon: ImageView? = null
        @ViewBind(value = R.id.image_text)
        private var iconText: TextView? = null
        @ViewBind(value = R.id.name)
        private var name: TextView? = null
        @ViewBind(value = R.id.icon_area)
        private var iconArea: View? = null

        init {
            // Binding runs in init, so the annotated fields are filled before update is ever
            // called. Until then they are null, which is why update uses safe calls.
            ViewBinder.bind(this, view)
        }

        fun update(user: Contact) {
            // The listener is replaced on each bind so a recycled holder opens the current user.
            // Both casts require each Contact item to also be a User.
            iconArea?.setOnClickListener { CybezoRedirector.openUserDetailFromContext(context, user as User) }
            UserItemHolderTools.bindUser(icon, iconText, user as User, false)
            name?.text = user.name
        }

    }
}
