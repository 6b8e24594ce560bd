/*
 * Keeps app-wide settings and per-user data in one private SharedPreferences file, whose name is
 * held in CybezoConfiguration.settingName, and sets up the process-wide static configuration the
 * rest of the app reads. initConfiguration should run first: it puts the locale into AppDataCache,
 * reads the enterprise folder name from manifest meta-data, fixes the cache root, derives every
 * relative directory path and the preferences file name from that folder name, and builds
 * deviceInfo. Nearly every other method reopens the file by settingName on each call, so anything
 * called before settingName is recomputed uses the name it held before. Values are read with a
 * per-key default and written through an Editor, mostly with apply (memory at once, disk later)
 * and in a few places with commit (blocking, returns success). Invite links and user details are
 * keyed by a user id, most of them the current user's id from AppDataCache.
 */
package com.cybezo.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import com.cybezo.AppDataCache;
import com.cybezo.config.CybezoConfiguration;
import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.json.JSON;
import com.cybezo.model.DataTypes.ExternalCoactor;
import com.cybezo.model.DataTypes.InviteLinkResponse;
import com.cybezo.model.DataTypes.MaterialInfo;
import com.cybezo.model.DataTypes.RefreshTokenBundle;
import com.cybezo.model.Enterprise;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.UserDetail;
import com.cybezo.model.user.UserInfo;
import com.cybezo.sort.BaseItemSort;
import com.cybezo.sort.Sort;
import com.cybezo.sort.Sort.Order;

import java.util.List;
import java.util.Locale;

/**
 * 数据存储,App全局配置，当前用户详细信息存储
 */
public class SettingProvider {
    /**
     * Semicolon-separated description of platform and app version, built by initConfiguration;
     * null until that has run, and only "OS:Android;" when the package info lookup fails.
     */
    public static String deviceInfo;

    /**
     * Reads the JSON that saveUserDetail wrote under "user_detail_" plus the id; returns null when
     * nothing was saved for that id, so callers must handle a missing user.
     */
    public static UserDetail getUserDetail(Context context, long id) {
        SharedPreferences sp = context.getSharedPreferences(CybezoConfiguration.settingName, Context.MODE_PRIVATE);
        String content = sp.getString("user_detail_" + id, null);
        UserDetail user = null;
        if (content != null) {
            user = JSON.fromJson(content, UserDetail.class);
        }
        return user;
    }

    /**
     * Builds a language tag from language and country alone, with no script or variant:
     * Locale("zh", "CN") gives "zh-CN" and Locale.ENGLISH, whose country is empty, gives "en".
     */
    public static String getLocaleTag(Locale locale) {
        String language = locale.getLanguage();
        String country = locale.getCountry();
        return language + (TextUtils.isEmpty(country) ? "" : "-" + country);
    }

    /**
     * Yields only three locales: English unless the configuration language is "zh", then
     * traditional or simplified Chinese by script. The language test always reads
     * configuration.locale, while the script comes from the first entry of getLocales() on API 24
     * and above; for example zh-Hant-TW gives TRADITIONAL_CHINESE, zh-CN gives SIMPLIFIED_CHINESE
     * and fr-FR gives ENGLISH.
     */
    private static Locale getAppLocale(Resources resources) {
        Configuration configuration = resources.getConfiguration();
        Locale locale = Locale.ENGLISH;
        Locale systemLocale = Build.VERSION.SDK_INT >= 24 ? configuration.getLocales().get(0) : configuration.locale;
        if ("zh".equals(configuration.locale.getLanguage())) {
            if ("Hant".equals(LocaleUtils.getScript(systemLocale))) {
                locale = Locale.TRADITIONAL_CHINESE;
            } else {
                locale = Locale.SIMPLIFIED_CHINESE;
            }
        }
        return locale;
    }

    /**
     * 初始化其他配置信息
     *
     * @param context
     */
    public static void initConfiguration(Context context) {
        // Runs before anything else, so the app locale is in AppDataCache even though the rest of
        // the setup reads the manifest and preferences.
        ensureAppDataCache(context);
        // If the lookup throws, the exception is only printed and applicationInfo stays null when
        // the next steps read it.
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        // Stored for other code that needs the running package name without a Context.
        CybezoConfiguration.packageName = context.getPackageName();
        // Without an ENTERPRISE_INFO meta-data the default folder name of CybezoConfiguration stays.
        if (applicationInfo.metaData != null && applicationInfo.metaData.getString("ENTERPRISE_INFO") != null) {
            CybezoConfiguration.enterpriseInfo = applicationInfo.metaData.getString("ENTERPRISE_INFO");
        }
        //缓存目录
        CybezoConfiguration.cacheRoot = getCacheRootDir(context);
        // A root saved on an earlier launch is reused as is; only when none is stored is it
        // computed by CybezoFileCache and persisted, so the same root stays across launches. This
        // read and write use settingName as it stands now, before it is recomputed below.
        if (CybezoConfiguration.cacheRoot == null) {
            CybezoConfiguration.cacheRoot = CybezoFileCache.getCacheRoot(context);
            saveCacheRootDir(context,
                    CybezoConfiguration.cacheRoot);
            // Logged only on the launch that computes and saves a new root.
            com.cybezo.utils.AppDebug.logDebug(
                    "SettingProvider",
                    "==================>>>>>>>>>>>>> CYBEZO_CACHE_ROOT "
                            + CybezoConfiguration.cacheRoot);
        }

        // Every path below is a relative string under enterpriseInfo and is not joined with
        // cacheRoot here; with enterpriseInfo "Ent", cachePath becomes "Ent/Cybezo-Cache" and
        // voicePath "Ent/voice-ogg".
        CybezoConfiguration.cachePath = CybezoConfiguration.enterpriseInfo + "/"
                + "Cybezo-Cache";
        CybezoConfiguration.docPath = CybezoConfiguration.enterpriseInfo + "/"
                + "Cybezo-Doc";
        CybezoConfiguration.voicePath = CybezoConfiguration.enterpriseInfo + "/"
                + "voice-ogg";
        CybezoConfiguration.downloadTempPath = CybezoConfiguration.enterpriseInfo + "/"
                + "Cybezo-Download-Temp";
        CybezoConfiguration.tempPath = CybezoConfiguration.enterpriseInfo + "/"
                + "Cybezo-Temp";
        CybezoConfiguration.imagePath = CybezoConfiguration.enterpriseInfo + "/" + "Cybezo-Image";
        CybezoConfiguration.logPath = CybezoConfiguration.enterpriseInfo + "/" + "Cybezo-Log";
        CybezoConfiguration.downloadPath = CybezoConfiguration.enterpriseInfo + "/"
                + "Cybezo-Download";
        // The logcat file path follows the same enterprise folder, for example
        // "Ent/cybezo_logcat.log".
        com.cybezo.utils.AppDebug.logFilePath = CybezoConfiguration.enterpriseInfo
                + "/cybezo_logcat.log";
        // Lowercased, so enterpriseInfo "Ent" yields the file "ent_setting". Every later call in
        // this class opens that file, so changing enterpriseInfo or this expression points all
        // stored settings at a different, empty file.
        CybezoConfiguration.settingName = (CybezoConfiguration.enterpriseInfo + "_"
                + "setting").toLowerCase();
        // Produces, for example,
        // "OS:Android;VERSION:<versionName>;VERSION.SDK_INT:30;ID:<Build.ID>;" with a trailing
        // semicolon after each field.
        try {
            StringBuilder deviceInfoBuilder = new StringBuilder();
            String packageName_ = context.getPackageName();
            deviceInfoBuilder.append("OS:Android" + ";");
            deviceInfoBuilder.append("VERSION:"
                    + context.getPackageManager().getPackageInfo(packageName_, 0).versionName + ";");
            deviceInfoBuilder.append("VERSION.SDK_INT:" + Build.VERSION.SDK_INT + ";");
            deviceInfoBuilder.append("ID:" + Build.ID + ";");
            deviceInfo = deviceInfoBuilder.toString();
        } catch (NameNotFoundException e) {
            e.printStackTrace();
            // Fallback keeps deviceInfo non-null when getPackageInfo cannot find this package.
            deviceInfo = "OS:Android;";
        }
    }

    /**
     * Ignores the context and returns AppDataCache's current user, which can be null when nobody
     * is signed in.
     */
    @Deprecated
    public static UserInfo getCurrentUser(Context context) {
        return AppDataCache.getCurrentUser();
    }

    /**
     * 判断联系人是否为当前用户
     *
     * @param context
     * @param contact
     * @return
     */
    public static boolean isCurrentUser(Context context, Contact contact) {
        // False when no user is signed in; with a signed-in user a null contact throws on getId(),
        // so callers must pass a contact.
        Contact currentUser = getCurrentUser(context);
        return currentUser != null && currentUser.getId() == contact.getId();
    }

    /**
     * @param context
     * @param user
     */
    @Deprecated
    public static void saveUserInfo(Context context, UserInfo user) {
        // Delegates to AppDataCache, which receives the context for its own storage.
        AppDataCache.saveCurrentUser(context, user);
    }

    /**
     * 清除密码
     *
     * @param context
     */
    public static void clearPassword(Context context) {
        // Writes an empty string instead of removing the key, so containsKey(context, "password")
        // still returns true afterwards.
        putString2(context, "password", "");
    }

    /**
     * 保存token、refresh token及过期时间
     *
     * @param context
     * @param token
     */
    public static void saveTokenBundle(Context context, RefreshTokenBundle token) {
        // Each field goes through its own putString2 editor and apply, so the three keys are
        // written separately; a null token throws before anything is written.
        putString2(context, "Auth-Token", token.auth_token);
        putString2(context, "refresh_token", token.refresh_token);
        putString2(context, "expires_at", token.expires_at);
    }

    /**
     * Distinguishes a token never saved (null) from one saved as empty (""), since only a present
     * key is read.
     */
    public static String getAuthToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences(CybezoConfiguration.settingName, Context.MODE_PRIVATE);
        if (sp != null) {
            if (sp.contains("Auth-Token")) {
                return sp.getString("Auth-Token", "");
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * 从 sp 中获取值
     */
    public static String getString4(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(CybezoConfiguration.settingName, Context.MODE_PRIVATE);
        return sp.getString(key, null);
    }

    /**
     * 判断sharePre中key对应的value是否存在
     *
     * @param context
     * @param key     preference的key
     * @return
     */
    public static boolean containsKey(Context context, String key) {
        // True even when the stored value is an empty string, as after clearPassword.
        SharedPreferences sp = context.getSharedPreferences(CybezoConfiguration.settingName,
                Context.MODE_PRIVATE);
        return sp.contains(key);
    }

    /**
     * 移除preference
     *
     * @param context
     * @param key
     * @return
     */
    public static boolean removeKey(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(CybezoConfiguration.settingName,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        // Uses commit, so the removal is on disk before returning and the boolean reports whether
        // the write succeeded.
        return editor.remove(key).commit();
    }

    public static void clearInviteLink(Context context) {
        Editor editor = context.getSharedPreferences(CybezoConfiguration.settingName, Context.MODE_PRIVATE).edit();
        try {
            // Keyed by the current user's id; with no signed-in user getId() throws, the catch
            // prints it and nothing is removed, and apply below then applies an empty edit.
            editor.remove("invite_link_" + getCurrentUser(context).getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.apply();
    }

    /**
     * 保存用户信息
     *
     * @param context
     * @param userDetail
     */
    public static void saveUserDetail(Context context, UserDetail userDetail) {
        // A null userDetail is ignored, and nothing is written.
        if (userDetail != null) {
            SharedPreferences sp = context.getSharedPreferences(
                    CybezoConfiguration.settingName, Context.MODE_PRIVATE);
            String key = "user_detail_" + userDetail.getId();
            Editor editor = sp.edit();
            // The put below still wins, since an editor applies its removals before its puts; the
            // stored JSON is replaced either way.
            if (sp.contains(key)) {
                editor.remove(key);
            }
            editor.putString(key, JSON.toJson(userDetail));
            editor.apply();
        }

    }

    /**
     * 保存邀请链接
     *
     * @param context
     * @param link
     */
    public static void saveInviteLink(Context context, InviteLinkResponse link) {
        Editor editor = context.getSharedPreferences(CybezoConfiguration.settingName, Context.MODE_PRIVATE).edit();
        try {
            // Same per-user key as clearInviteLink and getInviteLink; with no signed-in user the
            // write is skipped and only the stack trace is printed.
            editor.putString("invite_link_" + getCurrentUser(context).getId(), JSON.toJson(link));
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.apply();
    }

    /**
     * 获取邀请链接
     *
     * @param context
     * @return
     */
    public static InviteLinkResponse getInviteLink(Context context) {
        SharedPreferences sp = context.getSharedPreferences(CybezoConfiguration.settingName,
                Context.MODE_PRIVATE);
        // Needs a signed-in user: here getId() is called outside any try, so a missing current
        // user throws to the caller.
        String content = sp.getString("invite_link_" + getCurrentUser(context).getId(), null);
        InviteLinkResponse link = null;
        if (content != null) {
            try {
                // Malformed or incompatible stored JSON gives null, the same as a missing entry.
                link = JSON.fromJson(content, InviteLinkResponse.class);
            } catch (Exception ex) {
                link = null;
            }
        }
        return link;
    }

    /**
     * 获取公司信息
     *
     * @param context
     * @return
     */
    public static Enterprise getEnterprise(Context context) {
        SharedPreferences sp = context.getSharedPreferences(CybezoConfiguration.settingName,
                Context.MODE_PRIVATE);
        String json;
        // Null when the key was never stored; otherwise the stored JSON is parsed into a fresh
        // Enterprise on every call.
        if (sp.contains("enterprise")) {
            json = sp.getString("enterprise", "");
            return JSON.fromJson(json, Enterprise.class);
        } else {
            return null;
        }
    }

    /**
     * 保存materialinfo信息
     *
     * @param context
     * @param materialinfo
     */
    public static void saveMaterialInfo(Context context, MaterialInfo materialinfo) {
        Editor editor = context.getSharedPreferences(CybezoConfiguration.settingName, Context.MODE_PRIVATE).edit();
        // Stamps the caller's object with the current time before serializing, so the stored copy
        // and the passed-in object both carry the save time.
        materialinfo.latestUpdate = SystemHelper.getCurrentTime();
        editor.putString("materialinfo", JSON.toJson(materialinfo));
        editor.apply();
    }

    /**
     * 获取materialinfo信息
     *
     * @param context
     * @return
     */
    public static MaterialInfo getMaterialInfo(Context context) {
        SharedPreferences sp = context.getSharedPreferences(CybezoConfiguration.settingName,
                Context.MODE_PRIVATE);
        String json;
        // Null when never saved; each call parses the JSON again, so changes to the returned
        // object are not stored unless saved back.
        if (sp.contains("materialinfo")) {
            json = sp.getString("materialinfo", "");
            return JSON.fromJson(json, MaterialInfo.class);
        } else {
            return null;
        }
    }

    /**
     * 保存缓存路径
     *
     * @param context
     * @param path
     */
    public static void saveCacheDir(Context context, String path) {
        Editor editor = context.getSharedPreferences(CybezoConfiguration.settingName,
                Context.MODE_PRIVATE).edit();
        // Separate from "CybezoCacheRootDir", which holds the root used by initConfiguration.
        editor.putString("CacheDir", path);
        editor.apply();
    }

    /**
     * True when no login version was ever saved or the saved one differs from currentVersion by
     * exact string comparison, so "1.2" and "1.2.0" count as changed; saveCurrentLoginVersion
     * records the value that makes this false.
     */
    public static boolean isLoginVersionChanged(Context context, String currentVersion) {
        SharedPreferences sp = context.getSharedPreferences(CybezoConfiguration.settingName,
                Context.MODE_PRIVATE);
        if (!sp.contains("Current_Login_Version") || !sp.getString("Current_Login_Version", "")
                .equals(currentVersion)) {
            return true;
        }
        return false;
    }

    public static void saveCurrentLoginVersion(Context context, String currentVersion) {
        Editor editor = context.getSharedPreferences(CybezoConfiguration.settingName, Context.MODE_PRIVATE).edit();
        editor.putString("Current_Login_Version", currentVersion);
        editor.apply();
    }

    /**
     * 获取缓存路径
     *
     * @param context
     * @return
     */
    public static String getCacheDir(Context context) {
        SharedPreferences sp = context.getSharedPreferences(CybezoConfiguration.settingName,
                Context.MODE_PRIVATE);
        // Null until saveCacheDir has stored a path.
        return sp.getString("CacheDir", null);
    }

    /**
     * 保存缓存根路径
     *
     * @param context
     * @param rootDir
     */
    public static void saveCacheRootDir(Context context, String rootDir) {
        Editor editor = context.getSharedPreferences(CybezoConfiguration.settingName,
                Context.MODE_PRIVATE).edit();
        editor.putString("CybezoCacheRootDir", rootDir);
        editor.apply();
    }

    /**
     * 获取缓存根路径
     *
     * @param context
     * @return
     */
    public static String getCacheRootDir(Context context) {
        SharedPreferences sp = context.getSharedPreferences(CybezoConfiguration.settingName,
                Context.MODE_PRIVATE);
        // Null when absent, which is the signal initConfiguration uses to compute and save a new
        // root.
        if (sp != null && sp.contains("CybezoCacheRootDir")) {
            return sp.getString("CybezoCacheRootDir", null);
        } else {
            return null;
        }
    }

    /**
     * 保存key-value
     *
     * @param context
     * @param key
     * @param value
     */
    public static void putString2(Context context, String key, String value) {
        // Generic string write; apply updates the in-memory values at once, so an immediate
        // getString4 with the same key already sees the new value.
        Editor editor = context.getSharedPreferences(CybezoConfiguration.settingName,
                Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void saveExternalCoactors(Context context, List<ExternalCoactor> coactors) {
        Editor editor = context.getSharedPreferences(CybezoConfiguration.settingName,
                Context.MODE_PRIVATE).edit();
        // Replaces the whole stored list with its JSON form; there is no merging with an earlier
        // list.
        editor.putString("collab_external_coactor_list", JSON.toJson(coactors));
        editor.apply();
    }

    public static void clearExternalCoactors(Context context) {
        SharedPreferences sp = context.getSharedPreferences(CybezoConfiguration.settingName,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        // Also drops "collab_external_last_choose", so both external-collaborator entries are
        // cleared together in one apply.
        if (sp.contains("collab_external_coactor_list")) {
            editor.remove("collab_external_coactor_list");
        }
        if (sp.contains("collab_external_last_choose")) {
            editor.remove("collab_external_last_choose");
        }
        editor.apply();
    }

    /**
     * 保存首次登录标记
     *
     * @param context
     * @param isFirstLogin
     */
    public static void saveIsFirstLogin(Context context, boolean isFirstLogin) {
        Editor editor = context.getSharedPreferences(CybezoConfiguration.settingName,
                Context.MODE_PRIVATE).edit();
        // The key text must stay the same as the one isFirstLogin reads; changing either loses the
        // saved flag.
        editor.putBoolean("is_frist_login", isFirstLogin);
        editor.apply();
    }

    /**
     * 返回是否是首次登录标记
     *
     * @param context
     * @return
     */
    public static boolean isFirstLogin(Context context) {
        SharedPreferences sp = context.getSharedPreferences(CybezoConfiguration.settingName,
                Context.MODE_PRIVATE);
        // Defaults to true, so a fresh install or a cleared file counts as a first login until
        // saveIsFirstLogin stores false.
        return sp.getBoolean("is_frist_login", true);
    }

    /**
     * 保存文档审核标记
     *
     * @param context
     * @param docReviewState
     */
    public static void saveDocReviewState(Context context, int docReviewState) {
        Editor editor = context.getSharedPreferences(CybezoConfiguration.settingName,
                Context.MODE_PRIVATE).edit();
        // Stored as an int; getDocReviewState returns 0 when nothing has been saved.
        editor.putInt("DOCREVIEWSTATE", docReviewState);
        editor.apply();
    }

    /**
     * 返回文档审核标记
     *
     * @param context
     * @return
     */
    public static int getDocReviewState(Context context) {
        SharedPreferences sp = context.getSharedPreferences(CybezoConfiguration.settingName,
                Context.MODE_PRIVATE);
        return sp.getInt("DOCREVIEWSTATE", 0);
    }

    /**
     * 保存PPT审核标记
     *
     * @param context
     * @param pptReviewState
     */
    public static void savePptReviewState(Context context, int pptReviewState) {
        Editor editor = context.getSharedPreferences(CybezoConfiguration.settingName,
                Context.MODE_PRIVATE).edit();
        // Stored as an int; getPptReviewState returns 0 when nothing has been saved.
        editor.putInt("PPTREVIEWSTATE", pptReviewState);
        editor.apply();
    }

    /**
     * 返回PPT审核标记
     *
     * @param context
     * @return
     */
    public static int getPptReviewState(Context context) {
        SharedPreferences sp = context.getSharedPreferences(CybezoConfiguration.settingName,
                Context.MODE_PRIVATE);
        return sp.getInt("PPTREVIEWSTATE", 0);
    }

    /**
     * 保存自动登录标记
     *
     * @param context
     * @param isKeepLoginState
     */
    public static void saveKeepLoginState(Context context, boolean isKeepLoginState) {
        Editor editor = context.getSharedPreferences(CybezoConfiguration.settingName,
                Context.MODE_PRIVATE).edit();
        editor.putBoolean("KEEPLOGINSTATE", isKeepLoginState);
        editor.apply();
    }

    /**
     * 返回自动登录标记
     *
     * @param context
     * @return
     */
    public static boolean isKeepLoginState(Context context) {
        // Defaults to true; on the first call with no stored value it also writes true, so later
        // reads find an explicit entry.
        boolean keepLoginState = true;
        SharedPreferences sp = context.getSharedPreferences(CybezoConfiguration.settingName,
                Context.MODE_PRIVATE);
        if (sp.contains("KEEPLOGINSTATE")) {
            keepLoginState = sp.getBoolean("KEEPLOGINSTATE", true);
        } else {
            saveKeepLoginState(context, true);
        }
        return keepLoginState;
    }

    /**
     * 保存是否帮客户登录
     *
     * @param context
     * @param isGuidDemoUser
     */
    public static void saveGuidDemoUser(Context context, boolean isGuidDemoUser) {
        Editor editor = context.getSharedPreferences(CybezoConfiguration.settingName,
                Context.MODE_PRIVATE).edit();
        editor.putBoolean("guidDemoUser", isGuidDemoUser);
        editor.apply();
    }

    /**
     * 返回是否帮客户登录
     *
     * @param context
     * @return
     */
    public static boolean isGuidDemoUser(Context context) {
        SharedPreferences sp = context.getSharedPreferences(CybezoConfiguration.settingName,
                Context.MODE_PRIVATE);
        // False until saveGuidDemoUser has stored true.
        return sp.getBoolean("guidDemoUser", false);
    }

    /**
     * 保存屏蔽的版本号信息
     *
     * @param context
     * @param versionCode
     */
    public static void addIgnoredVersion(Context context, String versionCode) {
        // Stored as one string with a leading separator: adding "3.1" to an empty value gives
        // ";3.1", then adding "3.2" gives ";3.1;3.2". The write uses commit, so it is on disk when
        // this returns.
        SharedPreferences sp = context.getSharedPreferences(CybezoConfiguration.settingName, Context.MODE_PRIVATE);
        String originContent = sp.getString("ignore_this_version", "");
        if (!originContent.contains(";" + versionCode)) {
            StringBuilder buffer = new StringBuilder(originContent);
            buffer.append(";").append(versionCode);
            sp.edit().putString("ignore_this_version", buffer.toString()).commit();
        }
    }

    /**
     * 移除屏蔽的版本号
     *
     * @param context
     * @param versionCode
     */
    public static void removeIgnoredVersion(Context context, String versionCode) {
        SharedPreferences sp = context.getSharedPreferences(CybezoConfiguration.settingName, Context.MODE_PRIVATE);
        String originContent = sp.getString("ignore_this_version", "");
        // Removes every occurrence of the separator plus versionCode: removing "3.1" from
        // ";3.1;3.2" leaves ";3.2". Removing a version not present rewrites the same string.
        originContent = originContent.replace(";" + versionCode, "");
        sp.edit().putString("ignore_this_version", originContent).commit();
    }

    /**
     * 查询是否版本已屏蔽
     *
     * @param context
     * @param versionCode
     * @return
     */
    public static boolean isVersionIgnored(Context context, String versionCode) {
        SharedPreferences sp = context.getSharedPreferences(CybezoConfiguration.settingName, Context.MODE_PRIVATE);
        String original = sp.getString("ignore_this_version", "");
        // Splitting ";3.1;3.2" gives "", "3.1" and "3.2"; the empty element from the leading
        // separator is skipped, and only an exact match counts, so "3" is not found there.
        String[] versions = original.split(";");
        boolean result = false;
        for (String version : versions) {
            if (!TextUtils.isEmpty(version) && version.equals(versionCode)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * 保存新消息通知信息
     *
     * @param context
     * @param num
     */
    public static void saveNotificationNum(Context context, int num) {
        Editor editor = context.getSharedPreferences(CybezoConfiguration.settingName,
                Context.MODE_PRIVATE).edit();
        editor.putInt("notification_num", num);
        editor.apply();
    }

    /**
     * 获取新消息通知信息
     *
     * @param context
     */
    public static int getNotificationNum(Context context) {
        SharedPreferences sp = context.getSharedPreferences(CybezoConfiguration.settingName,
                Context.MODE_PRIVATE);
        // Defaults to 1 when no count has been saved, unlike the unread message count, which
        // defaults to 0.
        return sp.getInt("notification_num", 1);
    }

    /**
     * 保存wifi下载标记
     *
     * @param context
     * @param isWifiDownload
     */
    public static void saveWifiDownload(Context context, boolean isWifiDownload) {
        Editor editor = context.getSharedPreferences(CybezoConfiguration.settingName,
                Context.MODE_PRIVATE).edit();
        // Key text as stored; isWifiDownload reads the same key and defaults to false.
        editor.putBoolean("WIFYDOWNLOAD", isWifiDownload);
        editor.apply();
    }

    /**
     * 获取wifi下载标记
     *
     * @param context
     */
    public static boolean isWifiDownload(Context context) {
        SharedPreferences sp = context.getSharedPreferences(CybezoConfiguration.settingName,
                Context.MODE_PRIVATE);
        return sp.getBoolean("WIFYDOWNLOAD", false);
    }

    public static void saveDocumentScanAutoMode(Context context, boolean isAutoMode) {
        Editor editor = context.getSharedPreferences(CybezoConfiguration.settingName,
                Context.MODE_PRIVATE).edit();
        editor.putBoolean("document_scan_auto_mode", isAutoMode);
        editor.apply();
    }

    public static boolean isDocumentScanAutoMode(Context context) {
        SharedPreferences sp = context.getSharedPreferences(CybezoConfiguration.settingName,
                Context.MODE_PRIVATE);
        // Defaults to false, so document scanning is not in auto mode until saved as true.
        return sp.getBoolean("document_scan_auto_mode", false);
    }

    /**
     * True unless the stored "UnSupportVersion" exactly equals this build's versionName; a missing
     * key or a failed package lookup also leaves it true.
     */
    public static boolean isVersionSupported(Context context) {
        String version;
        String packageName = context.getPackageName();
        boolean isSupported = true;
        try {
            version = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
            SharedPreferences sp = context.getSharedPreferences(CybezoConfiguration.settingName, Context.MODE_PRIVATE);
            String supportVersion = sp.getString("UnSupportVersion", null);
            if (supportVersion != null && supportVersion.equals(version)) {
                isSupported = false;
            }
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return isSupported;
    }

    /**
     * 检查录音权限状态：状态为1时记为2并返回false，状态为3时返回false，其余返回true
     *
     * @param context
     * @return
     */
    public static boolean checkAudioRecordPermissionState(Context context) {
        // Worked sequence: with nothing stored the state reads as 1, so the first call returns
        // false and stores 2, and every later call returns true; a stored 3 always returns false,
        // and any value other than 1 or 3 returns true.
        boolean result = false;
        SharedPreferences sp = context.getSharedPreferences(CybezoConfiguration.settingName, Context.MODE_PRIVATE);
        int state = sp.getInt("audiorecord_permission", 1);
        if (state != 3) {
            if (state == 1) {
                Editor editor = sp.edit();
                editor.putInt("audiorecord_permission", 2);
                editor.apply();
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * A null list is ignored, leaving any earlier stored ids in place.
     */
    public static void saveGotoDepartmentIds(Context context, List<Long> ids) {
        if (ids != null) {
            Editor editor = context.getSharedPreferences(CybezoConfiguration.settingName, Context.MODE_PRIVATE).edit();
            editor.putString("folder_goto_department_ids", JSON.toJson(ids));
            editor.apply();
        }
    }

    public static List<Long> getGotoDepartmentIds(Context context) {
        List<Long> ids = null;
        try {
            SharedPreferences sp = context.getSharedPreferences(CybezoConfiguration.settingName, Context.MODE_PRIVATE);
            String json = sp.getString("folder_goto_department_ids", "");
            // A missing key passes "" to JSON.fromJsonList; any exception there is printed and the
            // method returns null.
            ids = JSON.fromJsonList(json, Long.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ids;
    }

    public static void saveMainDepartmentIds(Context context, List<Long> ids) {
        Editor editor = context.getSharedPreferences(CybezoConfiguration.settingName, Context.MODE_PRIVATE).edit();
        editor.putString("folder_main_department_ids", JSON.toJson(ids));
        editor.apply();
    }

    public static List<Long> getMainDepartmentIds(Context context) {
        SharedPreferences sp = context.getSharedPreferences(CybezoConfiguration.settingName, Context.MODE_PRIVATE);
        List<Long> ids = null;
        try {
            String json = sp.getString("folder_main_department_ids", "");
            // Any parse exception is swallowed without logging and null is returned, the same as
            // for a missing entry.
            ids = JSON.fromJsonList(json, long.class);
        } catch (Exception e) {
        }
        return ids;
    }

    /**
     * Removes both department id lists in one apply, and only the keys that are present.
     */
    public static void clearDepartmentIds(Context context) {
        SharedPreferences sp = context.getSharedPreferences(CybezoConfiguration.settingName, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        if (sp.contains("folder_main_department_ids")) {
            editor.remove("folder_main_department_ids");
        }
        if (sp.contains("folder_goto_department_ids")) {
            editor.remove("folder_goto_department_ids");
        }
        editor.apply();
    }

    /**
     * Sets the locale only when AppDataCache has none, so a locale already chosen is never
     * overwritten here.
     */
    public static void ensureAppDataCache(Context context) {
        if (AppDataCache.getLocale() == null) {
            AppDataCache.setLocale(context, getAppLocale(context.getResources()));
        }
    }

    public static int getUnreadMessageCount(Context context) {
        SharedPreferences sp = context.getSharedPreferences(CybezoConfiguration.settingName, Context.MODE_PRIVATE);
        // Defaults to 0 when no count has been saved.
        return sp.getInt("unread_message_count", 0);
    }

    public static void saveUnreadMessageCount(Context context, int count) {
        Editor editor = context.getSharedPreferences(CybezoConfiguration.settingName, Context.MODE_PRIVATE).edit();
        editor.putInt("unread_message_count", count);
        editor.apply();
    }

    /**
     * Joins the ids with ";" and no trailing separator: {"a", "b"} becomes "a;b". A null or empty
     * array stores "", which getCompleteUsers reports as null.
     */
    public static void saveCompleteUsers(Context context, String[] userId) {
        Editor editor = context.getSharedPreferences(CybezoConfiguration.settingName, Context.MODE_PRIVATE).edit();
        StringBuilder buffer = new StringBuilder("");
        if (userId != null) {
            for (int i = 0; i < userId.length; i++) {
                buffer.append(userId[i]);
                if (i < userId.length - 1) {
                    buffer.append(";");
                }
            }
        }
        String content = buffer.toString();
        editor.putString("completeUsers", content);
        editor.apply();
    }

    public static String[] getCompleteUsers(Context context) {
        SharedPreferences sp = context.getSharedPreferences(CybezoConfiguration.settingName, Context.MODE_PRIVATE);
        String content = sp.getString("completeUsers", "");
        // An empty or missing value gives null rather than an empty array; "a;b" gives {"a", "b"}.
        if (content == null || "".equals(content)) {
            return null;
        }
        String[] users = content.split(";");
        return users;
    }

    public static void saveFileListSort(Context context, BaseItemSort sort) {
        SharedPreferences preferences = context.getSharedPreferences(CybezoConfiguration.settingName, Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        // A null sort removes both keys, so getFileListSort falls back to its default of time,
        // descending.
        if (sort == null) {
            editor.remove("file_list_sort_type");
            editor.remove("file_list_sort_order");
        } else {
            // Stores enum constant names, so renaming Sort.Type or Order constants stops earlier
            // saved sorts from being restored.
            editor.putString("file_list_sort_type", sort.type.name());
            editor.putString("file_list_sort_order", sort.order.name());
        }
        editor.apply();
    }

    public static BaseItemSort getFileListSort(Context context) {
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(CybezoConfiguration.settingName, Context.MODE_PRIVATE);
            Sort.Type type = null;
            Order order = null;
            try {
                // Missing keys give "" and valueOf throws IllegalArgumentException, which is
                // caught; if the type parses but the order does not, order stays null and is
                // passed to create as null.
                type = Sort.Type.valueOf(preferences.getString("file_list_sort_type", ""));
                order = Order.valueOf(preferences.getString("file_list_sort_order", ""));
            } catch (IllegalArgumentException e) {
            }
            if (type != null) {
                return BaseItemSort.create(type, order);
            }
        }
        // Default when the context is null or no valid type is stored: sort by time, descending.
        return BaseItemSort.create(Sort.Type.time, Order.desc);
    }

    /** Authority and path of the stored-settings "tables" that clearSettings can clear. */
    public static final String AUTHORITY = "com.cybezo.settings";
    public static final String URI_COOKIE = "content://" + AUTHORITY + "/cookie";

    /** Set once the update check of this run has been done (UpdateManager). */
    private static boolean updateChecked = false;

    /**
     * In-memory only and the context is ignored; the flag starts false again whenever the process
     * is restarted.
     */
    public static boolean isUpdateChecked(Context context) {
        return updateChecked;
    }

    public static void setUpdateChecked(Context context, boolean checked) {
        updateChecked = checked;
    }

    /** The signed-in user's info (from the app cache). */
    public static UserInfo getUserInfo(Context context) {
        return AppDataCache.getCurrentUser();
    }

    /** The signed-in user's info, which carries the enterprise settings (e.g. department space status). */
    public static UserInfo getSetting(Context context) {
        return AppDataCache.getCurrentUser();
    }

    /**
     * Same as getString4: the stored string, or null when absent.
     */
    public static String getString(Context context, String key) {
        return getString4(context, key);
    }

    /**
     * Same as putString2, written with apply.
     */
    public static void putString(Context context, String key, String value) {
        putString2(context, key, value);
    }

    /**
     * Same as containsKey.
     */
    public static boolean hasKey(Context context, String key) {
        return containsKey(context, key);
    }

    /** Removes every stored setting. */
    public static void clearSettings(Context context) {
        // Clears the whole settings file in one apply, including tokens, the cache root, user
        // details and every flag above.
        context.getSharedPreferences(CybezoConfiguration.settingName, Context.MODE_PRIVATE).edit().clear().apply();
    }

    /**
     * Clears one kind of stored data of the given authority: URI_COOKIE clears the HTTP and web
     * cookies, any other uri the matching settings keys (selection is a key prefix; null for all).
     */
    public static void clearSettings(Context context, String selection, String[] selectionArgs, String authority, String uri) {
        // Any other authority makes this a no-op.
        if (!AUTHORITY.equals(authority)) {
            return;
        }
        // The cookie uri clears cookies through the HTTP client and returns without touching
        // preferences; selection plays no part there.
        if (URI_COOKIE.equals(uri)) {
            com.cybezo.network.CybezoOkHttpClient.clearCookies(context);
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(CybezoConfiguration.settingName, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        // Prefix match on key names: selection "invite_link_" removes the invite links of every
        // user id, and null removes every key; removals go to the editor, not the map being
        // iterated.
        for (String key : sp.getAll().keySet()) {
            if (selection == null || key.startsWith(selection)) {
                editor.remove(key);
            }
        }
        // All matching removals are applied together, so readers see either none or all of them.
        editor.apply();
    }

}
