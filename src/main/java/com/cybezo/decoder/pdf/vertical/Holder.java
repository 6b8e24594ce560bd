package com.cybezo.decoder.pdf.vertical;

/**
 * One page and grid cell bounding the visible range.
 */
class Holder {
    /* Row and col of the holder */
    int row;

    int column;

    /* Page of holder */
    int page;


    private final PagesLoader loader;

    Holder(PagesLoader loader) {
        this.loader = loader;
    }
}
