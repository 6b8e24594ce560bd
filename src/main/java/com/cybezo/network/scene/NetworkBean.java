/*
 * A plain holder with public fields; nothing here checks or fills them.
 */
package com.cybezo.network.scene;

/**
 * Response envelope: an error code and message, and the payload on success.
 */
public class NetworkBean<T> {
    public String code;
    public String message;
    public T data;
}
