/*
 * Entry activity that decides what to do with an incoming intent, both when it is created and when
 * an intent is delivered again. It first saves the intent in RouterManager and sends the user to
 * the splash or login page if permissions or login are missing, so the saved copy can be replayed
 * later. Once both checks pass, the saved copy is cleared. The intent is then tried, in order, as
 * a message to open, as a web link URI, and finally as an external upload. The upload presenter's
 * callbacks show loading or failure dialogs and end in finishWithRedirect.
 */
package com.cybezo.router;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.cybezo.CybezoRedirector;
import com.cybezo.baseutils.SystemPermissionHelper;
import com.cybezo.dialog.LoadingBuilder;
import com.cybezo.framework.BaseActivity;
import com.cybezo.login.UserLoginActivity;
import com.cybezo.model.message.Message;
import com.cybezo.network.NetworkManager;
import com.cybezo.ruijie.R;
import com.cybezo.utils.AppStateManager;
import com.cybezo.utils.SettingProvider;
import com.cybezo.workbench.message.presenter.MessageListPresenter;

import java.util.ArrayList;

/**
 * 支持处理各种入口的activity
 * <p/>
 * 该activity针对based类型的intent来处理需要与系统交互验证的事项，如权限、登录，处理完成后，会等待系统验证结束后，页面显示时，继续处理该intent
 */
public class RouterActivity extends BaseActivity {

    private MessageListPresenter messagePresenter;
    /**
     * Package-visible. Its startUpload drives the callbacks built in handleExternalUpload, and the
     * loading dialog calls its cancel method.
     */
    PreExternalUploadPresenter uploadPresenter;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate has finished, so both presenters exist before handleIntent uses
        // them.
        handleIntent();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_router);
        uploadPresenter = new PreExternalUploadPresenter(this);
        messagePresenter = new MessageListPresenter(this, null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the activity's intent because handleIntent and every helper read getIntent;
        // without this they would keep working on the first intent.
        setIntent(intent);
        handleIntent();
    }

    private void handleIntent() {
        // Saved before the checks so that, if the user is redirected,
        // RouterManager.startSavedIntent can relaunch this activity with the same intent later.
        RouterManager.setIntentData(getIntent());
        // Each check returns true when it has already redirected. The empty branch then leaves the
        // saved intent in place and does nothing more.
        if (checkPermission() || checkLoginAndNetwork()) {

        } else {
            // Both checks passed, so the saved copy is dropped and will not be replayed.
            RouterManager.setIntentData(null);
            // Short-circuit order: a handled message extra wins over a data URI, and only an
            // intent handled by neither goes to the upload path.
            if (handleMessageIntent() || handleWapUri()) {

            } else {
                handleExternalUpload();
            }
        }
    }

    private boolean checkPermission() {
        if (!SystemPermissionHelper.hasPermission(this, SystemPermissionHelper.requiredPermission)) {
            CybezoRedirector.openSplashPage(this);
            return true;
        }
        return false;
    }

    private boolean checkLoginAndNetwork() {
        // Redirects when the user is not logged in, or when login is not kept and AppStateManager
        // reports the target activity is not open.
        if (!NetworkManager.init(this).isLoggedIn(this) || (!SettingProvider.isKeepLoginState(this) && !AppStateManager.isTargetActivityOpen())) {
            redirectToLogin();
            return true;
        }
        return false;
    }

    private boolean handleMessageIntent() {
        // Any exception, such as a failed cast of the extra, is swallowed and treated as not
        // handled, so routing falls through to the URI check.
        try {
            Intent intent = getIntent();
            if (intent.hasExtra("message")) {
                Message message = (Message) intent.getSerializableExtra("message");
                if (messagePresenter.openMessage(message)) {
                    // Finishes only when the presenter reports it opened the message; otherwise
                    // the false result lets the next handler try.
                    supportFinishAfterTransition();
                    return true;
                }
            }
        } catch (Exception ignore) {

        }
        return false;
    }

    private boolean handleWapUri() {
        Uri uri = getIntent().getData();
        // The wap source only selects the analytics event; a null or unmatched URI returns false.
        if (RouterManager.routeUri(this, uri, RouterManager.UriFrom.wap)) {
            supportFinishAfterTransition();
            return true;
        }
        return false;
    }

    /**
     * 处理其他Activity转发的消息
     */
    private void handleExternalUpload() {
        PreExternalUploadPresenter.PreExternalUploadCallback uploadCallback = new PreExternalUploadPresenter.PreExternalUploadCallback() {
            @Override
            public void onFailed() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Posted to the UI thread for the callback's sake. When the fail dialog
                        // (set with a 1000 ms delay) is dismissed, the stream extra is removed so
                        // the redirect goes on without the files.
                        LoadingBuilder.builder().setMessage(getString(R.string.loadingFault)).setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                Intent intent = getIntent();
                                intent.removeExtra(Intent.EXTRA_STREAM);
                                finishWithRedirect(intent);
                            }
                        }).setDelayMillis(1000).setType(LoadingBuilder.Type.fail).build().show(getSupportFragmentManager());
                    }
                });
            }

            @Override
            public void onProgress(Uri uri) {
                // Skips showing another loading dialog while one tagged "loading" is present; the
                // check runs on the calling thread before the post.
                if (!LoadingBuilder.isShown(getSupportFragmentManager(), "loading")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingBuilder.builder().setMessage(getString(R.string.loading)).setCancelable(true).setCanceledOnTouchOutside(false).setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    // Cancelling the dialog stops the upload and redirects with
                                    // the stream extra removed.
                                    dialog.dismiss();
                                    if (uploadPresenter != null) {
                                        uploadPresenter.cancel();
                                    }

                                    Intent intent = getIntent();
                                    intent.removeExtra(Intent.EXTRA_STREAM);
                                    finishWithRedirect(intent);
                                }
                            }).build().show(getSupportFragmentManager());
                        }
                    });
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onComplete(ArrayList<Uri> uri) {
                // Replaces EXTRA_STREAM with the URI list from the presenter before redirecting.
                Intent intent = getIntent();
                if (intent != null) {
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    finishWithRedirect(intent);
                }
            }
        };

        // If the presenter does not start an upload, the intent is passed on unchanged.
        if (!uploadPresenter.startUpload(getIntent(), uploadCallback)) {
            finishWithRedirect(getIntent());
        }
    }

    /**
     * 结束该执行，并重定向
     *
     * @param intent
     */
    final void finishWithRedirect(Intent intent) {
        // Hands the intent to CybezoRedirector first, then closes this activity with a slide
        // transition.
        CybezoRedirector.handleExternalIntent(this, intent);
        supportFinishAfterTransition();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Override
    public String getPageTitle() {
        return RouterActivity.class.getSimpleName();
    }

    /**
     * 跳转至登录页面
     */
    private void redirectToLogin() {
        // If the login page is already open, it is reopened through openLoginDefault; otherwise
        // the splash page is shown.
        if (AppStateManager.isActivityOpen(UserLoginActivity.class)) {
            CybezoRedirector.openLoginDefault(this);
        } else {
            CybezoRedirector.openSplashPage(this);
        }
    }


}
