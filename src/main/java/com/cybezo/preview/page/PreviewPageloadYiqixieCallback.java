/*
 * Forwards results from the helper for files of the Yiqixie kind to the page view, using the
 * presenter's current request and view. A ready URL becomes remote preview parameters whose first
 * header is Auth-Token, followed by any common request headers. An error is passed on without a
 * representation.
 */
package com.cybezo.preview.page;

import android.net.Uri;

import com.cybezo.decoder.common.PreviewParams;
import com.cybezo.model.item.FileItem;
import com.cybezo.network.Header;
import com.cybezo.network.NetUtils;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.network.helper.PreviewYiqixieHelper;

import java.util.ArrayList;
import java.util.List;

class PreviewPageloadYiqixieCallback implements PreviewYiqixieHelper.GetYiqixieStateCallback {
    final PreviewPageloadPresenter presenter;

    PreviewPageloadYiqixieCallback(PreviewPageloadPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onUrlReady(FileItem file_version, String url) {
        List<Header> headers = new ArrayList<Header>();
        Header header = new Header("Auth-Token", NetworkManager.getAuthToken());
        headers.add(header);
        List<Header> requestHeaders = NetUtils.getHeaders();
        // Null or empty common headers leave only the token header.
        if (requestHeaders != null && !requestHeaders.isEmpty()) {
            headers.addAll(requestHeaders);
        }
        presenter.view.onPreviewParamsReady(presenter.request, PreviewParams.fromRemoteUri(Uri.parse(url), file_version.getName(), headers));
    }


    @Override
    public void onError(NetworkException ne) {
        presenter.view.onPreviewError(presenter.request, null, ne);
    }
}
