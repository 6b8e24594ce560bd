/*
 * Lays out the review name, a reviewer list that showReviewers rebuilds from the reviewers field,
 * and an add row that opens the colleague picker with the current reviewers. The list lives only
 * in that field: removals change it in place, a picker result replaces it whole, and it is kept in
 * the instance state across recreation. Saving posts the reviewer ids to
 * ReviewApi.updateReviewActors. On success it writes them back into the bundle as Contacts and
 * returns the bundle with RESULT_OK. Complete or expired reviews show no save button and no add or
 * remove controls.
 */
package com.cybezo.review;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.contacts.addcontact.presenter.EditMemberPresenter;
import com.cybezo.contacts.holder.UserItemHolderTools;
import com.cybezo.dialog.LoadingBuilder;
import com.cybezo.dialog.toast.MessageToast;
import com.cybezo.dialog.toast.ToastType;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.model.DataTypes;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.User;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.ReviewApi;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.ruijie.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Changes the reviewers of a (legacy) review: the review's name, its reviewers with a remove
 * button each, and a row that opens the colleague picker. Saving replaces the review's actors on
 * the server and returns the updated bundle as "review_info".
 * <p>
 * Extras: "review_id" (long) and "review_info" (DataTypes.ReviewInfoBundle).
 */
public class EditReviewActivity extends BaseActionBarActivity {
    /**
     * Request code whose OK result carries the selected members, read in onActivityResult.
     */
    private static final int REQUEST_SELECT_REVIEWERS = 203;

    private long reviewId;
    private DataTypes.ReviewInfoBundle reviewInfo;
    /**
     * The single source for both the rows and save; it starts empty, so a bundle without reviewers
     * gives an empty list, not null.
     */
    private ArrayList<User> reviewers = new ArrayList<>();
    private LinearLayout reviewerList;

    @Override
    public String getPageTitle() {
        return EditReviewActivity.class.getSimpleName();
    }

    @Override
    public boolean onContentReady() {
        ActionLayoutManager.Params.Builder builder = ActionLayoutManager.Params.builder()
                .setTitle(getString(R.string.review_member1))
                .setBackVisible(true);
        // A locked review gets no save button, so save() can only be reached while the review is
        // editable.
        if (isEditable()) {
            builder.setRightText(getString(R.string.save))
                    .setRightClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            save();
                        }
                    });
        }
        getActionLayoutManager().setParams(builder.build());
        return true;
    }

    /** A finished or expired review keeps its reviewers. */
    private boolean isEditable() {
        // A missing bundle counts as editable; e.g. is_complete false with is_expired true gives
        // false.
        return reviewInfo == null || (!reviewInfo.is_complete && !reviewInfo.is_expired);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            reviewInfo = (DataTypes.ReviewInfoBundle) extras.getSerializable("review_info");
            // review_id wins when present; otherwise the bundle's own id is used, and 0 when there
            // is no bundle either.
            reviewId = extras.getLong("review_id", reviewInfo != null ? reviewInfo.id : 0);
        }
        // Saved reviewers take precedence over the bundle so that edits survive recreation; the
        // cast is unchecked.
        if (savedInstanceState != null && savedInstanceState.getSerializable("reviewers") != null) {
            reviewers = (ArrayList<User>) savedInstanceState.getSerializable("reviewers");
        } else if (reviewInfo != null && reviewInfo.reviewers != null) {
            for (Contact contact : reviewInfo.reviewers) {
                if (contact != null) {
                    // Contacts are stored as Users here; finishWithResult keeps any entry that is
                    // still a Contact as it is.
                    reviewers.add(contact);
                }
            }
        }

        ScrollView scroll = new ScrollView(this);
        scroll.setBackgroundColor(Color.parseColor("#f5f5f5"));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(root, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView name = new TextView(this);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        name.setTextColor(Color.parseColor("#333333"));
        name.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        name.setPadding(dp(15), dp(15), dp(15), dp(15));
        name.setText(reviewInfo != null ? reviewInfo.name : null);
        root.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView label = new TextView(this);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        label.setTextColor(Color.parseColor("#76828f"));
        label.setPadding(dp(15), dp(12), dp(15), dp(6));
        label.setText(R.string.review_member_colon);
        root.addView(label);

        reviewerList = new LinearLayout(this);
        reviewerList.setOrientation(LinearLayout.VERTICAL);
        root.addView(reviewerList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        if (isEditable()) {
            TextView add = new TextView(this);
            add.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            add.setTextColor(ContextCompat.getColor(this, R.color.application_theme_color));
            add.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
            add.setGravity(Gravity.CENTER_VERTICAL);
            add.setMinHeight(dp(52));
            add.setPadding(dp(15), 0, dp(15), 0);
            add.setText(R.string.add_members);
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current list is passed as the preselection.
                    EditMemberPresenter.openAllColleagueSelect(EditReviewActivity.this, reviewers, null, true, true, true);
                }
            });
            LinearLayout.LayoutParams addParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            addParams.topMargin = dp(10);
            root.addView(add, addParams);
        }
        setContentView(scroll);
        // The rows are first filled here, after setContentView, and are rebuilt after each change.
        showReviewers();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("reviewers", reviewers);
    }

    private void showReviewers() {
        // Every call drops all rows and builds them again from the reviewers field.
        reviewerList.removeAllViews();
        for (final User user : reviewers) {
            LinearLayout row = new LinearLayout(this);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setMinimumHeight(dp(56));
            row.setPadding(dp(15), dp(6), dp(15), dp(6));
            row.setBackgroundColor(ContextCompat.getColor(this, R.color.white));

            android.widget.FrameLayout avatar = new android.widget.FrameLayout(this);
            ImageView icon = new ImageView(this);
            avatar.addView(icon, new android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            TextView iconText = new TextView(this);
            iconText.setGravity(Gravity.CENTER);
            iconText.setTextColor(Color.WHITE);
            avatar.addView(iconText, new android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            UserItemHolderTools.bindUser(icon, iconText, user);
            LinearLayout.LayoutParams avatarParams = new LinearLayout.LayoutParams(dp(36), dp(36));
            avatarParams.rightMargin = dp(12);
            row.addView(avatar, avatarParams);

            TextView name = new TextView(this);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            name.setTextColor(Color.parseColor("#333333"));
            name.setSingleLine(true);
            name.setText(user.getName());
            row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

            if (isEditable()) {
                ImageView remove = new ImageView(this);
                remove.setImageResource(R.drawable.vector_action_clear);
                remove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // remove(user) deletes the first entry equal to this user, then the whole
                        // list is redrawn.
                        reviewers.remove(user);
                        showReviewers();
                    }
                });
                row.addView(remove, new LinearLayout.LayoutParams(dp(24), dp(24)));
            }
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A 1 px bottom margin lets the grey background show as a thin line between the white
            // rows.
            rowParams.bottomMargin = 1;
            reviewerList.addView(row, rowParams);
        }
    }

    private void save() {
        // An empty list is refused before any request, so this screen never sends an empty
        // reviewer list.
        if (reviewers.isEmpty()) {
            MessageToast.show(this, getString(R.string.please_select_reviewer), ToastType.error);
            return;
        }
        List<Long> ids = new ArrayList<>();
        for (User user : reviewers) {
            // Ids are sent in list order.
            ids.add(user.getId());
        }
        // The loading dialog is dismissed in both callbacks below.
        LoadingBuilder.builder().setMessage(getString(R.string.loading)).build().show(getSupportFragmentManager());
        NetEngine.post().request(ReviewApi.updateReviewActors(reviewId, ids)).enqueue(new NetCallBack<DataTypes.SimpleResponse>() {
            @Override
            public void onSuccess(final DataTypes.SimpleResponse result) {
                // Posted to the UI thread because it dismisses the dialog, shows a toast and
                // finishes the activity.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingBuilder.dismiss(getSupportFragmentManager());
                        // A null or unsuccessful response only closes the loading dialog; the
                        // screen stays open with no message.
                        if (result != null && result.success) {
                            MessageToast.show(EditReviewActivity.this, getString(R.string.save_success), ToastType.info);
                            finishWithResult();
                        }
                    }
                });
            }

            @Override
            public void onError(final NetworkException exception) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingBuilder.dismiss(getSupportFragmentManager());
                        // The screen stays open after the error is handled, so the user can save
                        // again.
                        handleError(exception);
                    }
                });
            }
        });
    }

    private void finishWithResult() {
        if (reviewInfo != null) {
            // Rebuilds the bundle's reviewers in list order; a User that is not a Contact is
            // wrapped in new Contact(user).
            Contact[] contacts = new Contact[reviewers.size()];
            for (int i = 0; i < contacts.length; i++) {
                User user = reviewers.get(i);
                contacts[i] = user instanceof Contact ? (Contact) user : new Contact(user);
            }
            reviewInfo.reviewers = contacts;
        }
        Intent intent = new Intent();
        intent.putExtra("review_id", reviewId);
        // Without a bundle the result still carries review_id, with a null review_info.
        intent.putExtra("review_info", reviewInfo);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result, or one without data, keeps the current list.
        if (requestCode == REQUEST_SELECT_REVIEWERS && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<User> selected = EditMemberPresenter.getSelectedMembers(data.getExtras());
            if (selected != null) {
                // The selection replaces the whole list rather than being added to it; an empty
                // selection clears it, and save() then refuses to send.
                reviewers = new ArrayList<>(selected);
                showReviewers();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The exit transition is applied after super.finish(), so it covers finishWithResult and
        // every other close that goes through finish.
        CybezoAnimationUtils.overrideExitTransition(this);
    }
}
