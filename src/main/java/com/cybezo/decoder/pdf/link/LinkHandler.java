/*
 * Decides what happens when the user taps a link in a page.
 */
package com.cybezo.decoder.pdf.link;

import com.cybezo.decoder.pdf.vertical.model.LinkTapEvent;

public interface LinkHandler {
    void handleLink(LinkTapEvent link);
}
