/*
 * Picks reviewers for a review. Each time the base class reports new selection counts,
 * updateSelectionSummary rebuilds the bottom bar: a summary of people, departments and groups, and
 * a Done button with the total that is enabled only when something is selected. Tapping the
 * summary opens the removable selected-member list. The search and selected-tab screens both
 * receive the reviewId, which onCreate reads from the intent before base setup runs.
 */
package com.cybezo.contacts.addcontact;

import android.os.Bundle;
import android.view.View;

import com.cybezo.AppDataCache;
import com.cybezo.contacts.addcontact.common.SelectedCalleagueTabLayout;
import com.cybezo.contacts.addcontact.presenter.EditMemberPresenter;
import com.cybezo.framework.fragmentstack.FragmentIntent;
import com.cybezo.ruijie.R;
import com.cybezo.search.common.IColleagueSearchManageView;
import com.cybezo.search.contact.ContactSearchParams;
import com.cybezo.search.contact.ContactSearchTabFragment;
import com.cybezo.search.contact.ContactType;

public class ReviewAtSelectActivity extends BaseColleagueSelectActivityV2 implements IColleagueSearchManageView {

    /**
     * Holds the review_id intent extra, or 0 when the extra is absent.
     */
    private long reviewId;
    @Override
    protected void updateSelectionSummary(int selectedPerson, int selectedDepartment, int selectedGroup) {
        // A selection of any type counts. This flag decides the summary text and whether the
        // summary and Done button are enabled.
        boolean hasSeletedUser = selectedPerson > 0 || selectedDepartment > 0 || selectedGroup > 0;
        // Example with 2 people, 0 departments and 1 group, not contact-only: already_selected +
        // number_of(2) + review_member1 + "、" + number_of_group(1). A "、" separator is added only
        // when an earlier part was already written.
        StringBuilder summary = new StringBuilder(getString(R.string.already_selected));
        if (selectedPerson > 0)
            summary.append(String.format(getString(R.string.number_of), selectedPerson)).append(getString(R.string.review_member1));
        // In contact-only mode, departments and groups are left out of the text. They are still
        // counted in hasSeletedUser and in the Done total.
        if (!isOnlyContact()) {
            if (selectedDepartment > 0) {
                if (selectedPerson > 0)
                    summary.append("、");
                summary.append(String.format(getString(R.string.number_of_department), selectedDepartment));
            }
            if (selectedGroup > 0) {
                if (selectedPerson > 0 || selectedDepartment > 0)
                    summary.append("、");
                summary.append(String.format(getString(R.string.number_of_group), selectedGroup));
            }
        }

        // The listener is set again on every update. It reads the selection when tapped, so it
        // always passes the current items to the removal list, with empty_reviewer as the extra
        // text.
        selectBottomBar.setOnSummaryClickListener(new View.OnClickListener() {
            private final ReviewAtSelectActivity activity = ReviewAtSelectActivity.this;

            @Override
            public void onClick(View v) {
                EditMemberPresenter.openRemoveSelectedList(activity, activity.getSelectManager().getSelectedItems(true), null, activity.getString(R.string.empty_reviewer));
            }
        });
        // With nothing selected, the built summary would be just the already_selected prefix, so a
        // prompt to pick a reviewer is shown instead.
        if (hasSeletedUser)
            selectBottomBar.setSummary(summary.toString());
        else
            selectBottomBar.setSummary(getString(R.string.please_select_reviewer));

        selectBottomBar.setSummaryEnabled(hasSeletedUser);
        // With the example counts, 2 + 0 + 1 gives Done(3). With no selection, the button shows
        // plain Done and is disabled.
        selectBottomBar.setConfirmText(getString(R.string.done) + (hasSeletedUser ? String.format("(%1$d)", selectedPerson + selectedDepartment + selectedGroup) : ""));
        selectBottomBar.setConfirmEnabled(hasSeletedUser);
    }

    @Override
    public void showSearchFragment(ContactType contactType) {
        Bundle bundle = new Bundle();
        // The search parameters travel as one serializable object under the key "ContactType".
        // They carry the reviewId so the search is tied to this review, together with the
        // multi-select flag.
        bundle.putSerializable("ContactType",
                ContactSearchParams.buildByType(contactType)
                        .setSelectable(true)
                        .setReviewId(reviewId)
                        .setSearchHintText(getString(R.string.search_review_memeber)));
        bundle.putBoolean("allowMultiple", isAllowMultiple());

        // Same overlay pattern as the other search screens: added over the content view, sliding
        // up from the bottom, and popped by Back.
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_bottom_in, R.anim.anim_activity_hold,
                        R.anim.anim_activity_hold, R.anim.slide_bottom_out)
                .add(android.R.id.content,
                        new ContactSearchTabFragment().withArguments(bundle))
                .addToBackStack(null)
                .commit();
    }

    @Override
    public String getTag() {
        return ReviewAtSelectActivity.class.getSimpleName();
    }

    @Override
    public void openSelectedTabs() {
        // Whether the tabs include a department view follows the current user's department
        // visibility.
        boolean isOpenDepartment = AppDataCache.getCurrentUser().isDepartmentVisible();
        FragmentIntent intent = new FragmentIntent(SelectedCalleagueTabLayout.class)
                .bundle(SelectedCalleagueTabLayout.createBundle(reviewId,
                        isOpenDepartment, isAllowMultiple(), getSelectMode())).mode(1);
        getFragmentStackManager().startFragment(intent);
    }

    @Override
    public boolean setupActionBar() {
        com.cybezo.actionbar.ActionLayoutManager.Params actionParam = com.cybezo.actionbar.ActionLayoutManager.Params.builder()
                .setLeftText(getString(R.string.cancel))
                .setLeftClickListener(new View.OnClickListener() {
                    private final ReviewAtSelectActivity activity = ReviewAtSelectActivity.this;

                    @Override
                    public void onClick(View view) {
                        activity.supportFinishAfterTransition();
                    }
                })
                .setTitle(getString(R.string.choose_reviewer)).build();
        getActionLayoutManager().setParams(actionParam);
        // Only the cancel button and the title are set here. The base implementation runs
        // afterwards and its result is returned.
        return super.setupActionBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extra is read before super.onCreate, so reviewId is already set if the base setup
        // inside onCreate uses it.
        reviewId = getIntent().getLongExtra("review_id", 0);
        super.onCreate(savedInstanceState);
    }
}
