package com.cybezo.login.product;

import com.cybezo.baseutils.ImageUtil;
import com.cybezo.login.product.listener.OnEnterpriseLogoLoadListener;
import com.cybezo.utils.SystemHelper;

import lanronia.execute.process.ProcessParam;

/**
 * Download task for the login logo that reports the cached file when it finishes.
 */
class EnterpriseLoginIconLoader$1 extends EnterpriseLoginIconLoader$BaseGetEnterpriseBitmap
{

    final EnterpriseLoginIconLoader loader2;

    @Override
    protected void onPostResult(ProcessParam param, Object obj)
    {
        if (listener != null)
        {
            // Success is judged by whether the file exists on disk, not by the task result.
            if (SystemHelper.isFileExists(loader2.loginLogoPath))
            {
                listener.onLogoUpdated(ImageUtil.decodeFile(loader2.context, loader2.loginLogoPath, width, height));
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

    EnterpriseLoginIconLoader$1(EnterpriseLoginIconLoader loader, int width, int height, OnEnterpriseLogoLoadListener listener)
    {
        super(loader, width, height, listener);
        loader2 = loader;
    }
}
