/*
 * Lets the user browse device images by folder and pick one or many of them. After a successful
 * page load, a background thread queries MediaStore for JPEG and PNG files, builds one ImageFolder
 * per parent directory (counting the matching files on disk), keeps the folders sorted
 * newest-first, and makes the newest one the current directory. It then messages the handler,
 * which dismisses the progress dialog and fills the grid with that directory's images. A bottom
 * option dialog lists the folders, and choosing one reloads the grid and clears the selection.
 * Selection state lives in SelectManager keyed by this fragment, and the counter label shows how
 * many items are selected.
 */
package com.cybezo.imagechoose;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cybezo.dialog.toast.MessageToast;
import com.cybezo.framework.BaseFragment;
import com.cybezo.framework.select.SelectManager;
import com.cybezo.imagecache.ImageSize;
import com.cybezo.imagechoose.bean.ImageFolder;
import com.cybezo.imagechoose.imageloader.ImagePageAdapter;
import com.cybezo.imagechoose.utils.CommonAdapter;
import com.cybezo.imagechoose.utils.ImageViewHolder;
import com.cybezo.ruijie.R;
import com.cybezo.utils.SystemHelper;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;
import com.cybezo.widget.optiondialog.OptionDialog;
import com.cybezo.widget.optiondialog.OptionDialogManager;

import java.io.File;
import java.io.FilenameFilter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

public class ImageSelectedFragment extends BaseFragment {
    /**
     * Directories already seen during the scan, so each parent directory yields at most one
     * ImageFolder; it is set to null when the scan ends.
     */
    HashSet<String> scannedDirs = new HashSet<>();
    /**
     * Filled by the scan thread and kept sorted by directory lastModified, newest first; the
     * folder dialog's positions index straight into this list.
     */
    List<ImageFolder> folders = new ArrayList<>();

    @ViewBind(value = R.id.id_choose_dir)
    private TextView mChooseDir;
    @ViewBind(value = R.id.id_total_count)
    private TextView mImageCount;
    @ViewBind(value = R.id.id_gridView)
    private GridView mGirdView;

    /**
     * Set by the scan to the newest folder and overwritten by listImagePaths whenever a directory
     * is listed.
     */
    File currentDir;
    boolean singleSelected = false;
    /**
     * Running sum of image counts over every folder added by the scan.
     */
    int totalCount = 0;
    ProgressDialog progressDialog;
    int currentFolderCount;
    private ImagePageAdapter adapter;
    private ImageSize imageSize;


    /**
     * Any message counts as "scan finished": msg.what is not checked. Dismissing first, then
     * loading, keeps the progress dialog from staying up if loading fails.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            progressDialog.dismiss();
            loadCurrentDir();
            adapter.notifyDataSetChanged();
        }
    };

    //扫描文件
    FilenameFilter imageFilter = new FilenameFilter() {
        // The match is case-sensitive: "a.jpeg" passes but "a.JPG" does not.
        public boolean accept(File dir, String filename) {
            if (filename.endsWith(".jpg") || filename.endsWith(".png")
                    || filename.endsWith(".jpeg")) {
                return true;
            }
            return false;
        }
    };

    /**
     * The key must match the one read back in onCreate.
     */
    public static Bundle buildArguments(boolean singleSelected) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("singleSelected", singleSelected);
        return bundle;
    }


    /**
     * currentDir is still null when the scan found no folder with matching files, so only a toast
     * is shown. Otherwise the grid is refilled and the selected count label is reset to 0.
     */
    final void loadCurrentDir() {
        if (currentDir == null) {
            Toast.makeText(getContext(),
                    getString(R.string.not_find_pictures), Toast.LENGTH_SHORT).show();
            return;
        }
        adapter.setCurrentUri(currentDir.getAbsolutePath());
        adapter.setImagePaths(listImagePaths(currentDir.getAbsolutePath()));
        adapter.notifyDataSetChanged();
        setImageCount(0);
    }

    private void initView() {
        float gridImageSize = getResources().getDimensionPixelOffset(R.dimen.page_preview_size);
        int screenWidth = SystemHelper.getDisplayMetrics(activity).widthPixels;
        // Example: a 1080 px wide screen with a 300 px preview size gives 3 columns.
        int columnCount = (int) (screenWidth / gridImageSize);
        // Spreads the width left after the gaps across the columns, e.g. (1080 - 2 * 6) / 3 = 356
        // px per square cell.
        int itemSize = (int) ((screenWidth - (columnCount - 1) * getResources().getDimensionPixelOffset(R.dimen.image_select_grid_spacing) * 1f) / columnCount);
        imageSize = new ImageSize(itemSize, itemSize);
        mGirdView.setNumColumns(columnCount);
        mChooseDir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A false result means the dialog was never created, so it is built here for the
                // first time.
                if (!toggleFolderDialog()) {
                    showFolderDialog();
                }
            }
        });

        adapter = new ImagePageAdapter(getContext(), R.layout.grid_image_item, singleSelected, imageSize) {
            @Override
            public void resetSelection() {
                // In single-selection mode everything chosen so far is cleared.
                if (ImageSelectedFragment.this.singleSelected) {
                    SelectManager.clearSelected(ImageSelectedFragment.this);
                }
            }

            @Override
            public void setItemSelected(String item, boolean enable) {
                selectItem(item, enable);
            }

            @Override
            public boolean isSelected(String item) {
                return isItemSelected(item);
            }

            @Override
            public boolean canSelectMore() {
                // Caps the selection at 300 items; at 300 or more the user is told and the new
                // selection is refused.
                if (SelectManager.getSelected(ImageSelectedFragment.this, false).size() >= 300) {
                    MessageToast.show(context, context.getString(R.string.max_files_upload_one_time));
                    return false;
                }
                return true;
            }
        };

        if (currentDir != null) {
            adapter.setCurrentUri(currentDir.getAbsolutePath());
        }
        mGirdView.setAdapter(adapter);
    }


    private void loadImageFolders() {

        // Without mounted external storage nothing is scanned and no progress dialog is shown.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            MessageToast.show(getContext(), getString(R.string.no_external_storage));
            Toast.makeText(getContext(),
                    R.string.no_external_storage, Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        // Shown before the thread starts and dismissed only by the handler once the scan posts its
        // message.
        progressDialog = ProgressDialog.show(getContext(), null, getString(R.string.loading));
        new Thread(new Runnable() {
            @Override
            public void run() {
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = getContext().getContentResolver();
                // Only image/jpeg and image/png rows are returned, ordered by date_modified
                // ascending, because no direction is given.
                Cursor mCursor = mContentResolver.query(mImageUri, null, "mime_type=? or mime_type=?", new String[]{"image/jpeg", "image/png"}, "date_modified");
                String firstImage = null;

                // A null cursor skips the loop, and the handler then reports that no pictures were
                // found.
                while (mCursor != null && mCursor.moveToNext()) {
                    String path = mCursor.getString(mCursor
                            .getColumnIndex(MediaStore.Images.Media.DATA));
                    if (firstImage == null) {
                        firstImage = path;
                    }
                    File parentFile = new File(path).getParentFile();
                    if (parentFile == null) {
                        continue;
                    }
                    String dirPath = parentFile.getAbsolutePath();
                    if (scannedDirs.contains(dirPath)) {
                        continue;
                    }
                    // The directory is marked before counting, so one with no matching files is
                    // skipped for all of its later rows too.
                    scannedDirs.add(dirPath);

                    ImageFolder imageFolder = new ImageFolder();
                    imageFolder.setDir(dirPath);
                    // The cover image is the first row seen from this directory, which is its
                    // earliest entry in date_modified order.
                    imageFolder.setFirstImagePath(path);
                    imageFolder.setLastModified(parentFile.lastModified());

                    int picSize;
                    // The count comes from the directory listing through imageFilter, not from
                    // cursor rows, so it follows the file extensions on disk.
                    String[] list = parentFile.list(imageFilter);
                    if (list != null && list.length > 0) {
                        picSize = list.length;
                    } else {
                        continue;
                    }
                    totalCount += picSize;

                    imageFolder.setCount(picSize);
                    folders.add(imageFolder);

                    // Newest folders first
                    Collections.sort(folders, new Comparator<ImageFolder>() {
                        @Override
                        public int compare(ImageFolder imageFolder, ImageFolder other) {
                            // Both branches order folders by lastModified descending; Long.compare
                            // is used only from API 19 on.
                            if (Build.VERSION.SDK_INT >= 19) {
                                return -Long.compare(imageFolder.getLastModified(), other.getLastModified());
                            }
                            return imageFolder.getLastModified() >= other.getLastModified() ? -1 : 1;
                        }
                    });
                    // Updated on every addition, so after the loop it points at the newest folder
                    // overall.
                    currentDir = new File(folders.get(0).getDir());
                    currentFolderCount = folders.get(0).getCount();
                }
                if (mCursor != null) {
                    mCursor.close();
                }
                scannedDirs = null;
                // Hands control back to the thread that owns the handler, where the views can be
                // updated.
                handler.sendEmptyMessage(0x110);
            }
        }).start();
    }

    /**
     * createFolderListView returns null when there are no folders, and then no dialog is shown.
     * The tag must match the one looked up in toggleFolderDialog.
     */
    final void showFolderDialog() {
        View listView = createFolderListView();
        if (listView != null) {
            OptionDialog optionDialog = new OptionDialog(getContext());
            optionDialog.setContentView(listView);
            optionDialog.setGravity(Gravity.BOTTOM).setMargins(0, getResources().getDimensionPixelOffset(R.dimen.Title_Action_Bar_Height), 0, SystemHelper.dpToPx(getContext(), 50f)).setCanceledOnTouchOutside(true).setShadow(false, 0).setAutoDismiss(true).show(activity, "image_folder_chooose");
        }
    }

    // Returns true if the folder dialog already existed and was handled
    final boolean toggleFolderDialog() {
        // The manager is reached through the hosting activity and finds the dialog by the tag used
        // in showFolderDialog.
        OptionDialogManager optionDialogManager = activity.getOptionDialogManager();
        OptionDialog optionDialog = optionDialogManager.findDialog("image_folder_chooose");
        if (optionDialog != null) {
            if (optionDialog.isShown()) {
                optionDialog.dismiss();
            } else {
                optionDialogManager.showDialog(optionDialog);
            }
        } else {
            return false;
        }
        return true;
    }

    private View createFolderListView() {
        ListView listView = null;
        // With no folders this returns null, which callers take as "nothing to show".
        if (folders.size() > 0) {
            Context context = getContext();
            listView = new ListView(context);
            listView.setBackgroundResource(R.color.white);
            listView.setDivider(ContextCompat.getDrawable(context, R.color.pop_viewer_line));
            listView.setDividerHeight(SystemHelper.dpToPx(context, 0.4f));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Safe to index folders by position because the adapter below is built on the
                    // same list.
                    selectFolder(folders.get(position));

                }
            });
            listView.setAdapter(new CommonAdapter<ImageFolder>(context, folders, R.layout.list_image_dir_item) {
                @Override
                public void convert(ImageViewHolder helper, ImageFolder item) {
                    helper.setText(R.id.id_dir_item_name, item.getName(ImageSelectedFragment.this.getContext()));
                    helper.setImageByUrl(R.id.id_dir_item_image, item.getFirstImagePath());
                    // Shows the file count worked out during the scan, not a fresh count.
                    helper.setText(R.id.id_dir_item_count, getString(R.string.picture_by_count, item.getCount()));
                }
            });
        }
        return listView;
    }

    @Override
    protected View createContentView(LayoutInflater layoutInflater, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.imagechoose_main, null);
        // Binding must run before initView, which uses the annotated views.
        ViewBinder.bind(this, view);
        initView();
        return view;
    }

    @Override
    protected String getPageName() {
        return ImageSelectedFragment.class.getSimpleName();
    }

    /**
     * Also makes path the current directory as a side effect. Files are sorted newest first, e.g.
     * files modified at 5 and 9 come out 9, 5.
     */
    protected List<String> listImagePaths(String path) {
        File file = new File(path);
        currentDir = file;
        File[] pictures = file.listFiles(imageFilter);

        Arrays.sort(pictures, new Comparator<File>() {
            @Override
            public int compare(File file, File other) {
                return Long.compare(other.lastModified(), file.lastModified());
            }
        });

        List<String> strings = new ArrayList<>();
        for (File picture : pictures) {
            strings.add(picture.getAbsolutePath());
        }
        return strings;
    }


    public void setImageCount(int count) {
        mImageCount.setText(getString(R.string.picture_by_count, count));
    }

    /**
     * Switching folders clears every selection and resets the counter. The final toggle dismisses
     * the dialog, since it is showing when an item is tapped.
     */
    public void selectFolder(ImageFolder folder) {
        adapter.setCurrentUri(currentDir.getAbsolutePath());
        adapter.setImagePaths(listImagePaths(folder.getDir()));
        adapter.notifyDataSetChanged();
        SelectManager.clearSelected(this);
        setImageCount(0);
        mChooseDir.setText(folder.getName(getContext()));
        toggleFolderDialog();
    }

    /**
     * The counter shows the total selected after this change, not just this item.
     */
    public void selectItem(Serializable fileName, boolean select) {
        SelectManager.setSelected(this, fileName, select);
        setImageCount(SelectManager.getSelected(this, false).size());
    }

    @Override
    public void onLoadData(boolean success, Bundle savedInstanceState) {
        super.onLoadData(success, savedInstanceState);
        // The folder scan runs only when the base fragment reports a successful load.
        if (success) {
            loadImageFolders();
        }
    }

    public boolean isItemSelected(Serializable fileName) {
        return SelectManager.isSelected(this, fileName);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            singleSelected = bundle.getBoolean("singleSelected", false);
        }
    }
}
