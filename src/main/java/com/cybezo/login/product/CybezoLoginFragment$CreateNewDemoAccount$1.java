package com.cybezo.login.product;

import com.cybezo.dialog.LoadingBuilder;
import com.cybezo.model.DataTypes;
import com.cybezo.ruijie.R;

import lanronia.execute.TaskBuilder;

/**
 * Runs on the UI thread with the result of the demo account request.
 */
class CybezoLoginFragment$CreateNewDemoAccount$1 implements Runnable {

    final CybezoLoginFragment$CreateNewDemoAccount account;
    final Object response;

    CybezoLoginFragment$CreateNewDemoAccount$1(CybezoLoginFragment$CreateNewDemoAccount task, Object result)
    {
        super();
        account = task;
        response = result;
    }

    public void run()
    {
        if (response != null)
        {
            // A non-null response is taken to be a demo account bundle, and its login is then used
            // to sign in.
            DataTypes.DemoAccountBundle bundle = (DataTypes.DemoAccountBundle)response;
            // Shows the loading dialog again so it covers the login step as well.
            LoadingBuilder.builder().setMessage(account.fragment.getString(R.string.creating_demo_account)).build().show(account.fragment.getSupportFragmentManager());
            TaskBuilder.getInstance().execute(new CybezoLoginFragment$DemoUserLoginSyncTask(account.fragment, bundle.user.getLogin()));
            return;
        } else
        {
            // A null response means the request failed, so only the loading dialog is dismissed.
            LoadingBuilder.dismiss(account.fragment.getSupportFragmentManager());
            return;
        }
    }
}
