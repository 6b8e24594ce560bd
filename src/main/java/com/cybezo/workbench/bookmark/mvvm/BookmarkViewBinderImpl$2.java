package com.cybezo.workbench.bookmark.mvvm;

import com.cybezo.model.bookmark.BookMarkItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Observer for item changes; it reads the accessor and ignores the changed item.
 */
class BookmarkViewBinderImpl$2 implements Function1<BookMarkItem, Unit> {
    final BookmarkViewBinderImpl binder;


    BookmarkViewBinderImpl$2(BookmarkViewBinderImpl binder) {
        this.binder = binder;
    }

    public Unit onItemChanged(BookMarkItem item) {
        binder.viewModel.bookmarkItemChange();
        // Returns null instead of Unit.INSTANCE.
        return null;
    }

    @Override
    public Unit invoke(BookMarkItem item) {
        return onItemChanged(item);
    }
}
