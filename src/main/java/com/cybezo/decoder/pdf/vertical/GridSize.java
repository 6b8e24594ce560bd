/*
 * Row and column counts of a page's tile grid, filled by PagesLoader.
 */
package com.cybezo.decoder.pdf.vertical;

class GridSize {

    int rows;

    int columns;


    private final PagesLoader loader;

    GridSize(PagesLoader loader) {
        this.loader = loader;
    }
}
