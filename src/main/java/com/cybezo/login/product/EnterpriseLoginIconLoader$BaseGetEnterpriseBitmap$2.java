package com.cybezo.login.product;

import android.graphics.Bitmap;

import com.cybezo.baseutils.ImageUtil;
import com.network.fransfer.base.SimpleStateChangeListener;

/**
 * Download listener for the login logo, which forwards the result to the task's listener.
 */
class EnterpriseLoginIconLoader$BaseGetEnterpriseBitmap$2 extends SimpleStateChangeListener
{

    final EnterpriseLoginIconLoader$BaseGetEnterpriseBitmap task;
    final long enterpriseId;

    @Override
    public void onComplete(int i, String s)
    {
        // Builds the same path the download wrote, "<cache>/<id>_loginlogo.png".
        Bitmap bitmap = ImageUtil.loadBitmap(String.format(String.format("%s/%s", new Object[] {
            task.loader.context.getCacheDir().getPath(), enterpriseId + "_loginlogo.png"
        }), new Object[] {
            Integer.valueOf(task.width), Integer.valueOf(task.height)
        }));
        // The listener is optional and is only called when set.
        if (task.listener != null)
            task.listener.onLogoUpdated(bitmap);
    }

    @Override
    public void onDone(int i)
    {
        // onDone is also treated as a failure.
        if (task.listener != null)
            task.listener.onLoadFailed();
    }

    @Override
    public void onError(int i, Exception exception)
    {
        if (task.listener != null)
            task.listener.onLoadFailed();
    }

    EnterpriseLoginIconLoader$BaseGetEnterpriseBitmap$2(EnterpriseLoginIconLoader$BaseGetEnterpriseBitmap bitmapTask, long id)
    {
        super();
        task = bitmapTask;
        enterpriseId = id;
    }
}
