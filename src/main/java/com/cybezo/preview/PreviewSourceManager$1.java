package com.cybezo.preview;

import lanronia.execute.process.ProcessParam;

/**
 * Adds the caller's callback on top of the loader so it runs after the list has been refilled.
 */
class PreviewSourceManager$1 extends PreviewSourceManager$GetFullImageItemsFormLibrary {
    final ItemCacheLoadCallback callback;

    PreviewSourceManager$1(PreviewSourceManager manager, ItemCacheLoadCallback itemCacheLoadCallback) {
        super(manager);
        this.callback = itemCacheLoadCallback;
    }

    @Override
    protected void onPostResult(ProcessParam processParam, Object result) {
        // The parent hook is empty, but calling it keeps any behaviour added there in order before
        // the callback.
        super.onPostResult(processParam, result);
        this.callback.onItemsLoaded();
    }
}
