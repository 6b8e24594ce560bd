package com.cybezo.preview;

import android.content.Context;
import android.os.Bundle;

import com.cybezo.model.item.FileItem;
import com.cybezo.utils.AppDebug;

import java.util.ArrayList;

import lanronia.execute.TaskBuilder;
import lanronia.execute.process.ProcessParam;

/**
 * Description：图片浏览其中浏览页面的数据管理，数据更新由此类接管
 */
public class PreviewSourceManager {

    /**
     * Kept for subclasses and for the background loader, which reads it to look up the file list
     * sort setting.
     */
    protected Context context;
    private String folderType;

    public PreviewSourceManager(Context context) {
        this.context = context;
    }

    /**
     * Null until loadItems runs; every accessor except removeItem and replaceItem assumes it has
     * been set.
     */
    ArrayList<FileItem> items;

    public int getItemCount() {
        return items.size();
    }

    public int indexOfItem(FileItem item) {
        return items.indexOf(item);
    }

    public FileItem getItemAt(int index) {
        if (index >= 0 && index < items.size()) {
            return items.get(index);
        }
        return null;
    }

    /**
     * Linear scan by id; returns the first match or null when no item has that id.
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
     * Key "ItemLists" is what loadItems checks to decide whether to restore instead of querying
     * the folder again.
     */
    public void saveItems(Bundle outState) {
        outState.putSerializable("ItemLists", items);
    }

    /**
     * The callback fires synchronously on the restore paths but only after the background task
     * finishes on the library path.
     */
    public void loadItems(Bundle extras, Bundle savedInstanceState, final FileItem rootItem, final ItemCacheLoadCallback mCallback) {
        boolean isFormLibrary = extras.getBoolean("getFormLibrary");
        folderType = extras.getString("folder_type");
        // A saved list wins over a fresh library query, so rotating the screen does not reload the
        // folder.
        if (isFormLibrary && (savedInstanceState == null || !savedInstanceState.containsKey("ItemLists"))) {
            // Starts empty so readers see a valid, empty list until the task fills it.
            items = new ArrayList<>();
            ProcessParam param = new ProcessParam("FolderID", rootItem.parent_folder_id);
            param.put("folder_type", folderType);
            TaskBuilder.getInstance().execute(new PreviewSourceManager$1(this, mCallback).withParam(param));
        } else {
            if (savedInstanceState != null) {
                items = (ArrayList<FileItem>) savedInstanceState.getSerializable("ItemLists");
            } else {
                items = (ArrayList<FileItem>) extras.getSerializable("ItemLists");
                // With no list passed in, the viewer still shows at least the single root item.
                if (items == null || items.size() == 0) {
                    items = new ArrayList<>();
                    items.add(rootItem);
                }
            }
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
     * Returns the index the item had before removal, -1 if absent, or -1 when the list is null or
     * empty.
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
     * Relies on equals so that an updated copy matches its old entry; returns -1 when no match
     * exists.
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
}
