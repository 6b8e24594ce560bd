/*
 * Shows the picked members as a horizontally scrolling row of names, with an add button only when
 * editable. The members come from the arguments or from saved state. EditMemberPresenter handles
 * the picker results through onActivityResult and calls back onMembersSelected. That callback
 * replaces the members, redraws the row and forwards them to the activity. Every call to the
 * activity goes through getContainer, so taps do nothing when the activity does not implement
 * AddMemberContainerInterface.
 */
package com.cybezo.contacts.addcontact.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybezo.contacts.addcontact.presenter.AddMemberContainerInterface;
import com.cybezo.contacts.addcontact.presenter.EditMemberPresenter;
import com.cybezo.framework.BaseFragment;
import com.cybezo.model.user.User;
import com.cybezo.ruijie.R;

import java.util.ArrayList;

/**
 * The row of picked members on a form (e.g. inviting collaborators): their names and an add
 * button. A tap on the names asks the hosting activity (AddMemberContainerInterface.onConfirm) to
 * show the list, the add button (onCancel) to open the picker; the pickers' results come back here
 * and are passed on through onMembersSelected.
 */
public class AddMemberFragment extends BaseFragment implements AddMemberContainerInterface {

    /**
     * The same key the pickers use for their result, so a result bundle and these arguments read
     * alike.
     */
    private static final String KEY_SELECTED = "selected_list";
    private static final String KEY_EDITABLE = "editable";

    private ArrayList<User> selectedMembers = new ArrayList<>();
    private boolean editable = true;
    private EditMemberPresenter presenter;
    private LinearLayout namesRow;

    public static Bundle createArguments(ArrayList<User> selected, boolean editable) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_SELECTED, selected);
        bundle.putBoolean(KEY_EDITABLE, editable);
        return bundle;
    }

    public ArrayList<User> getSelectedMembers() {
        return selectedMembers;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over the arguments; both hold the keys that onSaveInstanceState writes.
        Bundle args = savedInstanceState != null ? savedInstanceState : getArguments();
        if (args != null) {
            if (args.getSerializable(KEY_SELECTED) != null) {
                // Copies the list so later changes here leave the arguments' list unchanged.
                selectedMembers = new ArrayList<>((ArrayList<User>) args.getSerializable(KEY_SELECTED));
            }
            editable = args.getBoolean(KEY_EDITABLE, true);
        }
        presenter = new EditMemberPresenter(this, this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(KEY_SELECTED, selectedMembers);
        outState.putBoolean(KEY_EDITABLE, editable);
    }

    @Override
    protected String getPageName() {
        return AddMemberFragment.class.getSimpleName();
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private AddMemberContainerInterface getContainer() {
        // Returns null rather than failing when the activity does not implement the interface.
        return getActivity() instanceof AddMemberContainerInterface ? (AddMemberContainerInterface) getActivity() : null;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        root.setPadding(dp(16), dp(8), dp(16), dp(8));
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        namesRow = new LinearLayout(context);
        namesRow.setOrientation(LinearLayout.HORIZONTAL);
        scroll.addView(namesRow);
        // The scroll view takes the width the add button leaves, so long name rows scroll instead
        // of pushing the button off screen.
        root.addView(scroll, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        namesRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddMemberContainerInterface container = getContainer();
                // A tap on the names asks the activity to show the list only when there is
                // something to show.
                if (container != null && !selectedMembers.isEmpty()) {
                    container.onConfirm();
                }
            }
        });
        // A read-only row has no add button, so its members can only be viewed.
        if (editable) {
            TextView add = new TextView(context);
            add.setText("+");
            add.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            add.setTextColor(ContextCompat.getColor(context, R.color.default_blue));
            add.setPadding(dp(12), 0, 0, 0);
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddMemberContainerInterface container = getContainer();
                    if (container != null) {
                        // The add button is forwarded as onCancel to the container.
                        container.onCancel();
                    }
                }
            });
            root.addView(add);
        }
        // Drawn here because refreshMembers does nothing until namesRow exists.
        refreshMembers();
        return root;
    }

    /**
     * Redraws the names.
     */
    public void refreshMembers() {
        // Before the view is created there is nothing to draw; the stored members are drawn once
        // createContentView runs.
        if (namesRow == null) {
            return;
        }
        namesRow.removeAllViews();
        if (selectedMembers.isEmpty()) {
            TextView hint = new TextView(getContext());
            hint.setText(R.string.select_at_least_one_colleague);
            hint.setTextColor(ContextCompat.getColor(getContext(), R.color.txt_gray));
            namesRow.addView(hint);
            return;
        }
        for (User user : selectedMembers) {
            TextView name = new TextView(getContext());
            // Falls back to the email when the user has no name.
            name.setText(TextUtils.isEmpty(user.getName()) ? user.getEmail() : user.getName());
            name.setTextColor(ContextCompat.getColor(getContext(), R.color.item_title_default));
            name.setPadding(0, 0, dp(12), 0);
            namesRow.addView(name);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is handed to the presenter, which decides whether it belongs to one of its
        // pickers.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onMembersSelected(ArrayList<User> selectedUsers, boolean renew) {
        // Copies the list and turns null into an empty list; an empty list shows the hint instead
        // of names.
        selectedMembers = selectedUsers != null ? new ArrayList<>(selectedUsers) : new ArrayList<User>();
        refreshMembers();
        AddMemberContainerInterface container = getContainer();
        if (container != null) {
            // Passes on the fragment's own copy and the renew flag unchanged.
            container.onMembersSelected(selectedMembers, renew);
        }
    }

    @Override
    public void onConfirm() {
        AddMemberContainerInterface container = getContainer();
        if (container != null) {
            container.onConfirm();
        }
    }

    @Override
    public void onCancel() {
        AddMemberContainerInterface container = getContainer();
        if (container != null) {
            container.onCancel();
        }
    }
}
