/*
 * Binds each ReviewActor row of a list: the delegate accepts only ReviewActor items and inflates
 * the actor layout, and its ViewHolder fills in the avatar, name, finish time and status. The
 * holder keeps a reference back to the delegate so it can reach the context, the paddingVisible
 * flag and updateStatus. The status label and color depend on the actor's action and, for two
 * actions, on the node passed to setReviewNode, so the node should be set before rows are bound.
 */
package com.cybezo.process.review.delegate

import adapterdelegates.ListAdapterDelegate
import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.cybezo.CybezoRedirector
import com.cybezo.baseutils.TimeUtils
import com.cybezo.contacts.holder.UserItemHolderTools
import com.cybezo.model.process.review.BaseReviewNode
import com.cybezo.model.process.review.ReviewActor
import com.cybezo.model.process.review.ReviewProcess
import com.cybezo.model.user.User
import com.cybezo.process.review.common.ReviewAction
import com.cybezo.process.review.common.ReviewNodeType
import com.cybezo.process.review.common.ReviewUtils
import com.cybezo.ruijie.R

/**
 * paddingVisible is fixed at construction and applies to every row: true shows each row's blank
 * spacer, false removes it from layout with GONE.
 */
class ReviewProcessActorDelegate(private val context: Context, private val paddingVisible: Boolean = false) :
    ListAdapterDelegate<Any>() {
    private var reviewProcess: ReviewProcess? = null
    /**
     * Node the listed actors belong to; when null, updateStatus uses the labels for a node that is
     * not of Commit type.
     */
    private var reviewNode: BaseReviewNode? = null

    override fun isForViewType(item: Any): Boolean {
        return item is ReviewActor
    }

    override fun onCreateViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_review_process_actor, parent, false)
        return ViewHolder(this, view)
    }

    /**
     * The cast holds only because isForViewType admits ReviewActor items alone; position and
     * payloads are not used when binding.
     */
    override fun onBindViewHolder(item: Any, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        bind(item as ReviewActor, position, holder, payloads)
    }

    protected fun bind(item: ReviewActor, position: Int, holder: RecyclerView.ViewHolder, payloads: List<*>) {
        val viewHolder = holder as ViewHolder
        viewHolder.update(item)
    }

    /**
     * The value -1 is checked first and never reaches ReviewUtils.toReviewAction; any other value
     * is mapped to one of four actions. For example, Pass on a Commit-type node reads
     * inited_review and on any other node reads agreed, with color_11 in both cases.
     */
    private fun updateStatus(actor: ReviewActor, statusTextView: TextView) {
        if (actor.action == -1) {
            statusTextView.text = context.getString(R.string.waiting_for_review)
            statusTextView.setTextColor(ContextCompat.getColor(context, R.color.color_4))
        } else {
            when (ReviewUtils.toReviewAction(actor.action)) {
                ReviewAction.Untreated -> {
                    // The integer type field is compared with the enum's ordinal, so the order of
                    // ReviewNodeType's constants must stay in step with the stored type values.
                    if (reviewNode != null && reviewNode!!.type == ReviewNodeType.Commit.ordinal) {
                        statusTextView.text = context.getString(R.string.waitting_for_recommit)
                        // This color comes from a literal hex string parsed on every call, not
                        // from a color resource.
                        statusTextView.setTextColor(Color.parseColor("#ff9526"))
                    } else {
                        statusTextView.text = context.getString(R.string.reviewing)
                        statusTextView.setTextColor(ContextCompat.getColor(context, R.color.color_4))
                    }
                }
                ReviewAction.Pass -> {
                    if (reviewNode != null && reviewNode!!.type == ReviewNodeType.Commit.ordinal) {
                        statusTextView.text = context.getString(R.string.inited_review)
                    } else {
                        statusTextView.text = context.getString(R.string.agreed)
                    }
                    statusTextView.setTextColor(ContextCompat.getColor(context, R.color.color_11))
                }
                ReviewAction.Reject -> {
                    statusTextView.text = context.getString(R.string.reject)
                    statusTextView.setTextColor(ContextCompat.getColor(context, R.color.color_10))
                }
                ReviewAction.Back -> {
                    statusTextView.text = context.getString(R.string.back)
                    statusTextView.setTextColor(ContextCompat.getColor(context, R.color.color_4))
                }
            }
        }
    }

    fun setReviewProcess(reviewProcess: ReviewProcess?) {
        this.reviewProcess = reviewProcess
    }

    fun setReviewNode(reviewNode: BaseReviewNode?) {
        this.reviewNode = reviewNode
    }

    /**
     * A nested class, so it is handed the delegate explicitly to reach its context, paddingVisible
     * flag and updateStatus.
     */
    class ViewHolder(private val delegate: ReviewProcessActorDelegate, itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private val blankView: View
        private val imageView: ImageView
        private val imageTextView: TextView
        private val nameView: TextView
        private val statusView: TextView
        private val timeView: TextView
        private val iconArea: View

        /**
         * These casts throw if the inflated layout lacks one of these ids or holds a different
         * view type under it.
         */
        init {
            blankView = itemView.findViewById(R.id.blank)
            imageView = itemView.findViewById(R.id.image) as ImageView
            imageTextView = itemView.findViewById(R.id.image_text) as TextView
            nameView = itemView.findViewById(R.id.tv_name) as TextView
            statusView = itemView.findViewById(R.id.tv_status) as TextView
            timeView = itemView.findViewById(R.id.tv_time) as TextView
            iconArea = itemView.findViewById(R.id.icon_area)
        }

        fun update(item: ReviewActor) {
            // The listener is replaced on each update so a recycled holder opens the user it now
            // shows, not the one it showed before.
            iconArea.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    CybezoRedirector.openUserDetailFromContext(delegate.context, item.user as User)
                }
            })
            // Visibility is set in both branches because a recycled holder keeps whatever state
            // the previous row left.
            if (delegate.paddingVisible) {
                blankView.visibility = View.VISIBLE
            } else {
                blankView.visibility = View.GONE
            }
            UserItemHolderTools.bindUser(imageView, imageTextView, item.user as User, false)
            nameView.text = item.user.name
            // Only a positive finished time is shown; for example finished = 0 hides the time
            // view, and the else branch hides it again on a recycled holder.
            if (item.finished > 0L) {
                timeView.visibility = View.VISIBLE
                timeView.text = TimeUtils.formatShortTime(delegate.context.resources, item.finished)
            } else {
                timeView.visibility = View.GONE
            }
            // The status is set last, from the delegate's current reviewNode.
            delegate.updateStatus(item, statusView)
        }
    }
}
