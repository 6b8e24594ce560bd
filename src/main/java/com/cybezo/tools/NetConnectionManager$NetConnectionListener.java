package com.cybezo.tools;

/**
 * Receives the connected state that ToolsReceiver works out for each connectivity broadcast.
 */
public interface NetConnectionManager$NetConnectionListener {
    void onConnectionChanged(boolean isConnected);
}
