package com.cybezo.decoder.pdf.navigation;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.cybezo.decoder.pdf.exception.PageRenderingException;

/**
 * Worker that drains the handle's render queue. It stops when the queue is empty, when
 * stopRendering is set, or when a page has no size. requestThumb starts a new one.
 */
class ThumbSeekScrollHandle$PdfRenderThread extends Thread {
    final ThumbSeekScrollHandle handle;

    ThumbSeekScrollHandle$PdfRenderThread(ThumbSeekScrollHandle handle) {
        this.handle = handle;
    }

    @Override
    public void run() {
        while (!handle.stopRendering) {
            ThumbSeekScrollHandle$RenderInfo renderInfo = handle.renderQueue.pollTask();
            if (renderInfo == null) {
                return;
            }
            //计算后的尺寸
            Rect pSize = handle.pdfFile.getPageRect(renderInfo.pageIndex, renderInfo.width, renderInfo.height);
            Bitmap bitmap = handle.thumbCache.get(renderInfo.pageIndex);
            // A cached bitmap is reused. Rendering happens only when it is missing or recycled.
            if (bitmap == null || bitmap.isRecycled()) {
                if (pSize.width() > 0 && pSize.height() > 0) {
                    // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888.
                    bitmap = Bitmap.createBitmap(pSize.width(), pSize.height(), Bitmap.Config.RGB_565);
                    try {
                        handle.pdfFile.openPage(renderInfo.pageIndex);
                        handle.pdfFile.renderThumbnail(bitmap, renderInfo.pageIndex, false);
                        handle.thumbCache.put(renderInfo.pageIndex, bitmap);
                    } catch (PageRenderingException e) {
                        // Nothing is cached on failure, so the next draw requests the page again.
                        e.printStackTrace();
                    }
                } else {
                    // A page with no size ends the thread. Tasks still queued wait until the next
                    // requestThumb.
                    return;
                }
            }
            Bitmap value = handle.thumbCache.get(renderInfo.pageIndex);
            handle.onThumbRendered(value, pSize, renderInfo.pageIndex, renderInfo.width, renderInfo.height);
        }
    }
}
