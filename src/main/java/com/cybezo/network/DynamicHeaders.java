/*
 * Holds the headers that the interceptor merges into outgoing requests through handle, and reads
 * renewed tokens back from responses through handleResponse. Both lists are copy-on-write, so they
 * can be changed while a request is iterating them. Headers are matched by name without regard to
 * case, and add keeps at most one header per name by removing the old one before adding.
 */
package com.cybezo.network;

import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Request;
import okhttp3.Response;

/**
 * A mutable set of headers added to every request passing the shared client's interceptor.
 * A request whose URL contains one of restrictedUrls only gets the headers flagged
 * appliesToRestrictedUrls (e.g. the share-link headers are not sent to the user's own folder
 * listings while a share is being saved).
 */
public class DynamicHeaders {
    /**
     * The header that setToken writes.
     */
    public static final String TOKEN_HEADER = "Share-Link-Token";

    /**
     * Order of adding is kept, and handle applies the headers in this order.
     */
    public final List<Header> headers = new CopyOnWriteArrayList<>();
    /**
     * Plain substrings; a URL is restricted when it contains any one of them.
     */
    public final List<String> restrictedUrls = new CopyOnWriteArrayList<>();

    public DynamicHeaders() {
    }

    /**
     * Copies the entries into new lists, so later changes to either set leave the other alone; a
     * null source gives an empty set.
     */
    public DynamicHeaders(DynamicHeaders other) {
        if (other != null) {
            headers.addAll(other.headers);
            restrictedUrls.addAll(other.restrictedUrls);
        }
    }

    /**
     * Replaces any header of the same name.
     */
    public void addHeader(String name, String value) {
        add(new Header(name, value));
    }

    /**
     * Replaces any header of the same name.
     */
    public void add(Header header) {
        if (header == null) {
            return;
        }
        // Removing first keeps one header per name, e.g. adding "Share-Link-Token" twice leaves
        // only the second value.
        removeHeader(header.getName());
        headers.add(header);
    }

    public void removeHeader(String name) {
        // Removing inside the loop works because a CopyOnWriteArrayList iterator walks a snapshot;
        // every match is removed, not just the first.
        for (Header header : headers) {
            if (header.getName() == null ? name == null : header.getName().equalsIgnoreCase(name)) {
                headers.remove(header);
            }
        }
    }

    public Header getHeader(String name) {
        for (Header header : headers) {
            // A null name never matches here, since equalsIgnoreCase(null) is false.
            if (header.getName() != null && header.getName().equalsIgnoreCase(name)) {
                return header;
            }
        }
        return null;
    }

    /**
     * Sets (or, when empty, removes) the share-link token header.
     */
    public void setToken(String token) {
        if (TextUtils.isEmpty(token)) {
            removeHeader(TOKEN_HEADER);
        } else {
            addHeader(TOKEN_HEADER, token);
        }
    }

    /**
     * Only headers are emptied; restrictedUrls keep their entries.
     */
    public void clear() {
        headers.clear();
    }

    public boolean isRestricted(String url) {
        if (url == null) {
            return false;
        }
        for (String match : restrictedUrls) {
            if (url.contains(match)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the request with the enabled headers of this set (replacing same-named ones), or the
     * request itself when there is nothing to add.
     */
    public Request handle(Request request) {
        if (request == null || headers.isEmpty()) {
            return request;
        }
        boolean restricted = isRestricted(request.url().toString());
        Request.Builder builder = null;
        for (Header header : headers) {
            // Disabled headers are always skipped; on a restricted URL only headers flagged
            // appliesToRestrictedUrls pass.
            if (!header.isEnabled() || (restricted && !header.appliesToRestrictedUrls())) {
                continue;
            }
            // The builder is made lazily, so when no header passes, the same Request object is
            // returned unchanged.
            if (builder == null) {
                builder = request.newBuilder();
            }
            // header() replaces any header of that name already on the request rather than adding
            // a second one.
            builder.header(header.getName(), header.getValue());
        }
        return builder == null ? request : builder.build();
    }

    /**
     * Picks up a share-link token that the server renews in a response, when this set carries one.
     */
    public void handleResponse(Response response) {
        // Without a token in this set, a token in the response is ignored, so this never adds a
        // token to a set that had none.
        if (response == null || getHeader(TOKEN_HEADER) == null) {
            return;
        }
        String renewed = response.header(TOKEN_HEADER);
        // An absent or empty token in the response leaves the current one in place rather than
        // removing it.
        if (!TextUtils.isEmpty(renewed)) {
            setToken(renewed);
        }
    }
}
