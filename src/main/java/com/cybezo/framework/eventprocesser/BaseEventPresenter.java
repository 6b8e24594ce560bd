/*
 * Gives presenters a base that reaches their page for strings, context and error handling, and
 * shows loading and result dialogs on the page's UI thread. Each dialog call does its work through
 * the page's runOnUiThread, so it can be called from a worker thread. The tag passed when showing
 * a dialog is the key dismissLoading later uses to find that dialog in the page's support fragment
 * manager.
 */
package com.cybezo.framework.eventprocesser;

import android.content.Context;
import android.content.DialogInterface;

import com.cybezo.dialog.LoadingBuilder;
import com.cybezo.dialog.LoadingBuilder.Type;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.mvp.Presenter;
import com.cybezo.network.NetworkException;

public abstract class BaseEventPresenter extends Presenter {

    public final BasePageInterface page;

    public BaseEventPresenter(BasePageInterface page) {
        this.page = page;
    }

    public String getString(int resId) {
        return page.getBaseActivity().getString(resId);
    }

    public String getFormattedString(int resId, Object... args) {
        return page.getBaseActivity().getString(resId, args);
    }

    /**
     * Network failures go to the page, which decides how to present them.
     */
    public void handleNetworkError(final NetworkException exception) {
        page.handleError(exception);
    }

    public void runOnUi(Runnable runnable) {
        getPage().runOnUiThread(runnable);
    }

    /**
     * The dialog is built and shown inside the runnable, so the fragment manager is touched only
     * on the UI thread even when the caller is on another thread.
     */
    public void showLoading(final String message, final String tag) {
        getPage().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingBuilder.builder().setMessage(message).build().
                        show(getPage().getSupportFragmentManager(), tag);
            }
        });

    }

    /**
     * Only NetworkException is forwarded; any other throwable is ignored unless a subclass
     * overrides this method.
     */
    public void handleError(Throwable throwable) {
        if (throwable instanceof NetworkException) {
            handleNetworkError((NetworkException) throwable);
        }
    }

    /**
     * Shows a success or failure dialog with no dismiss callback.
     */
    public void showResult(final boolean success, final String message, final String tag) {
        showResult(success, message, tag, null);
    }

    public void showResult(final boolean success, final String message, final String tag, final DialogInterface.OnDismissListener event) {
        getPage().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingBuilder.builder().setType(success ? Type.success : Type.fail)
                        .setMessage(message)
                        .setOnDismissListener(event)
                        .build().show(getPage().getSupportFragmentManager(), tag);
            }
        });
    }

    /**
     * Pass the same tag that was given to showLoading or showResult, or no dialog is found to
     * dismiss.
     */
    public void dismissLoading(final String tag) {
        getPage().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingBuilder.dismiss(getPage().getSupportFragmentManager(), tag);
            }
        });
    }


    public Context getPageContext() {
        return page.getContext();
    }

    public BasePageInterface getPage() {
        return page;
    }
}
