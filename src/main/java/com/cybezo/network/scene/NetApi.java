/*
 * A common base type for the request factories; the protected constructor only allows subclasses
 * to create instances.
 */
package com.cybezo.network.scene;

/**
 * Base of the restful request factories (restful/*Api): each subclass only has static methods
 * that build NetParams, which NetEngine.get()/post() then send.
 */
public abstract class NetApi {
    protected NetApi() {
    }
}
