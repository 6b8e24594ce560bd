/*
 * Builds a vertical form with the subclass's account row above a name field, and keeps the
 * screen's CollabInvitePresenter up to date. Every edit in either field runs reportInput, which
 * passes the tab, the name and the account from getAccount to setInvitee. Whenever the page
 * becomes visible, by resuming or by being shown, becomeCurrent makes its tab the presenter's
 * current one and reports the input again, so the send button follows the visible page. Subclasses
 * supply the tab and the account row, and may reformat the account.
 */
package com.cybezo.collab.invite;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cybezo.collab.presenter.CollabInvitePresenter;
import com.cybezo.framework.BaseFragment;

/**
 * Shared part of the two tab pages of the outside-collaborator invitation: a name field and an
 * account field (phone or e-mail), whose contents go to the screen's CollabInvitePresenter.
 */
public abstract class OutSideInviteFragment extends BaseFragment {

    protected EditText nameInput;
    protected EditText accountInput;

    protected abstract TAB getTab();

    /** The account as it is sent (for a phone, with its calling code). */
    protected String getAccount() {
        return accountInput.getText().toString();
    }

    protected CollabInvitePresenter getPresenter() {
        // Null when the fragment is detached or its activity does not implement
        // PresenterGetInterface, since instanceof is false for null; callers must check.
        return getActivity() instanceof CollabInvitePresenter.PresenterGetInterface
                ? ((CollabInvitePresenter.PresenterGetInterface) getActivity()).getPresenter() : null;
    }

    protected int dp(float value) {
        // Converts dp to pixels for this display and truncates; at density 2.0, dp(16) gives 32.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    protected void reportInput() {
        CollabInvitePresenter presenter = getPresenter();
        // Skipped until createContentView has built the fields; the phone page can reach this from
        // an event before then.
        if (presenter != null && nameInput != null) {
            presenter.setInvitee(getTab(), nameInput.getText().toString(), getAccount());
        }
    }

    private final TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            reportInput();
        }
    };

    /**
     * The row holding the account field; the phone page adds its calling code there.
     */
    protected abstract void addAccountRow(LinearLayout root);

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dp(16), dp(12), dp(16), dp(12));
        // The account field must exist before addAccountRow, which configures and places it; so it
        // ends up above the name field.
        accountInput = new EditText(getContext());
        accountInput.setSingleLine(true);
        addAccountRow(root);
        nameInput = new EditText(getContext());
        nameInput.setSingleLine(true);
        nameInput.setHint(com.cybezo.ruijie.R.string.update_name);
        root.addView(nameInput, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Both fields share one watcher, so a change to either re-reports the name and account
        // together.
        nameInput.addTextChangedListener(watcher);
        accountInput.addTextChangedListener(watcher);
        return root;
    }

    @Override
    protected String getPageName() {
        return getClass().getSimpleName();
    }

    private void becomeCurrent() {
        CollabInvitePresenter presenter = getPresenter();
        if (presenter != null) {
            presenter.setCurrentTab(getTab());
            reportInput();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment still resumes with its activity, so only the visible tab claims to be
        // current.
        if (!isHidden()) {
            becomeCurrent();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            becomeCurrent();
        }
    }
}
