/*
 * Receives preview record state changes from the transfer layer and dispatches each state to an
 * empty hook method for subclasses to override. On success it builds preview parameters: a remote
 * URI with auth headers when the data is a representation with a status and an embedded URL,
 * otherwise a local file URI from the record's save path. Fault and representation-fault states
 * both report an error, and a non-network exception's message is wrapped in a NetworkException.
 */
package com.cybezo.preview.page;

import android.net.Uri;
import android.text.TextUtils;

import com.cybezo.decoder.common.PreviewParams;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.PreviewType;
import com.cybezo.model.transfer.BaseState;
import com.cybezo.model.transfer.PreviewRecord;
import com.cybezo.network.Header;
import com.cybezo.network.NetUtils;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.network.helper.listener.OnTransferStateChangeListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PreviewStateChangeListener implements OnTransferStateChangeListener<PreviewRecord> {


    public void onProgress(FileItem file_version, long current, long total) {


    }


    public void onRepresenting(FileItem file_version, DataTypes.Representation representation) {

    }


    public void onCategory(FileItem file_version, PreviewType.Category category) {

    }

    public void onPreviewReady(FileItem file_version, PreviewType.Category category, PreviewParams previewParams) {

    }

    public void onPreviewError(FileItem file_version, PreviewType.Category category, NetworkException ne) {

    }

    @Override
    public void onStateChange(PreviewRecord previewRecord, Object o, Object data) {
        // States are compared with equals in order, and only the first match fires; a state not
        // listed here is ignored.
        if (previewRecord.getState().equals(BaseState.start)) {
            onStart(previewRecord.getFileItem(), previewRecord.kind);
        } else if (previewRecord.getState().equals(PreviewRecord.State.repretation)) {
            onRepresenting(previewRecord.getFileItem(), previewRecord.getRepresentation());
        } else if (previewRecord.getState().equals(PreviewRecord.State.repretation_success)) {
            onRepresented(previewRecord.getFileItem(), previewRecord.getRepresentation());
        } else if (previewRecord.getState().equals(BaseState.success)) {
            PreviewParams previewParams = null;
            if (data instanceof DataTypes.Representation) {
                DataTypes.Representation representation = (DataTypes.Representation) data;
                String url = representation.embedded_url;
                // Both status and embedded URL must be non-empty; otherwise the local saved file
                // is used.
                if (!TextUtils.isEmpty(representation.status) && !TextUtils.isEmpty(url)) {
                    List<Header> headers = new ArrayList<Header>();
                    Header header = new Header("Auth-Token", NetworkManager.getAuthToken());
                    headers.add(header);
                    List<Header> downloadHeaders = NetUtils.getHeaders();
                    if (downloadHeaders != null && !downloadHeaders.isEmpty()) {
                        headers.addAll(downloadHeaders);
                    }
                    previewParams = PreviewParams.fromRemoteUri(Uri.parse(url), previewRecord.getFileItem().getName(), headers);
                }
            }
            // Falls back to the saved file whenever no remote parameters were built, including
            // when data is not a representation.
            previewParams = previewParams != null ? previewParams : PreviewParams.fromLocalUri(Uri.fromFile(new File(previewRecord.fileSaveIn)));
            onPreviewReady(previewRecord.getFileItem(), previewRecord.kind, previewParams);
        } else if (previewRecord.getState().equals(BaseState.cancel)) {
            // A cancel state is reported through onCategory, with the record's kind.
            onCategory(previewRecord.getFileItem(), previewRecord.kind);
        } else if (previewRecord.getState().equals(BaseState.update)) {
            onProgress(previewRecord.getFileItem(), previewRecord.current, previewRecord.total);
        } else if (previewRecord.getState().equals(BaseState.fault) || previewRecord.getState().equals(PreviewRecord.State.repretation_fault)) {
            Exception e = previewRecord.getException();
            if (e instanceof NetworkException) {
                onPreviewError(previewRecord.getFileItem(), previewRecord.kind, (NetworkException) e);
            } else {
                // A null exception is reported as a null NetworkException.
                onPreviewError(previewRecord.getFileItem(), previewRecord.kind, e != null ? new NetworkException(e.getMessage()) : null);
            }
        }
    }


    public void onRepresented(FileItem file_version, DataTypes.Representation representation) {

    }

    public void onStart(FileItem file_version, PreviewType.Category category) {

    }
}
