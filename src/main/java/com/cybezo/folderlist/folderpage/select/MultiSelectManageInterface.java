/*
 * Lets an owner hand its multi-select presenter to code that needs it.
 */
package com.cybezo.folderlist.folderpage.select;

public interface MultiSelectManageInterface<T> {

    MultiSelectPresenter<T> getMultiSelectPresenter();
}
