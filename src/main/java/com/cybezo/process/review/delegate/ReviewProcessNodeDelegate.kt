/*
 * Renders each review node as one row that holds a nested list made of a sort header followed by
 * the node's actors. Each Element pairs a node with its index. On every bind the holder clears its
 * NestedLinearLayout, adds new actor and sort delegates, fills the item list, marks the headers
 * checked against checkedIndex and rebuilds the views. The action string selects between the
 * compact form, which hides the row spacers and can name who sent the review back, and the padded
 * form. checkedIndex and onNodeClick are read at bind and tap time, so a change to checkedIndex
 * shows only after the rows are bound again.
 */
package com.cybezo.process.review.delegate

import adapterdelegates.ListAdapterDelegate
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cybezo.model.process.review.BaseReviewNode
import com.cybezo.model.process.review.ReviewActor
import com.cybezo.model.process.review.ReviewNodeDefinition
import com.cybezo.model.process.review.ReviewNodeInfo
import com.cybezo.model.process.review.ReviewProcess
import com.cybezo.process.review.ReviewProcessActivity
import com.cybezo.process.review.common.ReviewUtils
import com.cybezo.process.review.view.NestedLinearLayout
import com.cybezo.ruijie.R
import java.io.Serializable

/**
 * reviewProcess is used to tell whether a node is first in its process_definition_history; action
 * is compared with ReviewProcessActivity.getCompactAction() to pick the compact or padded form.
 */
class ReviewProcessNodeDelegate(private val context: Context, private val reviewProcess: ReviewProcess, private val
action: String) : ListAdapterDelegate<Any>() {
    /**
     * Index of the node whose headers show checked (the node chosen to send the review back to),
     * or -1 for none.
     */
    var checkedIndex: Int = -1

    /**
     * Called with the node's index when its row is tapped; null leaves the rows inert.
     */
    var onNodeClick: ((Int) -> Unit)? = null

    override fun isForViewType(item: Any): Boolean {
        return item is Element
    }

    override fun onCreateViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_review_process_node, parent, false)
        return ViewHolder(this, view)
    }

    /**
     * The cast relies on isForViewType admitting Element items only; position and payloads are
     * ignored.
     */
    override fun onBindViewHolder(item: Any, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        bind(item as Element, position, holder, payloads)
    }

    protected fun bind(item: Element, position: Int, holder: RecyclerView.ViewHolder, payloads: List<*>) {
        val viewHolder = holder as ViewHolder
        viewHolder.bind(item)
    }

    private class ViewHolder(private val delegate: ReviewProcessNodeDelegate, itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private val layout: NestedLinearLayout
        /**
         * Owned by the holder and reused across binds: cleared each time, then filled with one
         * sort header followed by that node's actors.
         */
        private val elements: ArrayList<Serializable> = arrayListOf()

        init {
            layout = itemView.findViewById(R.id.nested_linear_layout) as NestedLinearLayout
        }

        /**
         * Builds a new actor delegate and a new sort delegate on every bind and puts them in the
         * nested layout in place of the ones of the item the holder showed before.
         */
        fun bind(nodeElement: Element) {
            val node = nodeElement.reviewNode()
            // The index comes from the Element, not from the adapter position, so it matches what
            // checkedIndex holds.
            itemView.setOnClickListener { delegate.onNodeClick?.invoke(nodeElement.index()) }
            //create delegates
            layout.clearDelegates()
            // In the compact form both delegates get false, so neither actors nor headers show
            // their spacer.
            if (delegate.action == ReviewProcessActivity.getCompactAction()) {
                val actorDelegate = ReviewProcessActorDelegate(delegate.context, false)
                // The two setters only store fields, so their order differs between the branches
                // without effect; both run before any actor row is bound.
                actorDelegate.setReviewNode(node)
                actorDelegate.setReviewProcess(delegate.reviewProcess)
                layout.addDelegate(actorDelegate)
                layout.addDelegate(ReviewProcessSortDelegate(delegate.context, false))
            } else {
                val actorDelegate = ReviewProcessActorDelegate(delegate.context, true)
                actorDelegate.setReviewProcess(delegate.reviewProcess)
                actorDelegate.setReviewNode(node)
                layout.addDelegate(actorDelegate)
                val sortDelegate = ReviewProcessSortDelegate(delegate.context, true)
                layout.addDelegate(sortDelegate)
            }
            //add items
            elements.clear()
            if (delegate.action == ReviewProcessActivity.getCompactAction()) {
                if (node is ReviewNodeInfo) {

                    // indexOf compares with equals. The first node of the history gets a header
                    // whose last argument is false, and every other node, including one not found
                    // (index -1), gets true.
                    val element = if (delegate.reviewProcess.review.process_definition_history.indexOf(node) == 0)
                        ReviewProcessSortDelegate.Element(node.definition_sort, ReviewUtils.getNodeTypeName(delegate.context,
                                ReviewUtils.toReviewNodeType(node.type)), false)
                    else
                        ReviewProcessSortDelegate.Element(node.definition_sort, ReviewUtils.getNodeTypeName(delegate.context,
                                ReviewUtils.toReviewNodeType(node.type)), true)
                    val returnReviewInfo = node.return_review_info
                    if (returnReviewInfo != null) {
                        // first throws NoSuchElementException when the return info holds no
                        // reviewer whose action equals 3; backFrom is set only in the compact
                        // form.
                        element.backFrom = returnReviewInfo.review_users.first { it.action == 3 }.user.name
                    }
                    elements.add(element)
                    // ReviewNodeInfo already carries ReviewActor items, whereas
                    // ReviewNodeDefinition users are converted with ReviewActor.from; a node of
                    // any other type adds nothing, leaving the nested list empty.
                    elements.addAll(node.review_users)
                } else if (node is ReviewNodeDefinition) {
                    val element = ReviewProcessSortDelegate.Element(node.definition_sort, ReviewUtils.getNodeTypeName(delegate
                            .context, ReviewUtils.toReviewNodeType(node.type)), true)
                    elements.add(element)
                    elements.addAll(ReviewActor.from(node.users))
                }
            } else {
                // The padded form builds the same header and actor list as the compact form, but
                // never sets backFrom.
                if (node is ReviewNodeInfo) {
                    val element = if (delegate.reviewProcess.review.process_definition_history.indexOf(node) == 0)
                        ReviewProcessSortDelegate.Element(node.definition_sort, ReviewUtils.getNodeTypeName(delegate.context,
                                ReviewUtils.toReviewNodeType(node.type)), false)
                    else
                        ReviewProcessSortDelegate.Element(node.definition_sort, ReviewUtils.getNodeTypeName(delegate.context,
                                ReviewUtils.toReviewNodeType(node.type)), true)
                    elements.add(element)
                    elements.addAll(node.review_users)
                } else if (node is ReviewNodeDefinition) {
                    val element = ReviewProcessSortDelegate.Element(node.definition_sort, ReviewUtils.getNodeTypeName(delegate
                            .context, ReviewUtils.toReviewNodeType(node.type)), true)
                    elements.add(element)
                    elements.addAll(ReviewActor.from(node.users))
                }
            }
            // Checked state is applied before setItems so the headers already carry it when the
            // views are built.
            updateChecked(nodeElement)
            layout.setItems(elements)
            // rebuildViews runs after setItems so the nested layout draws the new item list with
            // the delegates added above.
            layout.rebuildViews()
        }

        /**
         * Checks every sort header in the list when the node is the one at checkedIndex, and
         * unchecks them otherwise. Actor rows are skipped.
         */
        fun updateChecked(nodeElement: Element) {
            elements.forEach { element ->
                if (element is ReviewProcessSortDelegate.Element) {
                    element.checked = nodeElement.index() == delegate.checkedIndex
                }
            }
        }
    }

    /**
     * The index is the value passed to onNodeClick and compared with checkedIndex; both fields are
     * only read through the two accessors.
     */
    class Element constructor(private var reviewNode: BaseReviewNode, private var index: Int) {
        fun index(): Int {
            return index
        }

        fun reviewNode(): BaseReviewNode {
            return reviewNode
        }
    }
}
