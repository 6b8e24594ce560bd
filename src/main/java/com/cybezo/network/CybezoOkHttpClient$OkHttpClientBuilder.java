package com.cybezo.network;

import java.net.ProxySelector;

import okhttp3.OkHttpClient;

/**
 * Holds the shared {@code OkHttpClient}, built on first access.
 */
class CybezoOkHttpClient$OkHttpClientBuilder {
    /**
     * Built once, in the JVM's class-initialization order, which is thread-safe. The client uses
     * the system proxy and the default header interceptor.
     */
    static OkHttpClient client;

    static {
        client = CybezoOkHttpClient.createClientBuilder()
                .proxySelector(ProxySelector.getDefault())
                .addInterceptor(CybezoOkHttpClient.defaultInterceptor)
                .build();
    }
}
