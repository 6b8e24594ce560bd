/*
 * Shows one Element as a white row holding a CustomTabLayout, and rebuilds the tabs from that
 * element on every bind. The ViewHolder listens for tab selection and sends it through
 * onTabPicked, which uses the holder's binding flag to ignore selections caused by the holder's
 * own addTab and select calls. When tabs are clickable, the picked position is written back into
 * the Element itself, so the next bind of that element selects the same tab. When they are not,
 * the earlier selection is put back. The clickable flag and the listener are read at each pick, so
 * changing them also affects holders already created.
 */
package com.cybezo.process.collection.delegate;

import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cybezo.ruijie.R;
import com.cybezo.widget.tablayout.CustomTabLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A list row holding a strip of tabs (for example "uploaded 3" / "not uploaded 2"). The row's
 * Element gives the tab texts and paddings; a click on a tab is reported with its position while
 * the tabs are clickable. The selected tab is kept across rebinds of the same element.
 */
public class TabLayoutDelegate extends ListAdapterDelegate {

    /**
     * The tab texts of one tab row.
     */
    public static class Element implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Filled once from the constructor's arguments. A null array leaves it empty, and then
         * bind adds no tabs.
         */
        final List<String> tabs = new ArrayList<>();
        /**
         * Both paddings are passed to setPadding as they stand, so they are in pixels.
         */
        int paddingLeft;
        int paddingRight;
        /**
         * Starts at 0, so the first tab is selected until onTabPicked records a pick.
         */
        int selectedPosition;

        public Element(String... tabs) {
            if (tabs != null) {
                this.tabs.addAll(Arrays.asList(tabs));
            }
        }

        public Element paddingLeft(int paddingLeft) {
            this.paddingLeft = paddingLeft;
            return this;
        }

        public Element paddingRight(int paddingRight) {
            this.paddingRight = paddingRight;
            return this;
        }

        public int size() {
            return tabs.size();
        }

        public String getTab(int position) {
            // Throws IndexOutOfBoundsException for a position outside 0 to size() - 1.
            return tabs.get(position);
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }
    }

    public interface OnTabClickListener {
        /**
         * verticalLine is the divider view at the right of the tab, or null.
         */
        void onTabClick(int position, CustomTabLayout.Tab tab, View verticalLine);
    }

    private final Context context;
    /**
     * False by default, so tabs only show their texts until setTabClickable(true) is called.
     */
    private boolean tabClickable;
    private OnTabClickListener onTabClickListener;

    public TabLayoutDelegate(Context context) {
        this.context = context;
    }

    public void setTabClickable(boolean tabClickable) {
        this.tabClickable = tabClickable;
    }

    public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
        this.onTabClickListener = onTabClickListener;
    }

    @Override
    protected Class getItemClass() {
        return Element.class;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        LinearLayout container = new LinearLayout(context);
        container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        container.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        CustomTabLayout tabLayout = new CustomTabLayout(context);
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(context, R.color.default_blue));
        container.addView(tabLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // ViewHolder is an inner class, so it reads this delegate's tabClickable and listener.
        return new ViewHolder(container, tabLayout);
    }

    @Override
    protected void onBindViewHolder(Object item, int position, RecyclerView.ViewHolder holder, List payloads) {
        ((ViewHolder) holder).bind((Element) item);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final CustomTabLayout tabLayout;
        Element element;
        /**
         * True while bind or onTabPicked changes the selection itself, so the selection events
         * this causes are ignored.
         */
        boolean binding;

        ViewHolder(View itemView, CustomTabLayout tabLayout) {
            super(itemView);
            this.tabLayout = tabLayout;
            tabLayout.addOnTabSelectedListener(new CustomTabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(CustomTabLayout.Tab tab) {
                    onTabPicked(tab);
                }

                @Override
                public void onTabUnselected(CustomTabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(CustomTabLayout.Tab tab) {
                }
            });
        }

        void onTabPicked(CustomTabLayout.Tab tab) {
            // element is null until the first bind, so a selection event before then is ignored.
            if (binding || element == null) {
                return;
            }
            if (!tabClickable) {
                // The tabs only show numbers; the selection stays where it was.
                CustomTabLayout.Tab selected = tabLayout.getTabAt(element.selectedPosition);
                // The tab is put back only when a different one was picked. binding is set around
                // select() so the onTabSelected it fires returns at once instead of running this
                // logic again.
                if (selected != null && selected != tab) {
                    binding = true;
                    selected.select();
                    binding = false;
                }
                return;
            }
            // Stored in the shared Element, so the pick survives when the row is rebound or
            // recycled.
            element.selectedPosition = tab.getPosition();
            if (onTabClickListener != null) {
                // The divider argument is always null here.
                onTabClickListener.onTabClick(tab.getPosition(), tab, null);
            }
        }

        void bind(Element element) {
            this.element = element;
            binding = true;
            // Only the left and right padding come from the element; top and bottom are set to 0.
            itemView.setPadding(element.paddingLeft, 0, element.paddingRight, 0);
            // All tabs are removed first, so a holder reused for another element never keeps its
            // old tabs.
            tabLayout.removeAllTabs();
            for (int i = 0; i < element.size(); i++) {
                // Only the tab at selectedPosition is added as selected; for example, tabs "A",
                // "B", "C" with selectedPosition 1 select "B".
                tabLayout.addTab(tabLayout.newTab().setText(element.getTab(i)), i == element.selectedPosition);
            }
            // Cleared after the loop, so later taps by the user reach onTabPicked again.
            binding = false;
        }
    }
}
