/*
 * Runs the user's actions on one collection: removing an actor, closing the collection, creating
 * it, editing it and sending it through a chosen share channel. Each network action shows a
 * loading dialog under a string tag, posts a request through NetEngine, and in the callback uses
 * runOnUi to report to the ICollectionOperateView and dismiss the loading dialog by that same tag.
 * Removal and closing first show a confirmation dialog, and they send their request only after the
 * positive button is pressed. Sharing builds a link from the collection's code and picks a
 * redirect helper by comparing the clicked menu item's text with localized strings.
 */
package com.cybezo.process.collection.presenter;

import android.content.DialogInterface;
import android.view.View;

import com.cybezo.analysis.AnalysisManager;
import com.cybezo.analysis.EventType;
import com.cybezo.baseutils.ThirdPartyRedirect;
import com.cybezo.baseutils.ThirdPartyRedirect.CybezoShareCallback;
import com.cybezo.common.MenuItemBean;
import com.cybezo.dialog.LoadingBuilder;
import com.cybezo.dialog.SimpleDialogBuilder;
import com.cybezo.dialog.SlidingMenuFactory;
import com.cybezo.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.dialog.toast.MessageToast;
import com.cybezo.framework.BaseActivity;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.model.DataTypes;
import com.cybezo.model.process.CollectionProcess;
import com.cybezo.model.process.ProcessActor;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.ProcessApi;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.process.collection.view.ICollectionOperateView;
import com.cybezo.ruijie.R;
import com.cybezo.security.lock.LockManager;
import com.bridemex.ServiceConfig;

public class CollectionOperatePresenter extends BaseEventPresenter {
    /**
     * Receives every result of this presenter and is set once in the constructor; only
     * initiateCollection checks it for null before calling it.
     */
    ICollectionOperateView view;

    public CollectionOperatePresenter(BasePageInterface page, ICollectionOperateView view) {
        super(page);
        this.view = view;
    }

    /**
     * isMyself only decides the dialog body: it shows the info text when true and empty content
     * otherwise. Any button closes the dialog, and only the positive button sends the delete
     * request.
     */
    public void showRemoveActorDialog(final long collectionCode, final ProcessActor actor, final boolean isMyself) {
        SimpleDialogBuilder.builder()
                .setTitle(getString(R.string.sure_to_remove_user_from_the_collection))
                .setContent(isMyself ? getString(R.string.info_of_remove_user_from_the_collection) : "")
                .setOkText(getString(R.string.remove_user)).setCancelText(getString(R.string.ask_next))
                .setActionButtonClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // The tag passed here is the key the dismiss calls in both callbacks
                            // use to find this loading dialog, so the strings must stay identical.
                            showLoading(getString(R.string.loading), "deleteCollectionActor");
                            // The delete API takes an array of ids, so the single actor is wrapped
                            // in a one-element array; for an actor with id 7 the request carries
                            // {7}.
                            final long[] mAddId = {actor.id};
                            NetEngine.post().request(ProcessApi.deleteProcessActors(collectionCode, mAddId)).enqueue(new NetCallBack<DataTypes.SimpleResponse>() {
                                @Override
                                public void onSuccess(final DataTypes.SimpleResponse response) {
                                    // Dialog and view calls are wrapped in runOnUi because Android
                                    // views must be touched on the main thread; every callback in
                                    // this file follows the same pattern.
                                    runOnUi(new Runnable() {
                                        @Override
                                        public void run() {
                                            LoadingBuilder.dismiss(page.getSupportFragmentManager(), "deleteCollectionActor");
                                            // A response with success false only dismisses the
                                            // loading dialog.
                                            if (response.success) {
                                                view.onActorRemoved(actor);
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onFailure(final NetworkException exception) {
                                    runOnUi(new Runnable() {
                                        @Override
                                        public void run() {
                                            LoadingBuilder.dismiss(page.getSupportFragmentManager(), "deleteCollectionActor");
                                            // On failure the inherited handleNetworkError reports
                                            // the error, and the view is not told about the actor.
                                            handleNetworkError(exception);
                                        }
                                    });

                                }
                            });
                        }
                    }
                }).build().show(getPage().getBaseActivity().getSupportFragmentManager(), "deleteCollectionActor");
    }

    /**
     * Asks for confirmation and then closes the process on the server; on success the passed
     * object itself is marked closed before the view hears about it.
     */
    public void showCloseDialog(final CollectionProcess process) {
        SimpleDialogBuilder.builder()
                .setTitle(getString(R.string.sure_to_close_collection))
                .setOkText(getString(R.string.stop_collection)).setCancelText(getString(R.string.ask_next))
                .setActionButtonClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            showLoading(getString(R.string.loading), "closeCollection");
                            NetEngine.post().request(ProcessApi.closeProcess(process)).enqueue(new NetCallBack<DataTypes.SimpleResponse>() {
                                @Override
                                public void onSuccess(final DataTypes.SimpleResponse response) {
                                    runOnUi(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (response.success) {
                                                // Setting the flag on the shared object means the
                                                // view, and anyone else holding this instance, sees
                                                // it as closed without a reload.
                                                process.is_closed = true;
                                                view.onCollectionClosed(process);
                                            }
                                            // Here the view update runs before the loading dialog
                                            // is dismissed, and on failure the error is handled
                                            // before the dismiss; the order of the two steps
                                            // differs from the removal flow above.
                                            LoadingBuilder.dismiss(page.getSupportFragmentManager(), "closeCollection");
                                        }
                                    });

                                }

                                @Override
                                public void onFailure(final NetworkException exception) {
                                    runOnUi(new Runnable() {
                                        @Override
                                        public void run() {
                                            handleNetworkError(exception);
                                            LoadingBuilder.dismiss(page.getSupportFragmentManager(), "closeCollection");
                                        }
                                    });
                                }
                            });
                        }
                    }
                }).build().show(getPage().getBaseActivity().getSupportFragmentManager(), "closeProcess");
    }

    /**
     * Creates a collection with the given actor and participant ids and tracks an analytics event
     * before the request leaves. The process returned by the server, not the argument, is handed
     * to the view.
     */
    public void initiateCollection(CollectionProcess process, long[] actorAddIds, long[] paticipantsIds) {
        showLoading(getString(R.string.loading), "initiateCollection");
        AnalysisManager.trackEvent(getPageContext(), EventType.Send_Request_Send_Collection);
        NetEngine.post().request(ProcessApi.addProcess(process, actorAddIds, paticipantsIds)).enqueue(new NetCallBack<DataTypes.InitiateCollectionResponse>() {
            @Override
            public void onSuccess(final DataTypes.InitiateCollectionResponse response) {
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        // Both callbacks skip the view call when the view is null but still
                        // dismiss the loading dialog, so the spinner never stays on screen.
                        if (view != null)
                            view.onCollectionSaved(response.process);
                        LoadingBuilder.dismiss(page.getSupportFragmentManager(), "initiateCollection");
                    }
                });
            }

            @Override
            public void onFailure(final NetworkException exception) {
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null)
                            view.onNetworkError(exception);
                        LoadingBuilder.dismiss(page.getSupportFragmentManager(), "initiateCollection");
                    }
                });
            }
        });
    }

    /**
     * Sends the edited process together with the actor ids to add, the ids to remove and the
     * participant ids. The response's added actors, deleted actors and updated process reach the
     * view in a single call.
     */
    public void editCollection(CollectionProcess process, long[] addIds, long[] removeIds, long[] paticipantsIds) {
        showLoading(getString(R.string.loading), "editCollection");
        NetEngine.post().request(ProcessApi.updateProcess(process, addIds, removeIds, paticipantsIds)).enqueue(new NetCallBack<DataTypes.EditCollectionResponse>() {
            @Override
            public void onSuccess(final DataTypes.EditCollectionResponse response) {
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        // The response is passed on without checking a success flag, unlike the
                        // remove and close flows.
                        view.onActorsLoaded(response.add_actors, response.delete_actors, response.process);
                        LoadingBuilder.dismiss(page.getSupportFragmentManager(), "editCollection");
                    }
                });
            }

            @Override
            public void onFailure(final NetworkException exception) {
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        handleNetworkError(exception);
                        LoadingBuilder.dismiss(page.getSupportFragmentManager(), "editCollection");
                    }
                });
            }
        });
    }

    /**
     * Shows the bottom share-channel menu; the clicked item is passed to shareCollection, which
     * decides the channel from that item alone.
     */
    public void showSendChannelMenu(final CollectionProcess process) {
        SlidingMenuFactory menufactory = new SlidingMenuFactory(page.getContext());
        BottomSlidingNewDialog dialog = menufactory.createShareChannelTitledMenu();
        dialog.setOnMenuItemClickListener(new MenuItemClickListener() {
            @Override
            public void onItemClick(MenuItemBean item, View clickView, int position) {
                shareCollection(item, process);
            }
        });
        dialog.show(page.getBaseActivity(), "createSendCollectionChannelMenuDialog");
    }

    /**
     * Each branch matches item.text against a localized string resource, so the menu labels must
     * equal those strings exactly. A label that matches none of them does nothing.
     */
    private void shareCollection(MenuItemBean item, CollectionProcess process) {
        final BaseActivity activity = getPage().getBaseActivity();
        String channel = item.text;
        // The shared link is the service's collection URL plus the code; with base B and code 123
        // it becomes "B/123".
        String url = ServiceConfig.getCollectionUrl() + "/" + process.code;
        // This callback serves WeChat and QQ and is built with the channel text. On success it
        // shows a toast after the default handling has run.
        CybezoShareCallback callback = new CybezoShareCallback(getPageContext(), channel) {
            @Override
            public void onSuccess() {
                super.onSuccess();
                MessageToast.show(getPageContext(), getString(R.string.collection_send_success));
            }

            @Override
            public void onFailure(int errorCode) {
                // codes 4 and 2 are reported as a failed send, others get the default handling
                if (errorCode == 4 || errorCode == 2) {
                    MessageToast.show(getPageContext(), getString(R.string.collection_send_failed));
                } else {
                    super.onFailure(errorCode);
                }
            }
        };
        if (getString(R.string.wechat).equals(channel)) {
            // Before handing off to another app, LockManager is asked to skip its lock for this
            // activity's class; the WeChat, SMS, QQ and email branches all do this.
            LockManager.getInstance().skipLockFor(activity.getClass());
            ThirdPartyRedirect.shareToWechat(activity, url,
                    getFormattedString(R.string.someone_invite_you_to_join_collection, process.user.getName() + " "),
                    process, callback);
        } else if (getString(R.string.sms).equals(channel)) {
            LockManager.getInstance().skipLockFor(activity.getClass());
            // The SMS body is the invite text, the collection name in brackets, a colon string and
            // the link, e.g. invite + "[Trip]" + colon + "B/123". SMS and email take no callback,
            // so they never show the send toasts.
            String sharedContent = getString(R.string.invite_you_to_join_collection)
                    + "[" + process.name + "]" +
                    getString(R.string.colon) + url;
            ThirdPartyRedirect.sendSms(getPage(), "", sharedContent);
        } else if (getString(R.string.QQ).equals(channel)) {
            LockManager.getInstance().skipLockFor(activity.getClass());
            ThirdPartyRedirect.shareToQQ(activity, url,
                    getFormattedString(R.string.someone_invite_you_to_join_collection, process.user.getName() + " "),
                    process, callback);
        } else if (getString(R.string.email).equals(channel)) {
            // sharedContent is passed as the email's third argument, and content is the fuller
            // text: the formatted invitation without the extra space, the bracketed name, a colon
            // and the link.
            String sharedContent = getString(R.string.invite_you_to_join_collection)
                    + "[" + process.name + "]";
            String content = getFormattedString(R.string.someone_invite_you_to_join_collection,
                    process.user.getName()) + "[" + process.name + "]"
                    + getString(R.string.colon) + url;
            LockManager.getInstance().skipLockFor(activity.getClass());
            ThirdPartyRedirect.sendEmail(getPage(), "", sharedContent, content);
        } else if (getString(R.string.dingding).equals(channel)) {
            // DingTalk gets its own callback, built with a null channel but with the same toast
            // handling, and no lock skip is requested for this branch.
            ThirdPartyRedirect.shareToDingTalk(activity, url,
                    getFormattedString(R.string.someone_invite_you_to_join_collection, process.user.getName() + " "),
                    process, new CybezoShareCallback(getPageContext(), null) {
                @Override
                public void onSuccess() {
                    super.onSuccess();
                    MessageToast.show(getPageContext(), getString(R.string.collection_send_success));
                }

                @Override
                public void onFailure(int errorCode) {
                    if (errorCode == 4 || errorCode == 2) {
                        MessageToast.show(getPageContext(), getString(R.string.collection_send_failed));
                    } else {
                        super.onFailure(errorCode);
                    }
                }
            });
        } else if (getString(R.string.copy_url).equals(channel)) {
            // Copying only places the link on the clipboard and confirms with a toast; no callback
            // or lock call is involved.
            ThirdPartyRedirect.copyToClipboard(activity, url);
            MessageToast.show(activity, getString(R.string.share_link_cppy_to_clipboard));
        }
    }
}
