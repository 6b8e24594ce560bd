/*
 * Flattens review node definitions into one adapter list: each node's users are followed by an
 * arrow separator, and an add tile always sits last. removeUser and addUsers edit that flat list
 * while keeping the add tile at the end. getDefinitions goes the other way, turning each run of
 * Contacts ended by a separator back into a node.
 */
package com.cybezo.process.review.widget

import adapterdelegates.adapter.ListDelegationAdapter
import com.cybezo.common.MenuItemBean
import com.cybezo.folderlist.adapters.element.CommonElement
import com.cybezo.model.process.review.ReviewNodeDefinition
import com.cybezo.model.user.Contact
import com.cybezo.model.user.User
import com.cybezo.ruijie.R
import java.io.Serializable

class AddReviewerAdapter : ListDelegationAdapter<Serializable> {

    constructor() : super() {
        // With no definitions, the list holds only the add tile.
        items.add(MenuItemBean(R.drawable.add_person, "action_add").setEnable(true))
    }

    constructor(definitions: List<ReviewNodeDefinition>) : super() {
        definitions.forEach {
            items.addAll(it.users)
            // Every node, the last one included, is closed by a separator, so [A] and [B, C]
            // become A, arrow, B, C, arrow, add.
            items.add(CommonElement("", R.drawable.vc_arrow_right_forward, false, false))
        }
        items.add(MenuItemBean(R.drawable.add_person, "action_add").setEnable(true))
    }

    fun removeUser(user: User) {
        val index = items.indexOf(user)
        // A user that forms a node on its own loses its trailing separator too. In A, arrow, B,
        // arrow, add, removing B (index 2, with separators at 1 and 3) leaves A, arrow, add.
        // Otherwise only the user is removed, and an index of -1 (not found) changes nothing.
        if (index > 0 && items[index + 1] is CommonElement && items[index - 1] is CommonElement || index == 0 && items[index + 1] is CommonElement) {
            items.removeAt(index + 1)
            items.remove(user)
            notifyDataSetChanged()
        } else if (index >= 0) {
            items.removeAt(index)
            notifyDataSetChanged()
        }
    }

    fun addUsers(users: List<User>, position: Int) {
        val lastIndex = items.lastIndex
        // New users are inserted just before the add tile and then closed with a separator,
        // forming a new last node.
        items.addAll(lastIndex, users)
        items.add(lastIndex + users.size, CommonElement("", R.drawable.vc_arrow_right_forward, false, false))
        notifyDataSetChanged()
    }

    fun setAddEnabled(enabled: Boolean) {
        val lastIndex = items.lastIndex
        (items[lastIndex] as MenuItemBean).setEnable(enabled)
        notifyItemChanged(lastIndex)
    }

    fun getDefinitions(): MutableList<ReviewNodeDefinition> {
        val definitions = mutableListOf<ReviewNodeDefinition>()
        // A size of 1 means only the add tile is present, so the result is empty.
        if (items.size > 1) {
            var users = mutableListOf<Contact>()
            for (user in items) {
                if (user is Contact) {
                    users.add(user)
                } else if (user is CommonElement) {
                    // the node type depends on whether the step has one reviewer or several
                    if (users.size == 1) {
                        // One contact gives type 2 and more than one gives type 3; two adjacent
                        // separators (an empty run) add no node.
                        definitions.add(ReviewNodeDefinition(2, ArrayList(users)))
                    } else if (users.size > 1) {
                        definitions.add(ReviewNodeDefinition(3, ArrayList(users)))
                    }
                    // Each node received its own ArrayList copy, so clearing here does not empty
                    // nodes already added.
                    users.clear()
                }
            }
        }
        return definitions
    }
}
