/*
 * Provides one process-wide OkHttp client and synchronous GET and POST helpers on top of it. The
 * client is built the first time getSharedClient runs, with a shared cookie jar, fixed timeouts
 * and an interceptor. That interceptor passes every request and response through each registered
 * DynamicHeaders set in registration order. Each helper records its Call in calls under the URL
 * while it executes, and init hands a Context to the cookie jar that clearCookies also empties.
 */
package com.cybezo.network;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.cybezo.network.cookie.CybezoCookieJar;

import java.io.IOException;
import java.net.ProxySelector;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class CybezoOkHttpClient {
    private static final String TAG = CybezoOkHttpClient.class.getSimpleName();

    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    public static final MediaType OCTET_STREAM_MEDIA_TYPE = MediaType.parse("application/octet-stream; charset=utf-8");
    /**
     * Registered header handlers; the interceptor walks this list on every request, so handlers
     * added later apply from the next request on.
     */
    static ArrayList<DynamicHeaders> dynamicHeaders = new ArrayList<>();

    /**
     * Running calls keyed by URL, so code elsewhere that holds only the URL can reach the Call
     * while execute blocks.
     */
    protected static ConcurrentHashMap<String, Call> calls = new ConcurrentHashMap<>();

    private static final CybezoCookieJar cookieJar = new CybezoCookieJar();
    static final Interceptor defaultInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // Each handler receives the request returned by the one before, so later handlers see
            // and can override earlier changes.
            for (DynamicHeaders headers : dynamicHeaders) {
                request = headers.handle(request);
            }

            final Response response = chain.proceed(request);
            // Response handlers run only after proceed returns; if it throws, none of them are
            // called.
            for (DynamicHeaders headers : dynamicHeaders) {
                headers.handleResponse(response);
            }
            return response;
        }
    };

    public static OkHttpClient getSharedClient() {
        return OkHttpClientBuilder.client;
    }

    public static Response get2(String url, Header header, Header... headers) throws IOException {
        return getWithCleanup(url, true, header, headers);
    }

    public static Response post2(String url, RequestBody body, Header header, Header... headers) throws IOException {
        final Request.Builder builder = new Request.Builder()
                .tag(url)
                .url(url)
                .post(body);
        // The leading header is added whenever it is non-null, without the isEnabled check that
        // addHeaders applies to the rest.
        if (header != null) {
            builder.addHeader(header.getName(), header.getValue());
        }
        addHeaders(builder, headers);
        final OkHttpClient okHttpClient = getSharedClient();
        final Call call = okHttpClient.newCall(builder.build());
        calls.put(url, call);
        final Response response = call.execute();
        calls.remove(url);
        return response;
    }

    public static Response getWithCleanup(String url, boolean cleanup, Header header, Header... headers) throws IOException {
        final Request.Builder builder = new Request.Builder()
                .tag(url)
                .url(url)
                .get();

        if (header != null) {
            builder.addHeader(header.getName(), header.getValue());
        }
        addHeaders(builder, headers);
        final OkHttpClient okHttpClient = getSharedClient();
        final Call call = okHttpClient.newCall(builder.build());
        calls.put(url, call);
        final Response response = call.execute();
        // With cleanup false the Call stays in calls after the response returns, for the caller to
        // look up or remove later.
        if (cleanup) {
            calls.remove(url);
        }
        return response;
    }

    public static void init(Context context) {
        cookieJar.init(context);
    }

    public static void addDynamicHeaders(DynamicHeaders headers) {
        // Duplicates are detected with equals, so registering the same set twice leaves it in the
        // chain once.
        if (!dynamicHeaders.contains(headers)) {
            dynamicHeaders.add(headers);
        }
    }


    private static void addHeaders(Request.Builder builder, Header... headers) {
        if (builder != null && headers != null && headers.length > 0) {
            for (Header header : headers) {
                if (header != null && header.isEnabled()) {
                    builder.addHeader(header.getName(), header.getValue());
                }
            }
        }
    }

    public static OkHttpClient getClient() {
        return getSharedClient();
    }

    public static void clearCookies(Context context) {
        cookieJar.clear(context);
        final CookieManager cookieManager = CookieManager.getInstance();
        // From API 21 the WebView cookie store is cleared with the asynchronous calls and a null
        // callback, then flushed to storage. Older releases need CookieSyncManager, which must be
        // created before getInstance may be called.
        if (Build.VERSION.SDK_INT >= 21) {
            cookieManager.removeSessionCookies(null);
            cookieManager.removeAllCookies(null);
            cookieManager.flush();
        } else {
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
            CookieSyncManager.createInstance(context);
            CookieSyncManager.getInstance().sync();
        }
    }

    static OkHttpClient.Builder createClientBuilder() {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder
                .cookieJar(cookieJar)
                .retryOnConnectionFailure(false).readTimeout(5 * 60 * 1000, TimeUnit.MILLISECONDS)
                .connectTimeout(60 * 1000, TimeUnit.MILLISECONDS)
                .writeTimeout(3 * 60 * 1000, TimeUnit.MILLISECONDS);
        return builder;
    }

    /**
     * Holds the shared {@code OkHttpClient}, built on first access.
     */
    static class OkHttpClientBuilder {
        static OkHttpClient client;

        static {
            client = CybezoOkHttpClient.createClientBuilder()
                    .proxySelector(ProxySelector.getDefault())
                    .addInterceptor(CybezoOkHttpClient.defaultInterceptor)
                    .build();
        }
    }
}
