/*
 * One download of an image: openStream opens its data with the given headers, cancel stops it
 * while open, and release is called once the image has been read.
 */
package com.cybezo.imagecache.request;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Opens the stream of one image download, with the given request headers; it can be cancelled
 * while open and is released when the image has been read.
 */
public interface ImageRequest {
    InputStream openStream(String url, Map<String, String> headers) throws IOException;

    void cancel();

    void release();
}
