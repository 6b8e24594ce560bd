/*
 * Forwards a tapped link to an OnHandlerLinkListener, preferring its URI over its destination
 * page.
 */
package com.cybezo.decoder.pdf.link;

import com.cybezo.decoder.pdf.listener.OnHandlerLinkListener;
import com.cybezo.decoder.pdf.vertical.model.LinkTapEvent;

public class DefaultLinkHandler implements LinkHandler {
    private static final String TAG = DefaultLinkHandler.class.getSimpleName();
    private OnHandlerLinkListener listener;

    public DefaultLinkHandler(OnHandlerLinkListener onHandlerLinkListener) {
        this.listener = onHandlerLinkListener;
    }

    @Override
    public void handleLink(LinkTapEvent link) {
        String uri = link.getLink().getUri();
        Integer page = link.getLink().getDestPageIdx();
        // An empty URI counts as absent and falls through to the page destination; a link with
        // neither, or a missing listener, is ignored.
        if (uri != null && !uri.isEmpty()) {
            if (listener != null) {
                listener.onUriLink(uri);
            }
        } else if (page != null) {
            if (listener != null) {
                listener.onPageLink(page.intValue());
            }
        }

    }
}
