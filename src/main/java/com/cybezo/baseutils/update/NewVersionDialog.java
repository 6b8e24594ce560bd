/*
 * Turns an UpdateResponse passed in the intent into a single AlertDialog shown over this activity,
 * which has no other content. Every way out of the dialog finishes the activity. The update button
 * is the only path that starts UpdateService. The "canBeCanceled" flag controls both back-key
 * dismissal and whether the negative button exists.
 */
package com.cybezo.baseutils.update;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.cybezo.framework.BaseActivity;
import com.cybezo.model.UpdateResponse;
import com.cybezo.ruijie.R;

/**
 * Offers the new version of UpdateResponse ("updateResponse"): update starts UpdateService, which
 * downloads and offers the APK; "not for this time" closes it (it is offered again at the next
 * check). With "canBeCanceled" false only the update is offered.
 */
public class NewVersionDialog extends BaseActivity {

    private UpdateResponse response;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        response = (UpdateResponse) getIntent().getSerializableExtra("updateResponse");
        // A missing extra ends the activity at once; the return keeps the dialog code from reading
        // fields of a null response.
        if (response == null) {
            finish();
            return;
        }
        // Defaults to true, so only an explicit false makes the update mandatory.
        boolean cancelable = getIntent().getBooleanExtra("canBeCanceled", true);
        // The description goes after a blank line only when non-empty; new_version "2.1" with no
        // description gives the update_one_version text, a space, then "2.1".
        String message = getString(R.string.update_one_version) + " " + response.new_version
                + (TextUtils.isEmpty(response.description) ? "" : "\n\n" + response.description);
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.update_to_newest)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent service = new Intent(NewVersionDialog.this, UpdateService.class);
                        // Hands UpdateService the same response this dialog was shown for.
                        service.putExtra("updateResponse", response);
                        startService(service);
                        finish();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    // Covers the back key and outside taps too, so the activity never stays open
                    // without its dialog.
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
        if (cancelable) {
            builder.setNegativeButton(R.string.not_for_this_time, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        }
        builder.show();
    }

    @Override
    public String getPageTitle() {
        // Gives "NewVersionDialog" as the page title.
        return NewVersionDialog.class.getSimpleName();
    }
}
