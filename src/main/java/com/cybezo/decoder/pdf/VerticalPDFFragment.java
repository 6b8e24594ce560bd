/*
 * Lays a page-number badge over a dark-grey PDFView. openDocument opens the file with Pdfium in a
 * DecodingAsyncTask on the thread pool, and the result is handed to the view on the UI thread. The
 * fragment listens for page changes to update the badge and treats a tap as a page click. A new
 * openDocument cancels the pending task first. onDestroyView cancels decoding, recycles the view
 * and nulls the view fields, so a result that arrives later finds pdfView null and closes the
 * document instead of loading it.
 */
package com.cybezo.decoder.pdf;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.PreviewCallback;
import com.cybezo.decoder.common.PreviewParams;
import com.cybezo.decoder.pdf.decode.DecodingAsyncTask;
import com.cybezo.decoder.pdf.decode.PDFDecodeListener;
import com.cybezo.decoder.pdf.listener.OnPageChangeListener;
import com.cybezo.decoder.pdf.listener.OnTapListener;
import com.cybezo.decoder.pdf.source.UriSource;
import com.cybezo.decoder.pdf.vertical.PDFView;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

/**
 * Shows a PDF document (a local file: the downloaded document or its PDF representation) as one
 * vertical strip of pages in a PDFView, which scrolls, flings and zooms. The document is opened off
 * the UI thread; a tap toggles the toolbars, and the page number shows which page is on screen.
 */
public class VerticalPDFFragment extends PDFDecodeFragment implements OnPageChangeListener {

    private PDFView pdfView;
    private TextView pageNumberView;
    private PdfiumCore pdfiumCore;
    private DecodingAsyncTask decodingTask;
    /**
     * Stays 1 until a document loads, so the badge stays hidden and getPageCount reports one page.
     */
    private int pageCount = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        FrameLayout root = new FrameLayout(context);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        pdfView = new PDFView(context);
        pdfView.setBackgroundColor(Color.DKGRAY);
        pdfView.setOnPageChangeListener(this);
        pdfView.setOnTapListener(new OnTapListener() {
            @Override
            public boolean onTap(MotionEvent e) {
                notifyPageClick(pdfView);
                return true;
            }
        });
        root.addView(pdfView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        pageNumberView = new TextView(context);
        pageNumberView.setTextColor(Color.WHITE);
        pageNumberView.setBackgroundColor(0x99000000);
        // Six density-independent pixels: at density 2.0 the sides get 12 px and the top and
        // bottom 12 / 3 = 4 px.
        int padding = (int) (6 * context.getResources().getDisplayMetrics().density);
        pageNumberView.setPadding(padding, padding / 3, padding, padding / 3);
        pageNumberView.setVisibility(View.GONE);
        FrameLayout.LayoutParams numberParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        numberParams.topMargin = padding;
        root.addView(pageNumberView, numberParams);
        return root;
    }

    @Override
    public boolean openDocument(PreviewParams params, final PreviewCallback callback) {
        super.openDocument(params, callback);
        if (pdfView == null || params == null || params.getUri() == null) return false;
        // Stops an earlier open that is still running, so its result cannot replace this one.
        cancelDecoding();
        // A fresh PdfiumCore for each open; the listener loads or closes the document with the
        // same instance that opened it.
        pdfiumCore = new PdfiumCore(getContext());
        UriSource source = new UriSource(getContext(), params.getUri());
        // The password comes from the callback, so with a null callback the document is opened
        // without one.
        decodingTask = new DecodingAsyncTask(source, callback != null ? callback.getPassword() : null, new PDFDecodeListener() {
            @Override
            public void onDecoded(PdfDocument document) {
                // Cleared first so a later cancelDecoding does not cancel a task that has already
                // finished.
                decodingTask = null;
                // The view was destroyed while decoding, so the native document is closed here
                // because nothing will show it.
                if (pdfView == null) {
                    pdfiumCore.closeDocument(document);
                    return;
                }
                pageCount = pdfiumCore.getPageCount(document);
                pdfView.load(pdfiumCore, document);
                if (callback != null) callback.onPreviewLoaded(pageCount);
                // Called after pageCount is set, so observers reading getPageCount see the new
                // value.
                notifyPreviewStateChanged();
            }

            @Override
            public void onError(Throwable t) {
                decodingTask = null;
                if (callback != null) callback.onPreviewFailed(t);
            }
        }, pdfiumCore);
        decodingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return true;
    }

    @Override
    public int getPageCount() {
        return pageCount;
    }

    @Override
    public void onPageChanged(int page, int count) {
        if (pageNumberView == null) return;
        // The badge shows only for documents with more than one page; page 0 of 3 reads " 1 / 3 ".
        pageNumberView.setVisibility(count > 1 ? View.VISIBLE : View.GONE);
        pageNumberView.setText(String.format(" %d / %d ", page + 1, count));
    }

    @Override
    public void setControlsVisible(boolean isVisible) {
        // Single-page documents keep the badge hidden even when the controls are shown.
        if (pageNumberView != null && pageCount > 1) {
            pageNumberView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    private void cancelDecoding() {
        if (decodingTask != null) {
            // false does not interrupt a background open already running; the task's onCancelled
            // closes whatever it opened.
            decodingTask.cancel(false);
            decodingTask = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cancelDecoding();
        if (pdfView != null) {
            pdfView.recycle();
            // Setting this to null is what makes a late decode result close its document.
            pdfView = null;
        }
        pageNumberView = null;
    }
}
