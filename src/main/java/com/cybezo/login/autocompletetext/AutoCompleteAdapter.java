/*
 * Feeds a dropdown (the filter and delete-button use suggest an AutoCompleteTextView) with the
 * strings from a source list that start with the typed text, ignoring case. ArrayFilter builds the
 * matches from a copy of sourceItems on the filtering side and swaps them into items in
 * publishResults. getCount, getItem and getView then read items. Each row's delete icon removes
 * its string from both the source list and the shown list. items stays null until the filter has
 * run once.
 */
package com.cybezo.login.autocompletetext;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.ruijie.R;
import com.cybezo.utils.SystemHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 自动完成控件适配器
 */
public class AutoCompleteAdapter extends BaseAdapter implements Filterable {
    Context context;
    // 源数据
    ArrayList<String> sourceItems;
    // 匹配的展示数据
    List<String> items;

    /**
     * Held only while ArrayFilter copies sourceItems.
     */
    final Object lock = new Object();
    // 显示数量
    int maxCount = 10;

    private ArrayFilter filter;

    /**
     * Starts as a raw 15 but is replaced in the constructor by 15 dp converted to pixels. It is
     * applied to all four sides of each row's delete icon.
     */
    private int padding = 15;

    /**
     * sourceItems is kept by reference, so deleting a row also removes the string from the
     * caller's list. maxCount caps only prefix matches; an empty prefix shows every source item.
     */
    public AutoCompleteAdapter(Context context, ArrayList<String> sourceItems, int maxCount) {
        this.context = context;
        this.sourceItems = sourceItems;
        this.maxCount = maxCount;
        this.padding = SystemHelper.dipToPx(context, 15);
    }


    @Override
    public int getCount() {
        // Relies on items having been set by a filter pass first.
        return items.size();
    }

    @Override
    public Filter getFilter() {
        // Created once and reused for every later filter request on this adapter.
        if (filter == null) {
            filter = new ArrayFilter();
        }
        return filter;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift after a row is deleted.
        return position;
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Only a fresh view is inflated; a recycled convertView is rebound below.
            convertView = LayoutInflater.from(context).inflate(R.layout.complete_userlogin_item, null);
        }
        ((TextView) convertView.findViewById(R.id.email_addr)).setText(items.get(position));
        ImageView imageview = (ImageView) convertView.findViewById(R.id.delete_btn);
        imageview.setPadding(padding, padding, padding, padding);
        // A new listener replaces the old one on every bind, so a recycled row deletes the item at
        // its current position.
        imageview.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The value must be read from items before items.remove(position) shifts the list.
                // remove(Object) drops only the first equal string from the source.
                sourceItems.remove(items.get(position));
                items.remove(position);
                // Redraws from the edited items list without running the filter again.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    private class ArrayFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            // Seeds items on the first filter pass; publishResults then replaces it with the
            // results.
            if (items == null) {
                synchronized (lock) {
                    items = new ArrayList<>(sourceItems);
                }
            }

            // Null or empty input returns a copy of the whole source, with no maxCount limit.
            if (prefix == null || prefix.length() == 0) {
                synchronized (lock) {
                    ArrayList<String> list = new ArrayList<>(sourceItems);
                    results.values = list;
                    results.count = list.size();
                }
            } else {
                // Both sides are lower-cased, so "Ab" matches "abc" and "ABD".
                String prefixString = prefix.toString().toLowerCase();

                // Matches against a copy of the source list, so shortening the prefix widens the
                // results again.
                final List<String> values;
                synchronized (lock) {
                    values = new ArrayList<>(sourceItems);
                }
                final int count = values.size();

                final ArrayList<String> newValues = new ArrayList<>();

                for (int i = 0; i < count; i++) {
                    final String value = values.get(i);
                    final String valueText = value.toLowerCase();

                    // Scanning continues past the cap but adds nothing more, so the first maxCount
                    // matches in source order win. With maxCount 2 and matches at indexes 0, 3 and
                    // 5, only 0 and 3 are kept.
                    if (valueText.startsWith(prefixString) && newValues.size() < maxCount) {
                        newValues.add(value);
                    }
                }
                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            //noinspection unchecked
            items = (List<String>) results.values;
            // No matches invalidates the data set instead of only signalling a change.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
