/*
 * Holds everything one API call needs (base URL, version, path, parameter map, body type and
 * result class) and fills it through a chain of staged builders, so the base URL is set first and
 * the path before any parameters. newBuilder starts at UrlBuilder. withBaseUrl moves to
 * VersionBuilder, where a version may be set, and apiPath moves to ResBuilder, which can append
 * path parts and carries on as ParamsBuilder. withResultType moves to ResultBuilder, whose build
 * returns the same NetParams every stage wrote into. Targets later read it through the getters.
 */
package com.cybezo.network.scene;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public final class NetParams<T> {
    private String baseUrl;
    private String apiPath;
    private int version;
    private Class<T> resultType;

    /**
     * Stays json unless withType changes it, so PostTarget sends the parameter map as a JSON body
     * by default.
     */
    private Type type = Type.json;

    /**
     * Keyed by parameter name, so putting a key twice keeps the last value; getParams hands back
     * this same map.
     */
    private Map<String, Object> params = new HashMap<>();

    public static UrlBuilder newBuilder() {
        // Created raw, so the result type T is only bound when withResultType is called.
        return new UrlBuilder(new NetParams());
    }

    protected NetParams setVersion(int version) {
        this.version = version;
        return this;
    }

    protected NetParams<T> setType(Type type) {
        this.type = type;
        return this;
    }

    protected NetParams<T> setResultType(Class<T> resultType) {
        this.resultType = resultType;
        return this;
    }

    /**
     * The path must be set first. Example: path "/user" with value 42 becomes "/user/42" by string
     * concatenation.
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

    protected NetParams putParam(String key, Object value) {
        params.put(key, value);
        return this;
    }

    protected NetParams setApiPath(String api) {
        apiPath = api;
        return this;
    }

    public String getVersionedUrl() {
        // A version of 0 or below falls back to 1: base "B" with no version gives "B/v1", and with
        // version 3 gives "B/v3". Targets add the API path right after this.
        return getBaseUrl() + "/v" + (getVersion() > 0 ? getVersion() : 1);
    }

    public String getBaseUrl() {
        return baseUrl;
    }


    public Map<String, Object> getParams() {
        return params;
    }


    public String getApiPath() {
        return apiPath;
    }

    public Type getType() {
        return type;
    }

    public int getVersion() {
        return version;
    }

    public Class<T> getResultType() {
        return resultType;
    }

    static class Builder {
        protected NetParams params;

        public Builder(NetParams params) {
            this.params = params;
        }
    }

    public static class UrlBuilder extends Builder {
        public UrlBuilder(NetParams params) {
            super(params);
        }

        public VersionBuilder withBaseUrl(String baseUrl) {
            params.setBaseUrl(baseUrl);
            return new VersionBuilder(params);
        }

        public VersionBuilder setBaseUrl(String baseUrl) {
            return withBaseUrl(baseUrl);
        }
    }

    public static class VersionBuilder extends ApiBuilder {

        public VersionBuilder(NetParams params) {
            super(params);
        }

        /**
         * Returns this same object typed as ApiBuilder, so after a version only apiPath can
         * follow.
         */
        public ApiBuilder withVersion(int version) {
            params.setVersion(version);
            return this;
        }

        public ApiBuilder setVersion(int version) {
            return withVersion(version);
        }
    }

    public static class ApiBuilder extends Builder {
        public ApiBuilder(NetParams params) {
            super(params);
        }

        public ResBuilder apiPath(String apiPath) {
            params.setApiPath(apiPath);
            return new ResBuilder(params);
        }

        /**
         * Returns the raw stage, so it can be assigned to a ResBuilder of the intended result type.
         */
        public ResBuilder setApiPath(String apiPath) {
            return apiPath(apiPath);
        }
    }

    public static class ParamsBuilder extends Builder {

        public ParamsBuilder(NetParams params) {
            super(params);
        }

        public ParamsBuilder withType(Type type) {
            params.setType(type);
            return this;
        }

        public ParamsBuilder setType(Type type) {
            return withType(type);
        }

        public ParamsBuilder withParam(String key, Object value) {
            params.putParam(key, value);
            return this;
        }

        public ParamsBuilder putParam(String key, Object value) {
            return withParam(key, value);
        }

        /**
         * Binds T on the shared NetParams and ends the parameter stage; the returned builder
         * offers only build.
         */
        public <T> ResultBuilder<T> withResultType(Class<T> resultClass) {
            return new ResultBuilder<T>(params, resultClass);
        }

        public <T> ResultBuilder<T> setResultType(Class<T> resultClass) {
            return withResultType(resultClass);
        }
    }

    /**
     * Path stage; the path is already set at this point, so appendPath cannot hit the empty-path
     * exception. T is the result type the caller means to bind with setResultType.
     */
    public static class ResBuilder<T> extends ParamsBuilder {
        public ResBuilder(NetParams params) {
            super(params);
        }

        public ResBuilder<T> appendPath(Object value) {
            params.appendPath(value);
            return this;
        }
    }

    public static class ResultBuilder<T> extends Builder {

        public ResultBuilder(NetParams<T> params, Class<T> resultClass) {
            super(params);
            params.setResultType(resultClass);

        }

        /**
         * No copy is made: the built object is the same instance the builders filled.
         */
        public NetParams<T> build() {
            return params;
        }
    }

    public enum Type {
        json,// 参数以 json 的形式放在 body 里面
        append,
        form
    }
}
