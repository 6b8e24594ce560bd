package com.cybezo.preview;

import com.cybezo.coredata.FileFolderService;
import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.utils.AppDebug;
import com.cybezo.utils.SettingProvider;

import java.util.List;

import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

/**
 * Background task that replaces the manager's list with the image files of one folder.
 */
class PreviewSourceManager$GetFullImageItemsFormLibrary extends BaseProcessable {
    final PreviewSourceManager manager;

    PreviewSourceManager$GetFullImageItemsFormLibrary(PreviewSourceManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    protected Object doWork(ProcessParam processParam) {
        // Expects "FolderID" as a boxed Long; a missing key or other type fails here.
        long folderId = ((Long) processParam.get("FolderID")).longValue();
        String folderType = (String) processParam.get("folder_type");
        List<BaseItem> filterList = FileFolderService.getInstance().getChildrenInSpace(folderId, folderType, SettingProvider.getFileListSort(this.manager.context));
        boolean success = false;
        if (filterList != null) {
            // Clears only after a successful query, so a null result keeps whatever list was
            // there.
            this.manager.items.clear();
            int i = 0;
            while (true) {
                if (i >= filterList.size()) {
                    break;
                }
                BaseItem baseItem = (BaseItem) filterList.get(i);
                // Folders and non-image files are skipped, so the list holds only previewable
                // images.
                if ((baseItem instanceof FileItem) && CybezoFileCache.isImageFile(baseItem)) {
                    this.manager.items.add((FileItem) baseItem);
                }
                i++;
            }
            AppDebug.logDebug("ImageBrowserActivity", "ImageBrowserActivity -- GetFullImageItemsFormLibrary ivThumbImg");
            success = true;
        }
        // True means the list was rebuilt, even if it ended up empty.
        return Boolean.valueOf(success);
    }

    @Override
    protected void onPostResult(ProcessParam processParam, Object result) {
    }
}
