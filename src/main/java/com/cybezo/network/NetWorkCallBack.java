/*
 * Failure callback bound to a Context, which passes a failure to that context's handleError when
 * the context is a page.
 */
package com.cybezo.network;

import android.content.Context;

import com.cybezo.framework.BasePageInterface;

/**
 * ExceptionHandleCallBack that reports a failure to the page it was made for (when that context
 * is a page), through the page's usual error handling.
 */
public class NetWorkCallBack implements ExceptionHandleCallBack {
    protected final Context context;

    public NetWorkCallBack(Context context) {
        this.context = context;
    }

    @Override
    public boolean handleException(NetworkException exception) {
        // Returning false when the context is not a page or the exception is null tells the caller
        // the failure is still unhandled.
        if (context instanceof BasePageInterface && exception != null) {
            ((BasePageInterface) context).handleError(exception, null);
            return true;
        }
        return false;
    }
}
