/*
 * Shows the visitors picked for a review as a grid of user tiles and, when editing is allowed, a
 * trailing add tile. Every change goes through selectedUsers: the list is rebuilt from it, and the
 * listener gets only the entries that are Contact instances. Tapping a user removes it from the
 * selection. Tapping the add tile opens the colleague picker through EditMemberPresenter, capped
 * at maxVisitors, and picker results arrive through onActivityResult and onMembersSelected.
 * onCreate must run before createContentView, because the adapter and the presenter are built
 * there.
 */
package com.cybezo.process.review.widget

import adapterdelegates.ItemClickListener
import adapterdelegates.adapter.ListDelegationAdapter
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cybezo.common.MenuItemBean
import com.cybezo.contacts.addcontact.presenter.AddMemberContainerInterface
import com.cybezo.contacts.addcontact.presenter.EditMemberPresenter
import com.cybezo.dialog.toast.ToastType
import com.cybezo.framework.BaseFragment
import com.cybezo.model.user.Contact
import com.cybezo.model.user.User
import com.cybezo.ruijie.R
import com.cybezo.widget.ScreenParams
import com.cybezo.widget.view.GridSpacingItemDecoration
import com.cybezo.widget.view.HeightBasedChildRecyclerView
import java.io.Serializable

class AddReviewVisitorFragment : BaseFragment(), AddMemberContainerInterface {
    companion object {
        /**
         * Companion value, so it is shared by all instances; only this class can reassign it, and
         * it both gates the add tile and is handed to the picker as its limit.
         */
        var maxVisitors = 50
            private set
    }

    private lateinit var editMemberPresenter: EditMemberPresenter
    private var originalList: ArrayList<User>? = null
    private lateinit var adapter: ListDelegationAdapter<Serializable>
    private var visitorSelectedChangedListener: OnVisitorSelectedChangedListener? = null
    /**
     * The only source of shown items; buildItemList and both listener reports are derived from it.
     */
    private val selectedUsers: ArrayList<User> = ArrayList()
    /**
     * When false, no add tile is appended, so the grid can only show and remove users; it is read
     * from the "editable" argument, which defaults to true.
     */
    private var editable: Boolean = true

    /**
     * Replaces the whole adapter list on each call: users first, then the add tile if editable,
     * disabled once the limit is reached (with 50 users and maxVisitors 50 the tile is present but
     * disabled).
     */
    private fun buildItemList() {
        val dataSource = ArrayList<Serializable>()
        if (!selectedUsers.isEmpty()) {
            dataSource.addAll(selectedUsers)
        }

        if (editable)
            if (canAddMore()) {
                dataSource.add(MenuItemBean(R.drawable.add_person, "action_add").setEnable(true))
            } else {
                dataSource.add(MenuItemBean(R.drawable.add_person, "action_add").setEnable(false))
            }
        adapter.setItems(dataSource)
    }

    private fun canAddMore(): Boolean {
        return selectedUsers.size < maxVisitors
    }

    override fun createContentView(inflater: LayoutInflater, savedInstanceState: Bundle?): View {
        // Usable width is the screen width minus the side margin on both sides, matching the
        // padding set on the RecyclerView below.
        val width = ScreenParams(this).screenWidth - resources.getDimensionPixelOffset(R.dimen.item_default_left_margin) * 2
        val max_item_width = resources.getDimensionPixelOffset(R.dimen.add_member_item_width)
        // Integer division floors, so with a width of 1000 and an item width of 180 this gives 5
        // columns, and the spare 100 px split over 4 gaps gives a horizontal gap of 25.
        val spanCount = width / max_item_width
        // leftover width is shared out as the gap between the columns
        val padding_h = if (spanCount > 1) (width - max_item_width * spanCount) / (spanCount - 1) else 0
        val padding_v = resources.getDimensionPixelOffset(R.dimen.add_member_item_height_spacing)
        val recyclerView = HeightBasedChildRecyclerView(getContext())
        recyclerView.layoutManager = GridLayoutManager(getContext(), spanCount)
        recyclerView.addItemDecoration(GridSpacingItemDecoration(spanCount, padding_h, padding_v, false))
        recyclerView.adapter = adapter
        recyclerView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val padding_content = resources.getDimensionPixelOffset(R.dimen.item_default_left_margin)
        recyclerView.setPadding(padding_content, 0, padding_content, 0)
        val delegate = AddReviewMemberUserDelegate(context!!)
        val actionDelegate = AddReviewMemberActionDelegate(context!!)
        // Both delegates are registered on the adapter created in onCreate, one for User items and
        // one for the MenuItemBean add tile.
        adapter.addDelegate(delegate)
        adapter.addDelegate(actionDelegate)

        delegate.setItemClickListener(object : ItemClickListener<User> {
            override fun onItemClick(view: View?, item: User?, position: Int) {
                // Removal matches by equals; the rebuild that follows can re-enable the add tile
                // once the count drops below the limit.
                selectedUsers.remove(item)
                buildItemList()
                if (visitorSelectedChangedListener != null) {
                    // Only Contact instances are reported, so other User entries stay on screen
                    // but are left out of the callback.
                    val list = arrayListOf<Contact>()
                    selectedUsers.forEach {
                        if (it is Contact)
                            list.add(it)
                    }
                    visitorSelectedChangedListener!!.onVisitorSelectedChanged(list)
                }
            }
        })

        actionDelegate.setItemClickListener(object : ItemClickListener<MenuItemBean> {
            override fun onItemClick(view: View?, item: MenuItemBean?, position: Int) {
                if (canAddMore())
                    // The current selection is passed to the picker together with the limit; once
                    // the limit is reached a toast is shown instead.
                    EditMemberPresenter.openAllColleagueSelect(this@AddReviewVisitorFragment, null, selectedUsers, true, true, false, maxVisitors)
                else {
                    baseActivity.showToast(getString(R.string.people_selected_has_reached_to_upper_limit), ToastType.info)
                }
            }
        })
        buildItemList()

        return recyclerView
    }

    override fun getPageName(): String {
        return AddReviewVisitorFragment::class.java.simpleName
    }

    fun setOnVisitorSelectedChangedListener(listener: OnVisitorSelectedChangedListener) {
        this.visitorSelectedChangedListener = listener
    }

    override fun onMembersSelected(list: ArrayList<User>?, isSelected: Boolean) {
        // Picker results are appended to the existing selection, then the list is rebuilt and
        // reported in the same way as in the removal path; a null list only triggers the rebuild
        // and report.
        list?.let { selectedUsers.addAll(it) }
        buildItemList()
        if (visitorSelectedChangedListener != null) {
            val list = arrayListOf<Contact>()
            selectedUsers.forEach {
                if (it is Contact)
                    list.add(it)
            }
            visitorSelectedChangedListener!!.onVisitorSelectedChanged(list)
        }
    }

    override fun onCancel() {
        EditMemberPresenter.openAllColleagueSelect(this, null, selectedUsers, true, false, false, maxVisitors)
    }

    override fun onConfirm() {
    }

    interface OnVisitorSelectedChangedListener {
        fun onVisitorSelectedChanged(result: List<Contact>)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded to the presenter, which was built with this fragment as its container, so
        // picker results can reach onMembersSelected.
        editMemberPresenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An unchecked cast of the argument; if it is missing, the selection starts empty.
        val list = arguments?.getSerializable("original_list") as ArrayList<User>?
        list?.let {
            originalList = it
            selectedUsers.addAll(it)
        }
        val isEditable = arguments?.getBoolean("editable", true)
        isEditable?.let { editable = it }

        // Must exist before createContentView, which registers the delegates on it and attaches it
        // to the RecyclerView.
        adapter = ListDelegationAdapter<Serializable>()
        editMemberPresenter = EditMemberPresenter(this, this)
    }
}
