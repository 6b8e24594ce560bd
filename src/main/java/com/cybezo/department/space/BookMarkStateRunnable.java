/*
 * Redraws one list row after a bookmark change: the fragment posts this to the UI thread, and it
 * finds the bean among the adapter's items by equals and notifies only that position.
 */
package com.cybezo.department.space;

import com.cybezo.model.bookmark.IBookMarkBean;

import java.io.Serializable;
import java.util.List;

class BookMarkStateRunnable implements Runnable {
    final DepartmentSpaceFolderListFragment fragment;
    final IBookMarkBean bean;

    BookMarkStateRunnable(DepartmentSpaceFolderListFragment fragment, IBookMarkBean bean) {
        this.fragment = fragment;
        this.bean = bean;
    }

    @Override
    public void run() {
        List<?> objectList = ((DepartmentSpaceFolderListFragment) fragment).adapter.getItems();
        if (bean instanceof Serializable) {
            // A bean that is not in the list gives -1, so nothing is redrawn.
            int index = objectList.indexOf(bean);
            if (index > 0)
                ((DepartmentSpaceFolderListFragment) fragment).adapter.notifyItemChanged(index);
        }
    }
}
