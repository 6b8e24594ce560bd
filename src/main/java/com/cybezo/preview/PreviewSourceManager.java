/*
 * Holds the ordered list of image items that the preview browser pages through, and keeps that
 * list in step with removals and replacements. loadItems fills the list in one of two ways: from
 * saved instance state or launch extras, or, for library launches, by giving a folder query to
 * TaskBuilder, whose task rewrites the list with the folder's image files and then fires the load
 * callback. All lookups and edits work on the shared items field, so loadItems must run before any
 * other method reads it. GridPreviewCreator builds the thumbnail grid view for a given adapter.
 */
package com.cybezo.preview;

import android.content.Context;
import android.os.Bundle;

import com.cybezo.model.item.FileItem;
import com.cybezo.utils.AppDebug;

import java.util.ArrayList;

import lanronia.execute.TaskBuilder;
import lanronia.execute.process.ProcessParam;
import com.cybezo.coredata.FileFolderService;
import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.model.item.BaseItem;
import com.cybezo.utils.SettingProvider;
import java.util.List;
import lanronia.execute.process.BaseProcessable;
import android.content.res.Resources;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import com.cybezo.decoder.thumb.PreviewItemViewHolder;
import com.cybezo.imagecache.ImageSize;
import com.cybezo.ruijie.R;
import com.cybezo.widget.view.GridSpacingItemDecoration;

/**
 * Description：图片浏览其中浏览页面的数据管理，数据更新由此类接管
 */
public class PreviewSourceManager {

    protected Context context;
    private String folderType;

    public PreviewSourceManager(Context context) {
        this.context = context;
    }

    /**
     * Created or replaced by loadItems and written in place by the library task; null until
     * loadItems runs.
     */
    ArrayList<FileItem> items;

    public int getItemCount() {
        return items.size();
    }

    public int indexOfItem(FileItem item) {
        return items.indexOf(item);
    }

    /**
     * Returns null instead of throwing for any index outside 0..size-1, such as -1 or size.
     */
    public FileItem getItemAt(int index) {
        if (index >= 0 && index < items.size()) {
            return items.get(index);
        }
        return null;
    }

    /**
     * Linear scan that returns the first item with the given id, or null.
     */
    public FileItem findItemById(long id) {
        for (FileItem item : items) {
            if (id == item.id) {
                return item;
            }
        }
        return null;
    }

    /**
     * Stores the list under the same "ItemLists" key that loadItems reads back from saved state.
     */
    public void saveItems(Bundle outState) {
        outState.putSerializable("ItemLists", items);
    }

    public void loadItems(Bundle extras, Bundle savedInstanceState, final FileItem rootItem, final ItemCacheLoadCallback mCallback) {
        boolean isFormLibrary = extras.getBoolean("getFormLibrary");
        folderType = extras.getString("folder_type");
        // The library query runs only on a fresh start; when a saved list exists after a restore,
        // that list is used instead.
        if (isFormLibrary && (savedInstanceState == null || !savedInstanceState.containsKey("ItemLists"))) {
            items = new ArrayList<>();
            // The query targets the folder that contains rootItem, so its sibling images become
            // the pages.
            ProcessParam param = new ProcessParam("FolderID", rootItem.parent_folder_id);
            param.put("folder_type", folderType);
            TaskBuilder.getInstance().execute(new GetFullImageItemsWithCallback(this, mCallback).withParam(param));
        } else {
            // Saved state takes priority over the launch extras.
            if (savedInstanceState != null) {
                items = (ArrayList<FileItem>) savedInstanceState.getSerializable("ItemLists");
            } else {
                items = (ArrayList<FileItem>) extras.getSerializable("ItemLists");
                // When no list is passed in, the browser shows just rootItem as a single page.
                if (items == null || items.size() == 0) {
                    items = new ArrayList<>();
                    items.add(rootItem);
                }
            }
            // In this branch the callback fires synchronously, before loadItems returns.
            mCallback.onItemsLoaded();
        }
    }

    public ArrayList<FileItem> getItems() {
        return items;
    }

    public void removeItemAt(int index) {
        onItemRemoved(getItemAt(index));
    }

    public boolean containsItem(FileItem item) {
        return items.contains(item);
    }

    /**
     * Returns the item's position before removal, or -1 when the list is null, empty or lacks the
     * item; indexOf and remove both match by equals, so the first equal entry is the one removed.
     */
    public int removeItem(FileItem mCurrentItem) {
        AppDebug.logDebug("ImageBrowserActivity", "removeItem -- remove ok");
        int size = -1;
        if (items != null && items.size() > 0) {
            size = items.indexOf(mCurrentItem);
            items.remove(mCurrentItem);
        }
        return size;
    }

    void onItemRemoved(FileItem item) {

    }

    public void onReset() {
    }

    /**
     * Finds the slot by equals and stores the given object there, so a fresher copy of an item
     * replaces the stored one; returns that index, or -1.
     */
    public int replaceItem(FileItem fileItem) {
        if (items != null && items.size() > 0) {
            int index = items.indexOf(fileItem);
            if (index >= 0) {
                items.set(index, fileItem);
                return index;
            }
        }
        return -1;
    }

    /**
     * Runs the library load and then notifies the callback, whether or not the query returned a
     * list.
     */
    static class GetFullImageItemsWithCallback extends GetFullImageItemsFormLibrary {
        final ItemCacheLoadCallback callback;

        GetFullImageItemsWithCallback(PreviewSourceManager manager, ItemCacheLoadCallback itemCacheLoadCallback) {
            super(manager);
            this.callback = itemCacheLoadCallback;
        }

        @Override
        protected void onPostResult(ProcessParam processParam, Object result) {
            super.onPostResult(processParam, result);
            this.callback.onItemsLoaded();
        }
    }

    static class GetFullImageItemsFormLibrary extends BaseProcessable {
        final PreviewSourceManager manager;

        GetFullImageItemsFormLibrary(PreviewSourceManager manager) {
            super();
            this.manager = manager;
        }

        /**
         * Fetches the folder's children sorted by the user's list-sort setting, clears the
         * manager's list and refills it with only the FileItems that the cache treats as images;
         * returns Boolean true if the service returned a list, and on null leaves the list as it
         * was.
         */
        @Override
        protected Object doWork(ProcessParam processParam) {
            long folderId = ((Long) processParam.get("FolderID")).longValue();
            String folderType = (String) processParam.get("folder_type");
            List<BaseItem> filterList = FileFolderService.getInstance().getChildrenInSpace(folderId, folderType, SettingProvider.getFileListSort(this.manager.context));
            boolean success = false;
            if (filterList != null) {
                this.manager.items.clear();
                int i = 0;
                while (true) {
                    if (i >= filterList.size()) {
                        break;
                    }
                    BaseItem baseItem = (BaseItem) filterList.get(i);
                    if ((baseItem instanceof FileItem) && CybezoFileCache.isImageFile(baseItem)) {
                        this.manager.items.add((FileItem) baseItem);
                    }
                    i++;
                }
                AppDebug.logDebug("ImageBrowserActivity", "ImageBrowserActivity -- GetFullImageItemsFormLibrary ivThumbImg");
                success = true;
            }
            return Boolean.valueOf(success);
        }

        @Override
        protected void onPostResult(ProcessParam processParam, Object result) {
        }
    }

    public static class GridPreviewCreator {
        PreviewItemViewHolder.OnItemClickListener itemClickListener;
        public int columnCount;
        public ImageSize imageSize;

        /**
         * columnCount must be set before this call, because both the layout manager and the
         * spacing decoration read it; layout params of -1 mean MATCH_PARENT in both directions,
         * and -16777216 is opaque black (0xFF000000).
         */
        public RecyclerView createGridView(Context context, RecyclerView.Adapter adapter) {
            Resources resources = context.getResources();
            RecyclerView view = new RecyclerView(context);
            view.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
            view.setBackgroundColor(-16777216);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, this.columnCount);
            view.addItemDecoration(new GridSpacingItemDecoration(this.columnCount, resources.getDimensionPixelOffset(R.dimen.page_preview_image_spacing), true));
            view.setLayoutManager(gridLayoutManager);
            view.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            return view;
        }

        /**
         * Returns this so calls can be chained.
         */
        protected GridPreviewCreator setItemClickListener(PreviewItemViewHolder.OnItemClickListener clickListener) {
            this.itemClickListener = clickListener;
            return this;
        }
    }
}
