/*
 * The callback layers form a chain: handleException calls onError, whose default calls onFailure,
 * and onSuccess defaults to onResponse, so a caller can override either level.
 */
package com.cybezo.network.scene;

import com.cybezo.network.ExceptionHandleCallBack;
import com.cybezo.network.NetworkException;

/**
 * Result callback of a scene request. The engine reports through onSuccess and onError; callers
 * may instead override the alias pair onResponse/onFailure, which the defaults forward to. It can
 * also be handed to the NetworkManager calls, which report failures through handleException.
 */
public interface NetCallBack<T> extends ExceptionHandleCallBack {

    default void onSuccess(T result) {
        onResponse(result);
    }

    default void onResponse(T result) {
    }

    /**
     * The exception is null when the failure was not a network one.
     */
    default void onError(NetworkException exception) {
        onFailure(exception);
    }

    default void onFailure(NetworkException exception) {
    }

    /**
     * Always returns true, which marks the exception as consumed once it has been passed to
     * onError.
     */
    @Override
    default boolean handleException(NetworkException exception) {
        onError(exception);
        return true;
    }
}
