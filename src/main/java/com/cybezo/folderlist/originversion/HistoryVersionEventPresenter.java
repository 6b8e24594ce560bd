/*
 * Connects a version-history page to the file service: it loads a file's version list
 * asynchronously and hands it to an IHistoryVersionEvent listener, decides what a tap on a version
 * row opens, and converts between list indexes and positions counted from the end. The page and
 * listener are fixed at construction, and both outcomes of a load, with a failure reported as
 * null, come back through listener.onVersionsLoaded.
 */
package com.cybezo.folderlist.originversion;

import com.cybezo.CybezoRedirector;
import com.cybezo.folderlist.common.ItemOperatorHelper;
import com.cybezo.framework.BaseActivity;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.model.DataTypes.FileVersion;
import com.cybezo.model.DataTypes.FileVersionBundle;
import com.cybezo.model.item.FileItem;
import com.cybezo.network.NetworkException;
import com.cybezo.ruijie.R;

import java.util.Iterator;
import java.util.List;

public class HistoryVersionEventPresenter extends BaseEventPresenter {


    IHistoryVersionEvent listener;

    public HistoryVersionEventPresenter(BasePageInterface page, IHistoryVersionEvent listener) {
        super(page);
        this.listener = listener;
    }


    /**
     * Counts from 1 until the matching key is found, then numbers from the end of the list: for
     * [A, B, C], B stops at index 2 and yields 3 - 2 + 1 = 2, A yields 3 and C yields 1.
     */
    public int getReversePosition(FileVersion version, List<FileVersion> versions) {
        Iterator<FileVersion> iterator = versions.iterator();
        int index = 0;
        while (iterator.hasNext()) {
            index += 1;
            if (iterator.next().file_version_key.equals(version.file_version_key)) {
                break;
            }
        }
        return versions.size() - index + 1;
    }

    /**
     * Inverse of getReversePosition for positions 1..size: position 1 maps to the last index.
     * Position 0 would give index size and returns null; so does anything that lands outside the
     * list, or a null list (a failed load).
     */
    public FileVersion getVersionAt(int position, List<FileVersion> versions) {
        int size = versions == null ? 0 : versions.size();
        // For a list of size 3, position 3 maps to index 0, the first element.
        int index = size - position;
        if (index >= 0 && index < size) {
            return versions.get(index);
        } else {
            return null;
        }
    }

    public void openVersion(FileVersion fileVersion, FileItem fileItem, boolean selected) {
        BaseActivity activity = page.getBaseActivity();
        // A tap on the already selected version closes the page by pressing back. A negative id
        // opens the file item itself in the simple browser, and any other version opens its own
        // preview.
        if (selected) {
            activity.onBackPressed();
        } else if (fileVersion.id < 0) {
            CybezoRedirector.openSimpleBrowser(activity, fileItem, false, null, null);
        } else {
            CybezoRedirector.openFileVersionPreview(activity, fileVersion);
        }
    }

    public void loadVersions(FileItem fileItem) {
        ItemOperatorHelper.getInstance(getPageContext()).getFileVersions(fileItem, new ItemOperatorHelper.OnItemOperatorCallback<FileVersionBundle>() {
            @Override
            public void onSuccess(FileVersionBundle fileVersionBundle) {
                listener.onVersionsLoaded(fileVersionBundle != null ? fileVersionBundle.file_versions : null);
            }

            @Override
            public void onError(NetworkException e) {
                // Null is still reported after the error is handled, so the listener can leave its
                // loading state.
                handleNetworkError(e);
                listener.onVersionsLoaded(null);
            }
        });
    }

    public boolean handleOperation(FileItem fileItem, String name) {
        boolean isHandled = false;
        // The name is compared with the localized label text, so callers must pass that text and
        // not a resource key. Only this one operation is consumed, and the result reports whether
        // it was.
        if (getString(R.string.originversion).equals(name)) {
            listener.onVersionOperation(fileItem.getFile_version_key(), fileItem.id);
            isHandled = true;
        }

        return isHandled;
    }


}
