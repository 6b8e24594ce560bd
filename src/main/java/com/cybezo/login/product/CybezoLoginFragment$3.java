package com.cybezo.login.product;

import android.view.View;

import com.cybezo.dialog.LoadingBuilder;
import com.cybezo.network.NetworkException;
import com.cybezo.ruijie.R;
import com.cybezo.utils.SystemHelper;

import lanronia.execute.TaskBuilder;

/**
 * Click handler for demo login, which starts creating a demo account in the background.
 */
class CybezoLoginFragment$3 implements View.OnClickListener {

    final CybezoLoginFragment fragment;

    CybezoLoginFragment$3(CybezoLoginFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    public void onClick(View view)
    {
        // While a loading dialog is showing, taps are ignored so two demo accounts are not created
        // at once.
        if (!LoadingBuilder.isShown(fragment.getSupportFragmentManager()))
        {
            if (SystemHelper.isNetworkAvailable(fragment.getActivity()))
            {
                LoadingBuilder.builder().setMessage(fragment.getString(R.string.creating_demo_account)).build().show(fragment.getSupportFragmentManager());
                TaskBuilder.getInstance().execute(new CybezoLoginFragment$CreateNewDemoAccount(fragment));
                return;
            } else
            {
                // With no network the request is not sent, and the error goes through the
                // fragment's handler instead.
                fragment.handleError(new NetworkException(NetworkException.NetExcep.exception_know_host));
                return;
            }
        } else
        {
            return;
        }
    }
}
