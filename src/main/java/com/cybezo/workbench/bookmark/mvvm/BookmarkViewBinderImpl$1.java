package com.cybezo.workbench.bookmark.mvvm;

import com.cybezo.model.bookmark.BookMarkItem;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Observer for the bookmark list; it only reads the accessor and never uses the new list.
 */
class BookmarkViewBinderImpl$1 implements Function1<List<BookMarkItem>, Unit> {
    final BookmarkViewBinderImpl binder;

    BookmarkViewBinderImpl$1(BookmarkViewBinderImpl binder) {
        this.binder = binder;
    }

    public Unit onBookmarkListChanged(List<BookMarkItem> list) {
        binder.viewModel.bookmarkList();
        // Returns null instead of Unit.INSTANCE; callers must not depend on a non-null result.
        return null;
    }

    @Override
    public Unit invoke(List<BookMarkItem> list) {
        return onBookmarkListChanged(list);
    }
}
