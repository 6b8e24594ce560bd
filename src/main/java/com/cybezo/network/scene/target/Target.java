/*
 * Base for one HTTP method. request stores a NetParams and wraps this target in a NetRequest,
 * which later calls execute to fetch the response text and getResultClass to parse it. Every other
 * request-style method delegates to request.
 */
package com.cybezo.network.scene.target;

import com.cybezo.network.Header;
import com.cybezo.network.NetworkException;
import com.cybezo.network.scene.NetParams;
import com.cybezo.network.scene.request.NetRequest;

import java.util.HashSet;
import java.util.Set;

public abstract class Target {
    private Set<Header> headers = new HashSet<>();
    /**
     * Shared by every NetRequest made from this target, so a second request call replaces the
     * params the first one will use.
     */
    private NetParams params;

    public <T> NetRequest<T> request(NetParams<T> params) {
        this.params = params;
        return new NetRequest<>(this);
    }

    /**
     * Aliases of request(params), in the forms the callers use.
     */
    public <T> NetRequest<T> buildRequest(NetParams<T> params) {
        return request(params);
    }

    public <T> NetRequest<T> setRequest(NetParams<T> params) {
        return request(params);
    }

    public <T> NetRequest<T> newRequest(NetParams<T> params) {
        return request(params);
    }

    public <T> NetRequest<T> newTask(NetParams<T> params) {
        return request(params);
    }

    public <T> NetRequest<T> newCall(NetParams<T> params) {
        return request(params);
    }

    public <T> NetRequest<T> send(NetParams<T> params) {
        return request(params);
    }

    public <T> NetRequest<T> execute(NetParams<T> params) {
        return request(params);
    }

    public <T> NetRequest<T> initialize(NetParams<T> params) {
        return request(params);
    }

    public <T> NetRequest<T> post(NetParams<T> params) {
        return request(params);
    }

    public abstract String execute() throws NetworkException;

    public Class<?> getResultClass() {
        // request must have been called first; until then params is null.
        return params.getResultType();
    }

    protected NetParams getParams() {
        return params;
    }

}
