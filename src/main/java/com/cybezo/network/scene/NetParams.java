package com.cybezo.network.scene;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Request description filled in by the staged builders; build() returns this same mutable
 * instance, not a copy.
 */
public final class NetParams<T> {
    private String baseUrl;
    private String apiPath;
    private int version;
    private Class<T> resultType;

    private NetParams$Type type = NetParams$Type.json;

    private Map<String, Object> params = new HashMap<>();

    public static NetParams$UrlBuilder newBuilder() {
        return new NetParams$UrlBuilder(new NetParams());
    }

    protected NetParams setVersion(int version) {
        this.version = version;
        return this;
    }

    protected NetParams<T> setType(NetParams$Type type) {
        this.type = type;
        return this;
    }

    protected NetParams<T> setResultType(Class<T> resultType) {
        this.resultType = resultType;
        return this;
    }

    /**
     * Requires a non-empty apiPath. Each call adds "/value", for example "/files" plus 42 gives
     * "/files/42".
     */
    protected NetParams appendPath(Object value) {
        if (TextUtils.isEmpty(apiPath)) {
            throw new IllegalStateException("api value must set first");
        }
        apiPath = apiPath + "/" + value;
        return this;
    }

    protected NetParams setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    /**
     * Keys are unique; putting the same key again overwrites the earlier value.
     */
    protected NetParams putParam(String key, Object value) {
        params.put(key, value);
        return this;
    }

    protected NetParams setApiPath(String api) {
        apiPath = api;
        return this;
    }

    public String getVersionedUrl() {
        return getBaseUrl() + "/v" + (getVersion() > 0 ? getVersion() : 1);
    }

    public String getBaseUrl() {
        return baseUrl;
    }


    /**
     * This is the live map; changes made by callers are sent with the request.
     */
    public Map<String, Object> getParams() {
        return params;
    }


    public String getApiPath() {
        return apiPath;
    }

    public NetParams$Type getType() {
        return type;
    }

    public int getVersion() {
        return version;
    }

    public Class<T> getResultType() {
        return resultType;
    }
}
