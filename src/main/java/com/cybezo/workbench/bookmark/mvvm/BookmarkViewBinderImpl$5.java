package com.cybezo.workbench.bookmark.mvvm;

import com.cybezo.model.bookmark.BookMarkItem;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Observer added through bookmarkList(); it ignores every list it receives.
 */
class BookmarkViewBinderImpl$5 implements Function1<List<BookMarkItem>, Unit> {
    final BookmarkViewBinderImpl binder;

    BookmarkViewBinderImpl$5(BookmarkViewBinderImpl binder) {
        this.binder = binder;
    }


    public Unit onBookmarkListNotified(List<BookMarkItem> list) {
        // Returns null instead of Unit.INSTANCE.
        return null;
    }

    @Override
    public Unit invoke(List<BookMarkItem> list) {
        return onBookmarkListNotified(list);
    }
}
