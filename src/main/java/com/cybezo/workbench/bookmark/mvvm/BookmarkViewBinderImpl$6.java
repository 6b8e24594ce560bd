package com.cybezo.workbench.bookmark.mvvm;

import com.cybezo.model.bookmark.BookMarkItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Observer added through bookmarkItemChange(); it ignores every item it receives.
 */
class BookmarkViewBinderImpl$6 implements Function1<BookMarkItem, Unit> {
    final BookmarkViewBinderImpl binder;


    BookmarkViewBinderImpl$6(BookmarkViewBinderImpl binder) {
        this.binder = binder;
    }

    public Unit onItemChangeNotified(BookMarkItem item) {
        // Returns null instead of Unit.INSTANCE.
        return null;
    }

    @Override
    public Unit invoke(BookMarkItem item) {
        return onItemChangeNotified(item);
    }
}
