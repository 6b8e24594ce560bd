/*
 * Splits a URL string into scheme, host, port, path segments and query parameters, lets path parts
 * be added, and joins them back into a URL with toUrl.
 */
package com.cybezo.network.scene;

import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NetUrl {
    private String scheme;
    private String host;
    /**
     * -1 means no explicit port; toUrl writes a port only when it is above zero.
     */
    private int port = -1;
    private final List<String> pathSegments = new ArrayList<>();
    private final Map<String, Object> queryParams = new LinkedHashMap<>();

    public NetUrl() {

    }

    public NetUrl(String url) {
        Uri uri = Uri.parse(url);
        scheme = uri.getScheme();
        host = uri.getHost();
        port = uri.getPort();

        List<String> segments = uri.getPathSegments();
        if (segments != null) {
            pathSegments.addAll(segments);
        }

        Set<String> queryParseNames = uri.getQueryParameterNames();
        if (queryParseNames != null) {
            for (String key : queryParseNames) {
                // For a repeated key only its first value is kept, and the value is stored as Uri
                // decodes it.
                queryParams.put(key, uri.getQueryParameter(key));
            }
        }
    }

    public NetUrl appendPath(Object values) {
        String pathValue = String.valueOf(values);
        if (pathValue.contains("/")) {
            // Slashes split the value and empty pieces drop out, so "a//b/" adds "a" and "b".
            for (String value : pathValue.split("/")) {
                if (!TextUtils.isEmpty(value)) {
                    pathSegments.add(value);
                }
            }
        } else {
            // A value without a slash is added whole, even when it is empty.
            pathSegments.add(String.valueOf(values));
        }
        return this;
    }

    public String toUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(scheme).append("://").append(host);

        if (port > 0) {
            sb.append(":").append(port);
        }

        for (String path : pathSegments) {
            sb.append("/");
            sb.append(path);
        }

        if (!queryParams.isEmpty()) {
            sb.append("?");
            boolean first = true;
            for (Map.Entry<String, Object> entry : queryParams.entrySet()) {
                if (!first) {
                    sb.append("&");
                }

                // Pairs come out in insertion order and are written as stored, with no
                // re-encoding.
                sb.append(entry.getKey()).append("=").append(entry.getValue());
                first = false;
            }
        }

        return sb.toString();
    }
}
