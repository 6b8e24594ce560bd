package com.cybezo.login.product;

import android.view.View;

import com.cybezo.network.NetworkException;
import com.cybezo.utils.SystemHelper;

/**
 * Click handler for the login button: with a network it goes on to the (web) login page through
 * navigateAfterLogin, otherwise the connection error goes through the fragment's handler.
 */
class CybezoLoginFragment$1 implements View.OnClickListener {

    final CybezoLoginFragment fragment;

    CybezoLoginFragment$1(CybezoLoginFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    public void onClick(View view)
    {
        if (fragment.getActivity() == null)
        {
            return;
        }
        if (SystemHelper.isNetworkAvailable(fragment.getActivity()))
        {
            fragment.navigateAfterLogin();
        } else
        {
            fragment.handleError(new NetworkException(NetworkException.NetExcep.exception_know_host));
        }
    }
}
