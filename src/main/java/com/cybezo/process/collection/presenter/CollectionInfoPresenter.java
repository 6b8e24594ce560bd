/*
 * Fetches collection (process) data from the server and hands the results to a view on the UI
 * thread. Each load method builds a request with ProcessApi, runs it through NetEngine, and reacts
 * in a NetCallBack: on success it reads the parsed response and posts a view call through runOnUi,
 * and on failure it posts the exception to the inherited handleNetworkError. The constructor
 * chosen decides which view field is set, so only that view's results are delivered, while
 * failures are reported either way.
 */
package com.cybezo.process.collection.presenter;

import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.model.DataTypes;
import com.cybezo.model.process.ProcessActor;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.ProcessApi;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.process.collection.view.ICollectionInfoView;
import com.cybezo.process.collection.view.ICollectionListView;

import java.util.List;

public class CollectionInfoPresenter extends BaseEventPresenter {
    /**
     * Set only by the info-view constructor, and null otherwise, so the info loaders skip delivery
     * when this presenter was built for a list.
     */
    ICollectionInfoView infoView;
    /**
     * Set only by the list-view constructor; when null, loadCollectionList still sends its request
     * but drops the result.
     */
    ICollectionListView listView;

    public CollectionInfoPresenter(BasePageInterface pageInterface, ICollectionInfoView infoView) {
        super(pageInterface);
        this.infoView = infoView;
    }

    public CollectionInfoPresenter(BasePageInterface pageInterface, ICollectionListView listView) {
        super(pageInterface);
        this.listView = listView;
    }

    /**
     * The type is sent to the server with the user id and also decides, once the response arrives,
     * whether the page replaces or extends the list.
     */
    public void loadCollectionList(final int type, long userId) {
        NetEngine.get().request(ProcessApi.getProcessList(type, userId)).execute(new NetCallBack<DataTypes.CollectionListResponse>() {
            @Override
            public void onSuccess(final DataTypes.CollectionListResponse response) {
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        // The null check runs inside the UI runnable, so the work is always posted
                        // even when no list view is attached.
                        if (listView != null) {
                            // type 1 replaces the list, any other value appends to it
                            if (type == 1) {
                                listView.onFirstPageLoaded(response.page_count, response.processes);
                            } else {
                                listView.onNextPageLoaded(response.page_count, response.processes);
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailure(final NetworkException e) {
                // Failures are always posted to the UI thread and handled by the base presenter,
                // whichever view field is set.
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        handleNetworkError(e);
                    }
                });
            }
        });
    }

    /**
     * The type is not part of the request; it is kept only so it can be passed unchanged to
     * showActorsWithItems along with the fetched actors.
     */
    public void loadCollectionActors(final int type, long processId, long[] ids) {
        NetEngine.get().request(ProcessApi.getProcessActorItems(processId, ids)).execute(new NetCallBack<DataTypes.CollectionActorsWithItems>() {
            @Override
            public void onSuccess(DataTypes.CollectionActorsWithItems response) {
                // The list is read on the callback thread and captured as final so the posted
                // runnable can use it.
                final List<DataTypes.ActorWithItems> actors = response.process_actors;
                if (infoView != null) {
                    runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            infoView.showActorsWithItems(type, actors);
                        }
                    });
                }
            }

            @Override
            public void onFailure(final NetworkException e) {
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        handleNetworkError(e);
                    }
                });
            }
        });
    }

    /**
     * Loads the details of one process and shows only the response's process field.
     */
    public void loadCollectionInfo(long processId) {
        NetEngine.get().request(ProcessApi.getProcessInfo(processId)).execute(new NetCallBack<DataTypes.CollectionInfoResponse>() {
            @Override
            public void onSuccess(final DataTypes.CollectionInfoResponse response) {
                if (infoView != null) {
                    runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            infoView.showCollectionInfo(response.process);
                        }
                    });
                }
            }

            @Override
            public void onFailure(final NetworkException e) {
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        handleNetworkError(e);
                    }
                });
            }
        });
    }

    public void loadProcessActors(long processId) {
        NetEngine.get().request(ProcessApi.getProcessActors(processId)).execute(new NetCallBack<DataTypes.ProcessActorsResponse>() {
            @Override
            public void onSuccess(DataTypes.ProcessActorsResponse response) {
                // Both lists are iterated before anything is posted, so the response is expected
                // to contain both of them.
                final List<ProcessActor> finishedActors = response.process_actors_finished;
                final List<ProcessActor> unfinishedActors = response.process_actors_unfinished;
                // The finished flag is set from the list each actor arrived in. For example, an
                // actor in process_actors_unfinished reaches the view with hasFinished false.
                // Doing this before posting means the view only ever sees marked actors.
                for (ProcessActor actor : finishedActors) {
                    actor.hasFinished = true;
                }
                for (ProcessActor actor : unfinishedActors) {
                    actor.hasFinished = false;
                }
                if (infoView != null) {
                    runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            infoView.showProcessActors(finishedActors, unfinishedActors);
                        }
                    });
                }
            }

            @Override
            public void onFailure(final NetworkException e) {
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        handleNetworkError(e);
                    }
                });
            }
        });
    }

    public void loadFirstActor(long processId) {
        // Passing null ids asks for the process's actors without a filter, unlike
        // loadCollectionActors, which sends the caller's ids.
        NetEngine.get().request(ProcessApi.getProcessActorItems(processId, null)).execute(new NetCallBack<DataTypes.CollectionActorsWithItems>() {
            @Override
            public void onSuccess(DataTypes.CollectionActorsWithItems response) {
                final List<DataTypes.ActorWithItems> actors = response.process_actors;
                if (infoView != null) {
                    runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            // Only the first actor of the response is shown. An empty list would
                            // make get(0) throw on the UI thread, so the response must contain at
                            // least one actor.
                            infoView.showActorWithItems(actors.get(0));
                        }
                    });
                }
            }

            @Override
            public void onFailure(final NetworkException e) {
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        handleNetworkError(e);
                    }
                });
            }
        });
    }
}
