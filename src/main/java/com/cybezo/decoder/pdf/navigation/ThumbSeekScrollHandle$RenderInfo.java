package com.cybezo.decoder.pdf.navigation;

/**
 * One thumbnail request: the page index and the target size in pixels.
 */
class ThumbSeekScrollHandle$RenderInfo {
    final ThumbSeekScrollHandle owner;
    public int pageIndex;
    public int width;
    public int height;

    public ThumbSeekScrollHandle$RenderInfo(ThumbSeekScrollHandle handle, int i, int w, int h) {
        owner = handle;
        pageIndex = i;
        width = w;
        height = h;
    }
}
