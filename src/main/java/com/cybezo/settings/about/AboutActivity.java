/*
 * Builds a centred column in code with the app icon at 72 dp, the app name, and the version name
 * with a V in front.
 */
package com.cybezo.settings.about;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybezo.framework.BaseActivity;
import com.cybezo.ruijie.R;
import com.cybezo.utils.SystemHelper;

/**
 * About the app: icon, name and installed version.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        // 48 dp of padding on every side; the column's gravity centres each child horizontally.
        int padding = SystemHelper.dpToPx(this, 48);
        root.setPadding(padding, padding, padding, padding);
        ImageView icon = new ImageView(this);
        icon.setImageResource(R.drawable.icon);
        root.addView(icon, new LinearLayout.LayoutParams(SystemHelper.dpToPx(this, 72), SystemHelper.dpToPx(this, 72)));
        TextView name = new TextView(this);
        name.setText(R.string.app_name);
        name.setTextSize(20);
        name.setGravity(Gravity.CENTER);
        root.addView(name);
        TextView version = new TextView(this);
        // Version name from SystemHelper with a V in front, e.g. V1.0 for version name 1.0.
        version.setText("V" + SystemHelper.getVersionName(this));
        version.setGravity(Gravity.CENTER);
        root.addView(version);
        setContentView(root);
    }

    @Override
    public String getPageTitle() {
        return AboutActivity.class.getSimpleName();
    }
}
