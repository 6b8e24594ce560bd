/*
 * Turns a NetworkException into a reaction the user sees and reports whether it was handled. It
 * returns false for a null activity, an activity that AppStateManager does not report as current,
 * a null exception, or an expired share link. Authentication failure logs out on a background task
 * and then goes to login on the main thread. Expired enterprise or unsuitable host goes straight
 * to login; quota and admin-deletion errors show a tips dialog; an unknown host shows a retry
 * toast or hands off to disconnect handling; any other error shows its message in a dialog. With
 * onlyCheck true, each branch returns its result without acting.
 */
package com.cybezo.dialog;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cybezo.CybezoApplication;
import com.cybezo.dialog.base.DialogBuilder;
import com.cybezo.dialog.base.DialogContent;
import com.cybezo.dialog.toast.MessageToast;
import com.cybezo.dialog.toast.ToastType;
import com.cybezo.framework.BaseActivity;
import com.cybezo.network.ExceptionHandleCallBack;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.ruijie.R;
import com.cybezo.tools.NetConnectionManager;
import com.cybezo.utils.AppStateManager;
import com.cybezo.utils.SettingProvider;
import com.cybezo.utils.SystemHelper;

import lanronia.execute.TaskBuilder;
import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

/**
 * 消息框类
 *
 */
public class MessageBoxFactory {

    /**
     * Shorthand with onlyCheck false, so a handled error always gets its reaction.
     */
    public static boolean handleNetworkError(BaseActivity activity, NetworkException ex, Bundle args, Runnable callback) {
        return handleNetworkError(activity, ex, args, callback, false);
    }

    public static boolean handleNetworkError(final BaseActivity activity, final NetworkException ex, Bundle args, final Runnable callback, boolean onlyCheck) {
        if (activity == null || !AppStateManager.isCurrentActivity(activity))
            return false;
        if (ex == null) return false;
        NetworkException.NetExcep excep = ex.getExceptionType();
        if (NetworkException.NetExcep.share_link_expired.equals(excep)) {
            return false;
        }
        if (excep == NetworkException.NetExcep.authentication_failed) {
            if (onlyCheck) return true;
            // confirmLogout runs in doWork on the task; any error it reports is passed back
            // through this method with no args or callback.
            TaskBuilder.getInstance().execute(new BaseProcessable() {
                @Override
                protected Object doWork(ProcessParam param) {
                    NetworkManager.init(activity).confirmLogout(new ExceptionHandleCallBack() {
                        @Override
                        public boolean handleException(NetworkException exception) {
                            MessageBoxFactory.handleNetworkError(activity, exception, null, null);
                            return true;
                        }
                    });
                    return true;
                }

                @Override
                protected void onPostResult(ProcessParam param, Object data) {
                    if (Looper.myLooper() == null) {
                        Looper.prepare();
                    }
                    // The handler is bound to the main looper, so logoutToLogin runs on the main
                    // thread whichever thread delivers onPostResult.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            CybezoApplication application = (CybezoApplication) activity.getApplication();
                            // Demo users are sent to login with a demo_aentication_failed
                            // exception in place of the original one.
                            application.logoutToLogin(SettingProvider.getCurrentUser(activity).is_demo_user() ? new NetworkException(NetworkException.NetExcep.demo_aentication_failed) : ex);
                        }
                    });
                }
            });
            return true;
        } else if (excep == NetworkException.NetExcep.enterprise_expired || excep == NetworkException.NetExcep.host_not_suitable) {
            if (onlyCheck) return true;
            //这里需要回到登录页就好;
            ((CybezoApplication) activity.getApplication()).logoutToLogin(ex);
            return true;
        } else if (excep == NetworkException.NetExcep.nomore_free_space
                || excep == NetworkException.NetExcep.cannot_delete_union_admin
                || excep == NetworkException.NetExcep.cannot_delete_department_director
                || excep == NetworkException.NetExcep.cannot_delete_admin) {
            if (onlyCheck) return true;
            Resources r = activity.getResources();
            String ok = r.getString(R.string.ok);
            String title = r.getString(R.string.tips);
            // All four kinds share the "nospace" tag and show the exception's own message.
            DialogBuilder.builder()
                    .setOkText(ok)
                    .setTitle(title)
                    .setCancelAble(true)
                    .setContentHolder(new DialogContent.TextTips(activity).setText(ex.getMessage()))
                    .build()
                    .show(activity.getSupportFragmentManager(), "nospace");
            return true;
        } else if (excep == NetworkException.NetExcep.exception_know_host) {
            if (onlyCheck) return true;
            // An unknown host on a connected device is shown as a timeout with a retry hint; with
            // no connection it goes to NetConnectionManager instead.
            if (SystemHelper.isNetworkConnected(activity)) {
                MessageToast.show(activity, activity.getString(R.string.exception_time_out_and_retry), ToastType.error);
            } else {
                NetConnectionManager.INSTANCE.handleNetDisconnectEvent(activity);
            }
            return true;
        } else {
            String content = ex.getMessage();
            Resources r = activity.getResources();
            // An error without a message shows nothing, so it is reported as not handled, checked
            // or not.
            if (!onlyCheck && !TextUtils.isEmpty(content)) {
                SimpleDialogBuilder.builder()
                        .setContent(ex.getMessage())
                        .setOkText(r.getString(R.string.know))
                        .setCancelAble(false)
                        .setCancelOnTouchOutside(false)
                        .setActionButtonClickListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (callback != null) {
                                    callback.run();
                                }
                                dialog.dismiss();
                            }
                        })
                        .build()
                        .show(activity.getSupportFragmentManager(), "other_error");
            }
            // The result depends only on whether the message is empty, for both real handling and
            // onlyCheck.
            return !TextUtils.isEmpty(content);
        }
    }
}
