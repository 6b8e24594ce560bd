package com.cybezo.login.product;

import com.cybezo.baseutils.ImageUtil;
import com.cybezo.login.product.listener.OnEnterpriseLogoLoadListener;
import com.cybezo.utils.SystemHelper;

import lanronia.execute.process.ProcessParam;

/**
 * Download task for the about logo that reports the cached file when it finishes.
 */
class EnterpriseLoginIconLoader$2 extends EnterpriseLoginIconLoader$BaseGetEnterpriseBitmap
{

    final EnterpriseLoginIconLoader loader3;

    @Override
    protected void onPostResult(ProcessParam param, Object obj)
    {
        if (listener != null)
        {
            if (SystemHelper.isFileExists(loader3.aboutLogoPath))
            {
                // Decodes at the loader's default logo size, ignoring the width and height passed
                // in.
                listener.onLogoUpdated(ImageUtil.decodeFile(loader3.context, loader3.aboutLogoPath, loader3.logoWidth, loader3.logoHeight));
                return;
            } else
            {
                listener.onLoadFailed();
                return;
            }
        } else
        {
            return;
        }
    }

    EnterpriseLoginIconLoader$2(EnterpriseLoginIconLoader loader, int width, int height, OnEnterpriseLogoLoadListener listener)
    {
        super(loader, width, height, listener);
        loader3 = loader;
    }
}
