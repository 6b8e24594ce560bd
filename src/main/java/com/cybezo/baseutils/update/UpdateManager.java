package com.cybezo.baseutils.update;

import android.content.Context;
import android.text.TextUtils;

import com.cybezo.CybezoRedirector;
import com.cybezo.framework.BaseActivity;
import com.cybezo.framework.CustomizedInfo;
import com.cybezo.model.UpdateResponse;
import com.cybezo.network.ExceptionHandleCallBack;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.utils.SettingProvider;
import com.cybezo.utils.SystemHelper;

import java.io.File;

/**
 * The version check before login: asks the server whether a newer version exists and shows the
 * new-version dialog for it, unless the user chose to ignore that version. Either way the login
 * continues (the login page opens) and the check is not repeated in this run.
 */
public class UpdateManager {

    private static UpdateManager instance;

    private final Context context;
    private boolean checking;

    private UpdateManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized UpdateManager getInstance(Context context) {
        if (instance == null) {
            instance = new UpdateManager(context);
        }
        return instance;
    }

    /** Installed version name and code, and the MD5 of the installed APK (the server's "old_md5"). */
    private UpdateResponse requestCheck(ExceptionHandleCallBack callBack) {
        String versionName = SystemHelper.getVersionName(context);
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception ignored) {
        }
        String md5 = SystemHelper.getFileMD5(new File(context.getApplicationInfo().sourceDir));
        return NetworkManager.init(context).checkVersion(versionCode, versionName, md5, CustomizedInfo.getChannel(), callBack);
    }

    public void checkUpdate(final BaseActivity activity) {
        if (checking) {
            return;
        }
        checking = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final UpdateResponse response = requestCheck(new ExceptionHandleCallBack() {
                    @Override
                    public boolean handleException(NetworkException exception) {
                        // A failed check does not stop the login.
                        return true;
                    }
                });
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        checking = false;
                        SettingProvider.setUpdateChecked(activity, true);
                        onChecked(activity, response);
                    }
                });
            }
        }, "UpdateCheck").start();
    }

    private void onChecked(BaseActivity activity, UpdateResponse response) {
        boolean hasUpdate = response != null && response.success && !TextUtils.isEmpty(response.apk_url)
                && !TextUtils.isEmpty(response.new_version)
                && !response.new_version.equals(SystemHelper.getVersionName(context))
                && !SettingProvider.isVersionIgnored(context, response.new_version);
        if (activity.isFinishing()) {
            return;
        }
        CybezoRedirector.openLoginPage(activity);
        activity.supportFinishAfterTransition();
        if (hasUpdate) {
            CybezoRedirector.openNewVersionDialogCancelable(context, response, true);
        }
    }
}
