/*
 * OkHttp CookieJar that keys cookies by name, domain and path in memory and mirrors the persistent
 * ones into shared preferences. init must run once for storage to be read and written; before
 * that, cookies live only in memory and are not written back later. saveFromResponse adds,
 * replaces or deletes per key in one preferences write, and loadForRequest returns matching
 * cookies while pruning expired ones from both places. All public methods are synchronized on the
 * jar.
 */
package com.cybezo.network.cookie;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Cookie store of the shared OkHttp client. Cookies are kept in memory and the persistent ones
 * (those with an expiry) are also written to the "cybezo_cookies" preferences once init has been
 * called, so they survive a restart. Expired cookies are dropped when read.
 */
public class CybezoCookieJar implements CookieJar {
    private static final String PREFS_NAME = "cybezo_cookies";

    /**
     * key: name|domain|path
     */
    private final Map<String, Cookie> cookies = new LinkedHashMap<>();
    private SharedPreferences prefs;

    public synchronized void init(Context context) {
        // A second call is ignored, so storage is read only once.
        if (context == null || prefs != null) {
            return;
        }
        prefs = context.getApplicationContext() != null
                ? context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            Object value = entry.getValue();
            if (!(value instanceof String)) {
                continue;
            }
            Cookie cookie = decode((String) value);
            // A cookie already in memory, saved from a response before init, wins over its stored
            // copy.
            if (cookie != null && !isExpired(cookie) && !cookies.containsKey(entry.getKey())) {
                cookies.put(entry.getKey(), cookie);
            }
        }
    }

    public synchronized void clear(Context context) {
        cookies.clear();
        SharedPreferences sp = prefs;
        // When init has not run, the same preferences file is opened from the given context, so
        // stored cookies are still wiped.
        if (sp == null && context != null) {
            sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        if (sp != null) {
            sp.edit().clear().apply();
        }
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // editor is null before init, so nothing is persisted then.
        SharedPreferences.Editor editor = prefs != null ? prefs.edit() : null;
        for (Cookie cookie : list) {
            String key = keyOf(cookie);
            if (isExpired(cookie)) {
                // an expired Set-Cookie deletes the cookie
                cookies.remove(key);
                if (editor != null) editor.remove(key);
                continue;
            }
            cookies.put(key, cookie);
            if (editor != null) {
                // A session cookie replacing a persistent one of the same key also removes the
                // stored copy, so the old value does not come back after a restart.
                if (cookie.persistent()) {
                    editor.putString(key, encode(cookie));
                } else {
                    editor.remove(key);
                }
            }
        }
        if (editor != null) {
            // All changes from one response go out in a single asynchronous write.
            editor.apply();
        }
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        SharedPreferences.Editor editor = null;
        for (Iterator<Map.Entry<String, Cookie>> it = cookies.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Cookie> entry = it.next();
            Cookie cookie = entry.getValue();
            // Expired cookies are pruned lazily here; OkHttp gives session cookies the largest
            // expiry, so they are never dropped this way.
            if (isExpired(cookie)) {
                it.remove();
                if (prefs != null) {
                    if (editor == null) editor = prefs.edit();
                    editor.remove(entry.getKey());
                }
            } else if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        if (editor != null) {
            editor.apply();
        }
        return result;
    }

    private static boolean isExpired(Cookie cookie) {
        // A cookie expiring exactly now still counts as valid.
        return cookie.expiresAt() < System.currentTimeMillis();
    }

    private static String keyOf(Cookie cookie) {
        // Example: "sid" on "example.com" with path "/" gives "sid|example.com|/"; the same name
        // on another path is a separate entry.
        return cookie.name() + "|" + cookie.domain() + "|" + cookie.path();
    }

    /**
     * Stored as "<url of the cookie's domain and path>\n<Set-Cookie form>", which Cookie.parse
     * reads back.
     */
    private static String encode(Cookie cookie) {
        String scheme = cookie.secure() ? "https" : "http";
        return scheme + "://" + cookie.domain() + cookie.path() + "\n" + cookie.toString();
    }

    private static Cookie decode(String value) {
        int split = value.indexOf('\n');
        // No newline, or nothing before it, means the value is not in this form and yields no
        // cookie.
        if (split <= 0) {
            return null;
        }
        HttpUrl url = HttpUrl.parse(value.substring(0, split));
        if (url == null) {
            return null;
        }
        return Cookie.parse(url, value.substring(split + 1));
    }
}
