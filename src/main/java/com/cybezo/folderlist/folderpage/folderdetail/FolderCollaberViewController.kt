/*
 * Shows and keeps current the collaborator list for one folder: a search row, an optional
 * add-members row, then collaborators split into internal and external groups. bindView wires the
 * view-binder keys "loadingState" and "collaberListResponse" to UI updates posted through post,
 * and refreshAdapter rebuilds the rows and dispatches a diff. Row and menu clicks become
 * viewBinder commands such as "gotoCollaberSearch", "gotoCollaberDetail" and "gotoInviteCollaber".
 * onCreate must run before refreshAdapter, because it fills the group title texts and color that
 * refreshAdapter reads.
 */
package com.cybezo.folderlist.folderpage.folderdetail

import adapterdelegates.ItemClickListener
import adapterdelegates.ListDividerItemDecoration
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import com.cybezo.AppDataCache
import com.cybezo.common.Blankpage
import com.cybezo.common.MenuItemBean
import com.cybezo.dialog.SlidingMenuFactory
import com.cybezo.dialog.bottomsliding.listener.MenuItemClickListener
import com.cybezo.folderlist.PermissionsManager
import com.cybezo.folderlist.adapters.delegates.CollaberItemDelegate
import com.cybezo.folderlist.adapters.element.CommonElement
import com.cybezo.folderlist.adapters.element.CommonElementDelegate
import com.cybezo.folderlist.adapters.element.DividerElement
import com.cybezo.folderlist.adapters.element.DividerElementDelegate
import com.cybezo.folderlist.adapters.element.SearchElement
import com.cybezo.folderlist.adapters.element.SearchElementDelegate
import com.cybezo.folderlist.adapters.element.TitleElement
import com.cybezo.folderlist.adapters.element.TitleElementDelegate
import com.cybezo.framework.BasePageInterface
import com.cybezo.framework.EmptyableListDelegationAdapter
import com.cybezo.framework.tab.TabPageInterface
import com.cybezo.model.collabrole.CollaberRole
import com.cybezo.model.item.FolderItem
import com.cybezo.model.user.Collaber
import com.cybezo.model.user.CollaberListResponse
import com.cybezo.ruijie.R
import com.cybezo.view.CustomRefreshLayout
import com.cybezo.widget.optiondialog.OptionDialogManagerImpl
import com.cybezo.widget.stickyheader.StickyLayoutManager
import com.cybezo.widget.view.PageContainer
import com.cybezo.workbench.bookmark.mvvm.AdapterDiff
import com.cybezo.workbench.bookmark.mvvm.BaseViewController
import java.io.Serializable

/**
 * director is the folder whose parsed permissions decide whether the add-members row appears, and
 * it is passed as data to onMenuClicked.
 */
class FolderCollaberViewController(pageInterface: BasePageInterface, container: View, val director: FolderItem,private val tabPageInterface: TabPageInterface) : BaseViewController(pageInterface, container) {
    lateinit var recyclerView: RecyclerView
    lateinit var refreshLayout: CustomRefreshLayout
    private lateinit var mInsideGroupText: String
    private lateinit var mOutsideGroupText: String
    lateinit var pageContainer: PageContainer
    private var mTitleColor: Int = 0
    /**
     * Counts as empty whenever no Collaber row is present, even when search, add or divider rows
     * remain.
     */
    val adapter: EmptyableListDelegationAdapter<Serializable> = object : EmptyableListDelegationAdapter<Serializable>() {
        override fun isEmpty2(): Boolean {
            return items.none { it is Collaber }
        }
    }

    /**
     * Keeps collaborators outside the current user's enterprise, accepted ones first and then
     * unaccepted, each in response order. A null response or null lists add nothing, so the result
     * can be empty. Example: accepted [A inside, B outside], unaccepted [C outside] gives [B, C].
     */
    private fun collaberExternalList(collaberListResponse: CollaberListResponse?): List<Collaber> {
        val enterpriseId = AppDataCache.getUserInfo().enterprise_id
        val accepted = collaberListResponse?.accepted_collabs?.filter {
            !it.isInsideCollaber(enterpriseId)
        }
        val unaccepted = collaberListResponse?.unaccepted_collabs?.filter {
            !it.isInsideCollaber(enterpriseId)
        }
        return ArrayList<Collaber>().apply {
            if (accepted != null)
                addAll(accepted)
            if (unaccepted != null) {
                addAll(unaccepted)
            }
        }
    }

    /**
     * Mirror of collaberExternalList that keeps only collaborators inside the user's enterprise,
     * accepted before unaccepted; with the example there it returns [A].
     */
    private fun collaberInternalList(collaberListResponse: CollaberListResponse?): List<Collaber> {
        val enterpriseId = AppDataCache.getUserInfo().enterprise_id
        val accepted = collaberListResponse?.accepted_collabs?.filter {
            it.isInsideCollaber(enterpriseId)
        }
        val unaccepted = collaberListResponse?.unaccepted_collabs?.filter {
            it.isInsideCollaber(enterpriseId)
        }
        return ArrayList<Collaber>().apply {
            if (accepted != null)
                addAll(accepted)
            if (unaccepted != null) {
                addAll(unaccepted)
            }
        }

    }

    /**
     * Counts only Collaber rows. Search, add, divider and title rows are skipped, so search + add
     * + divider + title + 3 collaborators gives 3.
     */
    val collabersSize: Int
        get() {
            return adapter.items.count { it is Collaber }
        }

    /**
     * Rebuilds the row list from the response, or clears the adapter when the response is null.
     */
    internal fun refreshAdapter(collaberListResponse: CollaberListResponse?) {
        if (collaberListResponse != null) {
            val newD = ArrayList<Any?>().apply {
                add(SearchElement(getString(R.string.search_members)))
                // The add row and its divider appear only when the folder's permissions allow
                // adding collaborators.
                if (PermissionsManager.canAddCollaber(director.parsePermissions())) {
                    add(CommonElement(getString(R.string.add_members), R.drawable.add_person, false, false))
                    add(DividerElement())
                }

                val internalList = collaberInternalList(collaberListResponse)
                //拥有者本人或与拥有者同企业时才显示分组标题
                val isInsideGroup = (CollaberRole.owner.name == collaberListResponse.final_role) || collaberListResponse.findSelf()?.same_enterprise_with_owner == true
                val hasInsider = internalList.isNotEmpty()
                if (isInsideGroup && hasInsider) {
                    // The count goes into R.string.bracket as a string, so 3 internal members give
                    // the inside-member text followed by the bracket text for "3".
                    add(TitleElement(mTitleColor, -1, mInsideGroupText + getString(R.string.bracket, internalList.size.toString())))
                }

                // Internal collaborators are still listed when no title is shown; they simply
                // appear without a group header.
                addAll(internalList)

                val externalList = collaberExternalList(collaberListResponse)
                if (isInsideGroup && externalList.isNotEmpty()) {
                    //添加分割线
                    if (hasInsider) {
                        add(DividerElement())
                    }
                    add(TitleElement(mTitleColor, -1, mOutsideGroupText + getString(R.string.bracket, externalList.size.toString())))
                }
                addAll(externalList)
            }
            // The old rows are copied before clearing, because items is changed in place and
            // AdapterDiff needs the previous contents to compute changes.
            val oldD= ArrayList(adapter.items)
            adapter.items.clear()
            adapter.items.addAll(newD.filterIsInstance<Serializable>())
            val diff= AdapterDiff(oldD,newD)
            // Sends fine-grained change notifications instead of a full refresh, and
            // changeDuration 0 keeps changed rows from flashing.
            diff.dispatchUpdatesTo(adapter)
        } else {
            adapter.setItems(null)
        }
    }

    /**
     * refreshAdapter reads these lateinit fields. Reading them before this runs throws
     * UninitializedPropertyAccessException.
     */
    override fun onCreate() {
        mInsideGroupText = getString(R.string.insidemember)
        mOutsideGroupText = getString(R.string.outsidemember)
        mTitleColor = ContextCompat.getColor(context, R.color.white)
        super.onCreate()
    }

    override fun bindView(view: View) {
        super.bindView(view)
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.setLayoutManager(object : StickyLayoutManager(context, adapter) {
            // Scrolls the position to the top (offset 0), so it does not sit under the sticky header.
            override fun scrollToPosition(i: Int) {
                // Passing offset 0 puts the row at the very top rather than letting the default
                // scroll stop as soon as the row is just visible.
                super.scrollToPositionWithOffset(i, 0)
            }
        })
        refreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Pull-to-refresh only issues the command; the spinner is turned off later through
                // the "loadingState" binding.
                viewBinder.executeCommand("getCollaberList")
            }
        })
        val addElementDelegate = CommonElementDelegate(context, R.layout.member_add_item)
        addElementDelegate.setOnItemClickListener(object : ItemClickListener<CommonElement> {
            override fun onItemClick(view: View, element: CommonElement, i: Int) {
                SlidingMenuFactory(context).createMemberTypeMenu().apply {
                    setOnMenuItemClickListener(object : MenuItemClickListener {
                        override fun onItemClick(bean: MenuItemBean, view: View, i: Int) {
                            // A chosen entry from the member-type menu is forwarded with the
                            // folder as data; onMenuClicked decides which invite command to run.
                            this@FolderCollaberViewController.onMenuClicked(bean, view, director)
                        }
                    })
                }.show(pageInterface.baseActivity as OptionDialogManagerImpl, "add_collaber")
            }

        })
        val collaberSearchDelegate = SearchElementDelegate(context)
        collaberSearchDelegate.setItemClickListener(object : ItemClickListener<SearchElement> {
            override fun onItemClick(view: View, element: SearchElement, i: Int) {
                viewBinder.executeCommand("gotoCollaberSearch")
            }
        })
        adapter.addDelegate(collaberSearchDelegate)
        adapter.addDelegate(TitleElementDelegate(context))
        adapter.addDelegate(DividerElementDelegate(context))
        adapter.addDelegate(object : CollaberItemDelegate(context) {
            override fun onCollaberClick(view: View, value: Collaber, i: Int) {
                viewBinder.executeCommand("gotoCollaberDetail", value)
            }

        })
        adapter.addDelegate(addElementDelegate)
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(ListDividerItemDecoration(context))
        pageContainer.setEmptyPage(Blankpage.createBlankPageWithText(context, getString(R.string.empty_collaber)))
        pageContainer.bindAdapter(adapter)

        viewBinder.bind<Any?>("loadingState") {
            // A null or non-Boolean value counts as not loading.
            val isLoading = (it as? Boolean) ?: false
            post {
                pageContainer.setIsLoading(isLoading)
                // The empty state is cleared on every loading change, so the blank page never
                // overlaps the spinner.
                pageContainer.setIsEmpty(false)
                // While loading, the list is hidden and the refresh spinner shown; when loading
                // ends, both are reversed.
                recyclerView.setVisibility(if (isLoading) View.GONE else View.VISIBLE)
                refreshLayout.isRefreshing = isLoading

            }
        }
        viewBinder.bind<Any?>("collaberListResponse") {
            post {
                // Any value that is not a CollaberListResponse becomes null, which makes
                // refreshAdapter clear the list.
                val collaberListResponse = it as? CollaberListResponse
                refreshAdapter(collaberListResponse)
                tabPageInterface.setVisibleToUser(false)
            }
        }
    }

    /**
     * Matches the menu entry by its displayed text against string resources. The inside-member
     * text invites with false, the outside-member text with true, and a null or unmatched entry
     * returns false without running a command.
     */
    fun onMenuClicked(menuItemBean: MenuItemBean?, view: View?, data: Any?): Boolean {
        when (menuItemBean?.text) {
            getString(R.string.insidemember) -> {
                viewBinder.executeCommand("gotoInviteCollaber", false)
                return true
            }
            getString(R.string.outside_member) -> {
                viewBinder.executeCommand("gotoInviteCollaber", true)
                return true
            }
        }
        return false

    }
}
