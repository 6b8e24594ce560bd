/*
 * Both engine entry points check the weak owner first, so once the owner is collected the callback
 * does nothing and does not keep it alive. Subclasses implement the three-argument success method
 * and onFailed.
 */
package com.cybezo.network.scene;

import com.cybezo.network.NetworkException;

import java.lang.ref.WeakReference;

import retrofit2.Call;
import retrofit2.Response;

/**
 * NetCallBack that holds its owner (a presenter: P; its view type: V) weakly and drops the result
 * once the owner is gone. Success comes as onSuccess(result, call, response), failure as
 * onFailed(code, message, call), where code is the NetworkException.NetExcep name; call and
 * response are null for the scene engine, which does not go through retrofit.
 */
public abstract class WeakNetworkCallBack<P, T, V> implements NetCallBack<T> {
    private final WeakReference<P> ownerRef;

    public WeakNetworkCallBack(P owner) {
        this.ownerRef = new WeakReference<>(owner);
    }

    /**
     * Returns null once the owner has been garbage-collected, so subclasses must check the result
     * before using it.
     */
    protected final P getReferent() {
        return ownerRef.get();
    }

    protected abstract void onSuccess(T result, Call<NetworkBean<T>> call, Response<NetworkBean<T>> response);

    protected abstract void onFailed(String code, String message, Call<NetworkBean<T>> call);

    @Override
    public void onSuccess(T result) {
        if (ownerRef.get() != null) {
            onSuccess(result, null, null);
        }
    }

    @Override
    public void onError(NetworkException exception) {
        if (ownerRef.get() != null) {
            // A null exception gives the code name of NetExcep.unknown and a null message.
            String code = exception != null ? exception.getExceptionType().name() : NetworkException.NetExcep.unknown.name();
            onFailed(code, exception != null ? exception.getMessage() : null, null);
        }
    }
}
