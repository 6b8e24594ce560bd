/*
 * Hosts a login screen: onCreate places a fragment chosen by mode into the container under the tag
 * "login_fragment", which onBackPressed looks up again. handleError takes over the
 * enterprise_expired network error and shows it in a dialog that cannot be cancelled, leaving
 * every other error to the base class.
 */
package com.cybezo.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.cybezo.dialog.base.DialogBuilder;
import com.cybezo.dialog.base.DialogContent;
import com.cybezo.framework.BaseActivity;
import com.cybezo.framework.BaseFragment;
import com.cybezo.framework.CustomizedInfo;
import com.cybezo.login.product.CybezoLoginFragment;
import com.cybezo.login.product.HybridLoginFragment;
import com.cybezo.network.NetworkException;
import com.cybezo.ruijie.R;

public class UserLoginActivity extends BaseActivity {

    @Override
    public boolean handleError(NetworkException exception) {
        // Returning true marks the error as handled, so the base class does not also act on it.
        if(exception.getExceptionType() == NetworkException.NetExcep.enterprise_expired) {
            this.showEnterpriseExpired(exception);
            return true;
        }
        return super.handleError(exception);
    }

    protected void showEnterpriseExpired(NetworkException exception){
        // The dialog shows the exception's message and cannot be cancelled, so only the OK button
        // closes it.
        DialogBuilder.builder().setTitle(this.getString(R.string.tips)).setOkText(this.getString(R.string.ok))
                .setContentHolder(new DialogContent.TextTips(this.getContext()).setText(exception.getMessage()))
                .setCancelAble(false).build().show(this.getBaseActivity2().getSupportFragmentManager(), "EnterpirseExpired");
    }

    @Override
    public String getPageTitle() {
        return UserLoginActivity.class.toString();
    }

    protected BaseFragment createLoginFragment() {
        // Protected so a subclass can supply a different login fragment.
        return CustomizedInfo.isHybridMode() ? new HybridLoginFragment() : new CybezoLoginFragment();
    }

    @Override
    public void onBackPressed() {
        // This tag must match the one used in onCreate.
        Fragment frag = this.getSupportFragmentManager().findFragmentByTag("login_fragment");
        if(frag != null && frag instanceof BaseFragment) {
            // While the fragment still holds cached runnables, back is swallowed instead of
            // closing the screen.
            if(((BaseFragment)frag).hasCachedRunnables()) {
                return;
            }
        }

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.fragment_container);
        // Runs on every onCreate, so on recreation a new login fragment replaces whatever the
        // container held.
        this.getSupportFragmentManager().beginTransaction().replace(R.id.container, this.createLoginFragment(), "login_fragment").commit();
    }
}
