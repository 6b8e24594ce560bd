/*
 * Keeps the underlying failure as the cause and records the page, so a handler can tell which page
 * failed.
 */
package com.cybezo.decoder.pdf.exception;

/**
 * A PDF page could not be rendered; carries the page index.
 */
public class PageRenderingException extends Exception {

    private final int page;

    public PageRenderingException(int page, Throwable cause) {
        super(cause);
        this.page = page;
    }

    public int getPage() {
        return page;
    }
}
