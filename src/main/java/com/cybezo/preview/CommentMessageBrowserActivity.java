/*
 * Runs the previewer in simple mode and reads the folder path extra before the base onCreate runs.
 * File loads are passed on with fromLoad false, so they never reach the recent list.
 */
package com.cybezo.preview;

import android.os.Bundle;

import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FolderItem;

import java.util.ArrayList;

/**
 * Preview of the file a comment message is about (CybezoRedirector.openCommentMessageBrowser):
 * only that file, and the folder path it lies in (extra "path") is kept for the caller.
 */
public class CommentMessageBrowserActivity extends PreviewBrowserActivity {

    private ArrayList<FolderItem> path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // This is read before super.onCreate, so the path is already set while the base setup
            // runs. It stays null when the extra is missing.
            path = (ArrayList<FolderItem>) extras.getSerializable("path");
        }
        super.onCreate(savedInstanceState);
    }

    /** Folders from the root down to the file's folder, or null. */
    public ArrayList<FolderItem> getPath() {
        return path;
    }

    @Override
    protected boolean isSimpleMode() {
        return true;
    }

    @Override
    protected void loadItem(boolean fromLoad, BaseItem item) {
        // Opening a file from a message does not count as using it.
        super.loadItem(false, item);
    }
}
