package com.cybezo.decoder.common;

import android.net.Uri;

import com.cybezo.network.Header;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What a previewer shows: a local file, a remote page (loaded with the given request headers), or
 * a media stream, plus the display name and, for a video, a cover image.
 */
public class PreviewParams implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum Source {
        local, remote, media
    }

    private final Source source;
    private final String uri;
    private String fileName;
    private String coverUri;
    private String fileVersionKey;
    private final HashMap<String, String> headers = new HashMap<>();

    public PreviewParams(Source source, Uri uri, String fileName, List<Header> headers) {
        this.source = source;
        this.uri = uri != null ? uri.toString() : null;
        this.fileName = fileName;
        if (headers != null) {
            for (Header header : headers) {
                if (header != null && header.getName() != null) this.headers.put(header.getName(), header.getValue());
            }
        }
    }

    public static PreviewParams fromLocalUri(Uri uri) {
        return new PreviewParams(Source.local, uri, null, null);
    }

    public static PreviewParams fromRemoteUri(Uri uri, String fileName, List<Header> headers) {
        return new PreviewParams(Source.remote, uri, fileName, headers);
    }

    public static PreviewParams fromMediaUri(Uri uri, String fileName, List<Header> headers, String fileVersionKey) {
        PreviewParams params = new PreviewParams(Source.media, uri, fileName, headers);
        params.fileVersionKey = fileVersionKey;
        return params;
    }

    public Source getSource() {
        return source;
    }

    public boolean isLocal() {
        return source == Source.local;
    }

    public Uri getUri() {
        return uri != null ? Uri.parse(uri) : null;
    }

    /** The file path of a local file (the URI's path), the URI text otherwise. */
    public String getPath() {
        Uri parsed = getUri();
        if (parsed == null) return null;
        return isLocal() && parsed.getPath() != null ? parsed.getPath() : uri;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Uri getCoverUri() {
        return coverUri != null ? Uri.parse(coverUri) : null;
    }

    public void setCoverUri(Uri coverUri) {
        this.coverUri = coverUri != null ? coverUri.toString() : null;
    }

    public String getFileVersionKey() {
        return fileVersionKey;
    }
}
