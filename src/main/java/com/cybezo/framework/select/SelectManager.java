/*
 * Keeps a selection of Serializable items, a set of disabled items and an upper count, and lets
 * any fragment reach the nearest such manager through static helpers. Each helper walks from the
 * fragment up through its parent fragments to the activity, stopping at the first
 * SelectManageInterface it meets. When no manager is found, each helper gives a neutral answer.
 * Items are matched by equals, and the selected list keeps insertion order without duplicates. A
 * registered listener hears of each updateSelected call.
 */
package com.cybezo.framework.select;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectManager<T extends Serializable> {
    /**
     * Selected items in the order they were first selected; updateSelected keeps it free of
     * duplicates.
     */
    private final ArrayList<T> selectedItems = new ArrayList<>();

    /**
     * Items reported as not selectable; they may also sit in selectedItems, which
     * getSelectedItems(true) filters out.
     */
    private final ArrayList<T> disabledItems = new ArrayList<>();

	/**
	 * Defaults to unlimited; setMaxCount maps any negative value back to Integer.MAX_VALUE.
	 */
	private int maxCount = Integer.MAX_VALUE;

    private SelectChangedListener selectChangedListener;

	/**
	 * 获取已选择的item
	 * @param fragment fragment
	 * @param <T> 类型
	 * @param cleanDisable 是否需要过滤掉不可用的item
	 * @return 已将选择的item
	 */
    @SuppressWarnings("unchecked")
    public static <T> List<T> getSelected(Fragment fragment, boolean cleanDisable) {
        List<T> result = null;
        SelectManager manage = findManager(fragment);
        if (manage != null) {
            result = manage.getSelectedItems(cleanDisable);
        }
        // Without a manager the caller still gets a new empty list, never null.
        return result != null ? result : new ArrayList<T>();
    }

	/**
	 * 取消所有选中
	 * @param fragment fragment
	 */
    public static void clearSelected(Fragment fragment) {
        SelectManager manage = findManager(fragment);
        if (manage != null) {
            manage.clear();
        }
    }

	/**
	 * 设置其中一个item选中或者取消选中
	 * @param fragment fragment
	 * @param t 指定item
	 * @param selected 是否选中
	 */
    @SuppressWarnings("unchecked")
    public static void setSelected(Fragment fragment, Serializable t, boolean selected) {
        SelectManager manage = findManager(fragment);
        if (manage != null) {
            manage.updateSelected(t, selected);
        }
    }

	/**
	 * 设置多个item 选中或者取消选中
	 * @param fragment fragment
	 * @param selected 是否选中
	 */
    @SuppressWarnings("unchecked")
    public static void setSelectedList(Fragment fragment, List<Serializable> t, boolean selected) {
        SelectManager manage = findManager(fragment);
        if (manage != null) {
            // Each item goes through updateSelected, so the listener fires once per item; a list
            // of three items gives three notifications.
            for (Serializable item : t) {
                manage.updateSelected(item, selected);
            }
        }
    }

	/**
	 * 指定item是否被选中
	 * @param fragment fragment
	 * @param t item
	 * @return 是否被选中
	 */
    public static boolean isSelected(Fragment fragment, Serializable t) {
        SelectManager manage = findManager(fragment);
        // No manager means nothing counts as selected.
        return manage != null && manage.isItemSelected(t);
    }

	/**
	 * 最大可选择数量
	 * @param fragment fragment
	 * @return 最大可选择数量
	 */
    public static int getMaxCount(Fragment fragment) {
        SelectManager manage = findManager(fragment);
        if (manage != null) {
            return manage.getMaxCount();
        }
        // Same unlimited value that a fresh manager reports.
        return Integer.MAX_VALUE;
    }

	/**
	 * 指定item是否可用
	 * @param fragment fragment
	 * @param t item
	 * @return 是否可用（不在disabled集合中）
	 */
    public static boolean isSelectable(Fragment fragment, Serializable t) {
        SelectManager manage = findManager(fragment);
        // No manager means every item is selectable, the opposite default of isSelected.
        return manage == null || manage.isSelectable(t);
    }

    /**
     * A fragment implementing the interface ends the search even if its manager is null; otherwise
     * the parent fragment is tried, and only a top-level fragment checks its activity. Example:
     * child C inside page P inside an implementing activity A resolves C, then P, then A.
     */
    @SuppressWarnings("unchecked")
    private static SelectManager findManager(Fragment fragment) {
        SelectManageInterface manage = null;
        if (fragment instanceof SelectManageInterface) {
            manage = (SelectManageInterface) fragment;
        } else {
            Fragment parent = fragment.getParentFragment();
            if (parent != null) {
                return findManager(parent);
            }
            FragmentActivity activity = fragment.getActivity();
            if (activity != null && activity instanceof SelectManageInterface) {
                manage = (SelectManageInterface) activity;
            }
        }
        // An owner whose getSelectManager returns null yields null, so the static helpers fall
        // back to their defaults.
        if (manage != null && manage.getSelectManager() != null) {
            return manage.getSelectManager();
        }
        return null;
    }

    /**
     * Empties only the selection; disabled items and the listener stay, and the listener is not
     * called.
     */
    private void clear() {
        selectedItems.clear();
    }

	/**
	 * 获取已选择的item数量
	 * @return 已选择数量
	 */
    public int getSelectedCount() {
        return selectedItems != null ? selectedItems.size() : 0;
    }

	/**
	 * 获取已选中的列表
	 * @param cleanDisable 是否需要过滤掉不可用的item
	 * @return 被选中的列表
	 */
    @SuppressWarnings("unchecked")
    public ArrayList<T> getSelectedItems(boolean cleanDisable) {
        // Without filtering this is the live internal list, so changes the caller makes alter the
        // selection.
        ArrayList<T> selectedTemp = selectedItems;
        if (cleanDisable) {
            // Filtering works on a copy: selected [a, b, c] with disabled [b] returns [a, c] and
            // leaves the selection intact.
            selectedTemp = new ArrayList<>(selectedItems);
            selectedTemp.removeAll(disabledItems);
        }
        return selectedTemp;
    }

    public void setMaxCount(int count) {
		// Zero is kept as a real limit; -1 becomes Integer.MAX_VALUE, meaning unlimited.
		if (count >= 0) {
			this.maxCount = count;
		} else {
			this.maxCount = Integer.MAX_VALUE;
		}
	}

	/**
	 * 设置选择改变的监听
	 * @param selectChangedListener {@link SelectChangedListener}
	 */
    public void setSelectChangedListener(SelectChangedListener selectChangedListener) {
        this.selectChangedListener = selectChangedListener;
    }

	/**
	 * 设置item选中状态
	 * @param t 指定的item
	 * @param selected 是否选中
	 */
    public void updateSelected(T t, boolean selected) {
        if (selected) {
            // contains uses equals, so an equal item already present is not added twice.
            if (!selectedItems.contains(t)) {
                selectedItems.add(t);
            }
        } else {
            // Removes the first equal item; deselecting an absent item changes nothing.
            selectedItems.remove(t);
        }
        // The listener runs after every call, whether or not the selection actually changed.
        if (selectChangedListener != null) {
            selectChangedListener.onSelectChanged();
        }
    }

	/**
	 * 过滤不可用的列表
	 * @param disabled 不可用的item列表
	 */
    public void setDisabledItems(List<T> disabled) {
        // Replaces the whole disabled set; null leaves it empty.
        disabledItems.clear();
        if (disabled != null) {
            disabledItems.addAll(disabled);
        }
    }

	/**
	 * 指定item是否已经被选中
	 * @param model 指定item
	 * @return 是否被选中
	 */
    public boolean isItemSelected(Serializable model) {
        return selectedItems.contains(model);
    }

	/**
	 * 获取最大可选择数量
	 * @return 最大可选择数量
	 */
    public int getMaxCount() {
        return maxCount;
    }

	/**
	 * 指定已被选中的item列表
	 * @param selectItems 已被选择的列表
	 */
    public void setSelectedItems(List<T> selectItems) {
        // Replaces the selection without calling the listener; null clears it.
        selectedItems.clear();
        if (selectItems != null) {
            selectedItems.addAll(selectItems);
        }
    }

	/**
	 * 指定item是否可用（不能在disable列表中）
	 * @param model 指定item
	 * @return 是否可用
	 */
    public boolean isSelectable(Serializable model) {
        // True for any item not equal to a disabled one, whether or not it is selected.
        return !disabledItems.contains(model);
    }
}
