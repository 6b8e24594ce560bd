package com.cybezo.network.scene.request;

import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

/**
 * Adapts a Runnable to the pool's processable type; no result is posted back.
 */
class NetRequest$2 extends BaseProcessable {
    final NetRequest request;
    final Runnable runnable;

    NetRequest$2(NetRequest request, Runnable runnable) {
        this.request = request;
        this.runnable = runnable;
    }

    @Override
    protected Object doWork(ProcessParam param) {
        this.runnable.run();
        return null;
    }

    @Override
    protected void onPostResult(ProcessParam param, Object result) {
    }
}
