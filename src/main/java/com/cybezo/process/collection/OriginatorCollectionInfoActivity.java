/*
 * Builds the originator's collection detail screen in code: a RecyclerView whose adapter is
 * assembled from row delegates, filled by CollectionInfoPresenter and changed through
 * CollectionOperatePresenter. Loading runs as a chain. onCreate asks for the collection,
 * showCollectionInfo asks for participants unless the collection is anonymous, showProcessActors
 * asks for page 1 of uploads, and scrolling asks for later pages. The adapter holds all list
 * state, including the current page, so the menu, tabs and paging read it from there instead of
 * from fields here. Results of the edit screen are merged back in onActivityResult.
 */
package com.cybezo.process.collection;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListDividerItemDecoration;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.common.MenuItemBean;
import com.cybezo.dialog.SlidingMenuFactory;
import com.cybezo.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.folderlist.adapters.element.VerticalEmptyDelegate;
import com.cybezo.model.DataTypes;
import com.cybezo.model.message.Message;
import com.cybezo.model.process.CollectionProcess;
import com.cybezo.model.process.ProcessActor;
import com.cybezo.network.NetworkException;
import com.cybezo.process.collection.adapter.OriginatorCollectionInfoAdapter;
import com.cybezo.process.collection.delegate.CollectionRowDelegates;
import com.cybezo.process.collection.delegate.TabLayoutDelegate;
import com.cybezo.process.collection.presenter.CollectionInfoPresenter;
import com.cybezo.process.collection.presenter.CollectionOperatePresenter;
import com.cybezo.process.collection.presenter.CollectionRedirectorPresenter;
import com.cybezo.process.collection.view.ICollectionInfoView;
import com.cybezo.process.collection.view.ICollectionOperateView;
import com.cybezo.ruijie.R;
import com.cybezo.workbench.message.BaseMessageDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The detail of a collection for the user who started it (extra "collection", or "message" of a
 * collection notice): the collection, the count of who has uploaded, and the uploads of each
 * participant, or the participants who have not uploaded yet. The action bar offers sending the
 * link, editing and stopping the collection.
 */
public class OriginatorCollectionInfoActivity extends BaseMessageDetailActivity implements ICollectionInfoView, ICollectionOperateView {

    private static final int REQUEST_EDIT = 46;

    /**
     * This is handed to the base class through getMessage, and it stays null when the screen is
     * opened with a collection extra and no message.
     */
    private Message message;
    /**
     * This stays 0 when neither extra supplies an id, which makes onCreate close the screen.
     */
    private long processId;
    private OriginatorCollectionInfoAdapter adapter;
    private CollectionInfoPresenter infoPresenter;
    private CollectionOperatePresenter operatePresenter;
    /**
     * Created when the field is declared because it takes no arguments; the other presenters need
     * this activity and are built in onCreate.
     */
    private final CollectionRedirectorPresenter redirectorPresenter = new CollectionRedirectorPresenter();

    @Override
    public String getPageTitle() {
        return OriginatorCollectionInfoActivity.class.getSimpleName();
    }

    @Override
    protected Message getMessage() {
        return message;
    }

    @Override
    public boolean onContentReady() {
        getActionLayoutManager().setParams(ActionLayoutManager.Params.builder()
                .setTitle(getString(R.string.manage_collections))
                .setRightText(getString(R.string.more))
                .setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showMenu();
                    }
                }).build());
        return true;
    }

    private void showMenu() {
        final CollectionProcess process = adapter.getCollectionProcess();
        // Until the collection has loaded, the adapter has no process, so tapping "more" does
        // nothing.
        if (process == null) {
            return;
        }
        BottomSlidingNewDialog dialog = new SlidingMenuFactory(this).createCollectionMenu(process);
        dialog.setOnMenuItemClickListener(new MenuItemClickListener() {
            @Override
            public void onItemClick(MenuItemBean item, View view, int position) {
                // Entries are matched by their displayed text, so these strings must equal the
                // labels SlidingMenuFactory puts in the collection menu.
                if (getString(R.string.send_colleciton_link).equals(item.text)) {
                    operatePresenter.showSendChannelMenu(process);
                } else if (getString(R.string.edit_collection).equals(item.text)) {
                    // The edit screen receives the process, its item and the adapter's full
                    // participant list.
                    redirectorPresenter.openSettingActivityWithActors(OriginatorCollectionInfoActivity.this, process, process.item, adapter.getAllActors());
                } else if (getString(R.string.stop_collection).equals(item.text)) {
                    operatePresenter.showCloseDialog(process);
                }
            }
        });
        dialog.show(this, "collection_menu");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The collection extra wins over the message, and a message supplies the id through
        // getTypeId. With neither, processId stays 0.
        message = (Message) getIntent().getSerializableExtra("message");
        CollectionProcess collection = (CollectionProcess) getIntent().getSerializableExtra("collection");
        if (collection != null) {
            processId = collection.id;
        } else if (message != null) {
            processId = message.getTypeId();
        }
        infoPresenter = new CollectionInfoPresenter(this, (ICollectionInfoView) this);
        operatePresenter = new CollectionOperatePresenter(this, this);

        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setBackgroundColor(ContextCompat.getColor(this, R.color.page_background_default));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new ListDividerItemDecoration(this));
        adapter = new OriginatorCollectionInfoAdapter(this);
        // The adapter receives one delegate per kind of row: header, tab bar, participant, upload
        // items and an empty placeholder.
        adapter.addDelegate(new CollectionRowDelegates.HeaderDelegate(this));
        TabLayoutDelegate tabDelegate = new TabLayoutDelegate(this);
        tabDelegate.setTabClickable(true);
        tabDelegate.setOnTabClickListener(new TabLayoutDelegate.OnTabClickListener() {
            @Override
            public void onTabClick(int position, com.cybezo.widget.tablayout.CustomTabLayout.Tab tab, View verticalLine) {
                // Tab 0: who uploaded and what; tab 1: who has not uploaded yet.
                if (position == 0) {
                    adapter.showActorItems();
                } else {
                    adapter.showActorsOnly();
                }
            }
        });
        adapter.addDelegate(tabDelegate);
        CollectionRowDelegates.ActorDelegate actorDelegate = new CollectionRowDelegates.ActorDelegate(this);
        actorDelegate.setClickListener(new ItemClickListener<ProcessActor>() {
            @Override
            public void onItemClick(View view, ProcessActor actor, int position) {
                // Tapping a participant row whose actor is null does nothing.
                if (actor.actor != null) {
                    CybezoRedirector.openContactDetailFromCollection(OriginatorCollectionInfoActivity.this, actor.actor, true);
                }
            }
        });
        adapter.addDelegate(actorDelegate);
        adapter.addDelegate(CollectionRowDelegates.openingItems(this));
        adapter.addDelegate(new VerticalEmptyDelegate(this));
        recyclerView.setAdapter(adapter);
        setContentView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                LinearLayoutManager manager = (LinearLayoutManager) view.getLayoutManager();
                // Five participants' uploads per page; the next page near the end of the list.
                if (dy > 0 && manager.findLastVisibleItemPosition() >= adapter.getItemCount() - 2
                        && adapter.getPage() < adapter.getPageCount()) {
                    // Example: with 20 rows and page 1 of 3 shown, scrolling down until row index
                    // 18 is visible loads page 2. Once page 3 is loaded, the page test fails and
                    // loading stops.
                    int next = adapter.getPage() + 1;
                    // The page is advanced before the request is sent, so scroll events during
                    // loading do not ask for the same page again.
                    adapter.setPage(next);
                    infoPresenter.loadCollectionActors(next, processId, adapter.getPageItemIds(next));
                }
            }
        });
        // A missing id closes the screen at once instead of showing an empty list.
        if (processId > 0) {
            infoPresenter.loadCollectionInfo(processId);
        } else {
            finish();
        }
    }

    @Override
    public void showCollectionInfo(CollectionProcess process) {
        if (process == null) {
            return;
        }
        adapter.updateCollectionProcess(process);
        // For an anonymous collection no participants are ever requested, so the statistics, tabs
        // and upload lists are not filled from here.
        if (!process.is_anonymous) {
            infoPresenter.loadProcessActors(processId);
        }
    }

    @Override
    public void showProcessActors(List<ProcessActor> finishedActors, List<ProcessActor> unfinishedActors) {
        // Null lists are replaced by empty ones, so the adapter never receives null.
        adapter.setFinishedActors(finishedActors != null ? finishedActors : new ArrayList<ProcessActor>());
        adapter.setUnfinishedActors(unfinishedActors != null ? unfinishedActors : new ArrayList<ProcessActor>());
        adapter.updateStatsElement();
        // With pages to show, paging restarts at page 1; with none, only the empty placeholder is
        // shown and no uploads are requested.
        if (adapter.getPageCount() > 0) {
            adapter.setPage(1);
            infoPresenter.loadCollectionActors(1, processId, adapter.getPageItemIds(1));
        } else {
            adapter.updateEmptyElement();
        }
    }

    @Override
    public void showActorsWithItems(int type, List<DataTypes.ActorWithItems> actors) {
        // A type of 1 or less replaces the listed uploads; any larger value appends to them.
        if (type <= 1) {
            adapter.setActorItems(actors);
        } else {
            adapter.addActorItems(actors);
        }
    }

    @Override
    public void showActorWithItems(DataTypes.ActorWithItems actor) {
        // A single result replaces the whole list rather than being appended.
        List<DataTypes.ActorWithItems> actors = new ArrayList<>();
        actors.add(actor);
        adapter.setActorItems(actors);
    }

    @Override
    public void onActorsLoaded(List<ProcessActor> receivedActors, List<ProcessActor> pendingActors, CollectionProcess process) {
        adapter.updateActors(receivedActors, pendingActors);
    }

    @Override
    public void onNetworkError(NetworkException e) {
        handleError(e);
    }

    @Override
    public void onCollectionSaved(CollectionProcess process) {
        // Saving or closing only refreshes the collection data held by the adapter; participants
        // are not reloaded.
        adapter.updateCollectionProcess(process);
    }

    @Override
    public void onCollectionClosed(CollectionProcess process) {
        adapter.updateCollectionProcess(process);
    }

    @Override
    public void onActorRemoved(ProcessActor actor) {
        adapter.removeActor(actor);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returned collection replaces the shown one, then the added and deleted participants
        // are merged in.
        if (resultCode == RESULT_OK && data != null) {
            CollectionProcess process = (CollectionProcess) data.getSerializableExtra("collection");
            if (process != null) {
                adapter.updateCollectionProcess(process);
            }
            // These casts are unchecked, hence the suppression on this method; both extras must
            // hold lists of ProcessActor.
            adapter.updateActors((List<ProcessActor>) data.getSerializableExtra("added_actors"),
                    (List<ProcessActor>) data.getSerializableExtra("deleted_actors"));
        }
    }
}
