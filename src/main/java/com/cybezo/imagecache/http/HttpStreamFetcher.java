/*
 * A Glide DataFetcher that opens an HTTP InputStream for one GlideUrl. loadData asks
 * ImageCacheManager for an ImageRequest for the URL, or falls back to SimpleImageRequest. It then
 * merges the GlideUrl headers with the enabled dynamic headers from the config and hands the
 * stream to the callback. The stream and request fields are shared with cancel, which forwards to
 * the request, and with cleanup, which closes the stream and then releases the request.
 */
package com.cybezo.imagecache.http;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.cybezo.imagecache.ImageCacheManager;
import com.cybezo.imagecache.request.ImageRequest;
import com.cybezo.network.DynamicHeaders;
import com.cybezo.network.Header;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

class HttpStreamFetcher implements DataFetcher<InputStream> {

    private static final String TAG = HttpStreamFetcher.class.getSimpleName();
    private InputStream stream;
    private ImageRequest request;
    private final GlideUrl url;

    HttpStreamFetcher(GlideUrl url) {
        this.url = url;
    }

    @Override
    public void cleanup() {
        if (stream != null) try {
            stream.close();
        } catch (IOException e) {
            // closing errors are ignored
        }
        if (request != null) request.release();
    }

    @Override
    public void loadData(Priority priority, DataFetcher.DataCallback<? super InputStream> callback) {
        // This local string shadows the url field, so the GlideUrl below is reached through
        // this.url.
        String url = this.url.toStringUrl();

        request = ImageCacheManager.getInstance().getImageRequest(url);
        if (request == null) request = new SimpleImageRequest();

        Map<String, String> headers = new HashMap<>();

        // The GlideUrl headers go in first, so a dynamic header with the same name overwrites
        // them.
        headers.putAll(this.url.getHeaders());

        ImageCacheManager.Config config = ImageCacheManager.getInstance().getConfig();
        if (config != null && config.dynamicHeaders != null) {

            DynamicHeaders dynamicHeaders = config.dynamicHeaders;
            boolean ignore = false;

            // Matching is plain substring containment: an entry such as "/cdn/" matches any URL
            // that contains it.
            for (String match : dynamicHeaders.restrictedUrls) {
                if (url.contains(match)) {
                    ignore = true;
                    break;
                }
            }

            // on matching URLs only the headers flagged for them are sent
            for (Header header : dynamicHeaders.headers) {
                // With ignore true, a header is sent only if it is both flagged for restricted
                // URLs and enabled. With ignore false, every enabled header is sent.
                if (!(ignore && !header.appliesToRestrictedUrls()) && header.isEnabled()) {
                    headers.put(header.getName(), header.getValue());
                }
            }

        }
        try {
            stream = request.openStream(url, headers);
            callback.onDataReady(stream);
        } catch (IOException e) {
            e.printStackTrace();
            callback.onLoadFailed(e);
        }
    }

    @Override
    public void cancel() {
        if (request != null) request.cancel();
    }

    @Override
    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }

    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    /**
     * A plain GET of the URL over HttpURLConnection with the headers, following redirects.
     */
    static class SimpleImageRequest implements ImageRequest {
        private static final int TIMEOUT_MILLIS = 15000;
        /**
         * volatile so a cancel or release from another thread is seen by the thread running
         * openStream.
         */
        private volatile HttpURLConnection connection;
        private volatile boolean cancelled;

        @Override
        public InputStream openStream(String url, Map<String, String> headers) throws IOException {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            connection = conn;
            conn.setConnectTimeout(TIMEOUT_MILLIS);
            conn.setReadTimeout(TIMEOUT_MILLIS);
            conn.setInstanceFollowRedirects(true);
            conn.setUseCaches(false);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (header.getKey() != null && header.getValue() != null) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // Cancellation is checked once here, after setup and before the response is read; a
            // cancel that arrives later does not stop this request.
            if (cancelled) {
                throw new IOException("Image request cancelled");
            }
            int code = conn.getResponseCode();
            // Integer division accepts 200 to 299. For example, 304 or 404 gives 3 or 4, so the
            // connection is dropped and an IOException is thrown.
            if (code / 100 != 2) {
                conn.disconnect();
                throw new IOException("Image request failed with HTTP " + code + ": " + url);
            }
            return conn.getInputStream();
        }

        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public void release() {
            HttpURLConnection conn = connection;
            // Clearing the field before disconnecting makes a second release find null and do
            // nothing.
            connection = null;
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
