package com.cybezo.workbench.bookmark.mvvm;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Loading state observer; the new value is read from the accessor and then dropped.
 */
class BookmarkViewBinderImpl$3 implements Function1<Boolean, Unit> {
    final BookmarkViewBinderImpl binder;


    BookmarkViewBinderImpl$3(BookmarkViewBinderImpl binder) {
        this.binder = binder;
    }

    public Unit onLoadingChanged(Boolean loading) {
        binder.viewModel.loadingState();
        // Returns null instead of Unit.INSTANCE.
        return null;
    }

    @Override
    public Unit invoke(Boolean loading) {
        return onLoadingChanged(loading);
    }
}
