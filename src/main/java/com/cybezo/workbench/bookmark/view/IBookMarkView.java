/*
 * Callback for a change in a bean's bookmark state, with a flag.
 */
package com.cybezo.workbench.bookmark.view;

import com.cybezo.model.bookmark.IBookMarkBean;

/**
 * 收藏View回调
 */
public interface IBookMarkView {

    void onBookmarkStateChanged(IBookMarkBean mBookMark, boolean isNeedRemove);
}
