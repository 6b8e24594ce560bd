/*
 * Shows the files of one review as a list with a title row. When there are more than three files
 * it collapses to the first three plus an expand row. onAttach wires up the presenters and builds
 * the inner Adapter, and onCreate restores the review id, owner flag and validity flag, then
 * installs the per-file more-menu. onRefresh asks ReviewFilePresenter for the files, which come
 * back through showPendingFiles into the Adapter. The Adapter keeps the full file list and
 * rebuilds a flat row list whenever files arrive or the expand state flips.
 */
package com.cybezo.process.review.fragment

import adapterdelegates.ItemClickListener
import adapterdelegates.ListAdapterDelegate
import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import com.cybezo.CybezoRedirector
import com.cybezo.common.MenuItemBean
import com.cybezo.dialog.SlidingMenuFactory
import com.cybezo.dialog.bottomsliding.listener.MenuItemClickListener
import com.cybezo.filecache.CybezoFileCache
import com.cybezo.folderlist.adapters.element.ExpandElement
import com.cybezo.folderlist.adapters.element.ExpandElementDelegate
import com.cybezo.folderlist.adapters.element.TitleElement
import com.cybezo.folderlist.adapters.element.TitleElementDelegate
import com.cybezo.framework.BaseMixedListDataFragment
import com.cybezo.model.item.FileItem
import com.cybezo.model.process.review.ReviewFeed
import com.cybezo.model.process.review.ReviewFileItem
import com.cybezo.model.process.review.ReviewProcess
import com.cybezo.model.process.review.TinyFileItem
import com.cybezo.process.review.delegate.ReviewFileItemDelegate
import com.cybezo.process.review.presenter.IGetPresenter
import com.cybezo.process.review.presenter.ReviewFilePresenter
import com.cybezo.process.review.presenter.ReviewInfoPresenter
import com.cybezo.process.review.presenter.ReviewRedirectorPresenter
import com.cybezo.process.review.view.IReviewFileView
import com.cybezo.process.review.view.IReviewInfoView
import com.cybezo.ruijie.R
import com.cybezo.widget.optiondialog.OptionDialogManagerImpl
import java.io.Serializable

class ReviewFileListFragment : BaseMixedListDataFragment(), IReviewFileView, IReviewInfoView {
    /**
     * -1 means no review is known yet; it is replaced from saved state, from arguments or from a
     * loaded ReviewProcess.
     */
    private var reviewId: Long = -1

    /**
     * Decides which more-menu onCreate installs on each file row.
     */
    private var isOwner: Boolean = false
    /**
     * When false, getCount reports zero, so the list shows no rows even though the Adapter still
     * holds them.
     */
    private var isValid: Boolean = true
    /**
     * Built in onAttach, so it exists before registerDelegates, onCreate and any presenter
     * callback use it.
     */
    private lateinit var mAdapter: Adapter

    private lateinit var mInfoPresenter: ReviewInfoPresenter
    private lateinit var mRedirectorPresenter: ReviewRedirectorPresenter
    private lateinit var reviewFilePresenter: ReviewFilePresenter
    override fun getPageName(): String {
        return ReviewFileListFragment::class.java.simpleName
    }

    /**
     * Called by the info presenter attached in onAttach. The delegate gets the new id as well so
     * its rows refer to the same review, then onRefresh reloads files for that id.
     */
    override fun onReviewProcessLoaded(reviewProcess: ReviewProcess) {
        this.reviewId = reviewProcess.review.id
        reviewFileItemDelegate.reviewId = reviewId
        this.isValid = reviewProcess.is_valid
        onRefresh()
    }

    /**
     * Assigned in registerDelegates, and onCreate and onReviewProcessLoaded write to it, so
     * registerDelegates must have run first or the lateinit access throws.
     */
    private lateinit var reviewFileItemDelegate: ReviewFileItemDelegate
    /**
     * The file delegate starts with whatever reviewId holds at this point and is updated later
     * through reviewFileItemDelegate.
     */
    override fun registerDelegates(adapterDelegates: MutableList<ListAdapterDelegate<*>>) {
        val itemDelegate = ReviewFileItemDelegate(context!!, reviewId)
        this.reviewFileItemDelegate = itemDelegate
        itemDelegate.setItemClickListener(object : ItemClickListener<ReviewFileItem> {
            override fun onItemClick(view: View?, item: ReviewFileItem, position: Int) {
                // Stays null when the clicked file is not cached. Otherwise it holds every cached
                // file in list order, the clicked one included: with A (cached), B and C (cached),
                // clicking A passes [A, C].
                var previewList: ArrayList<FileItem>? = null
                val fileItem = item.convertToReviewFileItem()
                // when the clicked file is cached, pass along every other cached file of the review
                if (CybezoFileCache.isCached(fileItem)) {
                    previewList = ArrayList()
                    // Walks the full fileItems list rather than the visible rows, so files hidden
                    // while collapsed are included too.
                    for (reviewFileItem in mAdapter.fileItems) {
                        val cachedItem = reviewFileItem.convertToReviewFileItem()
                        if (CybezoFileCache.isCached(cachedItem)) {
                            previewList.add(cachedItem)
                        }
                    }
                }
                CybezoRedirector.openReviewFileBrowser(baseActivity, fileItem, previewList, reviewId)
            }
        })
        adapterDelegates.add(TitleElementDelegate(context))
        adapterDelegates.add(object : ExpandElementDelegate(context) {
            override fun onItemClick(view: View?, element: ExpandElement?, position: Int) {
                // The current flag picks the opposite action; the Adapter rebuilds its rows and
                // notifyDataSetChanged redraws them.
                if (element!!.expand) {
                    mAdapter.collapse()
                    notifyDataSetChanged()
                } else {
                    mAdapter.expand()
                    notifyDataSetChanged()
                }
            }

        })
        adapterDelegates.add(itemDelegate)
    }

    override fun onFeedsLoaded(feeds: List<ReviewFeed>, page: Int, totalPages: Int) {
        super.onFeedsLoaded(feeds, page, totalPages)
    }

    override fun showReviewFiles(fileItems: List<ReviewFileItem>, success: Boolean) {
        super.showReviewFiles(fileItems, success)
    }

    override fun updateFileStatus(undo: Boolean, oldVersionFile: ReviewFileItem, newVersionFile: ReviewFileItem?) {
        super.updateFileStatus(undo, oldVersionFile, newVersionFile)
    }

    override fun showTinyFiles(fileItems: List<TinyFileItem>?) {
        super.showTinyFiles(fileItems)
    }

    /**
     * Replacing the files also rebuilds the rows, and this ends the loading state that onRefresh
     * started.
     */
    override fun showPendingFiles(fileItems: List<ReviewFileItem>) {
        mAdapter.setFileItems(fileItems)
        setLoading(false)
        notifyDataSetChanged()
    }


    /**
     * Positions index the Adapter's flattened rows, and rebuildItems always puts the title element
     * at position 0.
     */
    override fun getItem(i: Int): Any {
        return mAdapter.getItem(i)
    }

    override fun getCount(): Int {
        return if (isValid) mAdapter.getItemCount() else 0
    }

    /**
     * Returns the Adapter's own list rather than a copy, so callers see later reloads, and any
     * change they make alters the Adapter's data.
     */
    fun getFileItems(): ArrayList<ReviewFileItem> {
        return mAdapter.fileItems
    }

    /**
     * Loading stays on until the presenter delivers files through showPendingFiles.
     */
    override fun onRefresh() {
        setLoading(true)
        reviewFilePresenter.loadReviewFiles(reviewId)
    }

    /**
     * Holds the full file list plus a flattened row list mixing TitleElement, ReviewFileItem and
     * ExpandElement. One ExpandElement object is reused, so its expand flag survives every
     * rebuild.
     */
    private class Adapter(internal val fragment: ReviewFileListFragment) {
        private val items: ArrayList<Serializable> = ArrayList()
        val fileItems: ArrayList<ReviewFileItem> = ArrayList()
        private val titleElement: TitleElement
        private val expandElement : ExpandElement = ExpandElement(false, 0)

        init{
            // Needs the fragment's context, which is why the Adapter is only created after
            // super.onAttach.
            titleElement = TitleElement(-1, ContextCompat.getColor(fragment.context!!, R.color.color_2), fragment.getString(R.string.review_file))
        }

        /**
         * Appends the title row. rebuildItems clears items before calling this; the call in
         * onCreate runs while the list is still empty.
         */
        fun addTitle() {
            items.add(titleElement)
            expandElement.setTextColor(ContextCompat.getColor(fragment.context!!, R.color.color_4))
        }

        /**
         * Copies the entries into the Adapter's own list, so a caller later changing its list does
         * not change the rows.
         */
        fun setFileItems(fileItems: List<ReviewFileItem>) {
            this.fileItems.clear()
            this.fileItems.addAll(fileItems)
            rebuildItems()
        }

        fun expand() {
            expandElement.expand = true
            rebuildItems()
        }

        fun collapse() {
            expandElement.expand = false
            rebuildItems()
        }

        /**
         * Expanded with 5 files, this gives the title, all 5 files and the expand row with count
         * 5, which is 7 rows.
         */
        private fun rebuildItems() {
            if (expandElement.expand) {
                items.clear()
                addTitle()
                this.items.addAll(fileItems)
                items.add(expandElement)
                expandElement.count = fileItems.size
            } else {
                items.clear()
                addTitle()
                // collapsed: only the first previewLimit files, followed by the expand row
                if (fileItems.size > previewLimit) {
                    // With 5 files and previewLimit 3 this gives the title, files 0 to 2 and the
                    // expand row with count 5, so 5 rows. With exactly 3 files the expand row is
                    // left out, giving 4 rows.
                    this.items.addAll(fileItems.subList(0, previewLimit))
                    items.add(expandElement)
                    expandElement.count = fileItems.size
                } else {
                    this.items.addAll(fileItems)
                }
            }
        }

        /**
         * An ArrayList lookup, so a position outside the current rows throws
         * IndexOutOfBoundsException.
         */
        fun getItem(position: Int): Any {
            return items[position]
        }

        fun getItemCount(): Int {
            return items.size
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The parent fragment must implement IGetPresenter or the cast throws. The shared info
        // presenter registers this fragment under its page name, and onDetach releases it.
        mInfoPresenter = (parentFragment as IGetPresenter).getInfoPresenter()
        mInfoPresenter.attach(getPageName(), this)
        mRedirectorPresenter = ReviewRedirectorPresenter()
        reviewFilePresenter = ReviewFilePresenter(this, this)
        mAdapter = Adapter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Saved state takes precedence over arguments, so values updated by onReviewProcessLoaded
        // survive recreation.
        if (savedInstanceState != null) {
            reviewId = savedInstanceState.getLong("review_id")
            isOwner = savedInstanceState.getBoolean("isOwner")
            isValid = savedInstanceState.getBoolean("isValid")
        } else {
            isOwner = arguments!!.getBoolean("isOwner", false)
            this.isValid = arguments!!.getBoolean("isValid", true)
            this.reviewId = arguments!!.getLong("review_id", -1L)
        }
        // Requires registerDelegates to have run already, since the delegate is lateinit.
        reviewFileItemDelegate.reviewId = reviewId
        if (isOwner) {
            // Owners get a menu that also offers the origin-file action; others can only open
            // version history.
            reviewFileItemDelegate.setOnMoreClickListener(object : ItemClickListener<ReviewFileItem> {

                override fun onItemClick(view: View?, item: ReviewFileItem, position: Int) {
                    val menu = SlidingMenuFactory(context).createFileActionMenu(true, false, false, true)
                    menu.setOnMenuItemClickListener(object : MenuItemClickListener {
                        override fun onItemClick(bean: MenuItemBean, view: View?, position: Int) {
                            val text = bean.text
                            // Menu actions are told apart by comparing the shown text with string
                            // resources, so the menu labels and these checks must stay in step.
                            if (text == getString(R.string.view_origin_file)) {
                                reviewFilePresenter.openOriginFile(item.convertToOriginFileItem().id)
                            } else if (text == getString(R.string.history_version_committed)) {
                                mRedirectorPresenter.openFileHistory(baseActivity, reviewId, item.review_item_id)
                            }
                        }
                    })
                    // The hosting activity must implement OptionDialogManagerImpl or this cast
                    // throws.
                    menu.show(baseActivity as OptionDialogManagerImpl, "ReviewFileMoreDialog")
                }
            })
        } else {
            reviewFileItemDelegate.setOnMoreClickListener(object : ItemClickListener<ReviewFileItem> {
                override fun onItemClick(view: View?, item: ReviewFileItem, position: Int) {
                    val menu = SlidingMenuFactory(context).createFileActionMenu(false, false, false, true)
                    menu.setOnMenuItemClickListener(object : MenuItemClickListener {

                        override fun onItemClick(bean: MenuItemBean, view: View?, position: Int) {
                            if (bean.text == getString(R.string.history_version_committed)) {
                                mRedirectorPresenter.openFileHistory(baseActivity, reviewId, item.review_item_id)
                            }
                        }

                    })
                    menu.show(baseActivity as OptionDialogManagerImpl, "ReviewFileMoreDialog")
                }
            })
        }
        // Seeds the row list with the title and sets the expand row's text color before any files
        // load.
        mAdapter.addTitle()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These keys must match the ones onCreate reads back.
        outState.putLong("review_id", reviewId)
        outState.putBoolean("isOwner", isOwner)
        outState.putBoolean("isValid", isValid)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    override fun onDetach() {
        super.onDetach()
        // Pairs with the attach in onAttach, using the same page name.
        mInfoPresenter.detach(getPageName())
    }


    companion object {

        /**
         * Number of files shown while collapsed. It lives in the companion, so every instance
         * shares it.
         */
        private var previewLimit = 3
        /**
         * Builds the arguments that onCreate reads when there is no saved state, using the same
         * three keys.
         */
        fun newArguments(isOwner: Boolean, reviewId: Long, valid: Boolean): Bundle {
            val arguments = Bundle()
            arguments.putBoolean("isOwner", isOwner)
            arguments.putSerializable("review_id", reviewId)
            arguments.putBoolean("isValid", valid)
            return arguments
        }
    }


}
