/*
 * Builds a picker screen in code: a 44dp strip of equal-width tab labels above a frame that hosts
 * one child fragment per tab. createContentView reads the arguments made by createBundle and calls
 * addTab for each wanted page. addTab records the label, a tag and the page at the same index in
 * three parallel lists. select then shows the chosen page, hides the rest in one child-fragment
 * transaction and restyles the labels; onViewCreated opens the page at current, so the lists must
 * already be filled.
 */
package com.cybezo.contacts.addcontact.common;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybezo.contacts.addcontact.colleague.AllColleagueTeamSelectFragment;
import com.cybezo.contacts.addcontact.department.AtDepartmentSelectListFragmentV2;
import com.cybezo.contacts.addcontact.group.AtGroupSelectListFragmentV2;
import com.cybezo.framework.BaseFragment;
import com.cybezo.ruijie.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a member picker, one tab each: colleagues, departments (when open) and groups. The
 * pages pick through the hosting activity's SelectManager. The typed id ("file_12", "review_3")
 * limits the lists to the members who can access that item.
 */
public class SelectedCalleagueTabLayout extends BaseFragment {

    /**
     * Argument keys shared by createBundle and createContentView; the pages get their own bundles
     * built from these values, not this fragment's arguments.
     */
    private static final String KEY_TYPED_ID = "item_typed_id";
    private static final String KEY_OPEN_DEPARTMENT = "open_department";
    private static final String KEY_ALLOW_MULTIPLE = "allowMultiple";
    private static final String KEY_SELECT_MODE = "select_mode";
    /** select mode: colleagues only, no departments or groups. */
    public static final int MODE_CONTACT_ONLY = 1;

    /**
     * Parallel lists indexed by tab position: the label, page and tag of tab i are always added
     * together in addTab.
     */
    private final List<TextView> tabViews = new ArrayList<>();
    private final List<Fragment> pages = new ArrayList<>();
    private final List<String> tags = new ArrayList<>();
    /**
     * Index of the shown tab; 0 on a new instance, so the colleagues tab opens first.
     */
    private int current;

    public static Bundle createBundle(String typedId, boolean openDepartment, boolean allowMultiple, int selectMode) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TYPED_ID, typedId);
        bundle.putBoolean(KEY_OPEN_DEPARTMENT, openDepartment);
        bundle.putBoolean(KEY_ALLOW_MULTIPLE, allowMultiple);
        bundle.putInt(KEY_SELECT_MODE, selectMode);
        return bundle;
    }

    /**
     * The picker of a review's members: the lists follow who can access the review.
     */
    public static Bundle createBundle(long reviewId, boolean openDepartment, boolean allowMultiple, int selectMode) {
        // Only positive ids make a typed id: 42 gives "review_42", while 0 or a negative id passes
        // null as the typed id.
        return createBundle(reviewId > 0 ? "review_" + reviewId : null, openDepartment, allowMultiple, selectMode);
    }

    @Override
    protected String getPageName() {
        return SelectedCalleagueTabLayout.class.getSimpleName();
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        Context context = getContext();
        // Missing arguments fall back to an empty bundle, which gives the defaults below: multiple
        // choice on, departments tab shown, and select mode 0, which is not MODE_CONTACT_ONLY.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        String typedId = args.getString(KEY_TYPED_ID);
        boolean allowMultiple = args.getBoolean(KEY_ALLOW_MULTIPLE, true);
        boolean contactOnly = args.getInt(KEY_SELECT_MODE) == MODE_CONTACT_ONLY;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        strip.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        root.addView(strip, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));
        FrameLayout container = new FrameLayout(context);
        container.setId(R.id.tab_container);
        // Height 0 with weight 1 lets the page frame take all the height left under the strip; its
        // id is where select adds the pages.
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        Bundle colleagueArgs = new Bundle();
        colleagueArgs.putBoolean("onlyColleague", contactOnly);
        colleagueArgs.putBoolean("allowMultiple", allowMultiple);
        // The colleagues tab is always first, at index 0; in contact-only mode it is the only tab
        // and gets onlyColleague set.
        addTab(strip, getString(R.string.search_colleagues), AllColleagueTeamSelectFragment.class, colleagueArgs);
        if (!contactOnly) {
            if (args.getBoolean(KEY_OPEN_DEPARTMENT, true)) {
                addTab(strip, getString(R.string.search_departments), AtDepartmentSelectListFragmentV2.class,
                        AtDepartmentSelectListFragmentV2.newArguments(typedId, allowMultiple));
            }
            // Tab indices depend on which tabs were built: with departments closed, groups is
            // index 1 instead of 2.
            addTab(strip, getString(R.string.search_groups), AtGroupSelectListFragmentV2.class,
                    AtGroupSelectListFragmentV2.createArguments(typedId, allowMultiple));
        }
        // A lone tab needs no strip, so it is hidden in contact-only mode.
        strip.setVisibility(tabViews.size() > 1 ? View.VISIBLE : View.GONE);
        return root;
    }

    private void addTab(LinearLayout strip, String title, Class<? extends Fragment> pageClass, Bundle args) {
        // The index is the list size before the add, so the click listener, the tag and the page
        // all refer to the same position.
        final int index = tabViews.size();
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(index);
            }
        });
        strip.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        tabViews.add(tab);
        // Tags such as "SelectedCalleagueTabLayout:1" identify pages in the child FragmentManager;
        // a page it already holds under that tag, as after the fragment is recreated, is reused
        // instead of a new instance being made from args.
        String tag = getPageName() + ":" + index;
        tags.add(tag);
        Fragment page = getChildFragmentManager().findFragmentByTag(tag);
        pages.add(page != null ? page : Fragment.instantiate(getContext(), pageClass.getName(), args));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Opens the current tab once the view exists, so the tab_container frame is in the
        // hierarchy when the page is added.
        select(current);
    }

    private void select(int index) {
        // Out-of-range indices are ignored, including any call made when no tabs were added.
        if (index < 0 || index >= pages.size()) {
            return;
        }
        current = index;
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < pages.size(); i++) {
            Fragment page = pages.get(i);
            boolean selected = i == index;
            // Every label is restyled on each call: blue and bold for the chosen tab, the default
            // title colour and normal weight for the rest.
            tabViews.get(i).setTextColor(ContextCompat.getColor(getContext(), selected ? R.color.default_blue : R.color.item_title_default));
            tabViews.get(i).setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
            if (selected) {
                // A page is added only the first time it is chosen and is shown or hidden
                // afterwards, so tabs never opened are never added and visited ones keep their
                // state.
                if (page.isAdded()) {
                    transaction.show(page);
                } else {
                    transaction.add(R.id.tab_container, page, tags.get(i));
                }
            } else if (page.isAdded()) {
                transaction.hide(page);
            }
        }
        // commitAllowingStateLoss avoids an exception when a tab is tapped after the state is
        // saved, at the cost that such a switch may be lost on restore.
        transaction.commitAllowingStateLoss();
    }
}
