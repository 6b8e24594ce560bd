/*
 * Browses the device's file system for the picker, with java.io.File as the item type behind the
 * base fragment's Object-typed hooks. An AsyncTaskLoader lists the current directory in the
 * background, filtered by mode and by hidden names. A FileObserver on that directory makes the
 * loader reload when its contents change. The remaining hooks turn a File into a name, path,
 * subtitle, parent or file URI. Browsing starts from the primary external storage or, when several
 * storage volumes are reported, from the nearest folder that contains them all.
 */
package com.cybezo.filepicker;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.FileObserver;
import android.os.storage.StorageManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;

import com.cybezo.ruijie.R;
import com.cybezo.utils.Utils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class FilePickerFragment extends AbstractFilePickerFragment
{
    /**
     * Any exception during lookup, call or cast is printed and turns into a null result, which
     * hasMultipleStorages and getStorageRoot read as a single storage.
     */
    public static String[] getStorageVolumePaths(Context paramContext)
    {
        String[] arrayOfString;
        // "storage" is the value of Context.STORAGE_SERVICE.
        StorageManager localStorageManager = (StorageManager)paramContext.getSystemService("storage");
        try
        {
            // StorageManager.getVolumePaths is looked up by reflection
            Method localMethod = localStorageManager.getClass().getMethod("getVolumePaths", new Class[0]);
            Object localObject = localMethod.invoke(localStorageManager, new Object[0]);
            arrayOfString = (String[]) localObject;
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
            arrayOfString = null;
        }
        return arrayOfString;
    }

    public static boolean hasMultipleStorages(Context paramContext)
    {
        String[] paths = getStorageVolumePaths(paramContext);
        // A null result and a single path both count as one storage.
        return paths != null && paths.length > 1;
    }

    protected String buildSubtitle(File paramFile)
    {
        // Folders show only the modification time; files show the formatted size, then a space,
        // then the time.
        if (paramFile.isDirectory())
            return Utils.formatTime(paramFile.lastModified());
        return Utils.formatFileSize(paramFile.length(), getString(R.string.no_limited)) + " " + Utils.formatTime(paramFile.lastModified());
    }

    @Override
    protected Comparator<File> createComparator()
    {
        // folders first, then by name
        return new Comparator<File>()
        {
            @Override
            public int compare(File lhs, File rhs)
            {
                // Example: folder "zeta" sorts before file "alpha.txt" because folders come first,
                // while folders "Music" and "apps" compare by name ignoring case, which puts
                // "apps" first.
                if (lhs.isDirectory() && !rhs.isDirectory())
                    return -1;
                if (!lhs.isDirectory() && rhs.isDirectory())
                    return 1;
                return lhs.getName().compareToIgnoreCase(rhs.getName());
            }
        };
    }

    @Override
    protected Loader<List<File>> createLoader()
    {
        return new AsyncTaskLoader<List<File>>(getActivity())
        {
            FileObserver observer;

            public List<File> loadFiles()
            {
                ArrayList localArrayList = new ArrayList();
                // listFiles returns null when currentPath is not a directory or cannot be read,
                // which leaves the list empty instead of failing.
                File[] arrayOfFile = ((File)FilePickerFragment.this.currentPath).listFiles();
                if (arrayOfFile != null)
                {
                    int i = arrayOfFile.length;
                    for (int j = 0; ; j++)
                    {
                        if (j >= i)
                            return localArrayList;
                        File localFile = arrayOfFile[j];
                        // Modes 0 and 2 keep every entry and any other mode keeps only
                        // directories; in both cases names judged hidden are dropped.
                        if ((FilePickerFragment.this.mode == 0) || (FilePickerFragment.this.mode == 2) || (localFile.isDirectory()))
                            if (!FilePickerFragment.this.isHiddenFile(localFile))
                                localArrayList.add(localFile);
                    }
                }
                return localArrayList;
            }

            @Override
            public List<File> loadInBackground()
            {
                return loadFiles();
            }

            @Override
            protected void onReset()
            {
                // Stops the observer when the loader is reset so file events no longer trigger
                // reloads.
                super.onReset();
                if (this.observer != null)
                {
                    this.observer.stopWatching();
                    this.observer = null;
                }
            }

            @Override
            protected void onStartLoading()
            {
                super.onStartLoading();
                // Falls back to external storage when there is no current path or it is not a
                // directory, so the observer is built on a directory path.
                if ((FilePickerFragment.this.currentPath == null) || (!((File)FilePickerFragment.this.currentPath).isDirectory()))
                    FilePickerFragment.this.currentPath = FilePickerFragment.this.getExternalStorage();
                // reload whenever the watched directory changes
                this.observer = new FileObserver(((File)FilePickerFragment.this.currentPath).getPath(), 960)
                {
                    @Override
                    public void onEvent(int event, String path)
                    {
                        // In AsyncTaskLoader, onContentChanged loads again at once while the
                        // loader is started and otherwise only marks the content as changed.
                        onContentChanged();
                    }
                };
                this.observer.startWatching();
                // No result is kept between starts, so every start lists the directory again.
                forceLoad();
            }
        };
    }

    @Override
    protected Object getDefaultRoot()
    {
        return getStorageRoot();
    }

    @Override
    protected Object getExternalRoot()
    {
        return getExternalStorage();
    }

    protected File getExternalStorage()
    {
        return Environment.getExternalStorageDirectory();
    }

    @Override
    protected String getItemName(Object paramObject)
    {
        return getName((File)paramObject);
    }

    @Override
    protected String getItemPath(Object paramObject)
    {
        return getPath((File)paramObject);
    }

    @Override
    protected Object getParent(Object paramObject)
    {
        return getParentDirectory((File)paramObject);
    }

    protected File getParentDirectory(File paramFile)
    {
        // Climbing stops at the storage root or at a path with no parent, where the input comes
        // back unchanged; a directory such as /storage/emulated/0/Download yields
        // /storage/emulated/0, while a file recurses on its containing folder under the same
        // rules.
        if ((paramFile.getParentFile() != null) && (!paramFile.getAbsolutePath().equals(getStorageRoot().getAbsolutePath())))
        {
            if (paramFile.isFile())
                paramFile = getParentDirectory(paramFile.getParentFile());
            else
                paramFile = paramFile.getParentFile();
        }
        return paramFile;
    }

    protected String getName(File paramFile)
    {
        return paramFile.getName();
    }

    protected String getPath(File paramFile)
    {
        return paramFile.getPath();
    }

    /**
     * With more than one volume path, browsing starts at the nearest folder that contains all
     * volume paths instead of the primary external storage.
     */
    protected File getStorageRoot()
    {
        String[] paths = getStorageVolumePaths(getContext());
        if (paths != null && paths.length > 1)
        {
            // Example with paths /storage/emulated/0 and /storage/sdcard1: root starts at
            // /storage/emulated/0, which already holds the first path, and for the second it
            // climbs to /storage/emulated and then /storage, which contains both.
            File root = new File(paths[0]).getAbsoluteFile();
            // Root only moves upward, so paths handled earlier in the loop stay inside it.
            for (String path : paths)
                while (root.getParentFile() != null && !isWithin(new File(path).getAbsoluteFile(), root))
                    root = root.getParentFile();
            return root;
        }
        return Environment.getExternalStorageDirectory();
    }

    private static boolean isWithin(File file, File dir)
    {
        // File.equals compares path names, not file identity, so both sides are made absolute
        // before the call; a file also counts as within itself.
        for (File p = file; p != null; p = p.getParentFile())
            if (p.equals(dir))
                return true;
        return false;
    }

    @Override
    protected String getSubtitle(Object paramObject)
    {
        return buildSubtitle((File)paramObject);
    }

    @Override
    protected String getFragmentTag()
    {
        return FilePickerFragment.class.toString();
    }

    protected boolean isDirectoryFile(File paramFile)
    {
        return paramFile.isDirectory();
    }

    @Override
    protected boolean isDirectoryItem(Object paramObject)
    {
        return isDirectoryFile((File)paramObject);
    }

    @Override
    protected boolean isFolder(Object paramObject)
    {
        return isFolderFile((File)paramObject);
    }

    protected boolean isFolderFile(File paramFile)
    {
        return paramFile.isDirectory();
    }

    private boolean isHiddenFile(File paramFile)
    {
        String str = paramFile.getName();
        // Names starting with a dot count as hidden, and so does every file whenever this
        // fragment's own isHidden() returns true.
        return (isHidden()) || (str.startsWith("."));
    }

    protected File pathToFile(String paramString)
    {
        return new File(paramString);
    }

    @Override
    protected Object parseItem(String paramString)
    {
        return pathToFile(paramString);
    }

    @Override
    protected Uri toUri(Object paramObject)
    {
        return fileToUri((File)paramObject);
    }

    protected Uri fileToUri(File paramFile)
    {
        // Uri.fromFile percent-encodes the path, which the activity decodes again with
        // Uri.getPath.
        return Uri.fromFile(paramFile);
    }


}
