/*
 * Shows the version history of one file in a swipe-to-refresh list and highlights the selected
 * version. onCreate reads the file and version key from the arguments and builds the presenter,
 * which the refresh listener and onLoadData then use to load versions. The result comes back
 * through onVersionsLoaded, which moves to the UI thread, replaces the file item with the first
 * entry and fills the adapter. Each row is bound by FileVersionHolder, which reads the fragment's
 * divider, adapter and file item, and a tap on a row goes back to the presenter to open that
 * version.
 */
package com.cybezo.folderlist.originversion;

import adapterdelegates.ListDividerItemDecoration;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.baseutils.FileIconUtils;
import com.cybezo.baseutils.TimeUtils;
import com.cybezo.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.coredata.OfflineItemService;
import com.cybezo.framework.BaseFragment;
import com.cybezo.model.DataTypes.FileVersion;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.transfer.OfflineItem;
import com.cybezo.ruijie.R;
import com.cybezo.utils.SystemHelper;
import com.cybezo.view.CustomRefreshLayout;
import com.cybezo.widget.view.PageContainer;

import java.util.ArrayList;
import java.util.List;

public class HistoryVersionFragment extends BaseFragment implements IHistoryVersionEvent {
    private PageContainer pageContainer;
    private CustomRefreshLayout refreshLayout;
    /**
     * Local offline copy of the file, if there is one; its version key takes precedence over the
     * one passed in the arguments.
     */
    private OfflineItem offlineItem = null;

    HistoryVersionAdapter adapter;
    Drawable divider;
    FileItem fileItem;
    /**
     * Key of the version to highlight. It is resolved once in onCreate, and the adapter uses it to
     * find the selected row.
     */
    String fileVersionKey;
    HistoryVersionEventPresenter presenter;

    @Override
    public View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.history_version, null);
        RecyclerView listView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        pageContainer = (PageContainer) rootView.findViewById(R.id.page_content);
        refreshLayout = (CustomRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        divider = ContextCompat.getDrawable(getContext(), R.drawable.item_divider_list_vertical_v2);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.loadVersions(fileItem);
            }
        });
        adapter = new HistoryVersionAdapter(getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // This local decoration shadows the divider field; the field keeps the drawable that each
        // holder returns from getDividerDrawable.
        ListDividerItemDecoration divider = new ListDividerItemDecoration(getContext());
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(adapter);
        listView.addItemDecoration(divider);

        // The page stays in its loading state until showVersions runs, whether the load succeeded
        // or failed.
        pageContainer.setIsLoading(true);
        return rootView;
    }

    @Override
    public void onVersionOperation(String file_version_key, long file_id) {

    }

    @Override
    public void onVersionsLoaded(final List<FileVersion> list) {
        // The list arrives through the callback of an asynchronous load, so the views are updated
        // inside runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (list != null && list.size() > 0) {
                    // The first entry is taken as the current version. Converting it replaces
                    // fileItem, so later refreshes, thumbnail choices and the simple-browser case
                    // in openVersion all use this item.
                    fileItem = list.get(0).convertItem();
                }
                showVersions(list);
            }
        });
    }

    @Override
    public void onLoadData(boolean isSilence, Bundle preloadData) {
        super.onLoadData(isSilence, preloadData);
        // Versions are fetched here only for silent loads; otherwise only the base class handles
        // the call.
        if (isSilence) {
            presenter.loadVersions(fileItem);
        }
    }

    public void showVersions(List<FileVersion> list) {
        // A null list, as sent after a failed load, keeps the rows already shown, but the refresh
        // spinner and the loading state are still cleared.
        if (list != null) {
            adapter.setVersions(list);
            adapter.notifyDataSetChanged();
        }
        refreshLayout.finishRefresh();
        pageContainer.setIsLoading(false);
    }

    @Override
    protected String getPageName() {
        return HistoryVersionFragment.class.getSimpleName();
    }

    class HistoryVersionAdapter extends RecyclerView.Adapter {

        /**
         * Starts empty so getItemCount works before the first load.
         */
        private List<FileVersion> versions;
        /**
         * Cached result of the search for fileVersionKey; once found, it stays set even after
         * setVersions swaps in a new list.
         */
        FileVersion selectedVersion = null;
        private Context context;

        HistoryVersionAdapter(Context context) {
            this.context = context;
            versions = new ArrayList<FileVersion>();
        }


        public void setVersions(List<FileVersion> versions) {
            // Keeps the given list object itself; the caller must then call notifyDataSetChanged,
            // as showVersions does.
            this.versions = versions;
        }

        @Override
        public int getItemCount() {
            return versions.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((FileVersionHolder) holder, position);
        }

        public FileVersionHolder createItemHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.history_version_item, parent, false);
            FileVersionHolder holder = new FileVersionHolder(HistoryVersionFragment.this, v);
            return holder;
        }

        public void bindItem(FileVersionHolder holder, final int position) {
            // The row's version is captured as final, so the click opens the version this row was
            // last bound with.
            final FileVersion version = versions.get(position);
            holder.bind(position, versions.get(position), getItemCount());
            holder.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.openVersion(version, fileItem, isSelectedVersion(version));
                }
            });
        }


        private boolean isSelectedVersion(FileVersion version) {
            // The search runs on first use. If no entry carries fileVersionKey, the search repeats
            // on every call and no row counts as selected.
            if (selectedVersion == null) {
                for (FileVersion fileVersion : versions) {
                    if (fileVersion.file_version_key.equals(fileVersionKey)) {
                        selectedVersion = fileVersion;
                        break;
                    }

                }
            }

            if (selectedVersion == null) {
                return false;
            } else {
                // Rows match by version number, not by key: if the found key belongs to version 3,
                // every row with version 3 is highlighted.
                return version.version == selectedVersion.version;
            }
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must hold a non-null FileItem under "ItemInfo", because its id is read
        // straight away.
        fileItem = (FileItem) getArguments().getSerializable("ItemInfo");
        fileVersionKey = getArguments().getString("file_version_key");
        offlineItem = OfflineItemService.getInstance().getItemByFileId(fileItem.id);
        // An offline copy's key replaces the argument key outright. The file item's own key is
        // used only when the result is empty or null.
        if (offlineItem != null) {
            fileVersionKey = offlineItem.file_version_key;
        }
        if (TextUtils.isEmpty(fileVersionKey)) {
            fileVersionKey = fileItem.getFile_version_key();
        }
        // The fragment acts as both page and listener, so loaded versions come back to
        // onVersionsLoaded.
        presenter = new HistoryVersionEventPresenter(this, this);
    }

    /**
     * Static holder that reaches back into the fragment for the divider drawable, the adapter's
     * selection check and the current file item.
     */
    static class FileVersionHolder extends RecyclerView.ViewHolder implements ListDividerItemDecoration.DividerOperateInterface {
        final HistoryVersionFragment fragment;
        private View itemView;
        private TextView versionText;
        private TextView timeText;
        private TextView editorText;
        private TextView currentText;

        private ImageView thumb;
        private TextView nameText;
        private TextView sizeText;
        private TextView remarkText;
        private TextView hintText;

        private View contentView;

        FileVersionHolder(HistoryVersionFragment fragment, View itemView) {
            super(itemView);
            this.fragment = fragment;
            this.itemView = itemView;
            versionText = (TextView) itemView.findViewById(R.id.tv_version);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            editorText = (TextView) itemView.findViewById(R.id.tv_editor);
            currentText = (TextView) itemView.findViewById(R.id.tv_current);
            thumb = (ImageView) itemView.findViewById(R.id.iv_thumb);
            nameText = (TextView) itemView.findViewById(R.id.tv_item_name);
            sizeText = (TextView) itemView.findViewById(R.id.tv_item_size);
            remarkText = (TextView) itemView.findViewById(R.id.tv_remark);
            hintText = (TextView) itemView.findViewById(R.id.tv_hint_info);

            contentView = itemView.findViewById(R.id.content);

        }

        @Override
        public Drawable getDividerDrawable(int position) {
            // Every row gets the same drawable, whatever its position.
            return fragment.divider;
        }

        public void bind(int position, FileVersion version, int count) {
            FileItem item = version.convertItem();

            int defaultIcon = ImageLoaderHelper.getFileIconRes(FileIconUtils.getFileType(item));

            if (item != null && FileIconUtils.canShowThumbnail(fragment.getActivity(), item)) {
                // The top row shows the file's own thumbnail when its version has no positive id
                // or its key matches the current file; every other row requests the thumbnail for
                // its version id.
                if (position == 0 && (version.id <= 0 || item.getFile_version_key().equals(fragment.fileItem.getFile_version_key()))) {
                    ImageLoaderHelper.getInstance(fragment.getContext()).displayProfilePic(thumb, item.getFile_version_key(), item.id, defaultIcon);
                } else {
                    ImageLoaderHelper.getInstance(fragment.getActivity()).displayFileRepresentation(thumb, item.getFile_version_key(), item.id, version.id, defaultIcon);
                }
            } else {
                // Without a thumbnail, the image view is passed to the loader and then set to the
                // file-type icon.
                ImageLoaderHelper.getInstance(fragment.getActivity()).displayImage(thumb);
                thumb.setImageResource(defaultIcon);
            }
            // Position 0 is labelled as the current version, in line with how onVersionsLoaded
            // treats the first entry.
            if (position == 0) {
                currentText.setVisibility(View.VISIBLE);
            } else {
                currentText.setVisibility(View.GONE);
            }

            if (fragment.adapter.isSelectedVersion(version)) {
                contentView.setBackgroundResource(R.drawable.bg_ripple_blue_stroke);
            } else {
                contentView.setBackgroundResource(R.drawable.bg_ripple_default_item);
            }

            timeText.setText(TimeUtils.formatShortTime(fragment.getResources(), version.modified_at));
            if (version.updater != null) {
                editorText.setText("（" + version.updater.getName() + "）");
            } else {
                editorText.setVisibility(View.GONE);
            }

            nameText.setText(version.name);
            sizeText.setText(SystemHelper.formatFileSize(version.size));
            // For version 5, the label reads "V5".
            String versionString = "V" + String.valueOf(version.version);
            versionText.setText(versionString);
            // A remark is hidden when it is null, empty or the literal text "null".
            if ((version.remark == null || "".equals(version.remark) || "null".equals(version.remark))) {
                remarkText.setVisibility(View.GONE);

            } else {
                remarkText.setText(fragment.getString(R.string.remarks_with_info, version.remark));
                remarkText.setVisibility(View.VISIBLE);
            }

            // count is the adapter's item count, so the hint appears only on the top row of a list
            // with a single entry.
            if (position == 0 && count <= 1) {
                //只有一个版本
                hintText.setVisibility(View.VISIBLE);
            } else {
                hintText.setVisibility(View.GONE);
            }

        }

        public void setClickListener(View.OnClickListener listener) {
            itemView.setOnClickListener(listener);
        }
    }
}
