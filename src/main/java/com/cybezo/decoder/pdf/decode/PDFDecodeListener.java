/*
 * Exactly one method is called per task, and onDecoded hands over an open document that the
 * receiver must load or close.
 */
package com.cybezo.decoder.pdf.decode;

import com.shockwave.pdfium.PdfDocument;

/**
 * Result of opening a PDF document in the background; called on the UI thread.
 */
public interface PDFDecodeListener {

    void onDecoded(PdfDocument document);

    void onError(Throwable t);
}
