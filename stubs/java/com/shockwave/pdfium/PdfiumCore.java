/*
 * Stand-in for com.shockwave.pdfium.PdfiumCore of PdfiumAndroid (com.github.barteksc:pdfium-android),
 * whose rendering is native code that cannot load on the JVM. Here the same calls are served by the
 * platform's android.graphics.pdf.PdfRenderer: page count, page sizes (pixels at the screen density,
 * as pdfium gives them), rendering a page scaled into part of a bitmap, and (from Android 15, where
 * PdfRenderer reads them) the links of a page.
 */
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.pdf.LoadParams;
import android.graphics.pdf.PdfRenderer;
import android.graphics.pdf.content.PdfPageGotoLinkContent;
import android.graphics.pdf.content.PdfPageLinkContent;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.util.Size;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PdfiumCore {

    private final int mCurrentDpi;

    public PdfiumCore(Context ctx) {
        mCurrentDpi = ctx.getResources().getDisplayMetrics().densityDpi;
    }

    public PdfDocument newDocument(ParcelFileDescriptor fd) throws IOException {
        return newDocument(fd, null);
    }

    /** Opens the document; the descriptor is owned by the document and closed with it. */
    public PdfDocument newDocument(ParcelFileDescriptor fd, String password) throws IOException {
        PdfDocument document = new PdfDocument();
        document.parcelFileDescriptor = fd;
        try {
            if (password != null && Build.VERSION.SDK_INT >= 35) {
                try {
                    document.renderer = new PdfRenderer(fd, new LoadParams.Builder().setPassword(password).build());
                } catch (LinkageError e) {
                    // This platform version opens no protected documents
                }
            }
            if (document.renderer == null) {
                document.renderer = new PdfRenderer(fd);
            }
        } catch (SecurityException e) {
            // A protected document without the right password
            closeQuietly(fd);
            throw new IOException("Password required or incorrect password.", e);
        } catch (IOException | RuntimeException e) {
            closeQuietly(fd);
            throw e;
        }
        return document;
    }

    public int getPageCount(PdfDocument doc) {
        synchronized (doc.lock) {
            return doc.renderer != null ? doc.renderer.getPageCount() : 0;
        }
    }

    /** Checks that the page can be opened and reads its size; returns the page index. */
    public long openPage(PdfDocument doc, int pageIndex) {
        getPointSize(doc, pageIndex);
        return pageIndex;
    }

    /** Size of the page in pixels at the screen density. */
    public Size getPageSize(PdfDocument doc, int index) {
        Size points = getPointSize(doc, index);
        return new Size(points.getWidth() * mCurrentDpi / 72, points.getHeight() * mCurrentDpi / 72);
    }

    /**
     * Draws the page scaled to drawSizeX x drawSizeY with its top left corner at (startX, startY) of
     * the bitmap, on white; parts outside the bitmap are cut off.
     */
    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex,
                                 int startX, int startY, int drawSizeX, int drawSizeY,
                                 boolean renderAnnot) {
        if (drawSizeX <= 0 || drawSizeY <= 0) {
            return;
        }
        // PdfRenderer draws only into ARGB_8888 bitmaps
        boolean direct = bitmap.getConfig() == Bitmap.Config.ARGB_8888 && bitmap.isMutable();
        Bitmap target = direct ? bitmap
                : Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint white = new Paint();
        white.setColor(Color.WHITE);
        new Canvas(target).drawRect(startX, startY, startX + drawSizeX, startY + drawSizeY, white);
        synchronized (doc.lock) {
            PdfRenderer.Page page = openRendererPage(doc, pageIndex);
            try {
                Matrix matrix = new Matrix();
                matrix.setScale((float) drawSizeX / page.getWidth(), (float) drawSizeY / page.getHeight());
                matrix.postTranslate(startX, startY);
                // PdfRenderer has no switch for annotations; renderAnnot is not used
                page.render(target, null, matrix, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            } finally {
                page.close();
            }
        }
        if (!direct) {
            new Canvas(bitmap).drawBitmap(target, 0, 0, null);
            target.recycle();
        }
    }

    /** The links of a page, bounds in page points; empty where the platform cannot read them. */
    public List<PdfDocument.Link> getPageLinks(PdfDocument doc, int pageIndex) {
        List<PdfDocument.Link> links = new ArrayList<>();
        if (Build.VERSION.SDK_INT < 35) {
            return links;
        }
        synchronized (doc.lock) {
            PdfRenderer.Page page = openRendererPage(doc, pageIndex);
            try {
                for (PdfPageLinkContent content : page.getLinkContents()) {
                    String uri = content.getUri() != null ? content.getUri().toString() : null;
                    for (RectF bounds : content.getBounds()) {
                        links.add(new PdfDocument.Link(new RectF(bounds), null, uri));
                    }
                }
                for (PdfPageGotoLinkContent content : page.getGotoLinks()) {
                    Integer dest = content.getDestination() != null ? content.getDestination().getPageNumber() : null;
                    for (RectF bounds : content.getBounds()) {
                        links.add(new PdfDocument.Link(new RectF(bounds), dest, null));
                    }
                }
            } catch (RuntimeException | LinkageError e) {
                // The platform cannot read links (older extension level): the page has none
            } finally {
                page.close();
            }
        }
        return links;
    }

    /**
     * Maps a rectangle in page points to the device, for a page drawn at (startX, startY) with size
     * sizeX x sizeY. Rotation is not supported and ignored.
     */
    public RectF mapRectToDevice(PdfDocument doc, int pageIndex, int startX, int startY, int sizeX,
                                 int sizeY, int rotate, RectF coords) {
        Size points = getPointSize(doc, pageIndex);
        float scaleX = points.getWidth() > 0 ? (float) sizeX / points.getWidth() : 0;
        float scaleY = points.getHeight() > 0 ? (float) sizeY / points.getHeight() : 0;
        RectF mapped = new RectF(startX + coords.left * scaleX, startY + coords.top * scaleY,
                startX + coords.right * scaleX, startY + coords.bottom * scaleY);
        mapped.sort();
        return mapped;
    }

    public void closeDocument(PdfDocument doc) {
        synchronized (doc.lock) {
            if (doc.renderer != null) {
                doc.renderer.close();
                doc.renderer = null;
            }
            closeQuietly(doc.parcelFileDescriptor);
            doc.parcelFileDescriptor = null;
            doc.pointSizes.clear();
        }
    }

    private Size getPointSize(PdfDocument doc, int pageIndex) {
        synchronized (doc.lock) {
            Size size = doc.pointSizes.get(pageIndex);
            if (size == null) {
                PdfRenderer.Page page = openRendererPage(doc, pageIndex);
                try {
                    size = new Size(page.getWidth(), page.getHeight());
                } finally {
                    page.close();
                }
                doc.pointSizes.put(pageIndex, size);
            }
            return size;
        }
    }

    private static PdfRenderer.Page openRendererPage(PdfDocument doc, int pageIndex) {
        if (doc.renderer == null) {
            throw new IllegalStateException("Document is closed");
        }
        return doc.renderer.openPage(pageIndex);
    }

    private static void closeQuietly(ParcelFileDescriptor fd) {
        if (fd != null) {
            try {
                fd.close();
            } catch (IOException ignored) {
            }
        }
    }
}
