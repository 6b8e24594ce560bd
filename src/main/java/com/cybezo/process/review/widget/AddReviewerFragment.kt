/*
 * Shows a list of review node definitions in a line-wrapping RecyclerView and lets the user edit
 * it. A user chip is removed when tapped, and the add action opens a single-review or multi-review
 * colleague picker through EditMemberPresenter. Picker results come back through onActivityResult
 * to the presenter, and selected members arrive in onMembersSelected. After every change the
 * listener receives the adapter's current definitions, and the add action stays enabled only while
 * fewer than maxReviewers definitions exist.
 */
package com.cybezo.process.review.widget

import adapterdelegates.ItemClickListener
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cybezo.common.MenuItemBean
import com.cybezo.contacts.addcontact.presenter.AddMemberContainerInterface
import com.cybezo.contacts.addcontact.presenter.EditMemberPresenter
import com.cybezo.dialog.SlidingMenuFactory
import com.cybezo.dialog.bottomsliding.listener.MenuItemClickListener
import com.cybezo.dialog.toast.ToastType
import com.cybezo.folderlist.adapters.element.CommonElementDelegate
import com.cybezo.framework.BaseFragment
import com.cybezo.model.process.review.ReviewNodeDefinition
import com.cybezo.model.user.User
import com.cybezo.ruijie.R
import com.cybezo.utils.SystemHelper
import com.cybezo.widget.layoutmanager.LinebreakLayoutManager
import com.cybezo.widget.view.FixedRectDecoration
import com.cybezo.widget.view.HeightBasedChildRecyclerView

class AddReviewerFragment : BaseFragment(), AddMemberContainerInterface {
    private lateinit var adapter: AddReviewerAdapter
    private lateinit var editMemberPresenter: EditMemberPresenter
    /**
     * Read from the fragment arguments in onCreate; it stays null when the argument is missing.
     */
    private var reviewNodeDefinitions: ArrayList<ReviewNodeDefinition>? = null
    private var listener: OnAddReviewerListener? = null
    private var viewCache: HashMap<Any, Any>? = null

    /**
     * Needs the adapter to exist already, so onCreate calls this only after creating the adapter.
     */
    private fun initDelegates() {
        val userDelegate = AddReviewMemberUserDelegate(context!!)
        val actionDelegate = AddReviewMemberActionDelegate(context!!)
        adapter.addDelegate(userDelegate)
        adapter.addDelegate(
            CommonElementDelegate(
                context,
                R.layout.layout_arrow_right
            )
        )
        adapter.addDelegate(actionDelegate)
        userDelegate.setItemClickListener(object : ItemClickListener<User> {
            override fun onItemClick(v: View, bean: User, position: Int) {
                // Removing a user can drop the count below maxReviewers, so the add state is
                // worked out again after the listener has been notified.
                adapter.removeUser(bean)
                listener?.onReviewersChanged(adapter.getDefinitions())
                adapter.setAddEnabled(hasRoomForMore())
            }

        })
        actionDelegate.setItemClickListener(object : ItemClickListener<MenuItemBean> {
            override fun onItemClick(v: View, bean: MenuItemBean, position: Int) {
                // This limit counts node definitions, while maxMembers separately caps how many
                // colleagues one picker session may return.
                if (hasRoomForMore()) {
                    SlidingMenuFactory(context)
                        .createReviewTypeMenu().apply {
                            setOnMenuItemClickListener(object : MenuItemClickListener {
                                override fun onItemClick(bean: MenuItemBean, view: View?, position: Int) {
                                    // Items are matched by their displayed text, so these branches
                                    // only fire when the menu's labels equal these two string
                                    // resources exactly.
                                    when (bean.text) {
                                        getString(R.string.single_review) -> {
                                            // This call and the multi-review branch differ only in
                                            // the fifth argument: false here and true there.
                                            EditMemberPresenter.openAllColleagueSelect(
                                                this@AddReviewerFragment,
                                                null,
                                                null,
                                                true,
                                                false,
                                                false,
                                                maxMembers
                                            )
                                        }
                                        getString(R.string.muliti_review) -> {
                                            EditMemberPresenter.openAllColleagueSelect(
                                                this@AddReviewerFragment,
                                                null,
                                                null,
                                                true,
                                                true,
                                                false,
                                                maxMembers
                                            )
                                        }

                                    }
                                }

                            })
                        }.show(baseActivity, "OwnerReviewInfoMoreDialog")
                } else {
                    // At the limit no menu opens; an info toast is shown instead.
                    baseActivity.showToast(
                        getString(R.string.node_selected_has_reached_to_upper_limit),
                        ToastType.info
                    )
                }
            }
        })
    }

    /**
     * For example, 19 definitions gives true and 20 gives false, because maxReviewers is 20.
     */
    private fun hasRoomForMore(): Boolean {
        return adapter.getDefinitions().size < maxReviewers
    }

    override fun createContentView(
        inflater: LayoutInflater,
        savedInstanceState: Bundle?
    ): View {
        // Uses the adapter created in onCreate, which always runs before the view is created.
        val recyclerView = HeightBasedChildRecyclerView(context).also {
            it.setAdapter(this.adapter)
            it.layoutManager = LinebreakLayoutManager()
            it.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            val margin = resources.getDimensionPixelOffset(R.dimen.item_default_left_margin)
            it.setPadding(margin, 0, margin, 0)
            // Integer halving can lose a pixel: 18dp at 1.5x density is 27px, and each half
            // becomes 13px.
            val lineSpace = SystemHelper.dpToPxExact(resources, 18.0).toInt()
            it.addItemDecoration(FixedRectDecoration(0, lineSpace / 2, 0, lineSpace / 2))
        }
        // Refreshes the adapter so that definitions loaded in onCreate appear in the newly built
        // list.
        adapter.notifyDataSetChanged()
        return recyclerView
    }

    override fun getPageName(): String {
        return AddReviewerFragment::class.java.simpleName
    }

    fun setOnAddReviewerListener(listener: OnAddReviewerListener) {
        this.listener = listener
    }

    override fun onCancel() {

    }

    override fun onConfirm() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Hands the result to the presenter that onCreate built with this fragment as its
        // container.
        editMemberPresenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun onMembersSelected(newMembers: ArrayList<User>?, isContainCurrentMember: Boolean) {
        newMembers?.let {
            // A single picked member is added with type 2 and several members with type 3. An
            // empty list adds nothing but still notifies the listener.
            if (it.size == 1) {
                adapter.addUsers(it, 2)
            } else if (it.size > 1) {
                adapter.addUsers(it, 3)
            }
            listener?.onReviewersChanged(adapter.getDefinitions())
        }
        // Runs even when newMembers is null, so a cancelled pick still refreshes the add state.
        adapter.setAddEnabled(hasRoomForMore())
    }

    fun clearCache() {
        viewCache?.clear()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast is unchecked, so a missing argument gives null rather than an error.
        reviewNodeDefinitions =
            arguments?.getSerializable("REVIEW_NODE_DEFINITIONS") as ArrayList<ReviewNodeDefinition>?
        adapter = if (reviewNodeDefinitions != null) {
            AddReviewerAdapter(reviewNodeDefinitions!!)
        } else {
            AddReviewerAdapter()
        }
        // The presenter and the delegates are set up after the adapter because initDelegates
        // registers its delegates on the adapter.
        editMemberPresenter = EditMemberPresenter(this, this)
        initDelegates()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the cache each time the view is torn down, while the adapter and presenter stay
        // alive for the whole fragment.
        clearCache()
    }


    companion object {
        /**
         * maxReviewers caps the number of definitions checked by hasRoomForMore, and maxMembers is
         * passed to the colleague picker.
         */
        private val maxReviewers = 20
        private val maxMembers = 50
    }

}
