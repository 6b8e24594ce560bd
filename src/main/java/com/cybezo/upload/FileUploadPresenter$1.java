package com.cybezo.upload;

import com.cybezo.baseutils.SystemPermissionHelper$RequestResultListener;
import com.cybezo.baseutils.ThirdPartyRedirect;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.security.lock.LockManager;

/**
 * Called after the permission request for third-party picking.
 */
final class FileUploadPresenter$1 implements SystemPermissionHelper$RequestResultListener {
    final BasePageInterface pageInterface;

    FileUploadPresenter$1(final BasePageInterface pageInterface) {
        this.pageInterface = pageInterface;
    }

    @Override
    public void onRequestResult(final boolean granted) {
        if (granted) {
            // The current activity is excluded from the app lock, so returning from the external
            // app does not bring up the lock screen.
            LockManager.getInstance().addIgnoredActivity(this.pageInterface.getBaseActivity().getClass());
            ThirdPartyRedirect.redirect(this.pageInterface, 41002);
        }
    }
}
