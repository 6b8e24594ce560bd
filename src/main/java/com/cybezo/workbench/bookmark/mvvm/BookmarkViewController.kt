/*
 * Builds the bookmark list screen and keeps it in step with data pushed through viewBinder.
 * bindView sets up the RecyclerView, the pull-to-refresh layout and the page container around one
 * delegation adapter. User actions go out as named commands through viewBinder.executeCommand,
 * while the bound events "bookmarkList", "bookmarkItemChange" and "loadingState" come back in and
 * change the adapter. Each full list update puts header rows ahead of the bookmarks and diffs the
 * new list against the one it replaces.
 */
package com.cybezo.workbench.bookmark.mvvm

import adapterdelegates.ItemClickListener
import adapterdelegates.ListDividerItemDecoration

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.cybezo.CybezoRedirector
import com.cybezo.analysis.AnalysisManager
import com.cybezo.analysis.EventType
import com.cybezo.common.Blankpage
import com.cybezo.common.swipedelegate.OnSwipeMenuClickListener
import com.cybezo.folderlist.adapters.element.CommonElement
import com.cybezo.folderlist.adapters.element.CommonElementDelegate
import com.cybezo.folderlist.adapters.element.DividerElement
import com.cybezo.folderlist.adapters.element.DividerElementDelegate
import com.cybezo.folderlist.adapters.element.TitleElement
import com.cybezo.folderlist.adapters.element.TitleElementDelegate
import com.cybezo.framework.BasePageInterface
import com.cybezo.framework.EmptyableListDelegationAdapter
import com.cybezo.model.bookmark.BookMarkItem
import com.cybezo.model.bookmark.BookMarkType
import com.cybezo.ruijie.R
import com.cybezo.view.CustomRefreshLayout
import com.cybezo.widget.view.PageContainer
import com.cybezo.workbench.bookmark.delegate.BookMarkCommonItemDelegate
import com.cybezo.workbench.bookmark.delegate.BookMarkDepartmentDelegate
import com.cybezo.workbench.bookmark.delegate.BookMarkExternalCoactorDelegate
import com.cybezo.workbench.bookmark.delegate.BookMarkFolderFileDelegate

import java.io.Serializable

/**
 * The lateinit views must be assigned by the time bindView reaches them, since it uses all three
 * without checks.
 */
class BookmarkViewController(pageInterface: BasePageInterface, container: View) : BaseViewController(pageInterface, container) {

    /**
     * Reading any of these before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var recyclerView: RecyclerView
    lateinit var refreshLayout: CustomRefreshLayout
    lateinit var pageContainer: PageContainer
    /**
     * Assigned only inside bindView; the bound callbacks and the posted blocks read it afterwards,
     * so bindView has to run before any of those events arrive.
     */
    private lateinit var adapter: EmptyableListDelegationAdapter<Serializable>

    /**
     * One instance is shared by all four bookmark delegates; it forwards the item and the menu tag
     * as "itemSwipeMenuClick" and drops the position.
     */
    private val swipeMenuClickListener = object : OnSwipeMenuClickListener<BookMarkItem> {
        override fun onSwipeMenuClick(view: View, tag: String, item: BookMarkItem, position: Int) {
            viewBinder.executeCommand("itemSwipeMenuClick", item, tag)
        }
    }

    /**
     * Shared row-click handler for every bookmark delegate: it sends "itemClick" first, then
     * records one analytics event chosen by type, with the space event covering every type that is
     * neither folder nor file.
     */
    private val itemClickListener = object : ItemClickListener<BookMarkItem> {
        override fun onItemClick(view: View, element: BookMarkItem, position: Int) {
            viewBinder.executeCommand("itemClick", element, position)
            when {
                element.isType(BookMarkType.folder) -> AnalysisManager.trackEvent(context, EventType.Shortcut_common_use_folder_click)
                element.isType(BookMarkType.file) -> AnalysisManager.trackEvent(context, EventType.Shortcut_common_use_file_click)
                else -> AnalysisManager.trackEvent(context, EventType.Shortcut_common_use_space_click)
            }
        }
    }

    override fun bindView(view: View) {
        super.bindView(view)
        // Both boolean arguments go unchanged to whatever handles "refreshPage".
        refreshLayout.setOnRefreshListener {
            viewBinder.executeCommand("refreshPage", false, true)
        }
        recyclerView.addItemDecoration(ListDividerItemDecoration(context))

        recyclerView.setLayoutManager(LinearLayoutManager(context))
        val itemAnimator = recyclerView.getItemAnimator()
        // With a zero change duration, notifyItemChanged from the single-item binding redraws the
        // row in place instead of cross-fading it.
        itemAnimator?.changeDuration = 0L

        adapter = object : EmptyableListDelegationAdapter<Serializable>() {

            // Header elements do not count; the page is empty without any bookmark
            override fun isEmpty2(): Boolean {
                // The scan stops at the first BookMarkItem, so a list holding only header rows
                // counts as empty.
                for (serializable in getItems()) {
                    if (serializable is BookMarkItem) {
                        return false
                    }
                }
                return true
            }
        }
        pageContainer.setEmptyPage(Blankpage.createBlankPage(context, R.drawable.vector_blank_no_mark,
                getString(R.string.blank_bookmark_content),
                getString(R.string.blank_bookmark_content_sub)))
        // The container decides between the blank page and the list through the adapter, so the
        // isEmpty2 override above controls when the blank page appears.
        pageContainer.bindAdapter(adapter)

        // The recent-use row opens its screen directly and does not send a command through
        // viewBinder.
        val recentUseDelegate = CommonElementDelegate(context, R.layout.folder_home_other_item)
        recentUseDelegate.setOnItemClickListener(object : ItemClickListener<CommonElement> {
            override fun onItemClick(view: View, element: CommonElement, position: Int) {
                CybezoRedirector.openRecentUse(context)
                AnalysisManager.trackEvent(context, EventType.Shortcut_recent_use_entrance)
            }
        })
        val bookmarkCommonDelegate = BookMarkCommonItemDelegate(context)
        bookmarkCommonDelegate.setOnItemClickListener(itemClickListener)
        bookmarkCommonDelegate.setMenuClickListener(swipeMenuClickListener)

        val bookMarkExternalStructDelegate = BookMarkDepartmentDelegate(context)
        bookMarkExternalStructDelegate.setOnItemClickListener(itemClickListener)
        bookMarkExternalStructDelegate.setMenuClickListener(swipeMenuClickListener)

        val bookmarkItemDelegate = BookMarkFolderFileDelegate(context)
        bookmarkItemDelegate.setOnItemClickListener(itemClickListener)
        bookmarkItemDelegate.setMenuClickListener(swipeMenuClickListener)
        // The folder/file delegate gets a second listener besides the row click, which sends
        // "itemMoreClick" with the item and position.
        bookmarkItemDelegate.setItemClickListener(object : ItemClickListener<BookMarkItem> {
            override fun onItemClick(view: View, item: BookMarkItem, position: Int) {
                viewBinder.executeCommand("itemMoreClick", item, position)
            }
        })

        val bookMarkExternalCoactorDelegate = BookMarkExternalCoactorDelegate(context)
        bookMarkExternalCoactorDelegate.setOnItemClickListener(itemClickListener)
        bookMarkExternalCoactorDelegate.setMenuClickListener(swipeMenuClickListener)


        // Every kind of element placed in the list (CommonElement, the bookmark item kinds,
        // TitleElement, DividerElement) relies on a delegate registered here before setAdapter.
        adapter.addDelegate(recentUseDelegate)
        adapter.addDelegate(bookmarkCommonDelegate)
        adapter.addDelegate(bookMarkExternalStructDelegate)
        adapter.addDelegate(bookmarkItemDelegate)
        adapter.addDelegate(bookMarkExternalCoactorDelegate)
        adapter.addDelegate(TitleElementDelegate(context))
        adapter.addDelegate(DividerElementDelegate(context))
        recyclerView.setAdapter(adapter)

        // A null item is ignored; a non-null one is handled later on the posted block.
        viewBinder.bind<BookMarkItem>("bookmarkItemChange") { item ->
            item?.let {
                post {
                    // The posted lookup uses equals on the current list; an item no longer shown
                    // is ignored.
                    val index = adapter.getItems().indexOf(item)
                    if (index >= 0) {
                        // The incoming object replaces the old one, so later equals lookups and
                        // the diff compare against the fresh fields.
                        adapter.getItems()[index] = item
                        adapter.notifyItemChanged(index)
                    }
                }
            }
        }

        // A null state counts as not loading. While loading, the list is hidden and both the page
        // container and the refresh spinner show progress; when it finishes, all three revert
        // together.
        viewBinder.bind<Boolean>("loadingState") { state ->
            val loading = state ?: false
            recyclerView.setVisibility(if (loading) View.GONE else View.VISIBLE)
            pageContainer.setIsLoading(loading)
            refreshLayout.setRefreshing(loading)
        }

        // The whole rebuild is posted, so it runs after the current callback returns and never
        // mutates the adapter while the binder is still dispatching.
        viewBinder.bind<List<BookMarkItem>?>("bookmarkList") { bookmarkList ->
            post {
                val commonUseElement = CommonElement(context.getString(R.string.recent_use), -1, false, true)
                commonUseElement.height = context.getResources().getDimensionPixelOffset(R.dimen.item_height_recent_use)
                val dividerElement = DividerElement(false)
                val dividerElement2 = DividerElement()
                // The header elements are rebuilt on every update, so the diff sees them as new
                // objects unless the base comparison treats equal headers as the same.
                val bookmarkTitleElement = TitleElement(context.getString(R.string.active_file))

                val dataList = ArrayList<Serializable>()
                // Four header rows always precede the bookmarks: divider, recent-use entry,
                // divider, title. With three bookmarks the list holds seven items, and isEmpty2
                // still reports true when the bookmark list is null or empty.
                dataList.add(dividerElement)
                dataList.add(commonUseElement)
                dataList.add(dividerElement2)
                dataList.add(bookmarkTitleElement)
                bookmarkList?.let { dataList.addAll(it) }

                // A copy is required because getItems returns the adapter's live list; without it,
                // clearing below would also empty the old snapshot and the diff would see
                // everything as inserted.
                val last = ArrayList<Serializable>(adapter.getItems())
                // The rows are swapped without a notify, so only the diff below notifies the
                // adapter and row animations stay per item.
                adapter.getItems().clear()
                adapter.getItems().addAll(dataList)

                // Bookmarks match by id alone, so a renamed item with id 5 in both lists is
                // reported as a change at its row rather than a removal plus an insertion. Every
                // other pair falls back to the base comparison.
                val diff = object : AdapterDiff(last, dataList) {
                    override fun areItemsEqual(oldData: Any?, newData: Any?): Boolean {
                        if (oldData != null && newData != null && oldData is BookMarkItem && newData is BookMarkItem) {
                            return oldData.id == newData.id
                        }
                        return super.areItemsEqual(oldData, newData)
                    }
                }
                // The computed inserts, removals and changes are sent to the adapter, which by now
                // already holds the new rows.
                diff.dispatchUpdatesTo(adapter)
            }
        }
    }
}
