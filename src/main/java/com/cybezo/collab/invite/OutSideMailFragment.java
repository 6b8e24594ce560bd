/*
 * Tab page for e-mail: the account field takes e-mail input and is reported as typed.
 */
package com.cybezo.collab.invite;

import android.text.InputType;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cybezo.ruijie.R;

/**
 * The e-mail page of the outside-collaborator invitation.
 */
public class OutSideMailFragment extends OutSideInviteFragment {

    @Override
    protected TAB getTab() {
        return TAB.email;
    }

    @Override
    protected void addAccountRow(LinearLayout root) {
        // Added straight to root, so the e-mail field sits above the name field; getAccount is not
        // overridden, so the raw text is reported.
        accountInput.setHint(R.string.mailbox);
        accountInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        root.addView(accountInput, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
