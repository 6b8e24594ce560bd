/*
 * A folder picker over an external collaboration space, built on CollabExternalFolderFragment. The
 * search row is collapsed to zero height. Tapping a folder opens it, and tapping any other item
 * toggles its selection in SelectManager, with this fragment as the key. Toggling happens only
 * when the host activity, captured in onAttach, implements ItemSelecterManagerInterface. onCreate
 * registers a CreateFolderPresenter, which adds each newly created folder to the list and then
 * navigates into it.
 */
package com.cybezo.folderselect.page;

import adapterdelegates.DelegateViewBindFilter;
import adapterdelegates.ItemClickListener;
import adapterdelegates.adapter.ListDelegationAdapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cybezo.FragmentRedirector;
import com.cybezo.creatfolder.presenter.CreateFolderPresenter;
import com.cybezo.creatfolder.presenter.SimpleCreateItemInterface;
import com.cybezo.dialog.toast.MessageToast;
import com.cybezo.folderlist.adapters.element.SearchElement;
import com.cybezo.folderlist.adapters.element.SearchElementDelegate;
import com.cybezo.folderlist.folderpage.CollabExternalFolderFragment;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.folderselect.file.ItemSelecterManagerInterface;
import com.cybezo.folderselect.folder.FolderSelectItemDelegate;
import com.cybezo.folderselect.folder.FolderSelecterPageInterface;
import com.cybezo.framework.select.SelectManager;
import com.cybezo.model.SpaceType;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.permission.Permissions;
import com.cybezo.model.permission.SpacePermission;

import java.io.Serializable;

public class FolderSelectExternalCollabFragment extends CollabExternalFolderFragment implements FolderSelecterPageInterface {
    /**
     * Set in onAttach only when the activity implements the interface; while it stays null, taps
     * on non-folder items do nothing.
     */
    ItemSelecterManagerInterface selecterManager;

    @Override
    public SpacePermission[] getSpacePermissions() {
        return new SpacePermission[0];
    }

    @Override
    protected void addDelegates(ListDelegationAdapter adapter) {
        SearchElementDelegate delegate = createSearchDelegate();
        delegate.setItemClickListener(new ItemClickListener<SearchElement>() {
            @Override
            public void onItemClick(View v, SearchElement searchElement, int position) {
                MessageToast.show(getActivity(), "搜索文件功能未实现");
            }
        });
        adapter.addDelegate(delegate);

        FolderSelectItemDelegate itemDelegate = new FolderSelectItemDelegate(getContext());
        itemDelegate.setItemClickListener(new ItemClickListener<BaseItem>() {
            @Override
            public void onItemClick(View v, BaseItem item, int position) {
                // Folders always navigate instead of toggling, so this page never marks a folder
                // as selected.
                if (item instanceof FolderItem) {
                    FragmentRedirector.openFolderDetail(FolderSelectExternalCollabFragment.this, (FolderItem) item, null);
                } else {
                    if (selecterManager != null) {
                        // The new state is the inverse of the current one read through isSelected,
                        // so a second tap on the same item deselects it.
                        SelectManager.setSelected(FolderSelectExternalCollabFragment.this
                                , item, !isSelected(item));
                    }
                }
            }
        });
        adapter.addDelegate(itemDelegate);
    }

    @Override
    public void setCreatingFolder(boolean creating) {

    }

    public boolean isSelectable() {
        return true;
    }

    public boolean isSelected(Serializable o) {
        return SelectManager.isSelected(this, o);
    }

    @Override
    public String getPageTitle() {
        return externalSpace.getName();
    }

    @Override
    protected SearchElementDelegate createSearchDelegate() {
        // Keeps whatever the parent configures on the search delegate and only adds a bind filter
        // on top.
        SearchElementDelegate delegate = super.createSearchDelegate();
        delegate.setViewBindFilter(new DelegateViewBindFilter<SearchElement>() {
            @Override
            public void onBindView(SearchElement item, int position, RecyclerView.ViewHolder viewHolder) {
                // Collapse the search entry
                viewHolder.itemView.getLayoutParams().height = 0;
            }
        });
        return delegate;
    }

    @Override
    public SpaceType getSpaceType() {
        // The enterprise owner takes precedence: when externalSpace.enterprise is non-null the
        // user field is ignored, and the user is used only when enterprise is null.
        return (externalSpace.enterprise != null) ? new SpaceType(externalSpace.enterprise) : new SpaceType(externalSpace.user);
    }

    @Override
    public Permissions[] getPermissions() {
        return null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ItemSelecterManagerInterface) {
            this.selecterManager = (ItemSelecterManagerInterface) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getEventProcesser().addPresenter(new CreateFolderPresenter(this, new SimpleCreateItemInterface() {
            @Override
            public void onFolderCreated(final FolderItem folderItem, SpaceLocation spaceLocation) {
                // The folder is added to the list first; navigation is then handed to
                // runOnUiThreadDelayed with a zero delay instead of being called inline.
                onItemsAdded(folderItem);
                runOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FragmentRedirector.openSpaceLocation(FolderSelectExternalCollabFragment.this, new SpaceLocation(folderItem), null);
                    }
                }, 0L);
            }
        }));
    }

    @Override
    public SpaceLocation getSpaceLocation() {
        // Built from the space type alone, so the location names the space rather than any folder
        // inside it.
        return new SpaceLocation(getSpaceType());
    }
}
