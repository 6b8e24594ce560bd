/*
 * Activity laid out as a small dialog that invites a demo user to register. Cancel simply finishes
 * it. OK runs a background task that requests deleteAccount through NetworkManager with a callback
 * that overrides nothing. When that task posts its result, the activity asks the application to
 * log out to the login screen, passing a demo_need_gegister NetworkException, and then finishes.
 * Closing skips the window transition animation.
 */
package com.cybezo.getui;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cybezo.CybezoApplication;
import com.cybezo.framework.BaseActivity;
import com.cybezo.network.NetWorkCallBack;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.ruijie.R;

import lanronia.execute.TaskBuilder;
import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

public class DemoRegisterDialog extends BaseActivity {


    @Override
    public String getPageTitle() {
        return DemoRegisterDialog.class.getSimpleName();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns false without calling super, so the base Activity touch handling is skipped.
        return false;
    }

    protected void runRegisterTask() {
        TaskBuilder.getInstance().execute(new BaseProcessable() {
            @Override
            protected Object doWork(ProcessParam param) {
                // doWork always returns true after issuing the call, so the result handler below
                // runs whatever the request's outcome.
                NetworkManager.init(DemoRegisterDialog.this).deleteAccount(DemoRegisterDialog.this, new NetWorkCallBack(DemoRegisterDialog.this) {});
                return true;
            }

            @Override
            protected void onPostResult(ProcessParam param, Object result) {
                // The cast requires the application class to be CybezoApplication, or it throws
                // ClassCastException.
                CybezoApplication application = (CybezoApplication) getApplication();
                application.logoutToLogin(new NetworkException(NetworkException.NetExcep.demo_need_gegister));
                DemoRegisterDialog.this.finish();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();

        // Passing 0, 0 right after super.finish suppresses the exit animation; it has to follow
        // finish to apply to this transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_dialog_layout);

        TextView content = (TextView) findViewById(R.id.content);
        content.setText(R.string.demo_guid_register_tips);

        // Only the single tip line is shown, so the secondary text view is hidden.
        findViewById(R.id.sub_content).setVisibility(View.GONE);

        TextView cancel = (TextView) findViewById(R.id.cancel);
        cancel.setText(getString(R.string.not_for_this_time));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView ok = (TextView) findViewById(R.id.ok);
        ok.setText(getString(R.string.register_at_once));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runRegisterTask();
            }
        });

    }
}
