/*
 * Opens the document through the UriSource on a worker thread and returns any Throwable as the
 * result instead of throwing it, so a failure reaches the UI thread as a value. onPostExecute then
 * calls exactly one listener method. Once cancel has been called, the platform runs onCancelled
 * instead of onPostExecute, so a cancelled task never reports.
 */
package com.cybezo.decoder.pdf.decode;

import android.os.AsyncTask;

import com.cybezo.decoder.pdf.source.UriSource;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

/**
 * Opens a PDF document off the UI thread and reports it to the listener. A cancelled task closes
 * the document it opened and reports nothing.
 */
public class DecodingAsyncTask extends AsyncTask<Void, Void, Throwable> {

    private final UriSource source;
    private final String password;
    private final PDFDecodeListener listener;
    private final PdfiumCore pdfiumCore;
    /**
     * Written on the worker thread and read only in onPostExecute or onCancelled, after the
     * background work is done.
     */
    private PdfDocument document;

    public DecodingAsyncTask(UriSource source, String password, PDFDecodeListener listener, PdfiumCore pdfiumCore) {
        this.source = source;
        this.password = password;
        this.listener = listener;
        this.pdfiumCore = pdfiumCore;
    }

    @Override
    protected Throwable doInBackground(Void... params) {
        try {
            document = source.createDocument(pdfiumCore, password);
            return null;
        } catch (Throwable t) {
            // Catches Throwable, so errors as well as exceptions are passed to the listener.
            return t;
        }
    }

    @Override
    protected void onPostExecute(Throwable t) {
        // With no listener, nothing is reported.
        if (listener == null) {
            return;
        }
        if (t != null) {
            listener.onError(t);
        } else {
            listener.onDecoded(document);
        }
    }

    @Override
    protected void onCancelled(Throwable t) {
        if (document != null) {
            pdfiumCore.closeDocument(document);
            document = null;
        }
    }
}
