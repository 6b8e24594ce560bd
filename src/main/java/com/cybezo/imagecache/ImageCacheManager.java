/*
 * A process-wide singleton, held in a static field, that carries the image settings and one-shot
 * download requests between the app and the Glide module. The Config holds the disk cache folder
 * and size, which are fixed once created, and the headers, which are swapped as the session
 * changes. Requests registered for a URL are taken out of the map on the first lookup.
 */
package com.cybezo.imagecache;

import com.cybezo.imagecache.request.ImageRequest;
import com.cybezo.network.DynamicHeaders;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The image loading setup shared by the Glide module: where the disk cache lives, how big it may
 * grow, the headers image downloads carry, and requests registered for particular URLs. Without a
 * config Glide keeps its own defaults.
 */
public class ImageCacheManager {

    /**
     * The image cache settings; the headers are replaced as the session changes.
     */
    public static class Config {
        public final String diskCacheDir;
        public final long diskCacheSize;
        /**
         * Volatile, so loader threads read the newest headers set through setHeaders without any
         * locking.
         */
        public volatile DynamicHeaders dynamicHeaders;

        public Config(String diskCacheDir, long diskCacheSize) {
            this.diskCacheDir = diskCacheDir;
            this.diskCacheSize = diskCacheSize;
        }

        public void setHeaders(DynamicHeaders headers) {
            this.dynamicHeaders = headers;
        }
    }

    private static final ImageCacheManager INSTANCE = new ImageCacheManager();

    /**
     * Volatile, so a config set on one thread is seen by the Glide setup running on another.
     */
    private volatile Config config;
    /**
     * A concurrent map, so requests can be registered and taken out from different threads without
     * extra locking.
     */
    private final Map<String, ImageRequest> imageRequests = new ConcurrentHashMap<>();

    private ImageCacheManager() {
    }

    public static ImageCacheManager getInstance() {
        return INSTANCE;
    }

    public Config getConfig() {
        return config;
    }

    /**
     * Must be set before Glide first starts to take effect on the disk cache and loader.
     */
    public void setConfig(Config config) {
        this.config = config;
    }

    /**
     * Makes the next download of the URL go through the request (used once, then forgotten).
     */
    public void registerImageRequest(String url, ImageRequest request) {
        // A null URL or request is ignored; registering the same URL again replaces the request
        // that was waiting.
        if (url != null && request != null) {
            imageRequests.put(url, request);
        }
    }

    /**
     * The request registered for the URL, or null when downloads of it use the plain one.
     */
    public ImageRequest getImageRequest(String url) {
        // Remove rather than get makes the request one-shot: a second lookup of the same URL
        // returns null until it is registered again.
        return url == null ? null : imageRequests.remove(url);
    }
}
