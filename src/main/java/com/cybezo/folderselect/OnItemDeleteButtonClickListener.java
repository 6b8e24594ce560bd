/*
 * Callback for a row's delete button, given the row's position in the list and the item shown in
 * that row.
 */
package com.cybezo.folderselect;

import com.cybezo.model.item.BaseItem;

/**
 * The delete button of a row in a list of chosen items was tapped.
 */
public interface OnItemDeleteButtonClickListener {

    void onDeleteClick(int position, BaseItem item);
}
