/*
 * Shows a demo user their login and a 24-hour notice with that notice highlighted. The demo_login
 * button records a flag, opens the main home screen and closes this one with a slide animation;
 * back does nothing, so the button is the only way on.
 */
package com.cybezo.login;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cybezo.AppDataCache;
import com.cybezo.CybezoRedirector;
import com.cybezo.baseutils.SpannableHelper;
import com.cybezo.framework.BaseActivity;
import com.cybezo.model.user.UserInfo;
import com.cybezo.ruijie.R;
import com.cybezo.utils.SettingProvider;

public class DemoUserGuid extends BaseActivity {
    @Override
    protected boolean isStatusBarEnabled() {
        return false;
    }

    @Override
    public String getPageTitle() {
        return DemoUserGuid.class.toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demo_user_guid);
        UserInfo userInfo = AppDataCache.getCurrentUser();
        // With no current user the login is empty, and the message still shows the notice.
        String login = userInfo == null ? "" : userInfo.getLogin();

        TextView emailText = (TextView) findViewById(R.id.guid_email);
        String tips24 = this.getString(R.string.demo_can_use_for_24h);
        String input = getString(R.string.demo_user_email_tips, login + tips24);
        // The notice text is appended to the login and then highlighted inside the formatted
        // message, so only that part takes the gray color.
        SpannableHelper.setHighlightedText(emailText, tips24, input, R.color.txt_gray);

        TextView titleText = (TextView) findViewById(R.id.title);
        titleText.setText(R.string.welcome_to_demo);

        this.findViewById(R.id.demo_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored before navigating, so the flag is set even if the next screen fails to
                // open.
                SettingProvider.saveGuidDemoUser(DemoUserGuid.this, true);
                CybezoRedirector.openMainHome((Context) DemoUserGuid.this);
                supportFinishAfterTransition();
                // Called right after finishing so the slide animation applies to this exit.
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // back is ignored on this screen
    }
}
