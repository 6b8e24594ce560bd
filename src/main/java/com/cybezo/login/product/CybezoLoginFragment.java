package com.cybezo.login.product;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.CybezoRedirector;
import com.cybezo.baseutils.update.UpdateManager;
import com.cybezo.dialog.base.DialogBuilder;
import com.cybezo.dialog.base.DialogContent;
import com.cybezo.framework.BaseActivity;
import com.cybezo.framework.BaseFragment;
import com.cybezo.network.NetworkException;
import com.cybezo.ruijie.R;
import com.cybezo.utils.AppDebug;
import com.cybezo.utils.SettingProvider;
import com.bridemex.ServiceConfig;

public class CybezoLoginFragment extends BaseFragment {
    private final String TAG = CybezoLoginFragment.class.getSimpleName();
    private NetworkException exception;
    private TextView envText = null;

    @Override
    public View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.userloginnew, null);
        rootView.findViewById(R.id.login_button).setOnClickListener(new CybezoLoginFragment$1(this));

        rootView.findViewById(R.id.user_register).setOnClickListener(new CybezoLoginFragment$2(this));

        rootView.findViewById(R.id.demo_login).setOnClickListener(new CybezoLoginFragment$3(this));
        envText = (TextView) rootView.findViewById(R.id.tv_current_env);
        if (envText != null) {
            if (AppDebug.isRelease()) {
                envText.setVisibility(View.GONE);
            } else {
                envText.setVisibility(View.VISIBLE);
                envText.setOnClickListener(new CybezoLoginFragment$4(this));
            }
        }
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return rootView;
    }

    @Override
    protected String getPageName() {
        return "UserLogin";
    }

    @Override
    public boolean handleError(NetworkException e) {
        boolean result;
        // An expired enterprise gets its own blocking dialog, and every other error falls back to
        // the base handler.
        if (e.getExceptionType() == NetworkException.NetExcep.enterprise_expired) {
            showEnterpriseExpired(e);
            result = true;
        } else {
            result = super.handleError(e);
        }
        return result;
    }

    /**
     * The dialog cannot be cancelled, so the user must press the confirm button to close it.
     */
    protected void showEnterpriseExpired(NetworkException e) {
        DialogBuilder.builder().
                setTitle(getString(R.string.tips)).
                setOkText(getString(R.string.ok)).
                setContentHolder(new DialogContent.TextTips(getBaseActivity()).setText(e.getMessage())).
                setCancelAble(false).
                build().show(getActivity().getSupportFragmentManager(), "EnterpirseExpired");
    }

    /**
     * 页面统一跳转
     */
    public void navigateAfterLogin() {
        BaseActivity activity = (BaseActivity) getActivity();
        // If no update check has run yet, the update check is started and navigation does not
        // happen here.
        if (!SettingProvider.isUpdateChecked(activity)) {
            UpdateManager.getInstance(getActivity()).checkUpdate(activity);
        } else {
            CybezoRedirector.openLoginPage(getActivity());
            // The login screen finishes after handing off so it is not left on the back stack.
            getActivity().supportFinishAfterTransition();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // An exception passed in the launching intent decides what happens once the activity
        // exists.
        if (exception != null) {
            // A demo account that needs registration goes straight to the register page and closes
            // this screen.
            if (NetworkException.NetExcep.demo_need_gegister.equals(exception.getExceptionType())) {
                CybezoRedirector.openRegisterPage(getActivity());
                getActivity().supportFinishAfterTransition();
            } else if (NetworkException.NetExcep.api_version_notsupport.equals(exception.getExceptionType())) {
                UpdateManager.getInstance(getActivity()).checkUpdate((BaseActivity) getActivity());
            } else {
                // Any other exception type is shown with the enterprise-expired dialog.
                showEnterpriseExpired(exception);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the exception in onCreate because onActivityCreated needs it, and it stays null
        // when the intent has no extra.
        exception = (NetworkException) getActivity().getIntent()
                .getSerializableExtra("exception");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the environment label on every resume so a host change made in the environment
        // picker shows up.
        if (envText != null && !AppDebug.isRelease()) {
            StringBuilder build = new StringBuilder();
            build.append("当前环境:").append(ServiceConfig.getHost()).append("  ").append(
                    ServiceConfig.getBaseUrl());
            envText.setText(build.toString());
        }
    }

}
