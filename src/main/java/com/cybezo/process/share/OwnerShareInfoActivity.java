/*
 * Shows a share link's details to its owner. Row delegates render a header, a received/pending tab
 * bar and actor rows from a ShareProcess held by the adapter. onCreate takes the process from the
 * saved state or the intent, and for collaborator links asks ShareInfoPresenter for actors, which
 * return through showCollaborators. onContentReady rebuilds the action bar whenever the process
 * changes, offering either reopening or a menu of send, notify, edit and close actions. Results
 * from the link editor and the text input update the adapter, and leaving the page hands the
 * latest process back to the caller.
 */
package com.cybezo.process.share;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.common.MenuItemBean;
import com.cybezo.dialog.SlidingMenuFactory;
import com.cybezo.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.dialog.toast.ToastType;
import com.cybezo.folderlist.adapters.element.VerticalEmptyDelegate;
import com.cybezo.folderlist.originversion.HistoryVersionEventPresenter;
import com.cybezo.folderlist.originversion.IHistoryVersionEvent;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.model.DataTypes.FileVersion;
import com.cybezo.model.access.Access;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.process.ProcessActor;
import com.cybezo.model.process.ShareProcess;
import com.cybezo.network.NetworkException;
import com.cybezo.process.collection.delegate.TabLayoutDelegate;
import com.cybezo.process.share.adapter.OwnerShareInfoAdapter;
import com.cybezo.process.share.delegate.OwnerShareInfoHeaderDelegate;
import com.cybezo.process.share.delegate.ShareAccessInfoDelegate;
import com.cybezo.process.share.delegate.ShareUserInfoDelegate;
import com.cybezo.process.share.presenter.ShareInfoPresenter;
import com.cybezo.process.share.presenter.ShareOperatorPresenter;
import com.cybezo.process.share.presenter.ShareRedirectorPresenter;
import com.cybezo.process.share.view.IShareInfoView;
import com.cybezo.process.share.view.IShareOperatorView;
import com.cybezo.ruijie.R;
import com.cybezo.view.CustomRefreshLayout;
import com.cybezo.widget.tablayout.CustomTabLayout;
import com.cybezo.widget.view.PageContainer;

import adapterdelegates.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class OwnerShareInfoActivity extends BaseActionBarActivity implements IHistoryVersionEvent, IShareInfoView, IShareOperatorView {
    ShareInfoPresenter shareInfoPresenter;
    OwnerShareInfoAdapter adapter;
    ShareRedirectorPresenter shareRedirectorPresenter;
    ShareOperatorPresenter shareOperatorPresenter;
    HistoryVersionEventPresenter historyVersionPresenter;
    CustomRefreshLayout refreshLayout;
    private PageContainer pageContainer;
    private RecyclerView recyclerView;

    /**
     * Registers the row delegates and their click handlers. onCreate calls it after the adapter
     * exists and before the process is set.
     */
    private void initDelegates() {
        OwnerShareInfoHeaderDelegate ownerShareInfoHeaderDelegate = new OwnerShareInfoHeaderDelegate(this);
        TabLayoutDelegate tabLayoutDelegate = new TabLayoutDelegate(this);
        ShareUserInfoDelegate shareUserInfoDelegate = new ShareUserInfoDelegate(this);
        ShareAccessInfoDelegate collaboratorsDelegate = new ShareAccessInfoDelegate(this);
        adapter.addDelegate(ownerShareInfoHeaderDelegate);
        adapter.addDelegate(tabLayoutDelegate);
        adapter.addDelegate(shareUserInfoDelegate);
        adapter.addDelegate(collaboratorsDelegate);
        adapter.addDelegate(new VerticalEmptyDelegate(this));

        // A folder opens in the folder browser. A file shared at a specific version (item_version
        // above zero) first loads its versions, which arrive in onVersionsLoaded; any other file
        // opens the item feed.
        ownerShareInfoHeaderDelegate.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseItem baseItem = adapter.getShareProcess().share_link.item;
                if (baseItem.isFolder()) {
                    CybezoRedirector.openSimpleFolderBrowser(OwnerShareInfoActivity.this, new SpaceLocation((FolderItem) baseItem), null);
                } else {
                    if (adapter.getLastShareLink().item_version > 0) {
                        historyVersionPresenter.loadVersions((FileItem) adapter.getItem());
                    } else {
                        CybezoRedirector.openItemFeed(OwnerShareInfoActivity.this, adapter.getItem(), false, false);
                    }
                }
            }
        });
        ownerShareInfoHeaderDelegate.setOnLocationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareInfoPresenter.gotoItemLocation(adapter.getItem());
            }
        });
        tabLayoutDelegate.setTabClickable(true);
        tabLayoutDelegate.setOnTabClickListener(new TabLayoutDelegate.OnTabClickListener() {
            @Override
            public void onTabClick(int position, CustomTabLayout.Tab tab, View verticalLine) {
                // Tab 0 shows received actors; any other position shows pending ones.
                if (position == 0) {
                    adapter.showReceivedActors();
                } else {
                    adapter.showPendingActors();
                }
            }
        });
        shareUserInfoDelegate.setOnItemClickListener(new ItemClickListener<ProcessActor>() {
            @Override
            public void onItemClick(View item, ProcessActor entity, int position) {
                CybezoRedirector.openContactDetailFromCollection(OwnerShareInfoActivity.this, entity.actor, true);
            }
        });
    }

    @Override
    public void showShareInfo(ShareProcess shareProcess) {
        // Only collaborator-access links have actors to fetch. In that case the loading and
        // refresh indicators stay on until showCollaborators clears them; otherwise they are
        // cleared here.
        adapter.setShareProcess(shareProcess);
        if (shareProcess.share_link.access.equals(Access.collaborators.getValue())) {
            shareInfoPresenter.loadProcessActors(adapter.getShareProcess().id);
        } else {
            pageContainer.setIsLoading(false);
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showShareInfoResult(ShareProcess shareProcess, boolean isSuccess, boolean isFromLink, NetworkException exception) {

    }

    @Override
    public void onVersionOperation(String fileVersionKey, long fileId) {

    }

    @Override
    public void onVersionsLoaded(List<FileVersion> versions) {
        // Picks the version matching the shared link's item_version; if none matches, nothing
        // opens.
        FileVersion fileVersion = historyVersionPresenter.getVersionAt(adapter.getLastShareLink().item_version, versions);
        if (fileVersion != null) {
            CybezoRedirector.openFileVersionPreview(this, fileVersion);
        }
    }

    @Override
    public void showCollaborators(List<ProcessActor> receivedActors, List<ProcessActor> pendingActors) {
        // The progress summary is added before the actor lists are reset. Both indicators are then
        // turned off, ending a load started in onCreate or showShareInfo.
        adapter.addProgressSummary();
        adapter.resetActors(receivedActors, pendingActors);
        pageContainer.setIsLoading(false);
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void showOperatorActors(List<ProcessActor> receivedActors, List<ProcessActor> pendingActors, ShareProcess shareProcess) {

    }

    @Override
    public void showShareSuccess(ShareProcess shareProcess) {

    }

    @Override
    public void showShareUpdated(ShareProcess shareProcess) {
        // Reports the link as closed, then rebuilds the action bar from the updated process, which
        // brings up the reopen button if the process is now closed or expired.
        showToast(getString(R.string.share_has_been_closed), ToastType.info);
        adapter.setShareProcess(shareProcess);
        onContentReady();
    }

    @Override
    public String getPageTitle() {
        return OwnerShareInfoActivity.class.getSimpleName();
    }

    @Override
    public boolean onContentReady() {
        // Returns false until the adapter holds a process. Once it does, the title and back button
        // are always set, while the right button depends on the state below.
        if (adapter != null && adapter.getShareProcess() != null) {
            ActionLayoutManager.Params.Builder builder = ActionLayoutManager.Params.builder();
            // An invalid process gets no right button at all. A closed or expired one offers
            // reopening, and any other gets the More menu.
            if (adapter.getShareProcess().is_valid) {
                if (adapter.getShareProcess().is_closed || adapter.getShareProcess().is_expired) {
                    builder.setRightText(getString(R.string.open_share_link));
                    builder.setRightClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Collaborator links go to the collaborator editor together with all
                            // current actors; other links go to the plain link editor.
                            if (adapter.getLastShareLink().access.equals(Access.collaborators.getValue())) {
                                shareRedirectorPresenter.gotoCollaboratorLinkSetting(OwnerShareInfoActivity.this, adapter.getShareProcess(), adapter.getAllActors(),
                                        OwnerShareInfoActivity.this.getString(R.string.open_share_link));
                            } else {
                                shareRedirectorPresenter.gotoShareLinkSetting(OwnerShareInfoActivity.this, adapter.getShareProcess(),
                                        OwnerShareInfoActivity.this.getString(R.string.open_share_link));
                            }
                        }
                    });
                } else {
                    builder.setRightText(getString(R.string.more));
                    builder.setRightClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BottomSlidingNewDialog newDialog = new SlidingMenuFactory(OwnerShareInfoActivity.this).createShareMenu(adapter.getShareProcess());
                            newDialog.setOnMenuItemClickListener(new MenuItemClickListener() {
                                @Override
                                public void onItemClick(MenuItemBean menuItemBean, View view, int position) {
                                    // Menu items are matched by their displayed text against
                                    // string resources, so createShareMenu must build them from
                                    // the same strings. An item that matches none of them does
                                    // nothing.
                                    if (menuItemBean.text.equals(getString(R.string.send_link))) {
                                        shareOperatorPresenter.sendShareLink(adapter.getShareProcess());
                                    } else if (menuItemBean.text.equals(getString(R.string.send_notification))) {
                                        shareRedirectorPresenter.gotoShareInput(OwnerShareInfoActivity.this, adapter.getShareProcess(),
                                                500, ShareInputActivity.actionSend, getString(R.string.please_input_msg));
                                    } else if (menuItemBean.text.equals(getString(R.string.edit_share_link))) {
                                        if (adapter.getLastShareLink().access.equals(Access.collaborators.getValue())) {
                                            shareRedirectorPresenter.gotoCollaboratorLinkSetting(OwnerShareInfoActivity.this, adapter.getShareProcess(), adapter.getAllActors(),
                                                    getString(R.string.edit_share_link));
                                        } else {
                                            shareRedirectorPresenter.gotoShareLinkSetting(OwnerShareInfoActivity.this, adapter.getShareProcess(), getString(R.string.edit_share_link));
                                        }
                                    } else if (menuItemBean.text.equals(getString(R.string.close_share_link))) {
                                        shareOperatorPresenter.closeShareLink(adapter.getShareProcess());
                                    }
                                }
                            });
                            newDialog.show(OwnerShareInfoActivity.this, "ShareInfoMoreDialog");
                        }
                    });
                }
            }
            builder.setTitle(getString(R.string.share_details));
            builder.setBackVisible(true);
            builder.setOnBackClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            getActionLayoutManager().setParams(builder.build());
            return true;
        }

        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled, so a cancelled editor or input leaves the page
        // unchanged.
        if (resultCode == RESULT_OK) {
            // returned from editing the share link
            if (requestCode == 11) {
                ShareProcess shareProcess = (ShareProcess) data.getSerializableExtra("process");
                ArrayList<ProcessActor> addedActors = (ArrayList<ProcessActor>) data.getSerializableExtra("added_actors");
                ArrayList<ProcessActor> deletedActors = (ArrayList<ProcessActor>) data.getSerializableExtra("deleted_actors");
                if (shareProcess != null) {
                    adapter.setShareProcess(shareProcess);
                    // The progress summary is re-added only when the returned link still has
                    // collaborator access.
                    if (adapter.getLastShareLink().access.equalsIgnoreCase(Access.collaborators.getValue())) {
                        adapter.addProgressSummary();
                    }
                }
                // Actors are updated when either list has entries. For example, no additions and
                // one deletion still call updateActors, which then receives null for the added
                // list.
                if ((addedActors != null && addedActors.size() > 0) || (deletedActors != null && deletedActors.size() > 0)) {
                    adapter.updateActors(addedActors, deletedActors);
                }
                // Rebuilds the action bar, because the edited process may now be closed, expired
                // or reopened.
                onContentReady();
            // returned from text input
            } else if (requestCode == 43) {
                String value = data.getStringExtra("string");
                adapter.updateDescription(value);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Hands the current process back under the "process" extra with RESULT_OK, so the caller
        // receives any changes made on this page.
        Intent intent = new Intent();
        intent.putExtra("process", adapter.getShareProcess());
        getBaseActivity().setResult(RESULT_OK, intent);
        getBaseActivity().finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_owner_share_info);
        pageContainer = (PageContainer) findViewById(R.id.page_content);
        refreshLayout = (CustomRefreshLayout) findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // A recreated activity reads the process that onSaveInstanceState stored under the same
        // key, and a fresh one reads the launching intent. Either way a ShareProcess with a
        // share_link must be present, because both are dereferenced below.
        ShareProcess shareProcess = savedInstanceState == null ?
                (ShareProcess) getIntent().getSerializableExtra("process") : (ShareProcess) savedInstanceState.getSerializable("process");
        shareInfoPresenter = new ShareInfoPresenter(this, this);
        shareRedirectorPresenter = new ShareRedirectorPresenter();
        shareOperatorPresenter = new ShareOperatorPresenter(this, this);
        historyVersionPresenter = new HistoryVersionEventPresenter(this, this);
        // Pull to refresh reloads the process by id, and the result comes back through
        // showShareInfo. With no process, the spinner is simply stopped.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (adapter.getShareProcess() != null) {
                    shareInfoPresenter.loadProcessInfo(adapter.getShareProcess().id);
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        adapter = new OwnerShareInfoAdapter(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        initDelegates();
        // Set after initDelegates, so the delegates are registered before the adapter holds data.
        adapter.setShareProcess(shareProcess);
        refreshLayout.setLoadEnable(false);
        // Same split as showShareInfo: only collaborator links load actors, while other links stop
        // the page loader at once.
        if (adapter.getShareProcess().share_link.access.equals(Access.collaborators.getValue())) {
            shareInfoPresenter.loadProcessActors(adapter.getShareProcess().id);
        } else {
            pageContainer.setIsLoading(false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored so a recreated activity restores the same process in onCreate.
        outState.putSerializable("process", adapter.getShareProcess());
    }
}
