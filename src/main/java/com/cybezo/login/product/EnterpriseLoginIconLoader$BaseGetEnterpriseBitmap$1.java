package com.cybezo.login.product;

import com.cybezo.network.ExceptionHandleCallBack;
import com.cybezo.network.NetworkException;

/**
 * Failure of the material-info request: the logo cannot be refreshed, which the task's listener
 * learns as a failed load.
 */
class EnterpriseLoginIconLoader$BaseGetEnterpriseBitmap$1 implements ExceptionHandleCallBack
{

    final EnterpriseLoginIconLoader$BaseGetEnterpriseBitmap task;

    EnterpriseLoginIconLoader$BaseGetEnterpriseBitmap$1(EnterpriseLoginIconLoader$BaseGetEnterpriseBitmap bitmapTask)
    {
        super();
        task = bitmapTask;
    }

    @Override
    public boolean handleException(NetworkException exception)
    {
        if (task.listener != null)
        {
            task.listener.onLoadFailed();
        }
        return true;
    }
}
