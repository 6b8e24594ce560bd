/*
 * Runs the login screen, which has a login button, a register button, a demo-login button and, in
 * non-release builds, a label showing the current host that opens environment selection. Login
 * checks the network and then goes through navigateAfterLogin, which either starts an update check
 * or opens the login page and finishes this activity. Demo login shows a loading dialog and runs
 * two chained background tasks. CreateNewDemoAccount fetches a demo account, then
 * DemoUserLoginSyncTask logs in with its login name; each hands its result to a Runnable on the UI
 * thread. A NetworkException passed in the activity intent is read in onCreate and acted on in
 * onActivityCreated.
 */
package com.cybezo.login.product;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.AppDataCache;
import com.cybezo.CybezoRedirector;
import com.cybezo.baseutils.update.UpdateManager;
import com.cybezo.dialog.LoadingBuilder;
import com.cybezo.dialog.base.DialogBuilder;
import com.cybezo.dialog.base.DialogContent;
import com.cybezo.framework.BaseActivity;
import com.cybezo.framework.BaseFragment;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.model.DataTypes;
import com.cybezo.model.user.UserInfo;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.ruijie.R;
import com.cybezo.utils.AppDebug;
import com.cybezo.utils.SettingProvider;
import com.cybezo.utils.SystemHelper;
import com.bridemex.ServiceConfig;
import com.cybezo.workbench.message.manager.MessageUnReadManager;

import lanronia.execute.TaskBuilder;
import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

public class CybezoLoginFragment extends BaseFragment {
    private final String TAG = CybezoLoginFragment.class.getSimpleName();
    /**
     * Taken from the intent extra "exception" in onCreate; null when the extra is absent.
     */
    private NetworkException exception;
    /**
     * Null when the layout has no tv_current_env view, which is why every use checks it.
     */
    private TextView envText = null;

    @Override
    public View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.userloginnew, null);
        rootView.findViewById(R.id.login_button).setOnClickListener(new LoginClickListener(this));

        rootView.findViewById(R.id.user_register).setOnClickListener(new RegisterClickListener(this));

        rootView.findViewById(R.id.demo_login).setOnClickListener(new DemoLoginClickListener(this));
        envText = (TextView) rootView.findViewById(R.id.tv_current_env);
        // Release builds hide the label and attach no click listener, so environment selection can
        // only be reached in other builds.
        if (envText != null) {
            if (AppDebug.isRelease()) {
                envText.setVisibility(View.GONE);
            } else {
                envText.setVisibility(View.VISIBLE);
                envText.setOnClickListener(new EnvSelectClickListener(this));
            }
        }
        // The view is inflated without a parent, so fill-parent layout params are set here by
        // hand.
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
        // Only enterprise_expired is handled here and reported as handled; every other type goes
        // to the base fragment.
        if (e.getExceptionType() == NetworkException.NetExcep.enterprise_expired) {
            showEnterpriseExpired(e);
            result = true;
        } else {
            result = super.handleError(e);
        }
        return result;
    }

    protected void showEnterpriseExpired(NetworkException e) {
        // Not cancelable, so the user must press OK. getActivity() must be non-null when this is
        // called.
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
        // While the update check has not been recorded, only the update check runs and this page
        // stays open. The login page is opened only once SettingProvider reports the check as
        // done.
        if (!SettingProvider.isUpdateChecked(activity)) {
            UpdateManager.getInstance(getActivity()).checkUpdate(activity);
        } else {
            CybezoRedirector.openLoginPage(getActivity());
            getActivity().supportFinishAfterTransition();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // demo_need_gegister opens registration and finishes this activity, and
        // api_version_notsupport starts an update check. Any other type shows the
        // enterprise-expired dialog with the exception's message.
        if (exception != null) {
            if (NetworkException.NetExcep.demo_need_gegister.equals(exception.getExceptionType())) {
                CybezoRedirector.openRegisterPage(getActivity());
                getActivity().supportFinishAfterTransition();
            } else if (NetworkException.NetExcep.api_version_notsupport.equals(exception.getExceptionType())) {
                UpdateManager.getInstance(getActivity()).checkUpdate((BaseActivity) getActivity());
            } else {
                showEnterpriseExpired(exception);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cast from the intent's serializable extra; stays null when the activity was started
        // without it.
        exception = (NetworkException) getActivity().getIntent()
                .getSerializableExtra("exception");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilt on every resume, so after coming back from environment selection it shows the
        // host and base URL ServiceConfig reports at that moment.
        if (envText != null && !AppDebug.isRelease()) {
            StringBuilder build = new StringBuilder();
            build.append("当前环境:").append(ServiceConfig.getHost()).append("  ").append(
                    ServiceConfig.getBaseUrl());
            envText.setText(build.toString());
        }
    }

    /**
     * Click handler for the login button: with a network it goes on to the (web) login page through
     * navigateAfterLogin, otherwise the connection error goes through the fragment's handler.
     */
    static class LoginClickListener implements View.OnClickListener {

        final CybezoLoginFragment fragment;

        LoginClickListener(CybezoLoginFragment fragment)
        {
            super();
            this.fragment = fragment;
        }

        public void onClick(View view)
        {
            // A click on a detached fragment is ignored.
            if (fragment.getActivity() == null)
            {
                return;
            }
            if (SystemHelper.isNetworkAvailable(fragment.getActivity()))
            {
                fragment.navigateAfterLogin();
            } else
            {
                // Being offline is reported as exception_know_host through handleError, which
                // passes it to the base fragment's handling.
                fragment.handleError(new NetworkException(NetworkException.NetExcep.exception_know_host));
            }
        }
    }

    static class RegisterClickListener implements View.OnClickListener {

        final CybezoLoginFragment fragment;

        RegisterClickListener(CybezoLoginFragment fragment)
        {
            super();
            this.fragment = fragment;
        }

        public void onClick(View view)
        {
            // Opens registration and then finishes the current activity, so back does not return
            // here.
            CybezoRedirector.openRegisterPage(fragment.getActivity());
            fragment.getActivity().supportFinishAfterTransition();
        }
    }

    static class DemoLoginClickListener implements View.OnClickListener {

        final CybezoLoginFragment fragment;

        DemoLoginClickListener(CybezoLoginFragment fragment)
        {
            super();
            this.fragment = fragment;
        }

        public void onClick(View view)
        {
            // While a loading dialog is showing, further taps do nothing, so a second demo-account
            // task cannot start.
            if (!LoadingBuilder.isShown(fragment.getSupportFragmentManager()))
            {
                if (SystemHelper.isNetworkAvailable(fragment.getActivity()))
                {
                    LoadingBuilder.builder().setMessage(fragment.getString(R.string.creating_demo_account)).build().show(fragment.getSupportFragmentManager());
                    // The loading dialog stays up until one of the result handlers dismisses it.
                    TaskBuilder.getInstance().execute(new CreateNewDemoAccount(fragment));
                    return;
                } else
                {
                    fragment.handleError(new NetworkException(NetworkException.NetExcep.exception_know_host));
                    return;
                }
            } else
            {
                return;
            }
        }
    }

    static class EnvSelectClickListener implements View.OnClickListener {

        final CybezoLoginFragment fragment;

        EnvSelectClickListener(CybezoLoginFragment fragment)
        {
            super();
            this.fragment = fragment;
        }

        public void onClick(View view)
        {
            CybezoRedirector.openEnvSelect(fragment.activity);
        }
    }

    static class CreateNewDemoAccount extends BaseProcessable
    {

        final CybezoLoginFragment fragment;

        @Override
        protected Object doWork(ProcessParam param)
        {
            // The fetched object is passed unchanged to onPostResult; DemoAccountResultHandler
            // treats null as failure.
            return NetworkManager.init(fragment.getActivity()).fetchDemoAccount(fragment);
        }

        @Override
        protected void onPostResult(ProcessParam param, final Object obj)
        {
            // Results are dropped when the activity is gone or finishing; otherwise they move to
            // the UI thread before any dialog or fragment call.
            if (fragment.getActivity() != null && !fragment.getActivity().isFinishing())
            {
                fragment.getActivity().runOnUiThread(new DemoAccountResultHandler(this, obj));
            }
        }

        CreateNewDemoAccount(CybezoLoginFragment fragment)
        {
            super();
            this.fragment = fragment;
        }

        static class DemoAccountResultHandler implements Runnable {

            final CreateNewDemoAccount account;
            final Object response;

            DemoAccountResultHandler(CreateNewDemoAccount task, Object result)
            {
                super();
                account = task;
                response = result;
            }

            public void run()
            {
                // A non-null response is cast to DemoAccountBundle and its user's login name
                // starts the login task. A null response just dismisses the loading dialog.
                if (response != null)
                {
                    DataTypes.DemoAccountBundle bundle = (DataTypes.DemoAccountBundle)response;
                    LoadingBuilder.builder().setMessage(account.fragment.getString(R.string.creating_demo_account)).build().show(account.fragment.getSupportFragmentManager());
                    TaskBuilder.getInstance().execute(new DemoUserLoginSyncTask(account.fragment, bundle.user.getLogin()));
                    return;
                } else
                {
                    LoadingBuilder.dismiss(account.fragment.getSupportFragmentManager());
                    return;
                }
            }
        }
    }

    static class DemoUserLoginSyncTask extends BaseProcessable
    {

        private String loginName;
        final CybezoLoginFragment fragment;

        @Override
        protected Object doWork(ProcessParam param)
        {
            boolean success = false;
            boolean loggedIn;
            try
            {
                // Logs in with the demo login name and a null password; the account info below is
                // fetched and saved whatever the login result.
                loggedIn = NetworkManager.init(fragment.getActivity()).login(loginName, null, fragment);
                UserInfo accountInfo = NetworkManager.init(fragment.getActivity()).getAccountInfo(fragment.getBaseActivity());
                AppDataCache.saveCurrentUser(fragment.getActivity(), accountInfo);
                // Returns false when the login failed, when no current user is stored, or when any
                // exception is thrown, and true only after every step completes.
                if (!loggedIn)
                {
                    return success;
                }
                UserInfo currentUser = SettingProvider.getCurrentUser(fragment.getActivity());
                if (currentUser == null)
                {
                    return success;
                }
                MessageUnReadManager.getInstance().setUnReadCount(currentUser.getUnread_message_count());
                // When the logged-in user differs from the saved "login" setting, saveGuidDemoUser
                // is called with false.
                if (!currentUser.getLogin().equals(SettingProvider.getString4(fragment.getActivity(), "login")))
                {
                    SettingProvider.saveGuidDemoUser(fragment.getActivity(), false);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return success;
            }
            success = true;
            return success;
        }

        @Override
        protected void onPostResult(ProcessParam param, final Object result)
        {
            if (fragment.getActivity() != null && !fragment.getActivity().isFinishing())
            {
                fragment.getActivity().runOnUiThread(new DemoLoginResultHandler(this, result));
            }
        }

        public DemoUserLoginSyncTask(CybezoLoginFragment fragment, String loginName)
        {
            super();
            this.fragment = fragment;
            this.loginName = loginName;
        }

        static class DemoLoginResultHandler
            implements Runnable
        {

            final DemoUserLoginSyncTask task;
            final Object result;

            public void run()
            {
                // Acts only on a Boolean result and a live activity. A false result dismisses the
                // dialog and leaves the user on this page.
                if (result != null && !task.fragment.getActivity().isFinishing() && (result instanceof Boolean))
                {
                    boolean success = ((Boolean)result).booleanValue();
                    LoadingBuilder.dismiss(task.fragment.getSupportFragmentManager());
                    if (success)
                    {
                        FragmentActivity activity = task.fragment.getActivity();
                        // On success the activity's own intent goes to handleExternalIntent, then
                        // this activity finishes.
                        CybezoRedirector.handleExternalIntent((BasePageInterface) task.fragment.getBaseActivity(), activity.getIntent());
                        task.fragment.getActivity().supportFinishAfterTransition();
                        return;
                    }
                }
            }

            DemoLoginResultHandler(DemoUserLoginSyncTask syncTask, Object obj)
            {
                super();
                task = syncTask;
                result = obj;
            }
        }
    }

}
