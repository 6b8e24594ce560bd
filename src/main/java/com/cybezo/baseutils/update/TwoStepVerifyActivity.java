package com.cybezo.baseutils.update;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybezo.dialog.toast.MessageToast;
import com.cybezo.framework.BaseActivity;
import com.cybezo.model.DataTypes;
import com.cybezo.network.NetworkManager;
import com.cybezo.ruijie.R;
import com.cybezo.utils.SystemHelper;

/**
 * The enterprise requires two-step verification: the user turns it on (on the web) and then
 * checks here. While "isIn24Use" is true (the 24-hour grace period) the screen can be closed;
 * otherwise the app cannot be used until the check succeeds.
 */
public class TwoStepVerifyActivity extends BaseActivity {

    private boolean inGracePeriod;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inGracePeriod = getIntent().getBooleanExtra("isIn24Use", false);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = SystemHelper.dpToPx(this, 24);
        root.setPadding(padding, padding, padding, padding);
        TextView message = new TextView(this);
        message.setText(R.string.two_step_verify_required);
        root.addView(message);
        Button check = new Button(this);
        check.setText(R.string.check_again);
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkTwoStep();
            }
        });
        root.addView(check);
        if (inGracePeriod) {
            Button later = new Button(this);
            later.setText(R.string.not_now);
            later.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            root.addView(later);
        }
        setContentView(root);
    }

    private void checkTwoStep() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final DataTypes.CheckTwoStepResponse response = NetworkManager.init(TwoStepVerifyActivity.this).checkTwoStep(TwoStepVerifyActivity.this);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (response != null && response.success) {
                            finish();
                        } else if (response != null) {
                            MessageToast.show(TwoStepVerifyActivity.this, getString(R.string.two_step_verify_required));
                        }
                    }
                });
            }
        }, "CheckTwoStep").start();
    }

    @Override
    public void onBackPressed() {
        if (inGracePeriod) {
            super.onBackPressed();
        } else {
            moveTaskToBack(true);
        }
    }

    @Override
    public String getPageTitle() {
        return TwoStepVerifyActivity.class.getSimpleName();
    }
}
