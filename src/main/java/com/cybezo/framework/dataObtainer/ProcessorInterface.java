package com.cybezo.framework.dataObtainer;

/**
 * Supplies data from the local store and from the network for the obtainers.
 */
public interface ProcessorInterface<T> {

    /**
     * load data from local ,called only in thread run
     */
    public T loadFromLibrary();

    /**
     * load data from network,called only in thread run
     */
    public T loadFromNetwork();
}
