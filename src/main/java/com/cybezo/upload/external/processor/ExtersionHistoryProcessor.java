/*
 * Keeps a history of external-upload targets and uploaded files in the SharedPreferences file
 * cybezo_extersion_setting. Locations are stored under two JSON keys, split by whether they are
 * inside a folder, and are read back merged and sorted newest first by timesamp. Files are stored
 * as one JSON list under a third key, newest first by insertion. Every method reads and writes
 * through the ProviderSetting singleton, so all callers share one store, and adding an entry moves
 * any equal stored entry to the front instead of duplicating it.
 */
package com.cybezo.upload.external.processor;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.json.JSON;
import com.cybezo.model.SpaceType;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.user.UserInfo;
import com.cybezo.utils.AppDebug;
import com.cybezo.utils.SettingProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ExtersionHistoryProcessor {
    private Context context;
    static String TAG = ExtersionHistoryProcessor.class.getSimpleName();

    public ExtersionHistoryProcessor(Context context) {
        this.context = context;
    }

    /**
     * Takes entries from the front of the stored list, so the newest come first. Null positions
     * are skipped and not replaced, so fewer than count may be returned: count 3 over [a, null, b,
     * c] gives [a, b]. A null list yields an empty list.
     */
    public static List<FileItem> getRecentFiles(Context context, int count) {
        List<FileItem> files = new ArrayList<FileItem>();
        List<FileItem> all = ExtersionHistoryProcessor.ProviderSetting.getInstance(context).getFiles();
        for (int i = 0; all != null && i < all.size() && i < count; i++) {
            FileItem item = all.get(i);
            if (item != null) {
                files.add(item);
            }
        }
        return files;
    }

    /**
     * Clears the whole preference file, so stored locations and stored files are both erased.
     */
    public static void clearHistory(Context context) {
        ExtersionHistoryProcessor.ProviderSetting.getInstance(context).clearAll();
    }

    public static void addLocation(Context context, SpaceLocation newLocation) {
        List<SpaceLocation> folders = ExtersionHistoryProcessor.ProviderSetting.getInstance(context).getLocations();
        // The passed object itself is stamped, so the caller's location changes and sorts as the
        // newest entry.
        newLocation.timesamp = System.currentTimeMillis();
        if (folders == null) {
            folders = new ArrayList<SpaceLocation>();
            folders.add(newLocation);
        } else {
            // Removing an equal entry before inserting at index 0 moves a reused location to the
            // front instead of keeping two copies.
            if (folders.contains(newLocation)) {
                folders.remove(newLocation);
            }
            folders.add(0, newLocation);
        }
        ExtersionHistoryProcessor.ProviderSetting.getInstance(context).saveLocations(folders);
    }

    public static void removeLocation(Context context, SpaceLocation newLocation) {
        ExtersionHistoryProcessor.ProviderSetting.getInstance(context).removeLocation(newLocation);
    }

    public static void removeFile(Context context, FileItem fileItem) {
        ExtersionHistoryProcessor.ProviderSetting.getInstance(context).removeFile(fileItem);
    }


    /**
     * Returns stored locations newest first, adding one entry when fewer than length are stored.
     * With no current location, the personal space is added unless the user has closed it or it is
     * already stored; otherwise current is added. length is only a threshold, and the result is
     * not trimmed to it.
     */
    public List<SpaceLocation> getLocations(SpaceLocation current, int length) {
        List<SpaceLocation> folders = ExtersionHistoryProcessor.ProviderSetting.getInstance(context).getLocations();
        UserInfo user = SettingProvider.getCurrentUser(context);
        if (folders == null) {
            folders = new ArrayList<SpaceLocation>();
        }
        if (folders.isEmpty() || folders.size() < length) {
            SpaceLocation personalSpace = new SpaceLocation(new SpaceType(SpaceType.Type.personal_space));
            if (current == null && !user.is_personal_space_closed() && !folders.contains(personalSpace))
                folders.add(personalSpace);
            else if (current != null) {
                folders.add(current);
            }
        }
        // Descending by timesamp: entries stamped 200 and 100 come out as 200, then 100.
        Collections.sort(folders, new Comparator() {
            @Override
            public int compare(Object o, Object t1) {
                return compareByTime((SpaceLocation) o, (SpaceLocation) t1);
            }

            public int compareByTime(SpaceLocation frist, SpaceLocation second) {
                return Long.compare(second.timesamp, frist.timesamp);
            }
        });

        return folders;
    }


    /**
     * Uses the passed context, not the stored field, to reach the store; the file moves to the
     * front of the history.
     */
    public void addFile(Context context, FileItem fileItem) {
        ExtersionHistoryProcessor.ProviderSetting.getInstance(context).addFile(fileItem);
    }


    /**
     * Shared reader and writer of the preference file. getInstance keeps the application context
     * of the first caller, and later contexts are ignored.
     */
    static class ProviderSetting {
        private Context context;

        public ProviderSetting(Context context) {
            this.context = context;
        }

        private static ExtersionHistoryProcessor.ProviderSetting instance;

        static ExtersionHistoryProcessor.ProviderSetting getInstance(Context context) {
            if (instance == null)
                instance = new ExtersionHistoryProcessor.ProviderSetting(context.getApplicationContext());
            return instance;
        }

        // Stores non-folder locations and folder locations in two separate lists of at most six entries each.
        private void saveLocations(List<SpaceLocation> folders) {
            SharedPreferences mPrefs = context.getSharedPreferences("cybezo_extersion_setting", Context.MODE_PRIVATE);
            Editor ed = mPrefs.edit();
            List<SpaceLocation> departments = new ArrayList<SpaceLocation>();
            List<SpaceLocation> FOLDERS = new ArrayList<SpaceLocation>();
            // The incoming list comes newest first from getLocations, so the entries kept in each
            // list are the most recent ones.
            for (SpaceLocation folderItem : folders) {
                int dl = departments.size(), fl = FOLDERS.size();
                // Stops once both lists hold six. The dl <= 5 and fl <= 5 checks allow adding
                // while a list has zero to five entries.
                if (dl > 5 && fl > 5) {
                    break;
                }
                if (!folderItem.isInFolder() && dl <= 5 && !departments.contains(folderItem)) {
                    departments.add(folderItem);
                    continue;
                }
                if (fl <= 5 && !FOLDERS.contains(folderItem)) {
                    FOLDERS.add(folderItem);
                }
            }
            ed.putString("department_list", JSON.toJson(departments));
            ed.putString("folder_list", JSON.toJson(FOLDERS));
            // commit writes to disk before returning, unlike the apply used in clearAll.
            ed.commit();
        }

        public void clearAll() {
            SharedPreferences mPrefs = context.getSharedPreferences("cybezo_extersion_setting", Context.MODE_PRIVATE);
            Editor ed = mPrefs.edit();
            ed.clear();
            ed.apply();
        }

        /**
         * Rewriting through saveLocations also re-applies the six-per-list limit.
         */
        public void removeLocation(SpaceLocation item) {
            List<SpaceLocation> list = getLocations();
            list.remove(item);
            saveLocations(list);
        }


        public void removeFile(FileItem file) {
            List<FileItem> fileItems = getFiles();
            if (fileItems != null && fileItems.contains(file)) {
                fileItems.remove(file);
                saveFiles(fileItems);
            }
        }

        public void saveFiles(List<FileItem> files) {
            SharedPreferences mPrefs = context.getSharedPreferences("cybezo_extersion_setting", Context.MODE_PRIVATE);
            Editor ed = mPrefs.edit();
            ed.putString("newversion_upload", JSON.toJson(files));
            ed.commit();
        }

        public List<SpaceLocation> getLocations() {
            SharedPreferences mPrefs = context.getSharedPreferences("cybezo_extersion_setting", Context.MODE_PRIVATE);
            // A missing key defaults to an empty JSON array. A list that fails to parse is logged
            // and skipped, so the other list still loads and the result is never null.
            String department = mPrefs.getString("department_list", "[]");
            String folder = mPrefs.getString("folder_list", "[]");
            List<SpaceLocation> folders = new ArrayList<SpaceLocation>();
            try {
                List<SpaceLocation> list = JSON.fromJsonList(department, SpaceLocation.class);
                if (list != null)
                    folders.addAll(list);
            } catch (Exception e) {
                AppDebug.logException(TAG, e.getMessage(), e);
            }
            try {
                List<SpaceLocation> list = JSON.fromJsonList(folder, SpaceLocation.class);
                if (list != null)
                    folders.addAll(list);
            } catch (Exception e) {
                AppDebug.logException(TAG, e.getMessage(), e);
            }
            Collections.sort(folders, new Comparator() {
                @Override
                public int compare(Object o, Object t1) {
                    return compareByTime((SpaceLocation) o, (SpaceLocation) t1);
                }

                public int compareByTime(SpaceLocation frist, SpaceLocation second) {
                    return Long.compare(second.timesamp, frist.timesamp);
                }

            });
            return folders;
        }

        public void addFile(FileItem fileItem) {
            List<FileItem> files = getFiles();
            // No limit is applied to the file list, so it grows with each distinct file added.
            if (files == null || files.size() == 0) {
                files = new ArrayList<FileItem>();
                files.add(fileItem);
            } else {
                if (files.contains(fileItem))
                    files.remove(fileItem);
                files.add(0, fileItem);
            }
            saveFiles(files);
        }

        public List<FileItem> getFiles() {
            SharedPreferences mPrefs = context.getSharedPreferences("cybezo_extersion_setting", Context.MODE_PRIVATE);
            List<FileItem> files = new ArrayList<FileItem>();
            // The key defaults to null when absent. A parse exception is swallowed and leaves the
            // empty list; otherwise whatever fromJsonList returns, possibly null, is passed back,
            // so callers check for null.
            String merber = mPrefs.getString("newversion_upload", null);
            try {
                files = JSON.fromJsonList(merber, FileItem.class);
            } catch (Exception e) {
            }
            return files;
        }
    }

}
