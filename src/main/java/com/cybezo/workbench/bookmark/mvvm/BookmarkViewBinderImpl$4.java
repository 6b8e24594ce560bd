package com.cybezo.workbench.bookmark.mvvm;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Second loading state observer, added through loadingState(); it does nothing.
 */
class BookmarkViewBinderImpl$4
        implements Function1<Boolean, Unit> {
    final BookmarkViewBinderImpl binder;


    BookmarkViewBinderImpl$4(BookmarkViewBinderImpl binder) {
        this.binder = binder;
    }

    public Unit onLoadingStateNotified(Boolean loading) {
        // Returns null instead of Unit.INSTANCE.
        return null;
    }

    @Override
    public Unit invoke(Boolean loading) {
        return onLoadingStateNotified(loading);
    }
}
