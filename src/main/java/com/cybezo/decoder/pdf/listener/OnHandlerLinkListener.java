/*
 * Each method gets only the link's target, a page number or a URI string.
 */
package com.cybezo.decoder.pdf.listener;

/** A tapped link points inside the document (a page) or outside (a URI). */
public interface OnHandlerLinkListener {

    void onPageLink(int page);

    void onUriLink(String uri);
}
