/*
 * Registered views are told when select mode toggles and when the selection changes.
 */
package com.cybezo.folderlist.folderpage.select;

public interface IMultiSelectView<T>
{

	void setSelectMode(boolean enable);

	void onSelectionChanged();
}
