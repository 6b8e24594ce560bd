package com.cybezo.login.product;

import android.view.View;

import com.cybezo.CybezoRedirector;

/**
 * Click handler for the register link, which opens registration and closes the login screen.
 */
class CybezoLoginFragment$2 implements View.OnClickListener {

    final CybezoLoginFragment fragment;

    CybezoLoginFragment$2(CybezoLoginFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    public void onClick(View view)
    {
        CybezoRedirector.openRegisterPage(fragment.getActivity());
        fragment.getActivity().supportFinishAfterTransition();
    }
}
