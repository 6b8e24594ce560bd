package com.cybezo.process.collection;

import adapterdelegates.ItemClickListener;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cybezo.AppDataCache;
import com.cybezo.CybezoRedirector;
import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.common.MenuItemBean;
import com.cybezo.dialog.SlidingMenuFactory;
import com.cybezo.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.folderlist.adapters.element.VerticalEmptyDelegate;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.message.Message;
import com.cybezo.model.process.CollectionItem;
import com.cybezo.model.process.CollectionProcess;
import com.cybezo.model.process.ProcessActor;
import com.cybezo.model.user.UserInfo;
import com.cybezo.network.NetworkException;
import com.cybezo.process.collection.adapter.OriginatorCollectionInfoAdapter;
import com.cybezo.process.collection.delegate.CollectionActorDelegate;
import com.cybezo.process.collection.delegate.CollectionHeaderDelegate;
import com.cybezo.process.collection.delegate.CollectionItemDelegate;
import com.cybezo.process.collection.delegate.TabLayoutDelegate;
import com.cybezo.process.collection.presenter.CollectionInfoPresenter;
import com.cybezo.process.collection.presenter.CollectionOperatePresenter;
import com.cybezo.process.collection.presenter.CollectionRedirectorPresenter;
import com.cybezo.process.collection.view.ICollectionInfoView;
import com.cybezo.process.collection.view.ICollectionOperateView;
import com.cybezo.ruijie.R;
import com.cybezo.widget.tablayout.CustomTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The collection as its originator sees it: the collection head, the "uploaded / not uploaded"
 * tabs, the participants who uploaded with their files (five participants per page, more load at
 * the end of the list) or those who have not uploaded yet. The originator may edit, stop, relaunch
 * or send the collection and remove participants.
 * <p>
 * Extras: "collection" (CollectionProcess) and "item" (BaseItem), or "message" (a collection
 * Message, whose typed id names the process); "init_collection" is true right after the collection
 * was started. When the collection changed, the result carries it as "collection".
 */
public class OriginatorCollectionInfoActivity extends BaseActionBarActivity implements ICollectionInfoView, ICollectionOperateView {
    private static final int REQUEST_EDIT = 44;
    private static final int REQUEST_LAUNCH = 45;

    private RecyclerView recyclerView;
    private OriginatorCollectionInfoAdapter adapter;
    private CollectionActorDelegate actorDelegate;
    private CollectionInfoPresenter infoPresenter;
    private CollectionOperatePresenter operatePresenter;
    private CollectionRedirectorPresenter redirectorPresenter;

    private CollectionProcess collection;
    private BaseItem item;
    private long processId;
    private boolean initCollection;
    private boolean changed;
    private boolean loadingPage;

    @Override
    public String getPageTitle() {
        return OriginatorCollectionInfoActivity.class.getSimpleName();
    }

    @Override
    public boolean onContentReady() {
        updateActionBar();
        return true;
    }

    private void updateActionBar() {
        ActionLayoutManager.Params.Builder builder = ActionLayoutManager.Params.builder()
                .setTitle(collection != null && collection.name != null ? collection.name : "")
                .setBackVisible(true);
        if (collection != null && collection.is_valid) {
            if (collection.is_closed || collection.is_expired) {
                builder.setRightText(getString(R.string.lauch_collection))
                        .setRightClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                redirectorPresenter.openSettingActivityMode3WithActors(OriginatorCollectionInfoActivity.this,
                                        collection, getItem(), adapter.getAllActors());
                            }
                        });
            } else {
                builder.setRightText(getString(R.string.more))
                        .setRightClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showCollectionMenu();
                            }
                        });
            }
        }
        getActionLayoutManager().setParams(builder.build());
    }

    private BaseItem getItem() {
        return item != null ? item : collection.item;
    }

    private void showCollectionMenu() {
        BottomSlidingNewDialog dialog = new SlidingMenuFactory(this).createCollectionMenu(collection);
        dialog.setOnMenuItemClickListener(new MenuItemClickListener() {
            @Override
            public void onItemClick(MenuItemBean menuItem, View clickView, int position) {
                String text = menuItem.text;
                if (getString(R.string.send_colleciton_link).equals(text)) {
                    operatePresenter.showSendChannelMenu(collection);
                } else if (getString(R.string.edit_collection).equals(text)) {
                    redirectorPresenter.openSettingActivityWithActors(OriginatorCollectionInfoActivity.this,
                            collection, getItem(), adapter.getAllActors());
                } else if (getString(R.string.stop_collection).equals(text)) {
                    operatePresenter.showCloseDialog(collection);
                }
            }
        });
        dialog.show(this, "createCollectionMenu");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        collection = (CollectionProcess) intent.getSerializableExtra("collection");
        item = (BaseItem) intent.getSerializableExtra("item");
        initCollection = intent.getBooleanExtra("init_collection", false);
        Message message = (Message) intent.getSerializableExtra("message");
        if (collection != null) {
            processId = collection.id;
        } else if (message != null) {
            processId = message.getTypeId();
        }

        infoPresenter = new CollectionInfoPresenter(this, (ICollectionInfoView) this);
        operatePresenter = new CollectionOperatePresenter(this, this);
        redirectorPresenter = new CollectionRedirectorPresenter();

        recyclerView = new RecyclerView(this);
        recyclerView.setBackgroundColor(Color.parseColor("#f5f5f5"));
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new OriginatorCollectionInfoAdapter(this);
        adapter.addDelegate(new CollectionHeaderDelegate(this));
        TabLayoutDelegate tabDelegate = new TabLayoutDelegate(this);
        tabDelegate.setTabClickable(true);
        tabDelegate.setOnTabClickListener(new TabLayoutDelegate.OnTabClickListener() {
            @Override
            public void onTabClick(int position, CustomTabLayout.Tab tab, View verticalLine) {
                if (position == 0) {
                    adapter.showActorItems();
                } else {
                    adapter.showActorsOnly();
                }
            }
        });
        adapter.addDelegate(tabDelegate);
        actorDelegate = new CollectionActorDelegate(this);
        actorDelegate.setOnActorListener(new CollectionActorDelegate.OnActorListener() {
            @Override
            public void onActorClick(ProcessActor actor) {
            }

            @Override
            public void onRemoveActor(ProcessActor actor) {
                UserInfo me = AppDataCache.getCurrentUser();
                boolean isMyself = me != null && actor.actor != null && me.getId() == actor.actor.getId();
                operatePresenter.showRemoveActorDialog(collection.id, actor, isMyself);
            }
        });
        adapter.addDelegate(actorDelegate);
        CollectionItemDelegate itemDelegate = new CollectionItemDelegate(this);
        itemDelegate.setItemClickListener(new ItemClickListener<CollectionItem>() {
            @Override
            public void onItemClick(View view, CollectionItem collectionItem, int position) {
                if (collectionItem.item instanceof FileItem) {
                    CybezoRedirector.openSimpleBrowser(OriginatorCollectionInfoActivity.this, (FileItem) collectionItem.item, false, null, null);
                }
            }
        });
        adapter.addDelegate(itemDelegate);
        adapter.addDelegate(new VerticalEmptyDelegate(this));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 2) {
                    loadNextPage();
                }
            }
        });
        setContentView(recyclerView);

        if (collection != null) {
            showCollection(collection);
            if (initCollection && collection.is_anonymous) {
                // A new anonymous collection is reached only through its link, so it is offered
                // for sending at once.
                operatePresenter.showSendChannelMenu(collection);
            }
        }
        if (processId > 0) {
            infoPresenter.loadCollectionInfo(processId);
        }
    }

    private void loadNextPage() {
        if (loadingPage || collection == null || !adapter.canShowActors()) {
            return;
        }
        int next = adapter.getPage() + 1;
        long[] ids = adapter.getPageItemIds(next);
        if (ids != null && ids.length > 0) {
            loadingPage = true;
            infoPresenter.loadCollectionActors(next, collection.id, ids);
        }
    }

    private void showCollection(CollectionProcess process) {
        collection = process;
        adapter.updateCollectionProcess(process);
        actorDelegate.setRemovable(process.is_valid && !process.is_closed && !process.is_expired);
        if (adapter.canShowActors()) {
            adapter.updateStatsElement();
        } else {
            adapter.removeStatsElement();
        }
    }

    @Override
    public void showCollectionInfo(CollectionProcess process) {
        if (process == null) {
            return;
        }
        processId = process.id;
        showCollection(process);
        updateActionBar();
        adapter.reset();
        if (adapter.canShowActors()) {
            infoPresenter.loadProcessActors(process.id);
        } else if (process.is_valid) {
            // Anonymous uploads are listed as they come, without participant lists.
            loadingPage = true;
            infoPresenter.loadCollectionActors(1, process.id, null);
        } else {
            adapter.updateEmptyElement();
        }
    }

    @Override
    public void showProcessActors(List<ProcessActor> finishedActors, List<ProcessActor> unfinishedActors) {
        adapter.setFinishedActors(finishedActors);
        adapter.setUnfinishedActors(unfinishedActors);
        if (adapter.getPageCount() > 0) {
            loadingPage = true;
            infoPresenter.loadCollectionActors(1, collection.id, adapter.getPageItemIds(1));
        }
    }

    @Override
    public void showActorsWithItems(int type, List<DataTypes.ActorWithItems> actors) {
        loadingPage = false;
        if (actors == null) {
            return;
        }
        if (!adapter.canShowActors()) {
            adapter.setFinishedActors(new ArrayList<ProcessActor>(actors));
        }
        adapter.setPage(type);
        if (type == 1) {
            adapter.setActorItems(actors);
        } else {
            adapter.addActorItems(actors);
        }
    }

    @Override
    public void showActorWithItems(DataTypes.ActorWithItems actor) {
        // The originator asks for whole pages of participants, never for its own uploads alone.
    }

    @Override
    public void onActorsLoaded(List<ProcessActor> receivedActors, List<ProcessActor> pendingActors, CollectionProcess process) {
        // Participants are changed on the settings page; its result arrives in onActivityResult.
    }

    @Override
    public void onNetworkError(NetworkException e) {
        loadingPage = false;
        handleError(e);
    }

    @Override
    public void onCollectionSaved(CollectionProcess process) {
        changed = true;
        showCollection(process);
        updateActionBar();
    }

    @Override
    public void onCollectionClosed(CollectionProcess process) {
        changed = true;
        showCollection(process);
        adapter.updateEmptyElement();
        updateActionBar();
    }

    @Override
    public void onActorRemoved(ProcessActor actor) {
        changed = true;
        adapter.removeActor(actor);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == REQUEST_EDIT || requestCode == REQUEST_LAUNCH) && resultCode == Activity.RESULT_OK && data != null) {
            CollectionProcess process = (CollectionProcess) data.getSerializableExtra("collection");
            if (process == null) {
                return;
            }
            changed = true;
            if (requestCode == REQUEST_LAUNCH) {
                // A relaunched collection starts over, so everything is loaded again.
                showCollectionInfo(process);
            } else {
                showCollection(process);
                updateActionBar();
                adapter.updateActors((List<ProcessActor>) data.getSerializableExtra("added_actors"),
                        (List<ProcessActor>) data.getSerializableExtra("deleted_actors"));
                infoPresenter.loadCollectionInfo(process.id);
            }
        }
    }

    @Override
    public void finish() {
        if (changed && collection != null) {
            Intent intent = new Intent();
            intent.putExtra("collection", collection);
            setResult(Activity.RESULT_OK, intent);
        }
        super.finish();
        CybezoAnimationUtils.overrideExitTransition(this);
    }
}
