/*
 * Builds a search screen in code and keeps one result fragment per tab inside a child fragment
 * container. Subclasses register tabs through the addTabs hook chain, which fills the tabs list
 * and picks currentTab. Once the view exists, selectTab adds or shows the chosen page, hides the
 * others and runs searchCurrent. The box writes the trimmed text into keyword, and searchCurrent
 * hands it to the shown page, either directly or through SearchBaseFragment's deferred
 * searchWhenReady. Each tab remembers the keyword it last searched, so going back to a tab
 * searches again only when the keyword has changed.
 */
package com.cybezo.search;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybezo.framework.BaseFragment;
import com.cybezo.ruijie.R;
import com.cybezo.search.common.SearchBaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A search screen: a search box, a header with the screen's title, a strip of tabs and one result
 * page per tab. A keyword is searched on the tab shown; switching tabs searches the current keyword
 * on the new tab. With isSearchOnline() the search runs while typing, otherwise on the keyboard's
 * search key. Subclasses add their tabs in addTabs() (or addSearchTab() / addSearchPage()).
 */
public abstract class BaseSearchTableFragment extends BaseFragment {

    /**
     * Debounce delay in milliseconds: each edit cancels the pending search and schedules a new
     * one, so typing four letters less than 300 ms apart runs only one search, for the full word.
     */
    private static final long ONLINE_SEARCH_DELAY = 300L;

    /**
     * Per-tab state. tag is the child fragment tag, prefixed with getTabTag(). fragment is created
     * on first selection or found again by tag. searchedKeyword is null until the page has been
     * given a keyword, and then holds the last one it got.
     */
    private static class TabInfo {
        String title;
        String tag;
        Class<? extends Fragment> fragmentClass;
        Bundle args;
        TextView tabView;
        Fragment fragment;
        String searchedKeyword;
    }

    /**
     * Rebuilt on every onCreateView, so the indices captured by the tab click listeners always
     * match positions in this list.
     */
    private final List<TabInfo> tabs = new ArrayList<>();
    /**
     * Index of the tab shown, or -1 before any tab is added; the first added tab takes it unless a
     * later one asks to be selected.
     */
    private int currentTab = -1;
    /**
     * Always trimmed and never null; the empty string means no search.
     */
    private String keyword = "";

    private EditText searchInput;
    private TextView headerView;
    private LinearLayout tabStrip;
    private FrameLayout pageContainer;
    /**
     * Main-looper handler, so the delayed search runs on the UI thread, where the fragment
     * transactions and page calls happen.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posted by the text watcher after the debounce delay; removed on each new edit, on the search
     * key and in onDestroyView.
     */
    private final Runnable onlineSearch = new Runnable() {
        @Override
        public void run() {
            searchCurrent();
        }
    };

    /**
     * The screen's title, also used as the hint of the search box.
     */
    protected abstract String getTitle();

    /**
     * True: search while typing; false: search on the keyboard's search key.
     */
    public boolean isSearchOnline() {
        return true;
    }

    /**
     * Hook chain: addTabs calls addSearchTab, which calls addSearchPage, which adds nothing here;
     * a subclass overrides whichever level suits it and calls addTab or addPage from there.
     */
    protected void addTabs() {
        addSearchTab();
    }

    protected void addSearchTab() {
        addSearchPage();
    }

    protected void addSearchPage() {
    }

    /**
     * The class's simple name by default; through getTabTag it also becomes the tab tag prefix and
     * the page name.
     */
    protected String getFragmentTag() {
        return getClass().getSimpleName();
    }

    protected String getTabTag() {
        return getFragmentTag();
    }

    @Override
    protected String getPageName() {
        return getTabTag();
    }

    public void addTab(String title, String tag, Class<? extends Fragment> fragmentClass, Bundle args) {
        addTab(title, tag, fragmentClass, args, false);
    }

    /**
     * Adds a tab; select makes it the tab shown first (otherwise the first tab is shown).
     */
    public void addTab(String title, String tag, Class<? extends Fragment> fragmentClass, Bundle args, boolean select) {
        final TabInfo info = new TabInfo();
        info.title = title;
        // The tag is namespaced by the screen: e.g. getTabTag() "ContactSearchTabFragment" and tag
        // "group" give "ContactSearchTabFragment:group", which is how selectTab finds a restored
        // child fragment again.
        info.tag = getTabTag() + ":" + tag;
        info.fragmentClass = fragmentClass;
        // Pages always get a Bundle, so Fragment.instantiate receives arguments even when none
        // were passed.
        info.args = args != null ? args : new Bundle();
        // Taken before the add, so it equals the new tab's position and is the value the click
        // listener selects.
        final int index = tabs.size();
        tabs.add(info);
        // Tabs added by addTabs always find the strip, since onCreateView builds it before calling
        // addTabs.
        if (tabStrip != null) {
            info.tabView = createTabView(title);
            info.tabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
            // Zero width with weight 1 gives every tab an equal share of the strip.
            tabStrip.addView(info.tabView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        // With select false on every call the first tab stays selected; with select true on
        // several calls the last one wins.
        if (select || currentTab < 0) {
            currentTab = index;
        }
    }

    /**
     * Alias of the five-argument addTab.
     */
    public void addPage(String title, String tag, Class<? extends Fragment> fragmentClass, Bundle args, boolean select) {
        addTab(title, tag, fragmentClass, args, select);
    }

    private TextView createTabView(String title) {
        TextView view = new TextView(getContext());
        view.setText(title);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return view;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        return onCreateView(inflater, savedInstanceState);
    }

    /**
     * Builds the screen and adds the tabs; subclasses may change the visibility of its parts after
     * calling through.
     */
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        Context context = getContext();
        // 12dp converted to pixels; e.g. at density 2.0 it is 24 px, so the bar and header get 12
        // px above and below.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(ContextCompat.getColor(context, R.color.page_background_default));
        // A clickable root consumes touches, so taps on empty space don't reach views drawn
        // beneath this fragment.
        root.setClickable(true);

        LinearLayout searchBar = new LinearLayout(context);
        searchBar.setId(R.id.frame_search_input);
        searchBar.setOrientation(LinearLayout.HORIZONTAL);
        searchBar.setGravity(Gravity.CENTER_VERTICAL);
        searchBar.setPadding(padding, padding / 2, padding, padding / 2);
        searchBar.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        searchInput = new EditText(context);
        searchInput.setSingleLine(true);
        searchInput.setHint(getTitle());
        // Shows a search key on the soft keyboard, which the editor action listener below handles.
        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchBar.addView(searchInput, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView cancel = new TextView(context);
        cancel.setText(R.string.cancel);
        cancel.setPadding(padding, 0, 0, 0);
        cancel.setTextColor(ContextCompat.getColor(context, R.color.default_blue));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSearch();
            }
        });
        searchBar.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(searchBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        headerView = new TextView(context);
        headerView.setText(getTitle());
        headerView.setPadding(padding, padding / 2, padding, padding / 2);
        headerView.setTextColor(ContextCompat.getColor(context, R.color.txt_gray));
        root.addView(headerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        tabStrip = new LinearLayout(context);
        tabStrip.setId(R.id.tab_layout);
        tabStrip.setOrientation(LinearLayout.HORIZONTAL);
        tabStrip.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        int tabHeight = context.getResources().getDimensionPixelSize(R.dimen.item_tab_layout_title_height);
        // Uses the dimension resource when it is positive, otherwise four paddings, i.e. 48dp.
        root.addView(tabStrip, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, tabHeight > 0 ? tabHeight : padding * 4));

        pageContainer = new FrameLayout(context);
        pageContainer.setId(R.id.container);
        // Height 0 with weight 1 lets the page container take all the height left after the bar,
        // header and strip.
        root.addView(pageContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stored trimmed, so typing trailing spaces after "abc" leaves keyword "abc", and
                // the searchedKeyword check then skips the repeat search.
                keyword = s.toString().trim();
                // Cancel first, so only the last edit within the delay fires a search.
                handler.removeCallbacks(onlineSearch);
                // An emptied box clears the results at once, whatever the search mode.
                if (isSearchOnline() || TextUtils.isEmpty(keyword)) {
                    handler.postDelayed(onlineSearch, ONLINE_SEARCH_DELAY);
                }
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles both the IME search action and a hardware Enter key in either search
                // mode; it searches at once and cancels any pending debounced run.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Re-read from the box here, since in offline mode the watcher did not
                    // schedule anything for it.
                    keyword = searchInput.getText().toString().trim();
                    handler.removeCallbacks(onlineSearch);
                    hideKeyboard();
                    searchCurrent();
                    return true;
                }
                return false;
            }
        });

        // Starting from an empty list on every view creation keeps tab indices matched to the
        // newly built strip; fragments from an earlier view are picked up again by tag in
        // selectTab.
        tabs.clear();
        currentTab = -1;
        addTabs();
        // A single tab gets no strip: e.g. the message search's one page shows only the box, the
        // header and the results.
        setTabLayoutVisible(tabs.size() > 1);
        searchInput.requestFocus();
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The pages go into the container only once it is part of this fragment's view.
        if (currentTab >= 0) {
            selectTab(currentTab);
        }
    }

    /**
     * Out-of-range indices are ignored. All tabs are walked in one transaction: the selected page
     * is shown or, the first time, instantiated and added under its tag, and every other existing
     * page is hidden, so pages keep their results when you switch back.
     */
    private void selectTab(int index) {
        if (index < 0 || index >= tabs.size()) {
            return;
        }
        currentTab = index;
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Context context = getContext();
        for (int i = 0; i < tabs.size(); i++) {
            TabInfo info = tabs.get(i);
            if (info.fragment == null) {
                // A page restored by the fragment manager is reused.
                info.fragment = manager.findFragmentByTag(info.tag);
            }
            Fragment fragment = info.fragment;
            if (info.tabView != null) {
                boolean selected = i == index;
                info.tabView.setTextColor(ContextCompat.getColor(context, selected ? R.color.default_blue : R.color.item_title_default));
                info.tabView.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
            }
            if (i == index) {
                if (fragment == null) {
                    fragment = Fragment.instantiate(context, info.fragmentClass.getName(), info.args);
                    info.fragment = fragment;
                    transaction.add(R.id.container, fragment, info.tag);
                } else {
                    transaction.show(fragment);
                }
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        // Allowing state loss lets a selection made after the state was saved still apply, instead
        // of throwing.
        transaction.commitAllowingStateLoss();
        // A page just added has no view yet, so SearchBaseFragment stores the keyword and searches
        // in its own onViewCreated.
        searchCurrent();
    }

    /**
     * Searches the keyword on the tab shown, unless that tab already shows it.
     */
    private void searchCurrent() {
        if (currentTab < 0 || currentTab >= tabs.size()) {
            return;
        }
        TabInfo info = tabs.get(currentTab);
        // Skips when the page already has this keyword, or when a page that never searched would
        // get the empty keyword. For example, switching to a fresh tab with an empty box does
        // nothing, while emptying the box after searching "ab" sends "" to clear it.
        if (keyword.equals(info.searchedKeyword) || (info.searchedKeyword == null && keyword.isEmpty())) {
            return;
        }
        Fragment fragment = info.fragment;
        // searchedKeyword is recorded only when the page can take the keyword; a page of another
        // type is never searched, and every call tries again.
        if (fragment instanceof SearchBaseFragment) {
            info.searchedKeyword = keyword;
            ((SearchBaseFragment) fragment).searchWhenReady(keyword);
        } else if (fragment instanceof ISearchPageInterface) {
            info.searchedKeyword = keyword;
            ((ISearchPageInterface) fragment).search(keyword);
        }
    }

    public String getKeyword() {
        return keyword;
    }

    /**
     * Puts a keyword in the box and searches it.
     */
    public void setKeyword(String text) {
        if (searchInput != null) {
            // setText fires the text watcher, which also schedules a debounced search; that run
            // finds searchedKeyword already equal and does nothing.
            searchInput.setText(text);
            // Puts the cursor after the new text.
            searchInput.setSelection(searchInput.getText().length());
        }
        // Set directly as well, because before the view exists there is no watcher to update it.
        keyword = text == null ? "" : text.trim();
        searchCurrent();
    }

    private void hideKeyboard() {
        if (searchInput != null) {
            // Nothing happens when no input method service is available.
            InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (manager != null) {
                manager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
            }
        }
    }

    /**
     * Leaves the search: pops this fragment when it was pushed on top of a screen, otherwise
     * closes the hosting activity.
     */
    protected void closeSearch() {
        hideKeyboard();
        FragmentManager manager = getFragmentManager();
        if (manager != null && manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
        } else if (getActivity() != null) {
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.anim_activity_hold, R.anim.activity_fade_out);
        }
    }

    public void setHeaderVisible(boolean visible) {
        if (headerView != null) {
            headerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * onCreateView calls this after addTabs; a subclass calling it later overrides that choice.
     */
    public void setTabLayoutVisible(boolean visible) {
        if (tabStrip != null) {
            tabStrip.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Alias of setTabLayoutVisible.
     */
    public void setTabsVisible(boolean visible) {
        setTabLayoutVisible(visible);
    }

    @Override
    public void onDestroyView() {
        // Drops a pending debounced search, so it can't run against a destroyed view.
        handler.removeCallbacks(onlineSearch);
        super.onDestroyView();
    }
}
