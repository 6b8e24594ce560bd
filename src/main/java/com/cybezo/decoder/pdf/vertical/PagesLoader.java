/*
 * Decides which page tiles and thumbnails to request for the visible area plus a padding margin.
 * load() turns the view's scroll offsets into document distances. loadVisiblePages then finds the
 * first and last visible cell through computeHolder and queues a whole-page thumbnail for every
 * page between them. It then walks each page's tile grid through the countTiles helpers. Each
 * helper calls updateCellSize first, because countTiles and renderTile read the cell size and
 * render scales from shared fields. Tiles accepted across all pages are capped at
 * Constants.Cache.CACHE_SIZE per load.
 */
package com.cybezo.decoder.pdf.vertical;

import android.graphics.RectF;

import com.cybezo.decoder.pdf.util.MathUtils;
import com.cybezo.decoder.pdf.util.Util;
import com.shockwave.pdfium.util.SizeF;

/**
 * Given the UI position of PDFView where the user is viewing the document,
 * PagesLoader decides what to load (which set of pages and where) in order to
 * fill the cache with enough bitmaps.
 * <p>
 * Given a UI position (0, 0, widthPx, heightPx), the PagesLoader maps to the PDF
 * position (xOffset, yOffset, pdfWidth, pdfHeight) and then it looks for the
 * first and the last page that are rendered partially. When these pages are
 * detected, it detects which parts of them are rendered and it loads the
 * missing portions.
 * </p>
 */
class PagesLoader {
    /* Relative width of one grid cell */
    private float cellWidth;
    /* Relative height of one grid cell */
    private float cellHeight;

    /**
     * Pixel width that a tile as wide as the whole page would render at. updateCellSize sets it so
     * that one cell renders PART_SIZE pixels wide.
     */
    private float renderScaleX;

    private float renderScaleY;

    /* The left offset */
    private float offsetX;
    /* The top offset */
    private float offsetY;
    /* The rect that contains the entire PDF unit */
    private final RectF unitRect = new RectF(0, 0, 1, 1);

    /**
     * These objects are reused on every load. startHolder and startGrid describe the first visible
     * cell and its page's grid, endHolder and endGrid the last one, and pageGrid any fully covered
     * page between them.
     */
    private final Holder startHolder = new Holder(this);

    private final Holder endHolder = new Holder(this);

    private final GridSize startGrid = new GridSize(this);

    private final GridSize endGrid = new GridSize(this);

    private final GridSize pageGrid = new GridSize(this);

    /**
     * Preload margin in pixels, converted from PRELOAD_OFFSET dp. loadVisiblePages scales it by
     * zoom and widens the range by it at both ends.
     */
    private final int padding;

    private PDFView pdfView;

    /**
     * Sequence number handed to each tile request in order. load() resets it to 1, and renderTile
     * increments it for every non-empty tile, whether cached or newly queued.
     */
    private int cacheCount;

    PagesLoader(PDFView pdfView) {
        this.pdfView = pdfView;
        padding = Util.dpToPx(pdfView.getContext(), Constants.PRELOAD_OFFSET);
    }

    /**
     * Visits cells row by row across inclusive ranges and returns how many produced a non-empty
     * tile. It stops as soon as that count reaches cap, so a caller passing its remaining budget
     * never overshoots it. Empty cells are skipped without being counted.
     */
    private int countTiles(int page, int startRow, int endRow, int startCol,
                           int endCol, int cap) {
        int loaded = 0;
        // Look how many pieces are required for this position
        for (int r = startRow; r <= endRow; r++) {
            for (int c = startCol; c <= endCol; c++) {
                if (renderTile(page, r, c, cellWidth, cellHeight)) {
                    loaded++;
                }
                // Headroom check.
                if (loaded >= cap) {
                    return loaded;
                }
            }
        }
        return loaded;
    }

    /**
     * Whole grid of a page that lies entirely inside the visible range.
     */
    private int countTilesForPage(int page, GridSize grid, int remaining) {
        updateCellSize(grid);
        return countTiles(page, 0, grid.rows - 1, 0, grid.columns - 1,
                remaining);
    }

    /**
     * First page of a multi-page range. In vertical mode it starts at the holder's row and takes
     * every column; in horizontal mode it starts at the holder's column and takes every row. Both
     * run to the grid's end.
     */
    private int countTilesFromHolder(Holder holder, GridSize g, int remaining) {
        updateCellSize(g);
        int startRow = 0, startCol = 0;
        if (pdfView.isSwipeVertical()) {
            startRow = holder.row;
        } else {
            startCol = holder.column;
        }
        return countTiles(holder.page, startRow, g.rows - 1, startCol,
                g.columns - 1, remaining);
    }

    /**
     * Single visible page: only the rectangle of cells between the two holders.
     */
    private int countTilesBetween(Holder start, Holder end, GridSize grid,
                                  int remaining) {
        updateCellSize(grid);
        return countTiles(start.page, start.row, end.row, start.column,
                end.column, remaining);
    }

    /**
     * Maps a document position (a negated scroll offset) to the page under it and the grid cell
     * inside that page, filling both h and g. The scroll axis gives the page and the distance from
     * its start. The cross axis first subtracts the page's centering margin. Example: 250 px past
     * the page start with 100 px cells gives 2.5, so the start holder takes row 2 (floor) and the
     * end holder row 3 (ceil), which includes the partly covered cell.
     */
    private Holder computeHolder(Holder h, GridSize g, float correctedX,
                                 float correctedY, boolean ceil) {
        correctedX = -MathUtils.limitMax(correctedX, 0);
        correctedY = -MathUtils.limitMax(correctedY, 0);
        float pos = pdfView.isSwipeVertical() ? correctedY : correctedX;
        h.page = pdfView.pdfFile.getPageIndex(pos,
                pdfView.getZoom());
        computeGridSize(g, h.page);
        SizeF pSize = pdfView.pdfFile.getScaledPageSize(h.page, pdfView.getZoom());
        // Size of one cell on screen at the current zoom.
        float nPageHeight = pSize.getHeight() / g.rows;
        float nPageWidth = pSize.getWidth() / g.columns;
        float pOffset = pdfView.pdfFile.getPageCenterOffset(h.page, pdfView.getZoom());
        float rPOffset;
        float cPOffset;
        if (pdfView.isSwipeVertical()) {
            float pgOffset = pdfView.pdfFile.getPageOffset(h.page, pdfView.getZoom());
            float delta = Math.abs(correctedY - pgOffset);
            rPOffset = delta / nPageHeight;
            // Clamped at 0 so that a position in the margin beside a centered page maps to column
            // 0.
            cPOffset = MathUtils.limitMin(correctedX - pOffset, 0) / nPageWidth;
        } else {
            float pgOffset = pdfView.pdfFile.getPageOffset(h.page, pdfView.getZoom());
            float delta = Math.abs(correctedX - pgOffset);
            rPOffset = MathUtils.limitMin(correctedY - pOffset, 0) / nPageHeight;
            cPOffset = delta / nPageWidth;
        }
        if (ceil) {
            h.row = MathUtils.ceil(rPOffset);
            h.column = MathUtils.ceil(cPOffset);
        } else {
            h.row = MathUtils.floor(rPOffset);
            h.column = MathUtils.floor(cPOffset);
        }
        return h;
    }

    /**
     * Queues a thumbnail rendering of the whole page unless it is already cached
     */
    private void renderPage(int page) {
        // The thumbnail is the fitted size scaled by THUMBNAIL_RATIO, and unitRect selects the
        // whole page.
        SizeF size = pdfView.pdfFile.getFittedPageSize(page);
        float width = size.getWidth() * Constants.THUMBNAIL_RATIO;
        float height = size.getHeight() * Constants.THUMBNAIL_RATIO;
        if (!pdfView.cacheManager.containsThumbnail(page, unitRect)) {
            pdfView.renderingHandler.addRenderingTask(page, width, height,
                    unitRect, true, 0, pdfView.isBestQuality(), pdfView.isAnnotationRendering());
        }
    }

    /**
     * Example: 4 columns give cellWidth 0.25 and renderScaleX of 4 × PART_SIZE, so one cell
     * renders PART_SIZE pixels wide.
     */
    private void updateCellSize(GridSize grid) {
        cellWidth = 1f / grid.columns;
        cellHeight = 1f / grid.rows;
        renderScaleX = Constants.PART_SIZE / cellWidth;
        renderScaleY = Constants.PART_SIZE / cellHeight;
    }

    /**
     * Splits the page into as many cells as PART_SIZE pieces it takes to cover its scaled size.
     * partHeight is the share of the page height that one part covers, so rows = ceil(height ×
     * zoom / PART_SIZE). A scaled height of 3.5 parts gives 4 rows.
     */
    private void computeGridSize(GridSize grid, int page) {
        SizeF size = pdfView.pdfFile.getFittedPageSize(page);
        float ratioX = 1f / size.getWidth();
        float ratioY = 1f / size.getHeight();
        float partHeight = (Constants.PART_SIZE * ratioY) / pdfView
                .getZoom();
        float partWidth = (Constants.PART_SIZE * ratioX) / pdfView
                .getZoom();
        grid.rows = MathUtils.ceil(1f / partHeight);
        grid.columns = MathUtils.ceil(1f / partWidth);
    }


    /**
     * Turns a cell into a rect in page-relative 0..1 units, trimming the last row and column at 1.
     * A row or column index at or past the grid end, which the ceil in computeHolder can produce,
     * gives zero or negative size, so nothing is queued and false is returned. Otherwise the part
     * is promoted in the cache if present or queued for rendering. cacheCount advances in either
     * case.
     */
    private boolean renderTile(int page, int row, int col, float w,
                               float h) {
        float x = col * w;
        float y = row * h;
        float scaleX = this.renderScaleX;
        float scaleY = this.renderScaleY;
        if (x + w > 1)
            w = 1 - x;
        if (y + h > 1)
            h = 1 - y;
        float rWidth = scaleX * w;
        float rHeight = scaleY * h;
        RectF renderBounds = new RectF(x, y, x + w, y + h);

        if (rWidth > 0 && rHeight > 0) {
            if (!pdfView.cacheManager.upPartIfContained(page, renderBounds, cacheCount)) {
                pdfView.renderingHandler.addRenderingTask(page, rWidth, rHeight,
                        renderBounds, false, cacheCount, pdfView.isBestQuality(),
                        pdfView.isAnnotationRendering());
            }
            cacheCount++;
            return true;
        }
        return false;
    }

    /**
     * Last page of a multi-page range: from the grid's start up to and including the holder's row
     * (vertical) or column (horizontal).
     */
    private int countTilesUpTo(Holder holder, GridSize grid, int remaining) {
        updateCellSize(grid);
        int endRow = grid.rows - 1, endCol = grid.columns - 1;
        if (pdfView.isSwipeVertical()) {
            endRow = holder.row;
        } else {
            endCol = holder.column;
        }
        return countTiles(holder.page, 0, endRow, 0, endCol,
                remaining);
    }

    /**
     * Will decide how we can effectively load the current screen without
     * surpassing the cache size
     *
     */
    private void loadVisiblePages() {
        // Example: scrolled 500 px with an 800 px tall view and padding p, startY is -500 + p and
        // endY is -1300 - p. computeHolder negates these into document positions around 500 - p
        // and 1300 + p.
        float _padding = padding * pdfView.getZoom();
        float startX = -offsetX + _padding;
        float endX = -offsetX - pdfView.getWidth() - _padding;
        float startY = -offsetY + _padding;
        float endY = -offsetY - pdfView.getHeight() - _padding;

        Holder start = computeHolder(startHolder, startGrid, startX, startY,
                false);
        Holder end = computeHolder(endHolder, endGrid, endX, endY, true);
        // We at least render the current displaying page
        for (int currentPage = start.page; currentPage <= end.page; currentPage++) {
            renderPage(currentPage);
        }

        // remaining counts tiles accepted so far this pass. Each branch receives CACHE_SIZE -
        // remaining as its cap, and later pages are skipped once the count reaches CACHE_SIZE.
        int remaining = 0;
        int totalPages = end.page - start.page + 1;
        // Load the required parts that are visible for each page
        for (int i = start.page; i <= end.page; i++) {
            if (remaining < Constants.Cache.CACHE_SIZE) {
                // Only the first and last pages of a multi-page range are partial. With a single
                // page, both holders lie on the same page at the same zoom, so startGrid serves
                // for both.
                if (i == start.page && totalPages > 1) {
                    remaining += countTilesFromHolder(start, startGrid,
                            Constants.Cache.CACHE_SIZE - remaining);
                } else if (i == end.page && totalPages > 1) {
                    remaining += countTilesUpTo(end, endGrid,
                            Constants.Cache.CACHE_SIZE - remaining);
                } else if (totalPages == 1) {
                    remaining += countTilesBetween(start, end, startGrid,
                            Constants.Cache.CACHE_SIZE - remaining);
                } else {
                    // Middle pages are covered entirely, so their grid is computed here rather
                    // than by computeHolder.
                    computeGridSize(pageGrid, i);
                    remaining += countTilesForPage(i, pageGrid,
                            Constants.Cache.CACHE_SIZE - remaining);
                }
            }
        }
    }

    void load() {
        // Each load numbers its tile requests from 1 again.
        cacheCount = 1;

        float currentXOffset = pdfView.getCurrentXOffset();
        float currentYOffset = pdfView.getCurrentYOffset();

        // Negated so that offsets scrolled into the document become positive distances.
        offsetX = -MathUtils.limitMax(currentXOffset, 0);
        offsetY = -MathUtils.limitMax(currentYOffset, 0);

        loadVisiblePages();
    }

}
