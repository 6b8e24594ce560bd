package com.cybezo.login.product;

import com.cybezo.network.NetworkManager;

import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

/**
 * Fetches a demo account in the background and then hands the result to the UI thread.
 */
class CybezoLoginFragment$CreateNewDemoAccount extends BaseProcessable
{

    final CybezoLoginFragment fragment;

    @Override
    protected Object doWork(ProcessParam param)
    {
        return NetworkManager.init(fragment.getActivity()).fetchDemoAccount(fragment);
    }

    @Override
    protected void onPostResult(ProcessParam param, final Object obj)
    {
        // Skips the UI update if the activity is gone or finishing, because touching the fragment
        // then would fail.
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing())
        {
            fragment.getActivity().runOnUiThread(new CybezoLoginFragment$CreateNewDemoAccount$1(this, obj));
        }
    }

    CybezoLoginFragment$CreateNewDemoAccount(CybezoLoginFragment fragment)
    {
        super();
        this.fragment = fragment;
    }
}
