/*
 * Stand-in for com.shockwave.pdfium.PdfiumCore of PdfiumAndroid (com.github.barteksc:pdfium-android),
 * whose rendering is native code that cannot load on the JVM. Here the same calls hand on to Apache
 * PDFBox: page count, page sizes (pixels at the screen density, as pdfium gives them), rendering a
 * page scaled into part of a bitmap, and the links of a page.
 */
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.util.Size;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.io.RandomAccessReadBuffer;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.pdmodel.interactive.action.PDAction;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDNamedDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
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

    /** Opens the document, read into memory; the descriptor is closed here. */
    public PdfDocument newDocument(ParcelFileDescriptor fd, String password) throws IOException {
        PdfDocument document = new PdfDocument();
        try {
            // A wrong or missing password ends here as a plain IOException, while PdfiumAndroid
            // throws its PdfPasswordException, a subclass of IOException, so a caller that catches
            // that subclass does not see this one.
            document.pdf = Loader.loadPDF(new RandomAccessReadBuffer(new FileInputStream(fd.getFileDescriptor())),
                    password != null ? password : "");
        } catch (InvalidPasswordException e) {
            // A protected document without the right password
            throw new IOException("Password required or incorrect password.", e);
        } finally {
            // PdfiumAndroid keeps the descriptor in the document and closes it in closeDocument;
            // here it is closed as soon as the bytes are read, and closeDocument only releases the
            // PDFBox document.
            fd.close();
        }
        document.renderer = new PDFRenderer(document.pdf);
        return document;
    }

    public int getPageCount(PdfDocument doc) {
        synchronized (doc.lock) {
            return doc.pdf != null ? doc.pdf.getNumberOfPages() : 0;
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
                                 final boolean renderAnnot) {
        int left = Math.max(0, startX), top = Math.max(0, startY);
        int width = Math.min(bitmap.getWidth(), startX + drawSizeX) - left;
        int height = Math.min(bitmap.getHeight(), startY + drawSizeY) - top;
        if (drawSizeX <= 0 || drawSizeY <= 0 || width <= 0 || height <= 0) {
            return;
        }
        Size points = getPointSize(doc, pageIndex);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        try {
            graphics.setBackground(Color.WHITE);
            graphics.clearRect(0, 0, width, height);
            graphics.translate(startX - left, startY - top);
            synchronized (doc.lock) {
                checkOpen(doc);
                doc.renderer.setAnnotationsFilter(annotation -> renderAnnot);
                doc.renderer.renderPageToGraphics(pageIndex, graphics,
                        (float) drawSizeX / points.getWidth(), (float) drawSizeY / points.getHeight());
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot render page " + pageIndex, e);
        } finally {
            graphics.dispose();
        }
        int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
        bitmap.setPixels(pixels, 0, width, left, top, width, height);
    }

    /** The links of a page, bounds in page points from its top left corner. */
    public List<PdfDocument.Link> getPageLinks(PdfDocument doc, int pageIndex) {
        List<PdfDocument.Link> links = new ArrayList<>();
        synchronized (doc.lock) {
            checkOpen(doc);
            try {
                PDPage page = doc.pdf.getPage(pageIndex);
                PDRectangle crop = page.getCropBox();
                for (PDAnnotation annotation : page.getAnnotations()) {
                    if (!(annotation instanceof PDAnnotationLink)) {
                        continue;
                    }
                    PDAnnotationLink link = (PDAnnotationLink) annotation;
                    PDAction action = link.getAction();
                    PDDestination destination = action instanceof PDActionGoTo
                            ? ((PDActionGoTo) action).getDestination() : link.getDestination();
                    if (destination instanceof PDNamedDestination) {
                        destination = doc.pdf.getDocumentCatalog().findNamedDestinationPage((PDNamedDestination) destination);
                    }
                    Integer dest = destination instanceof PDPageDestination
                            ? ((PDPageDestination) destination).retrievePageNumber() : null;
                    String uri = action instanceof PDActionURI ? ((PDActionURI) action).getURI() : null;
                    if ((dest == null || dest < 0) && uri == null) {
                        continue;
                    }
                    PDRectangle r = link.getRectangle();
                    links.add(new PdfDocument.Link(new RectF(r.getLowerLeftX() - crop.getLowerLeftX(),
                            crop.getUpperRightY() - r.getUpperRightY(), r.getUpperRightX() - crop.getLowerLeftX(),
                            crop.getUpperRightY() - r.getLowerLeftY()), dest != null && dest >= 0 ? dest : null, uri));
                }
            } catch (IOException e) {
                // Unreadable annotations: the page has no links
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
            if (doc.pdf != null) {
                try {
                    doc.pdf.close();
                } catch (IOException ignored) {
                }
            }
            doc.pdf = null;
            doc.renderer = null;
            doc.pointSizes.clear();
        }
    }

    /** Size of the page in points as shown: the crop box, turned by the page's rotation. */
    private Size getPointSize(PdfDocument doc, int pageIndex) {
        synchronized (doc.lock) {
            Size size = doc.pointSizes.get(pageIndex);
            if (size == null) {
                checkOpen(doc);
                PDPage page = doc.pdf.getPage(pageIndex);
                PDRectangle crop = page.getCropBox();
                int width = Math.round(crop.getWidth()), height = Math.round(crop.getHeight());
                size = page.getRotation() % 180 == 0 ? new Size(width, height) : new Size(height, width);
                doc.pointSizes.put(pageIndex, size);
            }
            return size;
        }
    }

    private static void checkOpen(PdfDocument doc) {
        if (doc.pdf == null) {
            throw new IllegalStateException("Document is closed");
        }
    }
}
