/*
 * Builds the settings list in code inside a ScrollView. Buttons open other screens through the
 * redirector, and switches write straight to SettingProvider. addButton and addSwitch append to
 * the shared list field in call order, so the order of calls in onCreate is the order on screen.
 * Sign out goes through a confirmation dialog before the application logs out.
 */
package com.cybezo.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;

import com.cybezo.CybezoApplication;
import com.cybezo.CybezoRedirector;
import com.cybezo.framework.BaseActivity;
import com.cybezo.ruijie.R;
import com.cybezo.utils.SettingProvider;
import com.cybezo.utils.SystemHelper;

/**
 * Settings: language, app lock, cache, transfer and login options, about, and sign out.
 */
public class SettingActivity extends BaseActivity {

    /**
     * Column that addButton and addSwitch append to; it must exist before either is called.
     */
    private LinearLayout list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScrollView scroll = new ScrollView(this);
        list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        int padding = SystemHelper.dpToPx(this, 16);
        list.setPadding(padding, padding, padding, padding);
        // A ScrollView takes one child, so every row goes into this single column.
        scroll.addView(list);

        addButton(getString(R.string.setting_language), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CybezoRedirector.openLanguageSettings(SettingActivity.this);
            }
        });
        addButton(getString(R.string.setting_app_lock), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CybezoRedirector.openLockSettings(SettingActivity.this);
            }
        });
        addButton(getString(R.string.cache_setting), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CybezoRedirector.openClearCache(SettingActivity.this);
            }
        });
        // Each switch starts from the saved value and saves every change at once; there is no
        // separate save step.
        addSwitch(getString(R.string.setting_wifi_download_only), SettingProvider.isWifiDownload(this), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingProvider.saveWifiDownload(SettingActivity.this, isChecked);
            }
        });
        addSwitch(getString(R.string.setting_keep_login), SettingProvider.isKeepLoginState(this), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingProvider.saveKeepLoginState(SettingActivity.this, isChecked);
            }
        });
        addSwitch(getString(R.string.auto_scan), SettingProvider.isDocumentScanAutoMode(this), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingProvider.saveDocumentScanAutoMode(SettingActivity.this, isChecked);
            }
        });
        // The label is the app name, then V and the version name, e.g. "V2.3.1" after the name for
        // version name 2.3.1.
        addButton(getString(R.string.app_name) + " V" + SystemHelper.getVersionName(this), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CybezoRedirector.openAbout(SettingActivity.this);
            }
        });
        addButton(getString(R.string.sign_out), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmLogout();
            }
        });
        setContentView(scroll);
    }

    private void addButton(String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        list.addView(button);
    }

    /**
     * Sets the starting state before the listener is attached, so showing the saved value does not
     * write it back.
     */
    private void addSwitch(String text, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        Switch item = new Switch(this);
        item.setText(text);
        item.setChecked(checked);
        item.setOnCheckedChangeListener(listener);
        // Vertical padding of 12 dp only; the horizontal padding stays zero, so the switch lines
        // up with the list's own padding.
        int padding = SystemHelper.dpToPx(this, 12);
        item.setPadding(0, padding, 0, padding);
        list.addView(item);
    }

    /**
     * Cancel only closes the dialog; OK hands the sign-out to the application object.
     */
    private void confirmLogout() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.confirm_exit_or_not)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CybezoApplication.getInstance().logout();
                    }
                })
                .show();
    }

    @Override
    public String getPageTitle() {
        return SettingActivity.class.getSimpleName();
    }
}
