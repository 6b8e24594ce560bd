/*
 * Gets scroll progress; positionOffset grows from 0 toward 1 through the document.
 */
package com.cybezo.decoder.pdf.listener;

/** The document scrolled: the page on screen and the offset (0 to 1) through the document. */
public interface OnPageScrollListener {

    void onPageScrolled(int page, float positionOffset);
}
