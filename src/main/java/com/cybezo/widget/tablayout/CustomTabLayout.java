/*
 * Holds the tabs in a list and their TabViews in one horizontal LinearLayout inside this scroll
 * view, with the list index, Tab.position and the child index kept equal. Selection is one
 * selectedTab plus an indicator position and a fractional offset. selectTab updates all three,
 * scrolls the strip and calls listeners, while setScrollPosition moves only the indicator and the
 * scroll, without listeners. onMeasure chooses between equal-width and natural-width tabs, and
 * dispatchDraw paints the indicator over the children.
 */
package com.cybezo.widget.tablayout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal strip of tabs with an indicator under the selected one, after the design
 * library's TabLayout. Tabs fill the width when they fit and scroll otherwise. A tab shows its
 * text in a TextView, or a custom view whose android.R.id.text1 TextView (if any) gets the text.
 * {@link CustomTabItem} children declared in XML become tabs.
 */
public class CustomTabLayout extends HorizontalScrollView {

    /**
     * Callbacks run in reverse order of registration; onTabUnselected for the old tab comes before
     * onTabSelected for the new one.
     */
    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    /**
     * One tab: its text, icon, tag and optional custom view.
     */
    public static final class Tab {
        /**
         * Set only by newTab, so a tab always belongs to the layout that made it.
         */
        private CustomTabLayout parent;
        private TabView view;
        private CharSequence text;
        private Drawable icon;
        private Object tag;
        private View customView;
        /**
         * Index in the layout, or -1 while the tab is not in one; kept up to date by
         * updatePositions.
         */
        private int position = -1;

        Tab() {
        }

        public Object getTag() {
            return tag;
        }

        public Tab setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public CharSequence getText() {
            return text;
        }

        public Tab setText(CharSequence text) {
            this.text = text;
            updateView();
            return this;
        }

        public Drawable getIcon() {
            return icon;
        }

        public Tab setIcon(Drawable icon) {
            this.icon = icon;
            updateView();
            return this;
        }

        public View getCustomView() {
            return customView;
        }

        public Tab setCustomView(View view) {
            this.customView = view;
            updateView();
            return this;
        }

        /**
         * Inflates against the tab's view so the layout's root parameters are read, without
         * attaching it; the result then goes through setCustomView(View).
         */
        public Tab setCustomView(int layoutResId) {
            if (view != null) {
                return setCustomView(LayoutInflater.from(view.getContext()).inflate(layoutResId, view, false));
            }
            if (parent != null) {
                return setCustomView(LayoutInflater.from(parent.getContext()).inflate(layoutResId, null, false));
            }
            throw new IllegalStateException("Tab does not belong to a CustomTabLayout");
        }

        public int getPosition() {
            return position;
        }

        public boolean isSelected() {
            return parent != null && parent.getSelectedTabPosition() == position;
        }

        public void select() {
            if (parent == null) {
                throw new IllegalArgumentException("Tab not attached to a CustomTabLayout");
            }
            // Goes through the same path as a tap, so listeners are told.
            parent.selectTab(this);
        }

        private void updateView() {
            if (view != null) {
                view.update();
            }
        }
    }

    /**
     * Holds either the built-in text view or the tab's custom view, centred; a tap selects its
     * tab.
     */
    private final class TabView extends FrameLayout implements View.OnClickListener {
        private final Tab tab;
        private final TextView textView;
        private View shownCustomView;

        TabView(Context context, Tab tab) {
            super(context);
            this.tab = tab;
            // 12 dp of horizontal padding; at density 2.625 that is 31.5, rounded to 32 px.
            int padding = dp(12);
            setPadding(padding, 0, padding, 0);
            setClickable(true);
            setOnClickListener(this);
            textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            textView.setCompoundDrawablePadding(dp(4));
            addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            update();
        }

        void update() {
            View custom = tab.customView;
            // Only the custom view last shown is swapped, so repeated updates do not add it again.
            if (custom != shownCustomView) {
                if (shownCustomView != null) {
                    removeView(shownCustomView);
                }
                if (custom != null) {
                    // A custom view still held by another parent is detached first, since addView
                    // fails for a view that already has a parent.
                    if (custom.getParent() instanceof ViewGroup) {
                        ((ViewGroup) custom.getParent()).removeView(custom);
                    }
                    addView(custom, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                }
                shownCustomView = custom;
            }
            if (custom != null) {
                textView.setVisibility(GONE);
                // A custom view gets the text only through a TextView with id text1; the icon and
                // the text colours apply only to the built-in text view.
                View text1 = custom.findViewById(android.R.id.text1);
                if (text1 instanceof TextView) {
                    ((TextView) text1).setText(tab.text);
                }
            } else {
                textView.setVisibility(VISIBLE);
                textView.setText(tab.text);
                textView.setCompoundDrawablesWithIntrinsicBounds(tab.icon, null, null, null);
                if (tabTextColors != null) {
                    textView.setTextColor(tabTextColors);
                }
            }
            // The tab text serves as the accessibility description in both cases.
            setContentDescription(tab.text);
        }

        @Override
        public void onClick(View v) {
            selectTab(tab);
        }
    }

    private final List<Tab> tabs = new ArrayList<>();
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    /**
     * The only child of this scroll view; its children are the TabViews in tab order.
     */
    private final LinearLayout strip;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ColorStateList tabTextColors;
    private int indicatorHeight;
    private Tab selectedTab;
    /**
     * Tab index the indicator is drawn under, -1 for none; it can differ from the selected tab
     * after setScrollPosition without updateSelectedText.
     */
    private int indicatorPosition = -1;
    /**
     * Fraction of the way toward the next tab, used for both the indicator and the scroll.
     */
    private float indicatorOffset;

    public CustomTabLayout(Context context) {
        this(context, null);
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        // Lets the strip stretch to this view's width when the tabs are narrower, which the
        // equal-share measuring relies on.
        setFillViewport(true);
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        // super.addView is used because this class's addView overrides accept only CustomTabItem.
        super.addView(strip, 0, new HorizontalScrollView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        indicatorHeight = dp(2);
        int accent = resolveColor(context, android.R.attr.colorAccent, 0xFF2D8CF0);
        indicatorPaint.setColor(accent);
        // Selected tabs take the accent colour and others grey; the selected state reaches the
        // text view because setSelected on a TabView is passed on to its children.
        tabTextColors = new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[0]},
                new int[]{accent, Color.rgb(0x66, 0x66, 0x66)});
        // Clears the flag that lets the framework skip this view's drawing pass.
        setWillNotDraw(false);
    }

    private static int resolveColor(Context context, int attr, int fallback) {
        TypedValue value = new TypedValue();
        // Accepts only a theme value that resolves to a plain colour; anything else, such as a
        // colour-state-list file, gives the fallback.
        if (context.getTheme().resolveAttribute(attr, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        return fallback;
    }

    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    // CustomTabItem children declared in XML become tabs; other children are not allowed.
    @Override
    public void addView(View child) {
        addViewInternal(child);
    }

    @Override
    public void addView(View child, int index) {
        addViewInternal(child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        addViewInternal(child);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        addViewInternal(child);
    }

    /**
     * The CustomTabItem is only read and is never added to the hierarchy; the first item becomes
     * the selected tab.
     */
    private void addViewInternal(View child) {
        if (!(child instanceof CustomTabItem)) {
            throw new IllegalArgumentException("Only CustomTabItem instances can be added to CustomTabLayout");
        }
        CustomTabItem item = (CustomTabItem) child;
        Tab tab = newTab();
        if (item.text != null) {
            tab.setText(item.text);
        }
        if (item.icon != null) {
            tab.setIcon(item.icon);
        }
        if (item.layoutResId != 0) {
            tab.setCustomView(item.layoutResId);
        }
        addTab(tab, tabs.isEmpty());
    }

    public Tab newTab() {
        Tab tab = new Tab();
        tab.parent = this;
        tab.view = new TabView(getContext(), tab);
        return tab;
    }

    public void addTab(Tab tab) {
        addTab(tab, tabs.isEmpty());
    }

    public void addTab(Tab tab, boolean setSelected) {
        addTab(tab, tabs.size(), setSelected);
    }

    public void addTab(Tab tab, int position, boolean setSelected) {
        if (tab.parent != this) {
            throw new IllegalArgumentException("Tab belongs to a different CustomTabLayout.");
        }
        // List.add throws when the position is outside 0..size.
        tabs.add(position, tab);
        updatePositions();
        // Inserting at or before the indicator shifts it by one so it stays under the same tab;
        // for example, with the indicator at 1 and a tab inserted at 0, it moves to 2.
        if (indicatorPosition >= position) {
            indicatorPosition++;
        }
        // These width and weight values are replaced on every measure pass.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
        strip.addView(tab.view, position, params);
        if (setSelected) {
            selectTab(tab);
        }
    }

    public void removeTabAt(int position) {
        // An index outside the tab list throws from List.remove.
        Tab removed = tabs.remove(position);
        strip.removeView(removed.view);
        removed.position = -1;
        updatePositions();
        // The removed tab gets no onTabUnselected call, since selectedTab is cleared first.
        // Selection moves to the tab before it, so removing the selected tab at 2 selects the one
        // at 1, and removing it at 0 selects the new first tab.
        if (removed == selectedTab) {
            selectedTab = null;
            if (!tabs.isEmpty()) {
                selectTab(tabs.get(Math.max(0, position - 1)));
            } else {
                indicatorPosition = -1;
            }
        } else if (selectedTab != null) {
            // Another tab was selected; its position may have dropped by one.
            indicatorPosition = selectedTab.position;
        }
        invalidate();
    }

    public void removeAllTabs() {
        strip.removeAllViews();
        for (Tab tab : tabs) {
            tab.position = -1;
        }
        tabs.clear();
        selectedTab = null;
        indicatorPosition = -1;
        invalidate();
    }

    public Tab getTabAt(int index) {
        return index < 0 || index >= tabs.size() ? null : tabs.get(index);
    }

    public int getTabCount() {
        return tabs.size();
    }

    public int getSelectedTabPosition() {
        return selectedTab != null ? selectedTab.position : -1;
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnTabSelectedListener(OnTabSelectedListener listener) {
        listeners.remove(listener);
    }

    public ColorStateList getTabTextColors() {
        return tabTextColors;
    }

    public void setTabTextColors(ColorStateList colors) {
        this.tabTextColors = colors;
        for (Tab tab : tabs) {
            tab.updateView();
        }
    }

    public void setSelectedTabIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    public void setSelectedTabIndicatorHeight(int height) {
        indicatorHeight = height;
        invalidate();
    }

    /**
     * Moves the indicator (and the scroll) to position + offset without firing listeners; with
     * updateSelectedText the tab at the position is drawn as selected.
     */
    public void setScrollPosition(int position, float positionOffset, boolean updateSelectedText) {
        if (position < 0 || position >= tabs.size()) {
            return;
        }
        // Listeners are not called here; after the selected tab changes this way, a tap on it
        // counts as a reselection.
        indicatorPosition = position;
        indicatorOffset = positionOffset;
        if (updateSelectedText) {
            Tab tab = tabs.get(position);
            selectedTab = tab;
            updateSelectedViews();
        }
        scrollToTab(position, positionOffset);
        invalidate();
    }

    void selectTab(Tab tab) {
        Tab current = selectedTab;
        if (current == tab) {
            if (current != null) {
                // Iterating backwards keeps a listener that removes itself during its callback
                // from making the loop skip another listener.
                for (int i = listeners.size() - 1; i >= 0; i--) {
                    listeners.get(i).onTabReselected(current);
                }
            }
            return;
        }
        selectedTab = tab;
        // Passing null clears the selection and hides the indicator.
        indicatorPosition = tab != null ? tab.position : -1;
        indicatorOffset = 0f;
        updateSelectedViews();
        if (tab != null) {
            scrollToTab(tab.position, 0f);
        }
        invalidate();
        // Listeners run after the views and the indicator already show the new state.
        if (current != null) {
            for (int i = listeners.size() - 1; i >= 0; i--) {
                listeners.get(i).onTabUnselected(current);
            }
        }
        if (tab != null) {
            for (int i = listeners.size() - 1; i >= 0; i--) {
                listeners.get(i).onTabSelected(tab);
            }
        }
    }

    private void updatePositions() {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).position = i;
        }
    }

    private void updateSelectedViews() {
        for (Tab tab : tabs) {
            boolean selected = tab == selectedTab;
            tab.view.setSelected(selected);
            if (tab.customView != null) {
                tab.customView.setSelected(selected);
            }
        }
    }

    private void scrollToTab(final int position, final float offset) {
        View child = strip.getChildAt(position);
        // A zero width means the strip has not been laid out yet; onLayout scrolls again once it
        // has.
        if (child == null || child.getWidth() == 0) {
            return;
        }
        View next = strip.getChildAt(position + 1);
        int nextWidth = next != null ? next.getWidth() : 0;
        // Centres the view on the point partway between this tab's centre and the next one's. For
        // example, a tab with left 200 and width 100, a next tab 120 wide, offset 0.5 and a 360 px
        // view give 200 + 50 + 55 - 180 = 125.
        int x = child.getLeft() + child.getWidth() / 2 + (int) ((child.getWidth() + nextWidth) * 0.5f * offset) - getWidth() / 2;
        smoothScrollTo(Math.max(0, x), 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // First measure with tabs at their natural width; when they do not fill the width, give
        // them equal shares of it, otherwise let the strip scroll.
        for (int i = 0; i < strip.getChildCount(); i++) {
            // Every pass resets the tabs to natural widths first, since the previous pass may have
            // left weights set.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) strip.getChildAt(i).getLayoutParams();
            lp.width = LayoutParams.WRAP_CONTENT;
            lp.weight = 0f;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int available = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int natural = 0;
        for (int i = 0; i < strip.getChildCount(); i++) {
            natural += strip.getChildAt(i).getMeasuredWidth();
        }
        // For example, tabs measuring 80, 90 and 70 px in a 360 px view total 240, so each is
        // given 120 px; when they total 360 or more, they keep their widths and the strip scrolls.
        if (natural < available) {
            for (int i = 0; i < strip.getChildCount(); i++) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) strip.getChildAt(i).getLayoutParams();
                lp.width = 0;
                lp.weight = 1f;
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Keeps the selected tab in view after a size change or the first layout, when scrollToTab
        // had no widths to use.
        if (changed && indicatorPosition >= 0) {
            scrollToTab(indicatorPosition, indicatorOffset);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children so it lies over them.
        View child = indicatorPosition >= 0 ? strip.getChildAt(indicatorPosition) : null;
        if (child == null || indicatorHeight <= 0) {
            return;
        }
        float left = child.getLeft();
        float right = child.getRight();
        View next = strip.getChildAt(indicatorPosition + 1);
        if (indicatorOffset > 0f && next != null) {
            // Moves both edges toward the next tab's edges. For example, from a tab spanning
            // 100..200 toward one spanning 200..340 at offset 0.25, the indicator spans 125..235.
            left += (next.getLeft() - left) * indicatorOffset;
            right += (next.getRight() - right) * indicatorOffset;
        }
        int bottom = getHeight() - getPaddingBottom();
        // Tab coordinates are relative to the strip, so the strip's left is added to place them in
        // this view.
        canvas.drawRect(left + strip.getLeft(), bottom - indicatorHeight, right + strip.getLeft(), bottom, indicatorPaint);
    }
}
