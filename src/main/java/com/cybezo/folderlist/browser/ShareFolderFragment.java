/*
 * Lists the contents of a shared folder. onCreate reads the FolderItem from the "ItemInfo"
 * argument and builds a FolderDataObtainer for its id. A successful onLoadData and a
 * pull-to-refresh both call dataObtainer.onResult(false, true), and the obtainer's callbacks push
 * the items into the adapter. Folder rows open the sub folder, and other rows open the item
 * browser only when preview permission allows it. The action bar shows the folder name, with add
 * and more present but disabled.
 */
package com.cybezo.folderlist.browser;

import adapterdelegates.AdapterDelegate;
import adapterdelegates.ItemClickListener;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.CybezoRedirector;
import com.cybezo.FragmentRedirector;
import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.actionbar.actions.Action;
import com.cybezo.actionbar.actions.ActionIconBeen;
import com.cybezo.common.Blankpage;
import com.cybezo.dialog.toast.MessageToast;
import com.cybezo.folderlist.PermissionsManager;
import com.cybezo.folderlist.adapters.FileListAdapterNew;
import com.cybezo.folderlist.adapters.delegates.FileItemDelegate;
import com.cybezo.folderlist.common.FileListNewFragment;
import com.cybezo.folderlist.common.FolderDataObtainer;
import com.cybezo.model.SpaceType;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.ruijie.R;
import com.cybezo.view.CustomRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class ShareFolderFragment extends FileListNewFragment {
    private FolderItem folderItem;

    @Override
    protected View createContentView(LayoutInflater layoutInflater, Bundle savedInstanceState) {
        View contentView = super.createContentView(layoutInflater, savedInstanceState);
        contentView.setBackgroundResource(R.color.page_background_default);
        // Sets the empty state shown when the folder has no items.
        pageContainer.setEmptyPage(Blankpage.createBlankPageWithIcon(getActivity(), R.drawable.vector_blank_no_file_folder, getString(R.string.no_file)));
        return contentView;
    }

    @Override
    protected ActionLayoutManager createActionLayoutManager(ViewGroup actionContainer) {
        return new ActionLayoutManager(getActivity(), actionContainer, ActionLayoutManager.Config.builder()
                .enableBack(false)
                .enableMenu(false).build());
    }

    /**
     * Created in onCreate; the refresh listener and onLoadData dereference it, so they depend on
     * onCreate having run.
     */
    FolderDataObtainer dataObtainer;

    protected FolderDataObtainer createDataObtainer(long parentFolderId) {
        return new FolderDataObtainer(this, parentFolderId, new SpaceType(SpaceType.Type.all)) {
            @Override
            public List<BaseItem> getCachedItems() {
                // There is no local cache: this returns null, and so does loadFromLibrary.
                return null;
            }

            @Override
            public void onItemsLoaded(final List<BaseItem> items, final boolean fromNetwork) {
                // Results may arrive off the main thread, so the adapter is updated on the UI
                // thread. Only a delivery from the cache goes on to load from the server.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getAdapter().setItems(items, false);
                        if (!fromNetwork) onLoadData(true, getAdapter().getNextLoadBundle());
                    }
                });
            }

            @Override
            public void sortItems(boolean fromCache, boolean isDifferent, List<BaseItem> items) {
                super.sortItems(fromCache, isDifferent, items);
                if (isDifferent) {
                    getAdapter().setItems(items, false);
                    onLoadData(fromCache, getAdapter().getNextLoadBundle());
                }
            }

            @Override
            public Object loadFromLibrary() {
                return getCachedItems();
            }
        };
    }

    @Override
    public String getPageName() {
        return ShareFolderFragment.class.getSimpleName();
    }

    @Override
    protected void onContentViewCreated(RecyclerView recyclerView, CustomRefreshLayout refreshLayout) {
        super.onContentViewCreated(recyclerView, refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Makes the same request that a successful onLoadData makes.
                dataObtainer.onResult(false, true);
            }
        });
    }

    @Override
    public void onActionLayoutReady(ActionLayoutManager actionLayoutManager) {
        if (actionLayoutManager != null) {
            // Reads folderItem.name, so the folder must have been set in onCreate.
            actionLayoutManager.setParams(ActionLayoutManager.Params.builder().setTitle(folderItem.name)
                    .addActionIcon(new ActionIconBeen(R.drawable.vector_action_plus, Action.add, "plus"))
                    .addActionIcon(new ActionIconBeen(R.drawable.vector_action_more, Action.more, "more")).build());
            // Both icons are added only to show disabled.
            actionLayoutManager.setActionEnabled(Action.add, false);
            actionLayoutManager.setActionEnabled(Action.more, false);
        }
    }

    @Override
    protected void addDelegates(ArrayList<AdapterDelegate> adapterDelegates) {
        FileItemDelegate fileItemDelegate = new FileItemDelegate(getContext(), false);
        fileItemDelegate.setItemClickListener(new ItemClickListener<BaseItem>() {

            @Override
            public void onItemClick(View v, BaseItem item, int position) {
                // Folders open as share sub-folders in the stack; other items need preview
                // permission, or only a toast appears.
                if (item instanceof FolderItem) {
                    FragmentRedirector.openShareSubFolder(ShareFolderFragment.this, (FolderItem) item);
                } else {
                    if (PermissionsManager.hasPreviewPermission(item.parsePermissions())) {
                        CybezoRedirector.openItemBrowser(getBaseActivity(), item, null, false);
                    } else {
                        MessageToast.show(activity, getString(R.string.no_permission_preview));
                    }
                }
            }
        });
        adapterDelegates.add(fileItemDelegate);
    }

    @Override
    public void onLoadData(boolean success, Bundle nextLoadAfter) {
        super.onLoadData(success, nextLoadAfter);
        if (success) {
            dataObtainer.onResult(false, true);
        }
    }

    @Override
    protected FileListAdapterNew createAdapter() {
        return new FileListAdapterNew(getActivity(), false);
    }

    public long getFolderId() {
        // Dereferences folderItem, and onCreate calls this even when arguments are missing, so an
        // "ItemInfo" argument is required.
        return folderItem.id;
    }

    @Override
    public String getStackKey() {
        // Gives each folder its own key; for example, folder id 42 gives
        // "com.cybezo.folderlist.browser.ShareFolderFragment@42", and with no folder the key ends
        // in "@".
        return this.getClass().getName() + "@" + (folderItem == null ? "" : folderItem.getId());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            folderItem = (FolderItem) bundle.getSerializable("ItemInfo");
        }
        dataObtainer = createDataObtainer(getFolderId());
    }
}
