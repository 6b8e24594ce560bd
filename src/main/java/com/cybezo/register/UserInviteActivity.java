/*
 * Builds its layout in code: the link text; copy, SMS and e-mail buttons; and a skip button only
 * after a registration. The link comes from the "invite_link" extra when that carries a non-empty
 * url. Otherwise it is loaded on a background thread, stored through SettingProvider and shown on
 * the UI thread. The share buttons do nothing until a link is set. finish() is overridden so that
 * leaving a post-registration page through finish, by skip or otherwise, opens the main home
 * first.
 */
package com.cybezo.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybezo.CybezoRedirector;
import com.cybezo.baseutils.ThirdPartyRedirect;
import com.cybezo.dialog.toast.MessageToast;
import com.cybezo.framework.BaseActivity;
import com.cybezo.model.DataTypes;
import com.cybezo.network.NetworkManager;
import com.cybezo.ruijie.R;
import com.cybezo.utils.SettingProvider;
import com.cybezo.utils.SystemHelper;

/**
 * Invite colleagues to the enterprise with its invite link: copy it or send it by SMS or e-mail.
 * The link comes with the "invite_link" extra or is fetched. After a registration
 * ("is_after_register") the page leads on to the main screen.
 */
public class UserInviteActivity extends BaseActivity {

    /**
     * Read once in onCreate; it decides both whether the skip button appears and where finish()
     * leads.
     */
    private boolean afterRegister;
    private TextView linkText;
    /**
     * Null until showLink runs; each button checks it with TextUtils.isEmpty and ignores taps
     * until then.
     */
    private String link;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        afterRegister = getIntent().getBooleanExtra("is_after_register", false);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = SystemHelper.dpToPx(this, 16);
        root.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(this);
        title.setText(R.string.invite_by_link);
        root.addView(title);
        linkText = new TextView(this);
        // Selectable so the user can also copy the link by hand.
        linkText.setTextIsSelectable(true);
        linkText.setPadding(0, padding, 0, padding);
        root.addView(linkText);
        addButton(root, getString(R.string.copy_url), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(link)) {
                    ThirdPartyRedirect.copyToClipboard(UserInviteActivity.this, link);
                    MessageToast.show(UserInviteActivity.this, getString(R.string.share_link_cppy_to_clipboard));
                }
            }
        });
        addButton(root, getString(R.string.sms), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(link)) {
                    ThirdPartyRedirect.sendSms(UserInviteActivity.this, "", link);
                }
            }
        });
        addButton(root, getString(R.string.email), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(link)) {
                    ThirdPartyRedirect.sendEmail(UserInviteActivity.this, "", getString(R.string.invite_member), link);
                }
            }
        });
        if (afterRegister) {
            addButton(root, getString(R.string.skip), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Calls the overridden finish() below, so skipping also opens the main home.
                    finish();
                }
            });
        }
        setContentView(root);

        // An extra without a url is treated like no extra and leads to a fetch.
        DataTypes.InviteLinkResponse response = (DataTypes.InviteLinkResponse) getIntent().getSerializableExtra("invite_link");
        if (response != null && !TextUtils.isEmpty(response.url)) {
            showLink(response.url);
        } else {
            fetchLink();
        }
    }

    private void addButton(LinearLayout root, String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        root.addView(button);
    }

    private void showLink(String url) {
        link = url;
        linkText.setText(url);
    }

    private void fetchLink() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final DataTypes.InviteLinkResponse response = NetworkManager.init(UserInviteActivity.this).getInviteLink(UserInviteActivity.this);
                if (response != null) {
                    // Any non-null response is stored, even one without a url.
                    SettingProvider.saveInviteLink(UserInviteActivity.this, response);
                }
                // Views may only be touched on the UI thread, so the result is shown from there; a
                // null or url-less response leaves the link unset and the buttons inactive.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (response != null && !TextUtils.isEmpty(response.url)) {
                            showLink(response.url);
                        }
                    }
                });
            }
        }, "InviteLink").start();
    }

    @Override
    public void finish() {
        if (afterRegister) {
            // Launched before super.finish(), so the main home opens as this page closes; without
            // the flag, finish behaves as usual.
            CybezoRedirector.openMainHome(this);
        }
        super.finish();
    }

    @Override
    public String getPageTitle() {
        return UserInviteActivity.class.getSimpleName();
    }
}
