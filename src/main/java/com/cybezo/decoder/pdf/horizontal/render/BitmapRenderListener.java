package com.cybezo.decoder.pdf.horizontal.render;

import com.cybezo.decoder.pdf.exception.PageRenderingException;
import com.cybezo.decoder.pdf.horizontal.model.AbsPDFPage;

/**
 * Receives the results of RenderingHandler, called on that handler's looper thread.
 */
public interface BitmapRenderListener {
    /**
     * Called when rendering is completed
     *
     * @param page rendered page
     */
    void onPageRendered(AbsPDFPage page);

    /**
     * 渲染页面发生错误
     *
     * @param ex Exception ref
     */
    void onRenderError(PageRenderingException ex);
}
