/*
 * Holds one process-wide server address and builds the app's endpoint URLs from it.
 * initServerAddress must run before any getter, because every getter reads the static address. In
 * non-release builds it first tries the address saved as JSON in the "debug_env_sp" preferences
 * and otherwise uses the passed values. A dynamic host stored through SettingProvider is then
 * applied on top, and its presence sets dynamicHostEnabled. setServerAddress replaces the address
 * and, outside release builds, saves it so the next init loads it.
 */
package com.bridemex;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cybezo.json.JSON;
import com.cybezo.network.scene.NetUrl;
import com.cybezo.utils.AppDebug;
import com.cybezo.utils.SettingProvider;

/**
 * description:服务地址配置
 */

public class ServiceConfig {

    private static final String logTag = ServiceConfig.class.getSimpleName();

    private static ServerAddress address;

    /**
     * 是否开启HostName动态支持
     */
    public static boolean dynamicHostEnabled = false;

    /**
     * Any read or parse exception is logged and turned into null, so initServerAddress falls back
     * to its parameters.
     */
    private static ServerAddress loadDebugAddress(Context context) {
        try {
            //加载本地服务地址配置
            SharedPreferences sharedPreferences = context.getSharedPreferences("debug_env_sp", Context.MODE_PRIVATE);
            String addressStr = sharedPreferences.getString("currentServiceAddr", "");
            return JSON.fromJson(addressStr, ServerAddress.class);
        } catch (Exception e) {
            AppDebug.logException(logTag, "init debug local service error", e);
            return null;
        }
    }

    public static String getHost() {
        return address.getHost();
    }

    /**
     * For version 2 this appends "api/v2" to getBaseUrl(), so a dynamic base URL also applies
     * here.
     */
    public static String getVersionedApiUrl(int version) {
        return new NetUrl(getBaseUrl()).appendPath("api/v" + version).toUrl();
    }

    private static void saveDebugAddress(Context context, ServerAddress address) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("debug_env_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("currentServiceAddr", JSON.toJson(address));
        // commit writes synchronously, so the address is stored before this method returns.
        edit.commit();
    }

    public static void setDynamicHost(Context context, String host) {
        // The host is applied to the address even when empty; an empty or null host also deletes
        // the stored key and clears the flag.
        address.setDynamicHost(host);
        if (TextUtils.isEmpty(host)) {
            SettingProvider.removeKey(context, "key_dynamic_host");
            dynamicHostEnabled = false;
        } else {
            SettingProvider.putString(context, "key_dynamic_host", host);
            dynamicHostEnabled = true;
        }
    }

    public static void setServerAddress(Context context, String defaultHost, String host, String baseUrl) {
        // No preferred host is passed, so getPreferredHost falls back to the host whenever the
        // stored preferred host is empty.
        address = new ServerAddress(host, baseUrl, defaultHost, null);
        if (!AppDebug.isRelease()) {
            saveDebugAddress(context, address);
        }
    }

    /**
     * 初始化服务地址配置
     */
    public static void initServerAddress(Context context, String baseUrl, String host, String defaultHost, String preferredHost) {
        //debug 模式下尝试加载本地保存的服务地址
        if (!AppDebug.isRelease()) {
            // A saved debug address takes priority over the parameters; in release builds an
            // address already set is kept, because only a null address is replaced below.
            address = loadDebugAddress(context);
        }
        //如未能加载到保存的服务地址,使用传入的服务地址配置
        if (address == null) {
            address = new ServerAddress(host, baseUrl, defaultHost, preferredHost);
        }

        String dynamicHost = SettingProvider.getString(context, "key_dynamic_host");
        dynamicHostEnabled = !TextUtils.isEmpty(dynamicHost);
        address.setDynamicHost(dynamicHost);
    }

    public static String getPreferredHost() {
        return !TextUtils.isEmpty(address.getPreferredHost()) ? address.getPreferredHost() : address.getHost();
    }

    public static String getBaseUrl() {
        // A non-empty dynamic base URL overrides the configured base URL for every URL built from
        // it.
        return !TextUtils.isEmpty(address.getDynamicBaseUrl()) ? address.getDynamicBaseUrl() : address.getBaseUrl() ;
    }

    public static String getDefaultHost() {
        return address.getDefaultHost();
    }

    public static String getShareUrl() {
        return new NetUrl(ServiceConfig.getBaseUrl()).appendPath("share").toUrl();
    }

    public static String getCollectionUrl() {
        return new NetUrl(ServiceConfig.getBaseUrl()).appendPath("collection").toUrl();
    }

    public static String getInviteUrl() {
        return new NetUrl(ServiceConfig.getBaseUrl()).appendPath("invite").toUrl();
    }

    public static String getFileDownloadUrl() {
        //文件下载用的是api v1的下载地址
        return ServiceConfig.getVersionedApiUrl(1) + "/file/download";
    }

    public static String getLoginUrl() {
        // Plain concatenation: the default host must end with a slash, and these URLs ignore any
        // dynamic base URL.
        return getDefaultHost() + "sso/api/mobile_login";
    }
    public static String getLogoutUrl() {
        return getDefaultHost() + "sso/api/logout";
    }
    public static String getApiRootUrl() {
        return new NetUrl(ServiceConfig.getBaseUrl()).appendPath("api").toUrl();
    }
}
