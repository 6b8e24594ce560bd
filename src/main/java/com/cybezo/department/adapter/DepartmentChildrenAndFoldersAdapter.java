/*
 * Merges department rows and file or folder items into one list for a delegation adapter.
 * setDepartments and setItems only store data, and buildList then assembles an optional search
 * row, the departments with a divider after them, and the items, in that order. addItem and
 * removeItem edit the displayed list in place and notify single-row changes instead of rebuilding
 * it.
 */
package com.cybezo.department.adapter;

import android.content.Context;

import com.cybezo.folderlist.adapters.element.DividerElement;
import com.cybezo.folderlist.adapters.element.SearchElement;
import com.cybezo.framework.EmptyableListDelegationAdapter;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.BaseItem;
import com.cybezo.ruijie.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Description：显示部门和文件的adapter
 */
public class DepartmentChildrenAndFoldersAdapter extends EmptyableListDelegationAdapter<Serializable> {

    private final List<Department> departments = new ArrayList<>();
    private final List<BaseItem> items = new ArrayList<>();
    private boolean showSearch;


    private Context context;

    public DepartmentChildrenAndFoldersAdapter(Context context) {
        this.context = context;
    }

    public void addItem(BaseItem item) {
        List<Serializable> list = getItems();
        // Items always sit at the tail of the displayed list, so this index is the first item's
        // slot. For example, 5 rows with 3 items gives position 2, placing the new item ahead of
        // the existing ones, just as items.add(0, ...) does.
        int position = list.size() - items.size();
        list.add(position, item);
        items.add(0, item);//暂时只支持在首位插入
        notifyItemInserted(position);
    }

    public void setShowSearch(boolean showSearch) {
        this.showSearch = showSearch;
    }

    public void setDepartments(List<Department> data) {
        departments.clear();
        if (data != null) {
            departments.addAll(data);
        }
    }

    /**
     * Keeps the files and folders for the next buildList; rows that are not BaseItems are
     * ignored.
     */
    @Override
    public void setItems(List<? extends Serializable> data) {
        items.clear();
        if (data != null) {
            for (Serializable row : data) {
                if (row instanceof BaseItem) items.add((BaseItem) row);
            }
        }
    }

    /**
     * The item leaves the stored items even when it is not in the displayed list, but a removal is
     * notified only when it is found there.
     */
    public void removeItem(BaseItem item) {
        items.remove(item);
        int position = getItems().indexOf(item);
        if (position >= 0) {
            getItems().remove(position);
            notifyItemRemoved(position);
        }
    }

    @Override
    public boolean isEmpty2() {
        // Search and divider rows are not counted, so a list holding only those rows still reports
        // empty.
        return departments.size() + items.size() <= 0;
    }

    public void buildList() {
        ArrayList<Serializable> itemElements = new ArrayList<>();
        // The search row is added only when showSearch is false.
        if (!showSearch) {
            itemElements.add(new SearchElement(context.getString(R.string.search_files), R.drawable.vc_sort));
        }
        // The divider follows the department block only when there is at least one department.
        if (departments.size() > 0) {
            itemElements.addAll(departments);
            itemElements.add(new DividerElement());
        }
        itemElements.addAll(items);
        super.setItems(itemElements);
    }

}
