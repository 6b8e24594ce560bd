/*
 * Callback contract through which a logo loader reports each loading stage, passing bitmaps for
 * the local and the updated logo.
 */
package com.cybezo.login.product.listener;

import android.graphics.Bitmap;

/**
 * Progress of EnterpriseLoginIconLoader: the local (cached or bundled) logo first, then, when the
 * enterprise's logo has to be fetched, started / updated or failed; finished when nothing needs
 * fetching.
 */
public interface OnEnterpriseLogoLoadListener {
    void onLocalLogoLoaded(Bitmap bitmap);

    void onLoadStarted();

    void onLogoUpdated(Bitmap bitmap);

    void onLoadFailed();

    void onLoadFinished();
}
