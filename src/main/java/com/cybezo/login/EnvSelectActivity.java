/*
 * Builds a scrollable form in code, with no layout file: three text fields prefilled from
 * ServiceConfig, plus Save and Reset buttons. Both buttons end in applyAddress, which writes the
 * address to ServiceConfig, refreshes the shared NetUtils headers and closes the screen. Save
 * checks and normalises the typed values first. Reset passes the CustomizedInfo values unchecked.
 */
package com.cybezo.login;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.cybezo.framework.BaseActivity;
import com.cybezo.framework.CustomizedInfo;
import com.cybezo.network.NetUtils;
import com.bridemex.ServiceConfig;

/**
 * Debug environment switch (opened from the environment label of the login screen, which only
 * non-release builds show): edits the server address that ServiceConfig uses. Saving calls
 * ServiceConfig.setServerAddress, which in a non-release build also keeps the address for the
 * following starts; "reset" goes back to the values of the manifest meta-data.
 */
public class EnvSelectActivity extends BaseActivity {
    /**
     * The three form fields are kept so the Save listener can read their current text; they are
     * assigned once in onCreate.
     */
    private EditText hostEdit;
    private EditText baseUrlEdit;
    private EditText defaultHostEdit;

    @Override
    public String getPageTitle() {
        // Class.toString gives "class " followed by the fully qualified name, so the page title is
        // that string rather than a readable label.
        return EnvSelectActivity.class.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Converts 16 dp to pixels; on a density of 2.0 this gives 32 px, and the int cast drops
        // any fraction.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(this);
        // Shows the values from the moment the screen opens and is never refreshed, since any
        // apply closes the screen.
        title.setText("当前环境:" + ServiceConfig.getHost() + "  " + ServiceConfig.getBaseUrl());
        content.addView(title);

        hostEdit = addField(content, "Host (X-Custom-ProductId)", ServiceConfig.getHost());
        baseUrlEdit = addField(content, "Base URL (REST root, e.g. http://10.0.2.2:8080)", ServiceConfig.getBaseUrl());
        defaultHostEdit = addField(content, "Default host (SSO/web pages, ends with /)", ServiceConfig.getDefaultHost());

        Button save = new Button(this);
        save.setText("Save");
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the base URL is checked here; host is passed on trimmed but otherwise as
                // typed, and may be empty.
                String baseUrl = baseUrlEdit.getText().toString().trim();
                if (!baseUrl.startsWith("http://") && !baseUrl.startsWith("https://")) {
                    Toast.makeText(EnvSelectActivity.this, "Base URL must start with http:// or https://", Toast.LENGTH_SHORT).show();
                    return;
                }
                String defaultHost = defaultHostEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(defaultHost) && !defaultHost.endsWith("/")) {
                    defaultHost = defaultHost + "/";
                }
                applyAddress(defaultHost, hostEdit.getText().toString().trim(), baseUrl);
            }
        });
        content.addView(save);

        Button reset = new Button(this);
        reset.setText("Reset");
        // Reset skips both the scheme check and the trailing-slash step of Save, handing the
        // CustomizedInfo values over as they are.
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the same mapping as CybezoApplication.initModules -> ServiceConfig.initServerAddress
                applyAddress(CustomizedInfo.getProductId(), CustomizedInfo.getLoginUrl(), CustomizedInfo.getBaseApiUrl());
            }
        });
        content.addView(reset);

        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(content);
        setContentView(scrollView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void applyAddress(String defaultHost, String host, String baseUrl) {
        // Runs before the header refresh below, so the rebuilt headers are based on the address
        // just stored.
        ServiceConfig.setServerAddress(this, defaultHost, host, baseUrl);
        // the product-id header follows the new host
        NetUtils.clientHeaders.removeHeader("X-Custom-ProductId");
        NetUtils.setupHeaders();
        // Closes the screen after every apply, so a successful Save or any Reset returns to the
        // screen that opened it.
        finish();
    }

    /**
     * Adds a label and then a single-line URI-style field to parent, in that order, and returns
     * the field; a null value shows as an empty field.
     */
    private EditText addField(LinearLayout parent, String label, String value) {
        TextView labelView = new TextView(this);
        labelView.setText(label);
        parent.addView(labelView);
        EditText edit = new EditText(this);
        edit.setSingleLine(true);
        edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        edit.setText(value == null ? "" : value);
        parent.addView(edit);
        return edit;
    }
}
