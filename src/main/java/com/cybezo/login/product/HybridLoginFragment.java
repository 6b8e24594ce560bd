/*
 * Reuses the parent fragment's whole content view and removes the register and demo-login entries
 * only after it is built. Any change to the parent's layout or view ids therefore carries through
 * here unchanged.
 */
package com.cybezo.login.product;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.ruijie.R;

/**
 * Login screen of the hybrid (IS_HYBRID_MODE) product: the same start screen and web login as
 * CybezoLoginFragment, without self-registration and demo accounts, which such deployments do not
 * offer.
 */
public class HybridLoginFragment extends CybezoLoginFragment {

    @Override
    public View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        View rootView = super.createContentView(inflater, savedInstanceState);
        hide(rootView.findViewById(R.id.user_register));
        hide(rootView.findViewById(R.id.demo_login));
        return rootView;
    }

    /**
     * Clears the click listener and sets GONE, which also frees the view's layout space; a view
     * the layout lacks is skipped instead of causing a failure.
     */
    private static void hide(View view) {
        if (view != null) {
            view.setOnClickListener(null);
            view.setVisibility(View.GONE);
        }
    }

    @Override
    protected String getPageName() {
        return "HybridLogin";
    }
}
