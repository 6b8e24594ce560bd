/*
 * Stand-in for com.shockwave.pdfium.PdfDocument of PdfiumAndroid (com.github.barteksc:pdfium-android),
 * whose rendering is native code that cannot load on the JVM. Here an open document is an Apache
 * PDFBox PDDocument (read into memory) with its PDFRenderer; PdfiumCore does the work.
 */
package com.shockwave.pdfium;

import android.graphics.RectF;
import android.util.SparseArray;

import com.shockwave.pdfium.util.Size;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;

public class PdfDocument {

    /** A link on a page: its rectangle (page points, origin top left), and a page or a URI. */
    public static class Link {
        private RectF bounds;
        private Integer destPageIdx;
        private String uri;

        public Link(RectF bounds, Integer destPageIdx, String uri) {
            this.bounds = bounds;
            this.destPageIdx = destPageIdx;
            this.uri = uri;
        }

        public Integer getDestPageIdx() {
            return destPageIdx;
        }

        public String getUri() {
            return uri;
        }

        public RectF getBounds() {
            return bounds;
        }
    }

    /** PDFBox documents and renderers are not thread-safe: all access holds this lock. */
    final Object lock = new Object();
    PDDocument pdf;
    PDFRenderer renderer;
    /** Page sizes in points as shown (rotation applied), read once per page. */
    final SparseArray<Size> pointSizes = new SparseArray<>();

    PdfDocument() {
    }
}
