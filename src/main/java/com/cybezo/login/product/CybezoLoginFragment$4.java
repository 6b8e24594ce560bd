package com.cybezo.login.product;

import android.view.View;

import com.cybezo.CybezoRedirector;

/**
 * Click handler for the environment label, which is attached only in non-release builds.
 */
class CybezoLoginFragment$4 implements View.OnClickListener {

    final CybezoLoginFragment fragment;

    CybezoLoginFragment$4(CybezoLoginFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    public void onClick(View view)
    {
        CybezoRedirector.openEnvSelect(fragment.activity);
    }
}
