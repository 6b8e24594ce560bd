package com.cybezo.filepicker;

import android.net.Uri;

import java.util.ArrayList;

/**
 * The host of an AbstractFilePickerFragment: one file was picked (single mode), or the paths of
 * all checked files when the selection is confirmed (multiple mode).
 */
public interface AbstractFilePickerFragment$OnFilePickedListener {

    void onFileUriSelected(Uri uri);

    void onPathsSelected(ArrayList<String> paths);

    /** The number of checked files changed (multiple mode). */
    void onSelectedCountChanged(int count);
}
