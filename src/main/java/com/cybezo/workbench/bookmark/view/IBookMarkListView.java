/*
 * Callbacks a bookmark list screen receives: hide loading, an entity's top state changing, and a
 * new list with an override flag.
 */
package com.cybezo.workbench.bookmark.view;

import com.cybezo.model.bookmark.BookMarkItem;
import com.cybezo.model.bookmark.IBookMarkBean;

import java.util.List;

public interface IBookMarkListView extends IBookMarkView {

    void hideLoading();

    void onTopChanged(IBookMarkBean entity, boolean isTop);

    void updateBookMarkList(boolean override, List<BookMarkItem> bookMarkItems);
}
