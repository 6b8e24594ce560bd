/*
 * Builds the member picker's screen in code: a fragment stack fills the height and the
 * SelectBottomBar sits below it. The shared SelectManager starts from the intent's
 * "selected_list", or from the saved "picked" after a restore, plus "disable_list" and
 * "upperLimit". Each change to it recounts the picks into the bar through refreshSummary. Back
 * first closes any search fragment, then pops the stack, and only then cancels. Confirm returns
 * the picks as a new ArrayList.
 */
package com.cybezo.contacts.addcontact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybezo.contacts.addcontact.common.SelectedCalleagueTabLayout;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.framework.fragmentstack.FragmentIntent;
import com.cybezo.framework.fragmentstack.FragmentStackManageInterface;
import com.cybezo.framework.fragmentstack.FragmentStackManager;
import com.cybezo.framework.select.SelectChangedListener;
import com.cybezo.framework.select.SelectManageInterface;
import com.cybezo.framework.select.SelectManager;
import com.cybezo.model.department.Department;
import com.cybezo.model.user.Group;
import com.cybezo.model.user.User;
import com.cybezo.ruijie.R;
import com.cybezo.search.common.IColleagueSearchManageView;
import com.cybezo.search.contact.ContactSearchParams;
import com.cybezo.search.contact.ContactSearchTabFragment;
import com.cybezo.search.contact.ContactType;

import java.util.ArrayList;

/**
 * Base of the member pickers. The pages (SelectedCalleagueTabLayout by default) sit in a fragment
 * stack above a bottom bar that sums up the picks; the confirm button returns RESULT_OK with the
 * picked members under "selected_list". Extras: "selected_list" (already picked), "disable_list"
 * (shown but fixed), "allowMultiple" (true), "colleague_only" (false), "upperLimit".
 */
public abstract class BaseColleagueSelectActivityV2 extends BaseActionBarActivity
        implements SelectManageInterface, FragmentStackManageInterface, IColleagueSearchManageView {

    /**
     * The bar under the picker: a summary of the picks (tappable) and the confirm button.
     */
    public static class SelectBottomBar extends LinearLayout {
        /**
         * Stretches across the remaining width and shows "already selected N"; it is enabled only
         * when N is greater than zero.
         */
        private final TextView summary;
        private final TextView confirm;

        public SelectBottomBar(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);
            setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            // Converts 16dp to pixels and uses half of it for vertical padding; at density 2.0
            // that gives 32px at the sides and 16px at top and bottom.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
            setPadding(padding, padding / 2, padding, padding / 2);
            summary = new TextView(context);
            summary.setSingleLine(true);
            // A width of 0 with weight 1 makes the summary take all the space the confirm button
            // leaves, and single-line keeps the bar one row tall.
            addView(summary, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            confirm = new TextView(context);
            confirm.setPadding(padding, padding / 2, 0, padding / 2);
            addView(confirm, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        public void setSummary(String text) {
            summary.setText(text);
        }

        public void setSummaryEnabled(boolean enabled) {
            summary.setEnabled(enabled);
            // Greys the text out when disabled, so an empty selection looks inactive as well as
            // refusing taps.
            summary.setTextColor(ContextCompat.getColor(getContext(), enabled ? R.color.default_blue : R.color.txt_gray));
        }

        public void setOnSummaryClickListener(View.OnClickListener listener) {
            summary.setOnClickListener(listener);
        }

        public void setConfirmText(String text) {
            confirm.setText(text);
        }

        public void setConfirmEnabled(boolean enabled) {
            confirm.setEnabled(enabled);
            confirm.setTextColor(ContextCompat.getColor(getContext(), enabled ? R.color.application_theme_color : R.color.txt_gray));
        }

        public void setOnConfirmClickListener(View.OnClickListener listener) {
            confirm.setOnClickListener(listener);
        }
    }

    protected SelectBottomBar selectBottomBar;
    private SelectManager<User> selectManager;
    private FragmentStackManager fragmentStackManager;

    @Override
    public String getPageTitle() {
        // The page title is the simple class name, the same tag that names the fragment stack's
        // view.
        return getTag();
    }

    public String getTag() {
        return getClass().getSimpleName();
    }

    public boolean isAllowMultiple() {
        // Multiple picking is on unless the caller passes false.
        return getIntent().getBooleanExtra("allowMultiple", true);
    }

    public boolean isOnlyContact() {
        return getIntent().getBooleanExtra("colleague_only", false);
    }

    /**
     * SelectedCalleagueTabLayout.MODE_CONTACT_ONLY for a picker of colleagues only, 0 otherwise.
     */
    public int getSelectMode() {
        // Any mode other than contact-only is sent as 0.
        return isOnlyContact() ? SelectedCalleagueTabLayout.MODE_CONTACT_ONLY : 0;
    }

    @Override
    public SelectManager getSelectManager() {
        return selectManager;
    }

    @Override
    public FragmentStackManager getStackManager() {
        return fragmentStackManager;
    }

    public FragmentStackManager getFragmentStackManager() {
        return fragmentStackManager;
    }

    /**
     * Shows the picker's pages.
     */
    public void openSelectedTabs() {
        // Passes no item id, and asks for departments and groups unless "colleague_only" is set.
        FragmentIntent intent = new FragmentIntent(SelectedCalleagueTabLayout.class)
                .bundle(SelectedCalleagueTabLayout.createBundle((String) null, !isOnlyContact(), isAllowMultiple(), getSelectMode())).mode(1);
        getFragmentStackManager().startFragment(intent);
    }

    /**
     * Sets up the action bar; subclasses put their title first.
     */
    public boolean setupActionBar() {
        return true;
    }

    @Override
    public boolean onContentReady() {
        // The action bar is set up once the content is ready, through the subclass's
        // setupActionBar.
        return setupActionBar();
    }

    /**
     * Shows how many colleagues, departments and groups are picked and enables the confirm button.
     */
    protected void updateSelectionSummary(int selectedPerson, int selectedDepartment, int selectedGroup) {
        // Adds the three counts into one total. Example: 2 colleagues, 1 department and 0 groups
        // give 3, so the summary reads "already selected 3", the confirm button reads "done(3)"
        // and both are enabled. A total of 0 drops the count and disables both.
        int total = selectedPerson + selectedDepartment + selectedGroup;
        selectBottomBar.setSummary(getString(R.string.already_selected) + " " + total);
        selectBottomBar.setSummaryEnabled(total > 0);
        selectBottomBar.setConfirmText(getString(R.string.done) + (total > 0 ? String.format("(%1$d)", total) : ""));
        selectBottomBar.setConfirmEnabled(total > 0);
    }

    private void refreshSummary() {
        int persons = 0;
        int departments = 0;
        int groups = 0;
        // Sorts each pick by its runtime type. Department is tested before Group, and anything
        // that is neither counts as a person.
        for (User user : selectManager.getSelectedItems(true)) {
            if (user instanceof Department) {
                departments++;
            } else if (user instanceof Group) {
                groups++;
            } else {
                persons++;
            }
        }
        updateSelectionSummary(persons, departments, groups);
    }

    /**
     * Ends the picker with the picked members.
     */
    protected void confirmSelection() {
        Intent data = new Intent();
        // Copies the picks into an ArrayList so the result extra is Serializable, whatever list
        // type the manager returns.
        data.putExtra("selected_list", new ArrayList<User>(selectManager.getSelectedItems(true)));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void openSearch(ContactType type) {
        showSearchFragment(type);
    }

    /**
     * Opens the search of one kind of member over the picker; found members are picked there.
     */
    public void showSearchFragment(ContactType contactType) {
        Bundle bundle = new Bundle();
        // Search results are selectable and follow the same single or multiple mode as the picker.
        bundle.putSerializable("ContactType", ContactSearchParams.buildByType(contactType).setSelectable(true));
        bundle.putBoolean("allowMultiple", isAllowMultiple());
        // The search slides up over the whole content and joins the back stack, which is what
        // onBackPressed checks first to close it.
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_bottom_in, R.anim.anim_activity_hold,
                        R.anim.anim_activity_hold, R.anim.slide_bottom_out)
                .add(android.R.id.content, new ContactSearchTabFragment().withArguments(bundle))
                .addToBackStack(null)
                .commit();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectManager = new SelectManager<>();
        // Both lists are read unchecked from the intent; either may be null when the caller sends
        // no such extra.
        ArrayList<User> selected = (ArrayList<User>) getIntent().getSerializableExtra("selected_list");
        ArrayList<User> disabled = (ArrayList<User>) getIntent().getSerializableExtra("disable_list");
        // After a restore, the picks saved under "picked" replace the intent's initial list, while
        // the disabled members always come from the intent.
        if (savedInstanceState != null && savedInstanceState.getSerializable("picked") != null) {
            selected = (ArrayList<User>) savedInstanceState.getSerializable("picked");
        }
        selectManager.setSelectedItems(selected);
        selectManager.setDisabledItems(disabled);
        // With no "upperLimit" extra, -1 is passed as the maximum.
        selectManager.setMaxCount(getIntent().getIntExtra("upperLimit", -1));

        fragmentStackManager = new FragmentStackManager(this, getSupportFragmentManager());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // Height 0 with weight 1 lets the stack fill whatever height the bar leaves.
        root.addView(fragmentStackManager.createView(getTag()), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        selectBottomBar = new SelectBottomBar(this);
        selectBottomBar.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSelection();
            }
        });
        root.addView(selectBottomBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        // The listener is attached only after selectBottomBar exists, because refreshSummary
        // writes to it. The direct call then draws the starting counts.
        selectManager.setSelectChangedListener(new SelectChangedListener() {
            @Override
            public void onSelectChanged() {
                refreshSummary();
            }
        });
        refreshSummary();
        // A fresh start opens the first page. After a restore the stack manager rebuilds its saved
        // pages instead, so starting another page here would stack a duplicate.
        if (savedInstanceState == null) {
            openSelectedTabs();
        } else {
            fragmentStackManager.restoreState(savedInstanceState);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the picks under the key onCreate reads back, then lets the stack manager save its
        // pages.
        outState.putSerializable("picked", new ArrayList<User>(selectManager.getSelectedItems(false)));
        fragmentStackManager.saveState(outState);
    }

    @Override
    public void onBackPressed() {
        // A search fragment on the back stack closes first. Next the fragment stack may consume
        // back by popping a page, and only when it returns false does the picker end cancelled.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else if (!fragmentStackManager.handleBackPress()) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }
}
