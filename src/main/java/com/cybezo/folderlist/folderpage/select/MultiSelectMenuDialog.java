/*
 * Bottom-anchored option dialog that shows a horizontal bar with one text button per menu item and
 * sends taps to a listener along with the item and its index. The constructor copies the items,
 * and onCreateView builds the row through populateItems. updateMenuItem then changes one item's
 * enabled state and text by index. It reads itemViews, which stays null until populateItems has
 * run, so it works only after the dialog's view has been created.
 */
package com.cybezo.folderlist.folderpage.select;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cybezo.common.MenuItemBean;
import com.cybezo.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.ruijie.R;
import com.cybezo.utils.CollectionUtils;
import com.cybezo.utils.SystemHelper;
import com.cybezo.widget.optiondialog.OptionDialog;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ViewConstructor")
public class MultiSelectMenuDialog extends OptionDialog
{


	/**
	 * Beans given to the constructor; updateMenuItem writes enable and text back into these beans.
	 */
	private final List<MenuItemBean> menuItems = new ArrayList<>();
	private LinearLayout container;
	/**
	 * Parallel to menuItems by index, so position i in both refers to the same button.
	 */
	private ArrayList<AppCompatTextView> itemViews;


	public MultiSelectMenuDialog(Context context, List<MenuItemBean> items)
	{
		super(context);
		CollectionUtils.addAllIfNotNull(menuItems, items);
	}

	private void populateItems()
	{
		itemViews = new ArrayList<>();
		final int size = menuItems.size();

		final int padding15 = SystemHelper.dpToPx(getContext(), 15);
		final int padding8 = SystemHelper.dpToPx(getContext(), 8);

		for (int i = 0; i < size; i++)
		{
			final MenuItemBean bean = menuItems.get(i);
			AppCompatTextView itemView = new AppCompatTextView(getActivity());
			int gravity;
			// The first button hugs the start, the last hugs the end and the rest are centred; a
			// lone button is centred. Example with three items: START, CENTER, END.
			if (i <= 0)
			{
				if (size == 1)
				{
					gravity = Gravity.CENTER;
				} else
				{
					gravity = Gravity.START | Gravity.CENTER_VERTICAL;

				}
			} else if (i >= (size - 1))
			{
				gravity = Gravity.END | Gravity.CENTER_VERTICAL;
			} else
			{
				gravity = Gravity.CENTER;
			}
			itemView.setGravity(gravity);
			itemView.setSingleLine();
			itemView.setTextAppearance(getActivity(), R.style.MultiMenuTextAppearance);
			itemView.setBackgroundResource(R.drawable.button_transparent_selector);
			// Outer edges get 15dp and inner edges 8dp; a single item gets 15dp on both sides
			// because it is both first and last.
			itemView.setPadding(i == 0 ? padding15 : padding8, 0, i == (size - 1) ? padding15 : padding8, 0);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// Weight 1 with wrap_content width shares the row's leftover width equally among
			// buttons.
			params.weight = 1;

			container.addView(itemView, params);
			itemView.setTag(bean);
			itemView.setText(bean.text);
			itemView.setTextColor(bean.getTextColor());

			// The loop index is copied into a final so the anonymous listener reports this
			// button's position.
			final int index = i;
			itemView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The listener field is read at tap time, so it may be set after the views
					// exist; with none set, taps are ignored.
					if (menuItemClickListener != null)
						menuItemClickListener.onItemClick(bean, v, index);
				}
			});

			itemViews.add(itemView);
		}

	}

	/**
	 * Package-visible listener for button taps, left null until setMenuItemClickListener is
	 * called.
	 */
	MenuItemClickListener menuItemClickListener;

	@Override
	protected View onCreateView(LayoutInflater inflater, ViewGroup viewGroup)
	{
		container = new LinearLayout(getActivity());
		container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getActivity().getResources().getDimensionPixelOffset(R.dimen.home_bottom_tab_height)));
		container.setBackgroundResource(R.color.multi_menu_bg);

		container.setOrientation(LinearLayout.HORIZONTAL);
		container.setGravity(Gravity.CENTER_VERTICAL);
		setFocusable(false);
		setCancelable(false);
		// Touches outside the bar still reach the list, so items can be (un)selected while it shows.
		setInterceptTouch(false);
		setGravity(Gravity.BOTTOM);
		populateItems();
		return container;
	}


	/**
	 * index must be valid for both lists. Null or empty text keeps the current label. The colour
	 * is re-read after enable is written, so a colour that depends on that flag reflects the new
	 * value.
	 */
	public void updateMenuItem(int index, boolean enable, String text)
	{
		MenuItemBean itemBean = menuItems.get(index);
		AppCompatTextView itemView = itemViews.get(index);
		itemBean.enable = enable;
		if (!TextUtils.isEmpty(text))
			itemBean.text = text;
		if (itemView != null)
		{
			itemView.setTextColor(itemBean.getTextColor());
			if (!TextUtils.isEmpty(text))
				itemView.setText(text);
		}
	}

	public void setMenuItemClickListener(MenuItemClickListener menuItemClickListener)
	{
		this.menuItemClickListener = menuItemClickListener;
	}
}
