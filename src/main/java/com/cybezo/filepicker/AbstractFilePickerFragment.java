/*
 * Browses one directory at a time for a generic item type. onCreate resolves the starting
 * directory from saved state first, then from the arguments, then from getDefaultRoot, and
 * createContentView builds a RecyclerView whose rows are filled by loader 0. Every move (a tap on
 * a directory, or back through hasCachedRunnables) passes through goToDir, which replaces
 * currentPath, drops checked files and restarts the loader, so onLoadFinished shows the new
 * listing sorted by createComparator. The host activity is read once in onCreate; while checking,
 * the host only hears a count, and the checked paths reach it through confirmSelection.
 */
package com.cybezo.filepicker;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.folderlist.holder.FileInfoHolder;
import com.cybezo.framework.BaseFragment;
import com.cybezo.ruijie.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * One directory of the local file picker. Subclasses say what an item is (FilePickerFragment:
 * java.io.File) and how a directory is listed (a Loader). A tap on a folder opens it, a tap on a
 * file picks it (single mode) or checks it (multiple mode, confirmed by confirmSelection); back
 * goes up to the parent until the root. The host activity gets the result as
 * OnFilePickedListener.
 *
 * Arguments (createArguments): start path, mode (MODE_FILE, MODE_DIR, MODE_FILE_AND_DIR), whether
 * several files may be picked, whether folders may be created (FilePickerActivity.loadFiles' order).
 */
public abstract class AbstractFilePickerFragment<T> extends BaseFragment implements LoaderManager.LoaderCallbacks<List<T>> {

    /**
     * In this class mode is read only by confirmSelection, where any value other than MODE_FILE
     * lets the browsed folder itself be returned.
     */
    public static final int MODE_FILE = 0;
    public static final int MODE_DIR = 1;
    public static final int MODE_FILE_AND_DIR = 2;

    /**
     * Argument keys are written by createArguments and read in onCreate; KEY_CURRENT_PATH is
     * private and only carries the browsed directory across saved state.
     */
    public static final String KEY_START_PATH = "KEY_START_PATH";
    public static final String KEY_MODE = "KEY_MODE";
    public static final String KEY_ALLOW_MULTIPLE = "KEY_ALLOW_MULTIPLE";
    public static final String KEY_ALLOW_CREATE_DIR = "KEY_ALLOW_CREATE_DIR";
    private static final String KEY_CURRENT_PATH = "KEY_CURRENT_PATH";

    /**
     * The directory being listed; createLoader lists its children, so it must be set before the
     * loader starts, which onCreate ensures.
     */
    protected T currentPath;
    protected int mode = MODE_FILE;
    protected boolean allowMultiple;
    protected boolean allowCreateDir;

    /**
     * Files checked in multiple mode, matched by T.equals; goToDir empties it on every directory
     * change.
     */
    private final ArrayList<T> checkedItems = new ArrayList<>();
    private BindableArrayAdapter<T> adapter;
    private OnFilePickedListener listener;

    /**
     * Missing keys fall back in onCreate to MODE_FILE and false, and a missing start path falls
     * back to getDefaultRoot.
     */
    public static Bundle createArguments(String startPath, int mode, boolean allowMultiple, boolean allowCreateDir) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_START_PATH, startPath);
        bundle.putInt(KEY_MODE, mode);
        bundle.putBoolean(KEY_ALLOW_MULTIPLE, allowMultiple);
        bundle.putBoolean(KEY_ALLOW_CREATE_DIR, allowCreateDir);
        return bundle;
    }

    // ------------------------------------------------------------------ what an item is

    protected abstract Comparator<T> createComparator();

    /** Lists the children of currentPath. */
    protected abstract Loader<List<T>> createLoader();

    protected abstract T getDefaultRoot();

    protected abstract T getExternalRoot();

    protected abstract String getItemName(T item);

    protected abstract String getItemPath(T item);

    /**
     * May return null or an item with the same path at the top; hasCachedRunnables treats both as
     * the root.
     */
    protected abstract T getParent(T item);

    protected abstract String getSubtitle(T item);

    protected abstract String getFragmentTag();

    protected abstract boolean isDirectoryItem(T item);

    protected abstract boolean isFolder(T item);

    /**
     * Used to turn a start path or saved path back into an item, so it must accept what
     * getItemPath returns.
     */
    protected abstract T parseItem(String path);

    /**
     * Produces the Uri passed to onFileUriSelected for a picked file or, in confirmSelection, the
     * current folder.
     */
    protected abstract Uri toUri(T item);

    // ------------------------------------------------------------------ lifecycle

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        String startPath = null;
        if (args != null) {
            startPath = args.getString(KEY_START_PATH);
            mode = args.getInt(KEY_MODE, MODE_FILE);
            allowMultiple = args.getBoolean(KEY_ALLOW_MULTIPLE, false);
            allowCreateDir = args.getBoolean(KEY_ALLOW_CREATE_DIR, false);
        }
        // A saved path wins over the start argument, so recreation returns to the directory the
        // user was browsing rather than the start.
        if (savedInstanceState != null && savedInstanceState.getString(KEY_CURRENT_PATH) != null) {
            startPath = savedInstanceState.getString(KEY_CURRENT_PATH);
        }
        // Example: no start argument and no saved state gives getDefaultRoot().
        currentPath = startPath != null ? parseItem(startPath) : getDefaultRoot();
        // The host is captured once; when the activity does not implement the listener, every
        // later callback is skipped.
        if (getActivity() instanceof OnFilePickedListener) {
            listener = (OnFilePickedListener) getActivity();
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setId(R.id.recyclerView);
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new BindableArrayAdapter<>(inflater.getContext(), R.layout.file_item);
        adapter.setViewBinder(new BindableArrayAdapter.ViewBinder<T>() {
            @Override
            public boolean matchesViewType(int position, T item) {
                return isDirectoryItem(item);
            }

            @Override
            public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.file_item, parent, false);
                return new FileInfoHolder(parent.getContext(), view);
            }

            @Override
            public void bindViewHolder(RecyclerView.ViewHolder holder, final T item, int position) {
                bindItem((FileInfoHolder) holder, item);
            }
        });
        recyclerView.setAdapter(adapter);
        // Loader id 0 is the only loader; initLoader reuses a running one after recreation instead
        // of listing again.
        getLoaderManager().initLoader(0, null, this);
        return recyclerView;
    }

    /**
     * Holder fields that are null are skipped; the checkbox is shown only for files in multiple
     * mode, and its state is read from checkedItems on every bind so recycled rows match.
     */
    private void bindItem(FileInfoHolder holder, final T item) {
        boolean directory = isDirectoryItem(item);
        if (holder.album_name != null) holder.album_name.setText(getItemName(item));
        if (holder.album_date != null) holder.album_date.setText(getSubtitle(item));
        if (holder.album_thumb != null) {
            holder.album_thumb.setImageResource(directory ? R.drawable.vector_type_folder_personal : R.drawable.vector_type_file_default);
        }
        holder.setMoreVisible(false);
        boolean checkable = allowMultiple && !directory;
        holder.setCheckBoxVisible(checkable);
        if (checkable) holder.setChecked(checkedItems.contains(item));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClicked(item);
            }
        });
    }

    /**
     * Directories always navigate, even in multiple mode; a file is toggled in checkedItems in
     * multiple mode or returned at once as a Uri in single mode.
     */
    private void onItemClicked(T item) {
        if (isDirectoryItem(item)) {
            goToDir(item);
        } else if (allowMultiple) {
            // remove returns false when the item was not checked, so one call both unchecks and
            // tells when to add instead.
            if (!checkedItems.remove(item)) checkedItems.add(item);
            // Full redraw so the toggled row's checkbox follows checkedItems.
            adapter.notifyDataSetChanged();
            if (listener != null) listener.onSelectedCountChanged(checkedItems.size());
        } else if (listener != null) {
            listener.onFileUriSelected(toUri(item));
        }
    }

    /** Shows the contents of another directory. */
    public void goToDir(T dir) {
        currentPath = dir;
        // Checks belong to one directory: leaving it drops them and reports a count of 0, but only
        // when something was checked.
        if (!checkedItems.isEmpty()) {
            checkedItems.clear();
            if (listener != null) listener.onSelectedCountChanged(0);
        }
        // Before the fragment is attached only currentPath changes; the loader started in
        // createContentView lists it later.
        if (isAdded()) getLoaderManager().restartLoader(0, null, this);
    }

    /** Returns the checked files (multiple mode); in single mode this picks the current folder when folders may be picked. */
    public void confirmSelection() {
        if (listener == null) return;
        // An empty check list still produces a call with an empty path list.
        if (allowMultiple) {
            ArrayList<String> paths = new ArrayList<>();
            for (T item : checkedItems) {
                paths.add(getItemPath(item));
            }
            listener.onPathsSelected(paths);
        } else if (mode != MODE_FILE && currentPath != null) {
            listener.onFileUriSelected(toUri(currentPath));
        }
    }

    public T getCurrentPath() {
        return currentPath;
    }

    @Override
    public boolean hasCachedRunnables() {
        // Back goes up one directory until the root is reached.
        if (currentPath != null) {
            T parent = getParent(currentPath);
            // Comparing paths stops at a root whose parent reports its own path; example: at /a/b
            // the parent /a is listed and true consumes the back press, while at the root super
            // decides.
            if (parent != null && !getItemPath(parent).equals(getItemPath(currentPath))) {
                goToDir(parent);
                return true;
            }
        }
        return super.hasCachedRunnables();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the path is saved, to be parsed back in onCreate; checked files are not kept across
        // recreation.
        if (currentPath != null) outState.putString(KEY_CURRENT_PATH, getItemPath(currentPath));
    }

    // ------------------------------------------------------------------ loader

    @Override
    public Loader<List<T>> onCreateLoader(int id, Bundle args) {
        return createLoader();
    }

    @Override
    public void onLoadFinished(Loader<List<T>> loader, List<T> data) {
        // The adapter gets a copy, so the loader's own list is not touched by sorting; a null
        // result shows an empty list.
        adapter.setItems(data != null ? new ArrayList<>(data) : new ArrayList<T>(), createComparator());
    }

    @Override
    public void onLoaderReset(Loader<List<T>> loader) {
        // The loader's data is being released, so the rows built from it are dropped and redrawn
        // empty.
        adapter.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected String getPageName() {
        return getFragmentTag();
    }

    /**
     * The host of an AbstractFilePickerFragment: one file was picked (single mode), or the paths of
     * all checked files when the selection is confirmed (multiple mode).
     */
    public interface OnFilePickedListener {

        /**
         * Called on a single-mode file tap, or by confirmSelection with the current folder.
         */
        void onFileUriSelected(Uri uri);

        /**
         * Paths come from getItemPath, in the order the files were checked.
         */
        void onPathsSelected(ArrayList<String> paths);

        /** The number of checked files changed (multiple mode). */
        void onSelectedCountChanged(int count);
    }
}
