/*
 * Opens previews of a file or one of its versions for a page. previewFile shows a cached FileItem
 * through the view at once, or fetches it, caches it and then shows it. The two version methods
 * fetch the file's version list and send the matching entry to a browser or version-preview
 * screen. Each network path first shows a cancelable loading dialog under a fragment tag,
 * dismisses it by that same tag on success and failure, and posts UI work through runOnUiThread.
 */
package com.cybezo.folderlist.folderpage.mvp;

import android.text.TextUtils;

import com.cybezo.CybezoRedirector;
import com.cybezo.coredata.FileFolderService;
import com.cybezo.dialog.LoadingBuilder;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.FileItem;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.FileFolderApi;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.ruijie.R;

import java.util.ArrayList;

public class JumpPreviewPresenter extends BaseEventPresenter {

    /**
     * Receives previews only from previewFile; the version methods skip it and navigate through
     * CybezoRedirector instead.
     */
    IJumpPreviewView view;


    /**
     * The page supplies the fragment manager, activity and UI thread used by all three preview
     * methods, while the base presenter supplies the error handling.
     */
    public JumpPreviewPresenter(BasePageInterface page, IJumpPreviewView view) {
        super(page);
        this.view = view;
    }

    /**
     * 优先使用本地缓存，没有时从服务器获取
     *
     * @param fileId
     */
    public void previewFile(long fileId) {
        //当前版本的预览
        FileItem item = FileFolderService.getInstance().getFile(fileId);
        // On a cache hit there is no dialog and no request, and the view is called directly on the
        // caller's thread.
        if (item != null) {
            view.showPreview(item);
        } else {
            // The tag passed to show must equal the one used by both dismiss calls below, or the
            // dialog would stay on screen.
            LoadingBuilder.builder().setMessage(getString(R.string.loading_1_with_ending)).setCancelable(true)
                    .build().show(getPage().getSupportFragmentManager(), "current_version_preview_data_loading");
            NetEngine.post().request(FileFolderApi.getFile(fileId)).enqueue(new NetCallBack<FileItem>() {

                @Override
                public void onSuccess(final FileItem item) {
                    if (item != null) {
                        // The item is stored before it is shown, so a later previewFile for the
                        // same id takes the cache path.
                        FileFolderService.getInstance().saveFile(item);
                        getPage().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                view.showPreview(item);
                            }
                        });
                    }
                    // Dismissal runs whether or not an item came back, so a null body just closes
                    // the dialog without a preview.
                    getPage().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingBuilder.dismiss(getPage().getSupportFragmentManager(), "current_version_preview_data_loading");
                        }
                    });

                }

                @Override
                public void onFailure(NetworkException e) {
                    // Error reporting is left to the base presenter; this method only closes the
                    // dialog.
                    handleNetworkError(e);
                    getPage().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingBuilder.dismiss(getPage().getSupportFragmentManager(), "current_version_preview_data_loading");
                        }
                    });
                }
            });
        }
    }

    /**
     * 预览历史版本（根据版本ID预览）
     *
     * @param fileId
     * @param versionId
     */
    public void previewVersionById(final long fileId, final long versionId) {
        // Shares its dialog tag with previewVersionByKey, so a dismiss from either method closes a
        // dialog shown by either.
        LoadingBuilder.builder().setMessage(getString(R.string.loading_1_with_ending)).setCancelable(true)
                .build().show(getPage().getSupportFragmentManager(), "history_preview_data_loading");
        // Fetches the whole version list of the file, and the wanted entry is then picked out
        // locally by id.
        NetEngine.get().request(FileFolderApi.getFileVersions(fileId)).enqueue(new NetCallBack<DataTypes.FileVersionBundle>() {

            @Override
            public void onSuccess(DataTypes.FileVersionBundle versionFileItemList) {

                // The dialog is dismissed before the list is checked, so it closes even when the
                // bundle or its list is null and nothing opens.
                getPage().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingBuilder.dismiss(getPage().getSupportFragmentManager(), "history_preview_data_loading");
                    }
                });

                if (versionFileItemList == null || versionFileItemList.file_versions == null) {
                    return;
                }
                ArrayList<DataTypes.FileVersion> histories = versionFileItemList.file_versions;
                // The linear scan stops at the first entry whose id matches; if none matches,
                // nothing is opened.
                for (int i = 0; i < histories.size(); i++) {
                    final DataTypes.FileVersion version = histories.get(i);
                    if (versionId == version.id) {
                        // A match at position 0 of the returned list opens as a plain item in the
                        // simple browser, and any later position goes to the version preview
                        // screen. For example, with list [id 7, id 5] and versionId 5, the match
                        // is at i = 1, so openFileVersionPreview is called.
                        if (i == 0) {
                            getPage().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // version is final so the posted Runnable can capture it, and
                                    // convertItem turns it into the item the browser takes.
                                    CybezoRedirector.openSimpleBrowser(getPage().getBaseActivity(), version.convertItem(),
                                            false, null, null);
                                }
                            });

                        } else {
                            getPage().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    CybezoRedirector.openFileVersionPreview(getPage().getBaseActivity(), version);
                                }
                            });

                        }
                        break;

                    }
                }
            }

            @Override
            public void onFailure(NetworkException e) {
                // Mirrors the success path: the error is reported through the base class, then the
                // dialog is closed by its tag.
                handleNetworkError(e);
                getPage().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingBuilder.dismiss(getPage().getSupportFragmentManager(), "history_preview_data_loading");
                    }
                });
            }
        });
    }

    /**
     * 根据版本Key预览
     *
     * @param fileId
     * @param fileVersionKey
     */
    public void previewVersionByKey(final long fileId, final String fileVersionKey) {
        // A request is made only for a positive id and a non-empty key; otherwise the method
        // returns without showing any dialog.
        if (fileId > 0 && !TextUtils.isEmpty(fileVersionKey)) {
            LoadingBuilder.builder().setMessage(getString(R.string.loading_1_with_ending)).setCancelable(true)
                    .build().show(getPage().getSupportFragmentManager(), "history_preview_data_loading");
            NetEngine.get().request(FileFolderApi.getFileVersions(fileId)).enqueue(new NetCallBack<DataTypes.FileVersionBundle>() {

                @Override
                public void onSuccess(DataTypes.FileVersionBundle versionFileItemList) {
                    getPage().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingBuilder.dismiss(getPage().getSupportFragmentManager(), "history_preview_data_loading");
                        }
                    });
                    if (versionFileItemList == null || versionFileItemList.file_versions == null) {
                        return;
                    }
                    ArrayList<DataTypes.FileVersion> histories = versionFileItemList.file_versions;
                    for (int i = 0; i < histories.size(); i++) {
                        final DataTypes.FileVersion version = histories.get(i);
                        // equals is called on fileVersionKey, which the guard above has made
                        // non-null, so a version entry with a null key simply does not match.
                        if (fileVersionKey.equals(version.file_version_key)) {
                            // Routing matches previewVersionById: a key found in the first list
                            // position opens the simple browser with version.convertItem(), and
                            // one found at any other position opens the version preview.
                            if (i == 0) {
                                getPage().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        CybezoRedirector.openSimpleBrowser(getPage().getBaseActivity(), version.convertItem(),
                                                false, null, null);
                                    }
                                });

                            } else {
                                getPage().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        CybezoRedirector.openFileVersionPreview(getPage().getBaseActivity(), version);
                                    }
                                });

                            }
                            break;

                        }
                    }
                }

                @Override
                public void onFailure(NetworkException e) {
                    handleNetworkError(e);
                    getPage().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingBuilder.dismiss(getPage().getSupportFragmentManager(), "history_preview_data_loading");

                        }
                    });
                }
            });

        }
    }
}
