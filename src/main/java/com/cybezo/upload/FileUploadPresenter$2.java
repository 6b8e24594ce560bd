package com.cybezo.upload;

import android.content.Intent;

import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.baseutils.SystemPermissionHelper$RequestResultListener;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.framework.BasePageInterface;

/**
 * Called after the permission request for scan upload. On grant, it opens the scan screen for the
 * optional location.
 */
final class FileUploadPresenter$2 implements SystemPermissionHelper$RequestResultListener {
    final BasePageInterface pageInterface;
    final SpaceLocation location;

    FileUploadPresenter$2(final BasePageInterface pageInterface, final SpaceLocation location) {
        this.pageInterface = pageInterface;
        this.location = location;
    }

    @Override
    public void onRequestResult(final boolean granted) {
        if (granted) {
            final Intent intent = new Intent(this.pageInterface.getContext(), ScanUploadActivity.class);
            if (this.location != null) {
                intent.putExtra("spaceLocation", this.location);
            }
            // Started with startActivity rather than for a result, so onActivityResult sees no
            // result from the scan screen.
            this.pageInterface.getContext().startActivity(intent);
            CybezoAnimationUtils.applyEnterAnimation(this.pageInterface.getBaseActivity());
        }
    }
}
