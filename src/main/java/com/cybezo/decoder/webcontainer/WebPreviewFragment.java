/*
 * Shows a preview URL inside a WebView, with a progress bar over it while a page loads.
 * onCreateView inflates the layout once, configures the WebView and starts the first load; later
 * preview calls reload the page only once that WebView exists. loadPreview reads the parameters
 * back through getPreviewParams and installs a client that shows the progress bar when a page
 * starts and hides it when the page finishes. onDestroy clears the WebView's cache and history.
 */
package com.cybezo.decoder.webcontainer;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.PreviewCallback;
import com.cybezo.decoder.Previewable;
import com.cybezo.decoder.R;
import com.cybezo.decoder.common.PreviewParams;

public class WebPreviewFragment extends Previewable {
    private WebView webView;
    private View rootView;
    ProgressBar progressBar;


    /**
     * When showBtn is false the WebView starts out GONE and becomes visible only when
     * onPageFinished runs. Nothing loads if getPreviewParams returns null. A new WebViewClient
     * replaces the previous one on every call.
     */
    public void loadPreview(boolean showBtn) {
        webView.setVisibility(showBtn ? View.VISIBLE : View.GONE);
        final PreviewParams params = getPreviewParams();
        if (params != null) {
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    view.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
            });
            // Loads the URI as a string and sends the parameter headers with the request.
            webView.loadUrl(params.getUri().toString(), params.getHeaders());
        }
    }

    @Override
    public boolean preview(PreviewParams params, PreviewCallback callback) {
        // super.preview runs first, and loadPreview then reads getPreviewParams rather than the
        // params argument.
        super.preview(params, callback);
        // Before onCreateView has run, webView is null, so the load waits for onCreateView. The
        // method returns true in every case.
        if (webView != null && params != null) {
            loadPreview(true);
        }
        return true;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is cached, so later onCreateView calls return the same view and WebView without
        // inflating or reconfiguring them.
        if (rootView == null) {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_web_preview, null);
            webView = (WebView) rootView.findViewById(R.id.wv_preview);
            progressBar = (ProgressBar) rootView.findViewById(R.id.loading_progress);

            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setUseWideViewPort(true);
            settings.setSavePassword(false);
            // Pages are always fetched from the network rather than from the WebView cache.
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

            // Removes these three named JavaScript interfaces from the WebView before any page is
            // loaded.
            this.webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
            loadPreview(true);
            // Runs only when the root view is first inflated, until onPageFinished hides it
            // again.
            progressBar.setVisibility(View.VISIBLE);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // webView is still null if onCreateView never ran.
        if (this.webView != null) {
            this.webView.clearCache(true);
            this.webView.clearHistory();
        }
    }


}
