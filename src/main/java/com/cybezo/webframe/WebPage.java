/*
 * A WebView set up in its constructor and then driven by its callers. loadPage starts a load, and
 * the attached WebViewClient and WebChromeClient forward start, title and finish events to the
 * single OnPageLoadStateChanged listener. addJsCallback registers bridge objects and remembers
 * their names, and handleBack walks the page history. destroyPage must be the last call: it drops
 * the listener and removes every bridge. It then detaches and destroys the view, so the instance
 * is unusable afterwards.
 */
package com.cybezo.webframe;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cybezo.webframe.callback.OnPageLoadStateChanged;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * WebView for the web-based account pages (login, register, profile edits, QR login): JavaScript
 * and DOM storage on, links kept inside the view, load progress reported to an
 * OnPageLoadStateChanged and result objects exposed with addJsCallback.
 */
public class WebPage extends WebView {
    private OnPageLoadStateChanged onPageLoadStateChanged;
    private final List<String> jsCallbackNames = new ArrayList<>();

    @SuppressLint("SetJavaScriptEnabled")
    public WebPage(Context context) {
        super(context);
        // Fills its parent by default; a caller that adds it with its own layout params replaces
        // these.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Turns off access to file: URLs from this view.
        settings.setAllowFileAccess(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http(s) pages stay in this view; other schemes (mailto:, tel: ...) are handed to
                // the system
                if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
                    // Returning false lets the WebView load the URL itself; a null URL takes this
                    // path too.
                    return false;
                }
                try {
                    // FLAG_ACTIVITY_NEW_TASK is added because the view's context need not be an
                    // Activity; true is returned even when no app was found, so the WebView never
                    // tries the URL itself.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    view.getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // no app for this scheme: the link does nothing
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (onPageLoadStateChanged != null) {
                    onPageLoadStateChanged.onLoadStart();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (onPageLoadStateChanged != null) {
                    // onTitleChanged always comes before onLoadFinish and carries the title the
                    // view holds once the page has finished.
                    onPageLoadStateChanged.onTitleChanged(view.getTitle());
                    onPageLoadStateChanged.onLoadFinish();
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (onPageLoadStateChanged != null) {
                    onPageLoadStateChanged.onTitleReceived(title);
                }
            }
        });
    }

    public void setOnPageLoadStateChanged(OnPageLoadStateChanged onPageLoadStateChanged) {
        this.onPageLoadStateChanged = onPageLoadStateChanged;
    }

    /**
     * Exposes the callback to the page's JavaScript as window.&lt;name&gt;; a later call with the
     * same name replaces it.
     */
    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public void addJsCallback(String name, Webpagecallback callback) {
        // Empty names and null callbacks are ignored without notice.
        if (TextUtils.isEmpty(name) || callback == null) {
            return;
        }
        addJavascriptInterface(callback, name);
        // The names list holds no duplicates, so destroyPage removes each bridge once even if it
        // was registered several times.
        if (!jsCallbackNames.contains(name)) {
            jsCallbackNames.add(name);
        }
    }

    /**
     * Loads the URL with the extra request headers, if any.
     */
    public void loadPage(String url, Map<String, String> headers) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // A null and an empty header map are both treated as no headers and use the plain
        // overload.
        if (headers == null || headers.isEmpty()) {
            loadUrl(url);
        } else {
            loadUrl(url, headers);
        }
    }

    public boolean hasHistory() {
        return canGoBack();
    }

    /**
     * Steps back in the page history; false when there is nothing to go back to.
     */
    public boolean handleBack() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    public void destroyPage() {
        // The listener is cleared first so no load event reaches the caller while the page is torn
        // down.
        onPageLoadStateChanged = null;
        stopLoading();
        // Every remembered bridge is removed before destroy, so pages no longer see the callback
        // objects.
        for (String name : jsCallbackNames) {
            removeJavascriptInterface(name);
        }
        jsCallbackNames.clear();
        // WebView.destroy() expects the view to be out of the view hierarchy, so it is removed
        // from its parent first.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        removeAllViews();
        destroy();
    }
}
