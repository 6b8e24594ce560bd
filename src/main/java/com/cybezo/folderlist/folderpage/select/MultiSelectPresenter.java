/*
 * Tracks which adapter items are selected while the page is in select mode and keeps the
 * surrounding UI in step. A data observer on the attached adapter rebuilds a snapshot of the items
 * of itemClass and trims the selection to what still exists. Each selection change notifies the
 * registered views and rebuilds the bottom menu: the first four items go in the bar and the rest
 * in a sliding "more" menu. Switching mode clears the selection, updates the views, shows or
 * dismisses the menus and refreshes the adapter. Back presses leave select mode first.
 */
package com.cybezo.folderlist.folderpage.select;

import adapterdelegates.adapter.ListDelegationAdapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Gravity;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.common.MenuItemBean;
import com.cybezo.dialog.SlidingMenuFactory;
import com.cybezo.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.dialog.toast.MessageToast;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.ruijie.R;
import com.cybezo.widget.optiondialog.OptionDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * 多选管理类
 */

public class MultiSelectPresenter<T> extends BaseEventPresenter
{

	/**
	 * Listeners kept free of duplicates by addSelectionView.
	 */
	private final List<IMultiSelectView<T>> views = new ArrayList<IMultiSelectView<T>>();
	/**
	 * Kept in selection order; getSelectedItems returns this list itself, so holders see later
	 * changes.
	 */
	private final ArrayList<T> selectedItems = new ArrayList<>();
	/**
	 * Only adapter items assignable to this class are counted as selectable.
	 */
	private Class<T> itemClass;
	private boolean selectMode = false;
	private ListDelegationAdapter adapter;
	IMultiSelectMenuView<T> menuView;
	private MultiSelectMenuDialog menuDialog;
	/**
	 * True only during this presenter's own notifyDataSetChanged, so the resulting onChanged does
	 * not trigger a re-sync.
	 */
	boolean updatingAdapter = false;

	public MultiSelectPresenter(BasePageInterface basePageInterface, Class<T> itemClass)
	{
		super(basePageInterface);
		this.itemClass = itemClass;
		normalTextColor = ContextCompat.getColor(basePageInterface.getContext(), R.color.multi_menu_text_normal);
		disabledTextColor = ContextCompat.getColor(basePageInterface.getContext(), R.color.multi_menu_text_disable);
	}

	/**
	 * Snapshot of selectable adapter items, rebuilt by syncSelectedItems.
	 */
	private final List<T> allItems = new ArrayList<>();

	/**
	 * Each selected item is looked up by equals: if found, it is replaced with the adapter's
	 * instance, otherwise it is dropped. Example: selected [A, B] and adapter [B2, C] with
	 * B2.equals(B) gives [B2]. The ListIterator allows replacing and removing while iterating.
	 */
	private void syncSelectedItems(List<T> allItems)
	{
		this.allItems.clear();
		if (allItems != null)
		{
			this.allItems.addAll(allItems);
			final ListIterator<T> iterator = selectedItems.listIterator();
			while (iterator.hasNext())
			{
				T item = iterator.next();
				final int index = allItems.indexOf(item);
				if (index >= 0)
				{
					T newItem = allItems.get(index);
					iterator.set(newItem);
				} else
				{
					iterator.remove();
				}
			}
		}
	}

	private RecyclerView.AdapterDataObserver adapterObserver = new RecyclerView.AdapterDataObserver()
	{
		@Override
		public void onChanged()
		{
			super.onChanged();
			// Skips the re-sync for refreshes this presenter triggered itself, since those do not
			// change the items.
			if (!updatingAdapter)
				syncSelectedItems(fetchAdapterItems());
		}

		@Override
		public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount)
		{
			super.onItemRangeMoved(fromPosition, toPosition, itemCount);
			syncSelectedItems(fetchAdapterItems());
		}

		@Override
		public void onItemRangeRemoved(int positionStart, int itemCount)
		{
			super.onItemRangeRemoved(positionStart, itemCount);
			syncSelectedItems(fetchAdapterItems());
		}

		@Override
		public void onItemRangeInserted(int positionStart, int itemCount)
		{
			super.onItemRangeInserted(positionStart, itemCount);
			syncSelectedItems(fetchAdapterItems());
		}
	};


	/**
	 * Syncs straight away so the snapshot and selection match the new adapter before any change
	 * arrives.
	 */
	public void attachAdapter(ListDelegationAdapter adapter)
	{
		this.adapter = adapter;
		adapter.registerAdapterDataObserver(adapterObserver);
		syncSelectedItems(fetchAdapterItems());
	}

	public void bindActionBar(ActionLayoutManager manager, boolean isFailedLoad)
	{
		if (manager != null)
		{
			// The right-hand text toggles select-all (and is the one that can be disabled); the
			// left-hand text, in place of the back arrow, leaves select mode.
			manager.setParams(ActionLayoutManager.Params.builder()
					.setTitle(getString(R.string.select_items))
					.setBackVisible(false)
					.setRightText(isAllSelected() ? getString(R.string.cancel_select_all) : getString(R.string.select_all_1))
					.setRightEnabled(!isFailedLoad)
					.setRightClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							if (isAllSelected())
								deselectAll();
							else
								selectAll();
						}
					})
					.setLeftText(getString(R.string.cancel))
					.setLeftClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							toggleSelectMode();
						}
					}).build());
		}
	}

	public void setMenuView(IMultiSelectMenuView<T> menuView)
	{
		this.menuView = menuView;
	}

	public void addSelectionView(IMultiSelectView<T> view)
	{
		if (!views.contains(view))
			views.add(view);
	}

	/**
	 * Adding an item twice does nothing, and select mode is not checked. Views and the menu are
	 * refreshed, but the adapter is not.
	 */
	public void setItemSelected(T item, boolean selected)
	{
		if (selected)
		{
			if (!selectedItems.contains(item))
				selectedItems.add(item);
		} else
		{
			selectedItems.remove(item);
		}
		notifyViews();
	}

	/**
	 * Does nothing if the mode is unchanged. The selection is cleared both when entering and when
	 * leaving, and the adapter is refreshed last so rows redraw in the new mode.
	 */
	public void setSelectMode(boolean selectMode)
	{
		if (this.selectMode != selectMode)
		{
			this.selectMode = selectMode;
			selectedItems.clear();
			for (IMultiSelectView<T> view : views)
			{
				view.setSelectMode(selectMode);
			}
			if (!selectMode)
			{
				// 退出多选模式之后，关闭底部菜单
				if (menuDialog != null && menuDialog.isShowing())
				{
					menuDialog.dismiss();
				}
				// The more menu is found by the tag it was shown under in showMoreMenu.
				OptionDialog editMoreDialog = getPage().getBaseActivity().getOptionDialogManager().findDialog(MORE_DIALOG_TAG);
				if (editMoreDialog != null)
					editMoreDialog.dismiss();
			} else
			{
				updateMenuDialog();
			}
			notifyAdapterChanged();
		}
	}


	/**
	 * 判断是否选择过
	 *
	 * @param item 要查询的文件或文件夹
	 * @return 判断是否选择过
	 */
	public boolean isItemSelected(T item)
	{
		return selectedItems.contains(item);
	}

	private final static String MORE_DIALOG_TAG = "multi_select_more";

	final List<MenuItemBean> topMenuItems = new ArrayList<>();
	final List<MenuItemBean> moreMenuItems = new ArrayList<>();
	private final static int MAX_TOP_MENU_ITEM_COUNT = 4;

	/**
	 * Example with six items: four go to the bar and two, centred, go to the more menu. Overflow
	 * items can only be reached through a bar item whose text equals the "more" string.
	 */
	private void splitMenuItems(MenuItemBean[] menuItems)
	{
		topMenuItems.clear();
		moreMenuItems.clear();
		for (int i = 0, L = menuItems.length; i < L; i++)
		{
			MenuItemBean item = menuItems[i];
			if (i < MAX_TOP_MENU_ITEM_COUNT)
			{
				topMenuItems.add(item);
			} else
			{
				item.setGravity(Gravity.CENTER);
				moreMenuItems.add(item);
			}
		}
	}

	int normalTextColor, disabledTextColor;

	/**
	 * Without a menuView nothing is built. The dialog is created once from the first build's bar
	 * items; later calls only update enable and text at the same positions.
	 */
	private void updateMenuDialog()
	{
		if (menuView == null)
		{
			return;
		}
		final List<T> selectedItems = getSelectedItems();

		MenuItemBean[] menuItems = menuView.buildMenuItems(selectedItems);
		splitMenuItems(menuItems);

		if (menuDialog == null)
		{

			menuDialog = new MultiSelectMenuDialog(getPageContext(), topMenuItems);

			menuDialog.setMenuItemClickListener(new MenuItemClickListener()
			{
				@Override
				public void onItemClick(MenuItemBean item, View itemView, int position)
				{
					// Taps do nothing but show a toast while the selection is empty.
					if (getSelectedItems().isEmpty())
					{
						MessageToast.show(getPageContext(), getString(R.string.please_select_at_least_one_file));
					} else
					{
						if (getString(R.string.more).equals(item.text))
						{
							showMoreMenu();
						} else
							menuView.onMenuItemClick(item, selectedItems);
					}
				}
			});
		}
		if (!menuDialog.isShowing())
			menuDialog.show(getPage().getBaseActivity(), "multi_select_dialog");
		for (int i = 0; i < topMenuItems.size(); i++)
		{
			MenuItemBean bean = topMenuItems.get(i);
			// A bar item is enabled only when something is selected and its bean allows it.
			menuDialog.updateMenuItem(i, (!getSelectedItems().isEmpty() && bean.enable), bean.text);
		}
	}

	/**
	 * 显示更多菜单
	 */
	final void showMoreMenu()
	{
		// A new sliding menu is built on each call and shown under MORE_DIALOG_TAG so leaving
		// select mode can find and dismiss it.
		BottomSlidingNewDialog moreMenuDialog = new SlidingMenuFactory(getPageContext()).createTitledMenu("",
				"",
				getString(R.string.cancel),
				moreMenuItems.toArray(new MenuItemBean[0]));

		moreMenuDialog.setOnMenuItemClickListener(new MenuItemClickListener()
		{
			@Override
			public void onItemClick(MenuItemBean item, View itemView, int position)
			{
				menuView.onMenuItemClick(item, getSelectedItems());
			}
		});

		moreMenuDialog.show(getPage().getBaseActivity(), MORE_DIALOG_TAG);
	}

	/**
	 * 返回是否处于多选状态
	 */
	public boolean isSelectMode()
	{
		return selectMode;
	}

	/**
	 * Returns true only when the press was spent leaving select mode.
	 */
	public boolean handleBackPressed()
	{
		if (isSelectMode())
		{
			toggleSelectMode();
			return true;
		}
		return false;
	}

	private void notifyViews()
	{
		for (IMultiSelectView<T> selectionView : views)
		{
			selectionView.onSelectionChanged();
		}
		updateMenuDialog();
	}

	/**
	 * Example: snapshot [A, B] with selection [B, A] gives true; an empty snapshot always gives
	 * false.
	 */
	final boolean isAllSelected()
	{
		final List<T> allItems = getAllItems();
		return !allItems.isEmpty()
				&& allItems.containsAll(selectedItems)
				&& allItems.size() == selectedItems.size();
	}

	/**
	 * Copies the whole snapshot, so selectAll reaches only items that passed the itemClass filter.
	 */
	final void selectAll()
	{
		selectedItems.clear();
		selectedItems.addAll(getAllItems());
		notifyViews();
		notifyAdapterChanged();
	}

	final void deselectAll()
	{
		selectedItems.clear();
		notifyViews();
		notifyAdapterChanged();
	}

	public void toggleSelectMode()
	{
		setSelectMode(!isSelectMode());
	}

	public void enterSelectMode()
	{
		setSelectMode(true);
	}

	/**
	 * Leaves select mode; returns true when the page was in it, so a back press that only left
	 * select mode counts as handled.
	 */
	public boolean exitSelectMode()
	{
		return handleBackPressed();
	}

	public boolean onBackPressed()
	{
		return handleBackPressed();
	}

	public void setSelectView(IMultiSelectView<T> view)
	{
		addSelectionView(view);
	}

	private void notifyAdapterChanged()
	{
		// RecyclerView sends onChanged to its observers synchronously, so the flag covers that
		// callback.
		if (adapter != null)
		{
			updatingAdapter = true;
			adapter.notifyDataSetChanged();
			updatingAdapter = false;
		}
	}

	/**
	 * 获取当前页面中所有文件和文件夹
	 *
	 * @return 所有文件和文件夹列表
	 */
	private List<T> getAllItems()
	{
		return allItems;
	}

	/**
	 * 获取同步选择列表
	 * 包括文件和文件夹
	 *
	 * @return 选择文件和文件夹列表
	 */
	public List<T> getSelectedItems()
	{
		return selectedItems;
	}

	public void detachAdapter(ListDelegationAdapter adapter)
	{
		// The field is cleared before syncing, so the sync sees an empty list and empties both the
		// snapshot and the selection.
		this.adapter = null;
		adapter.unregisterAdapterDataObserver(adapterObserver);
		syncSelectedItems(fetchAdapterItems());
	}

	/**
	 * Returns a new list each call and is empty with no adapter; isAssignableFrom lets subclasses
	 * in and skips other row types.
	 */
	final List<T> fetchAdapterItems()
	{

		List<T> items = new ArrayList<>();
		if (adapter != null)
			for (Object obj : adapter.getItems())
				if (itemClass.isAssignableFrom(obj.getClass()))
					items.add((T) obj);
		return items;
	}

}
