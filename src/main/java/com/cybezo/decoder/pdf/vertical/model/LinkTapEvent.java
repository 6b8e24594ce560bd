/*
 * Immutable record of one link tap: all six values are set in the constructor and only read
 * through getters.
 */
package com.cybezo.decoder.pdf.vertical.model;

import android.graphics.RectF;

import com.shockwave.pdfium.PdfDocument;

/**
 * A tap on a link: where the tap was on screen and in the document, the link's rectangle on screen,
 * and the link.
 */
public class LinkTapEvent {
    private final float originalX;
    private final float originalY;
    private final float documentX;
    private final float documentY;
    /**
     * Returned by reference, so a caller that changes this RectF changes the event for every other
     * reader.
     */
    private final RectF mappedLinkRect;
    /**
     * Link object from the pdfium PdfDocument model, passed through unchanged.
     */
    private final PdfDocument.Link link;

    /**
     * No argument is checked, so a null rect or link is stored as given.
     */
    public LinkTapEvent(float originalX, float originalY, float documentX, float documentY, RectF mappedLinkRect, PdfDocument.Link link) {
        this.originalX = originalX;
        this.originalY = originalY;
        this.documentX = documentX;
        this.documentY = documentY;
        this.mappedLinkRect = mappedLinkRect;
        this.link = link;
    }

    public float getOriginalX() {
        return originalX;
    }

    public float getOriginalY() {
        return originalY;
    }

    public float getDocumentX() {
        return documentX;
    }

    public float getDocumentY() {
        return documentY;
    }

    public RectF getMappedLinkRect() {
        return mappedLinkRect;
    }

    public PdfDocument.Link getLink() {
        return link;
    }
}
