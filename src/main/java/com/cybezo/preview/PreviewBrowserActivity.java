/*
 * Drives a ViewPager whose pages come from sourceManager's list. onCreate builds the pager and
 * starts loading, and only when the items arrive does showItems attach the adapter and select the
 * current file. onPageShown is the one place that syncs currentIndex, the current item, the title,
 * the action bar, the bottom menu and the loadItem hook. pages mirrors the live fragments by
 * position so a FileItem can be mapped to its fragment. Deleting files rebuilds every page;
 * updating files only replaces list entries.
 */
package com.cybezo.preview;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.decoder.thumb.PreviewItemViewHolder;
import com.cybezo.fileload.LoadPreviewRequest;
import com.cybezo.folderlist.recentlist.processor.RecentListEventPresenter;
import com.cybezo.imagecache.ImageSize;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.preview.imagegrid.PreviewThumbGridAdapter;
import com.cybezo.preview.page.BasePreviewFragment;
import com.cybezo.preview.page.PreviewPageFragment;
import com.cybezo.ruijie.R;
import com.cybezo.widget.optiondialog.OptionDialog;

/**
 * The file previewer: pages through the files it was opened with (extras "ItemInfo", "ItemLists",
 * "getFormLibrary", "folder_type", see CybezoRedirector.openPreviewBrowser), one
 * BasePreviewFragment per file. The action bar shows the file name and page, the bottom bar the
 * file's buttons, and the grid icon a thumbnail grid to jump to another file. Files deleted or
 * changed while previewing go back to the caller (PreviewBaseActivity.onBackPressed).
 */
public class PreviewBrowserActivity extends PreviewBaseActivity {

    /**
     * The tag hideThumbGrid uses to find the thumbnail grid dialog and dismiss it.
     */
    private static final String THUMB_DIALOG_TAG = "preview_thumb_dialog";
    /**
     * Thumbnails are square, with a side equal to the screen width divided by this number: a 1080
     * px wide screen gives 360 px.
     */
    private static final int THUMB_COLUMNS = 3;
    /**
     * Saved-state key for the pager's view id. The id is reused on restore so the pager keeps the
     * same id across recreation, matching the container its saved page fragments belonged to.
     */
    private static final String PAGER_ID_KEY = "preview_pager_id";

    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    /**
     * Live page fragments by pager position. Entries are added on create and instantiate, removed
     * on destroy, cleared on deletion, and read by getPreviewFragment.
     */
    private final SparseArray<BasePreviewFragment> pages = new SparseArray<>();
    /**
     * Position of the file on screen. Only showItems and onPageShown write it.
     */
    private int currentIndex;

    // ------------------------------------------------------------------ hooks

    /** The page fragment for the file at index. */
    protected BasePreviewFragment createPageFragment(int index) {
        return new PreviewPageFragment();
    }

    /** The preview request of a file (which representation, version or review). */
    public LoadPreviewRequest createPreviewRequest(FileItem item) {
        return LoadPreviewRequest.getPreviewInstance(item);
    }

    /** The adapter of the thumbnail grid. */
    protected RecyclerView.Adapter createAdapter(Context context, FileItem item, ImageSize imageSize, PreviewItemViewHolder.OnItemClickListener onItemClickListener) {
        // The default grid lists every file sourceManager holds when the adapter is created.
        // Review id 0 means no review_id is ever added to its thumbnail urls.
        PreviewThumbGridAdapter adapter = new PreviewThumbGridAdapter(context, imageSize, 0, onItemClickListener);
        adapter.setItems(sourceManager.getItems());
        return adapter;
    }

    /** Simple mode: one file (or a fixed list) opened on its own rather than a whole folder. */
    protected boolean isSimpleMode() {
        return false;
    }

    /**
     * A hook so subclasses can format the title differently. startOff is the page index and endOff
     * is the file count, as onPageShown passes them.
     */
    protected void setTitle(String title, int startOff, int endOff) {
        updateTitleAndPageCount(title, startOff, endOff);
    }

    /** A file came on screen; when it came from a user action it is recorded as recently used. */
    protected void loadItem(boolean fromLoad, BaseItem item) {
        // Page selections and the first display pass fromLoad true. The refresh after a deletion
        // passes false, so the file is not recorded again.
        if (fromLoad && item instanceof FileItem) {
            new RecentListEventPresenter(this).addToRecent((FileItem) item);
        }
    }

    /** A file was picked in the thumbnail grid. */
    public void onItemSelected(FileItem fileItem) {
        // A file that is no longer in the list gives a negative index, and the pager stays where
        // it is. The grid is closed in either case.
        int index = sourceManager.indexOfItem(fileItem);
        if (index >= 0 && viewPager != null) {
            // false means the pager jumps straight to the page without scrolling through the pages
            // in between. onPageSelected then runs onPageShown.
            viewPager.setCurrentItem(index, false);
        }
        hideThumbGrid();
    }

    protected void hideThumbGrid() {
        OptionDialog dialog = getOptionDialogManager().findDialog(THUMB_DIALOG_TAG);
        if (dialog != null) dialog.dismiss();
    }

    /** Closes the previewer once every file it showed has been deleted. */
    protected void checkFinish() {
        // This is also called after every deletion pass, even when none of the deleted items were
        // in the list.
        if (sourceManager.getItemCount() <= 0) {
            onBackPressed();
        }
    }

    // ------------------------------------------------------------------ PreviewBaseActivity

    @Override
    public ViewGroup createPageView(final int position) {
        // With an empty list, no grid is built and the method returns null.
        if (sourceManager.getItemCount() <= 0) return null;
        PreviewSourceManager.GridPreviewCreator creator = new PreviewSourceManager.GridPreviewCreator();
        creator.columnCount = THUMB_COLUMNS;
        // Each cell is the screen width split evenly over the columns: 1080 / 3 = 360 px.
        int size = getResources().getDisplayMetrics().widthPixels / THUMB_COLUMNS;
        creator.imageSize = new ImageSize(size, size);
        PreviewItemViewHolder.OnItemClickListener listener = new PreviewItemViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, int index) {
                // A click is looked up by adapter position in sourceManager, so the grid's order
                // must match sourceManager's list.
                FileItem item = sourceManager.getItemAt(index);
                if (item != null) onItemSelected(item);
            }
        };
        creator.setItemClickListener(listener);
        return creator.createGridView(this, createAdapter(this, sourceManager.getItemAt(position), creator.imageSize, listener));
    }

    @Override
    public int getCurrentPageIndex() {
        return currentIndex;
    }

    @Override
    protected boolean isBottomMenuEnabled() {
        return true;
    }

    protected void refreshLayoutState() {
        // Redraws only the action bar. Nothing happens if currentIndex no longer points to a file.
        FileItem item = sourceManager.getItemAt(currentIndex);
        if (item != null) {
            updateActionBar(item, hasAdjacentPage(currentIndex));
        }
    }

    protected BasePreviewFragment getPreviewFragment(FileItem item) {
        // Only fragments the pager currently holds are found. A file whose page was destroyed, or
        // not yet created, gives null.
        int index = sourceManager.indexOfItem(item);
        return index >= 0 ? pages.get(index) : null;
    }

    // ------------------------------------------------------------------ lifecycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The pager is created and attached before loading starts, because the load callback sets
        // its adapter.
        ViewGroup container = (ViewGroup) findViewById(R.id.page_content);
        setPageContainer(container);
        viewPager = new ViewPager(this);
        // Reuses the id saved in onSaveInstanceState, or generates a new one on a fresh start.
        int pagerId = savedInstanceState != null ? savedInstanceState.getInt(PAGER_ID_KEY, View.NO_ID) : View.NO_ID;
        viewPager.setId(pagerId != View.NO_ID ? pagerId : View.generateViewId());
        container.addView(viewPager, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Every selection goes through onPageShown with fromLoad true, whether the user swiped or
        // the grid set the page.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onPageShown(position, true);
            }
        });
        // An intent without extras gets an empty Bundle, so loadItems is always given a non-null
        // bundle.
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        sourceManager.loadItems(extras, savedInstanceState, getCurrentItem(), new ItemCacheLoadCallback() {
            @Override
            public void onItemsLoaded() {
                // showItems works on the pager and its fragments, so it is posted to the UI thread
                // whichever thread reports the load.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showItems();
                    }
                });
            }
        });
    }

    private void showItems() {
        // If nothing loaded, the file the screen was opened on is added, so a current item always
        // yields at least one page.
        if (sourceManager.getItemCount() <= 0 && getCurrentItem() != null) {
            sourceManager.getItems().add(getCurrentItem());
        }
        pagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return createPage(position);
            }

            @Override
            public int getCount() {
                return sourceManager.getItemCount();
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes every notifyDataSetChanged drop and recreate all page
                // fragments. The deletion path relies on this to re-index the pages.
                return POSITION_NONE;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The adapter may return a fragment it kept without calling getItem, so the
                // listeners and the pages entry are set here as well.
                BasePreviewFragment fragment = (BasePreviewFragment) super.instantiateItem(container, position);
                fragment.setOnTouchPageListener(touchPageListener);
                fragment.setOnPreviewStateListener(previewStateListener);
                pages.put(position, fragment);
                return fragment;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                super.destroyItem(container, position, object);
                // Keeps pages limited to fragments the pager still holds.
                pages.remove(position);
            }
        };
        viewPager.setAdapter(pagerAdapter);
        // If the current item is not found (index -1), the first page is shown instead.
        currentIndex = Math.max(0, sourceManager.indexOfItem(getCurrentItem()));
        viewPager.setCurrentItem(currentIndex, false);
        // Called directly because ViewPager reports onPageSelected only when the position changes,
        // which it does not for index 0 on a new pager.
        onPageShown(currentIndex, true);
    }

    private BasePreviewFragment createPage(int position) {
        // The arguments carry the file and its request. When getItemAt gives null, no
        // preview_request is stored and the fragment has no file to build one from.
        FileItem item = sourceManager.getItemAt(position);
        BasePreviewFragment fragment = createPageFragment(position);
        Bundle args = new Bundle();
        args.putSerializable("ItemInfo", item);
        if (item != null) args.putSerializable("preview_request", createPreviewRequest(item));
        fragment.setArguments(args);
        fragment.setOnTouchPageListener(touchPageListener);
        fragment.setOnPreviewStateListener(previewStateListener);
        pages.put(position, fragment);
        return fragment;
    }

    private void onPageShown(int index, boolean fromLoad) {
        FileItem item = sourceManager.getItemAt(index);
        // An index that no longer maps to a file is ignored, and no state changes.
        if (item == null) return;
        currentIndex = index;
        setCurrentItem(item);
        setTitle(item.name, index, sourceManager.getItemCount());
        updateActionBar(item, hasAdjacentPage(index));
        updateBottomMenu(isBottomMenuEnabled(), item);
        // Runs last, after the current item, title and bars are updated, so the hook sees the new
        // page.
        loadItem(fromLoad, item);
    }

    @Override
    public void onItemsDeleted(final BaseItem... items) {
        // The base handles the deletion first. The list and pager changes follow on the UI thread.
        super.onItemsDeleted(items);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean removed = false;
                for (BaseItem item : items) {
                    // Only FileItems in the list count. A negative result from removeItem means
                    // the item was not there.
                    if (item instanceof FileItem && sourceManager.removeItem((FileItem) item) >= 0) removed = true;
                }
                if (removed && pagerAdapter != null) {
                    // Positions shift after a removal, so all cached fragments are forgotten and
                    // POSITION_NONE makes the pager rebuild them.
                    pages.clear();
                    pagerAdapter.notifyDataSetChanged();
                    // Keeps the same index, clamped to the new last page. Deleting the last of 5
                    // files while on index 4 shows index 3. With an empty list, index 0 finds no
                    // file and nothing changes.
                    onPageShown(Math.min(currentIndex, Math.max(0, sourceManager.getItemCount() - 1)), false);
                }
                checkFinish();
            }
        });
    }

    @Override
    public void onItemsUpdated(BaseItem... items) {
        super.onItemsUpdated(items);
        // Only the list entries are replaced; the pager is not notified here.
        for (BaseItem item : items) {
            if (item instanceof FileItem) sourceManager.replaceItem((FileItem) item);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle out) {
        // Written before the base call. onCreate reads the pager id back under PAGER_ID_KEY.
        sourceManager.saveItems(out);
        if (viewPager != null) out.putInt(PAGER_ID_KEY, viewPager.getId());
        super.onSaveInstanceState(out);
    }
}
