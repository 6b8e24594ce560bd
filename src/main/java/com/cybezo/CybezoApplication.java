/*
 * Sets up the app once per process start. The static block builds a table from network error codes
 * to string resource ids. attachBaseContext wraps the base context with a locale, and onCreate
 * runs module setup only in the process whose name equals the package name: config and cached app
 * data first, then crash and analytics, then the modules that register locale-aware error
 * messages, JSON deserializers and an activity-state listener. As each activity is created, that
 * listener restores the network session and rebuilds server addresses and error messages when the
 * stored locale differs from the static locale field. logoutToLogin cancels transfers, clears
 * caches and saved settings, then opens the login screen in a fresh task and finishes every
 * tracked activity.
 */
package com.cybezo;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Process;
import android.support.multidex.MultiDex;
import android.support.v7.app.AppCompatDelegate;
import android.webkit.WebView;

import com.cybezo.analysis.AnalysisManager;
import com.cybezo.baseutils.SystemPermissionHelper;
import com.cybezo.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.conceal.ConcealUtils;
import com.cybezo.config.CybezoConfiguration;
import com.cybezo.coredata.CoreDataManager;
import com.cybezo.coredata.OfflineRecordService;
import com.cybezo.coredata.UploadRecordService;
import com.cybezo.dialog.toast.MessageToast;
import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.framework.BaseActivity;
import com.cybezo.framework.CrashHandler;
import com.cybezo.framework.CustomizedInfo;
import com.cybezo.framework.IndividuationManager;
import com.cybezo.framework.singleton.SingletonService;
import com.cybezo.framework.wrapper.CybezoContextWrapper;
import com.cybezo.json.JSON;
import com.cybezo.login.UserLoginActivity;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.SearchItem;
import com.cybezo.model.message.Message;
import com.cybezo.model.process.review.BaseReviewNode;
import com.cybezo.model.transfer.TransferUpdateable;
import com.cybezo.network.NetUtils;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.network.helper.UploadCollectionItemHelper;
import com.cybezo.network.helper.UploadItemHelper;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.ruijie.R;
import com.cybezo.security.lock.LockManager;
import com.cybezo.settings.feedback.FeedBackManager;
import com.cybezo.third.share.ShareManager;
import com.cybezo.tools.CybezoPush;
import com.cybezo.upload.ScanUploadPresenter;
import com.cybezo.upload.external.processor.ExtersionHistoryProcessor;
import com.cybezo.utils.AppDebug;
import com.cybezo.utils.AppStateManager;
import com.cybezo.utils.AppStateManager.OnStateChangeListener;
import com.cybezo.utils.AppStateManager.SimpleStateChangeListener;
import com.cybezo.utils.SettingProvider;
import com.cybezo.utils.SystemHelper;
import com.cybezo.workbench.message.manager.MessageUnReadManager;
import com.network.fransfer.download.Downloader;
import com.network.fransfer.upload.Uploader;
import com.bridemex.ServiceConfig;
import com.tencent.stat.StatService;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * getInstance returns null in any process other than the main one, because instance is assigned
 * only inside onCreate's process-name check and is cleared again in onTerminate.
 */
public class CybezoApplication extends Application {
    private static CybezoApplication instance;
    /**
     * Starts as "main" and is replaced in onCreate with the name of the thread running onCreate,
     * before initModules hands it to NetEngine.initialize.
     */
    public static String mainThreadName = "main";

    public static CybezoApplication getInstance() {
        return instance;
    }

    /**
     * Holds the locale that the error messages and server addresses were last built for. It is
     * null until initModules sets it, and onLocaleChanged compares the stored locale against it to
     * decide whether to rebuild.
     */
    public static Locale locale = null;
    /**
     * Keeps the locale wrapper that attachBaseContext passes to super, so getBaseContext can
     * return the context inside it instead of the wrapper.
     */
    private ContextWrapper contextWrapper;

    /**
     * Keys are NetExcep constant names, not the constants, and values are string resource ids;
     * initModules and onLocaleChanged pass the map to NetworkException.initExceptionMessage.
     */
    private static final HashMap<String, Integer> exceptionMessages;

    static {
        // Runs in the static initializer, so vector drawables from resources are enabled for
        // AppCompat before any Application or activity code runs.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        exceptionMessages = new HashMap<>();
        // Visits every NetExcep constant once, and messageId restarts at 0 for each one, so an id
        // set for one case never carries into the next.
        for (NetworkException.NetExcep exceptionType : NetworkException.NetExcep.values()) {
            int messageId = 0;
            switch (exceptionType) {
                // A case that only breaks leaves messageId at 0 and is dropped by the check after
                // the switch. For example department_not_found and resource_not_found get no map
                // entry.
                case department_not_found:
                    break;
                case service_not_found:
                    messageId = R.string.exception_service_not_found;
                    break;
                case invalid_login_info:
                    messageId = R.string.exception_invalid_login_info;
                    break;
                case invalid_request_data:
                    messageId = R.string.exception_invalid_request_data;
                    break;
                case invalid_refresh_token:
                    messageId = R.string.exception_invalid_refresh_token;
                    break;
                case resource_not_found:
                    break;
                case resource_access_denied:
                    messageId = R.string.exception_resource_access_denied;
                    break;
                case register_device_token_denied:
                    messageId = R.string.exception_register_device_token_denied;
                    break;
                case service_error:
                    messageId = R.string.exception_service_error;
                    break;
                case refresh_auth_token_denied:
                    messageId = R.string.exception_refresh_auth_token_denied;
                    break;
                case bad_api_resource:
                    messageId = R.string.exception_bad_api_resource;
                    break;
                case bad_api_resource_action:
                    messageId = R.string.exception_bad_api_resource_action;
                    break;
                case bad_resource_id:
                    messageId = R.string.exception_bad_resource_id;
                    break;
                case authentication_failed:
                    messageId = R.string.exception_authentication_failed;
                    break;
                case auth_token_expired:
                    messageId = R.string.exception_auth_token_expired;
                    break;
                case bad_api_query_param:
                    messageId = R.string.exception_bad_api_query_param;
                    break;
                case failed_to_process_request:
                    messageId = R.string.exception_failed_to_process_request;
                    break;
                case user_input_validation_error:
                    messageId = R.string.exception_user_input_validation_error;
                    break;
                case item_name_conflicted:
                    messageId = R.string.exception_item_name_conflicted;
                    break;
                case action_permission_denied:
                    messageId = R.string.exception_action_permission_denied;
                    break;
                case nothing_to_update:
                    messageId = R.string.exception_nothing_to_update;
                    break;
                case action_validation_error:
                    messageId = R.string.exception_action_validation_error;
                    break;
                case share_link_alias_exists:
                    messageId = R.string.exception_share_link_alias_exists;
                    break;
                case share_link_invalid_due_time:
                    messageId = R.string.exception_share_link_invalid_due_time;
                    break;
                case comment_invalid_mentioned_users:
                    messageId = R.string.exception_comment_invalid_mentioned_users;
                    break;
                case user_profile_pic_upload_failure:
                    messageId = R.string.exception_user_profile_pic_upload_failure;
                    break;
                case user_profile_pic_invalid_type:
                    messageId = R.string.exception_user_profile_pic_invalid_type;
                    break;
                case commend_invalid_voice_data:
                    messageId = R.string.exception_commend_invalid_voice_data;
                    break;
                case preview_not_supported:
                    messageId = R.string.exception_preview_not_supported;
                    break;
                case review_name_too_long:
                    messageId = R.string.exception_review_name_too_long;
                    break;
                case item_parent_missing:
                    messageId = R.string.exception_item_parent_missing;
                    break;
                case share_link_invalid_password:
                    messageId = R.string.exception_share_link_invalid_password;
                    break;
                case share_link_password_required:
                    messageId = R.string.exception_share_link_password_required;
                    break;
                case share_link_access_denied:
                    messageId = R.string.exception_share_link_access_denied;
                    break;
                case collab_invitation_already_answered:
                    messageId = R.string.exception_collab_invitation_already_answered;
                    break;
                case invalid_share_link_verification_code:
                    messageId = R.string.exception_invalid_share_link_verification_code;
                    break;
                case user_not_found:
                    messageId = R.string.exception_user_not_found;
                    break;
                case user_not_active:
                    messageId = R.string.exception_user_not_active;
                    break;
                case exception_unknow:
                    break;
                case exception_upload_access_denied:
                    messageId = R.string.exception_exception_upload_access_denied;
                    break;
                case email_not_verified:
                    messageId = R.string.exception_email_not_verified;
                    break;
                case exception_know_host:
                    messageId = R.string.exception_exception_know_host;
                    break;
                case exception_parse_json:
                    messageId = R.string.exception_exception_parse_json;
                    break;
                case refresh_token_error:
                    messageId = R.string.exception_refresh_token_error;
                    break;
                case item_not_found:
                    messageId = R.string.exception_item_not_found;
                    break;
                case upload_wify_only:
                    break;
                case enterprise_expired:
                    break;
                case collab_operation_denied:
                    messageId = R.string.exception_collab_operation_denied;
                    break;
                case failed_to_fetch_unused_demo_user:
                    messageId = R.string.exception_failed_to_fetch_unused_demo_user;
                    break;
                case cannot_invite_item_owner:
                    messageId = R.string.exception_cannot_invite_item_owner;
                    break;
                case demo_user_login_disallowed_from_normal_login:
                    messageId = R.string.exception_demo_user_login_disallowed_from_normal_login;
                    break;
                case item_not_deleted:
                    break;
                case folder_not_deleted:
                    // This constant's string key differs from its own name: folder_not_deleted
                    // looks up exception_target_item_deleted.
                    messageId = R.string.exception_target_item_deleted;
                    break;
                case copy_to_itself:
                    messageId = R.string.exception_copy_to_itself;
                    break;
                case copy_to_subfolders:
                    messageId = R.string.exception_copy_to_subfolders;
                    break;
                case move_item_out_of_collab_boundary:
                    messageId = R.string.exception_move_item_out_of_collab_boundary;
                    break;
                case items_belong_to_different_folders:
                    messageId = R.string.exception_items_belong_to_different_folders;
                    break;
                case exceed_user_space_limit:
                    messageId = R.string.exception_exceed_user_space_limit;
                    break;
                case invalid_demo_account:
                    messageId = R.string.exception_invalid_demo_account;
                    break;
                case demo_aentication_failed:
                    messageId = R.string.exception_demo_aentication_failed;
                    break;
                case demo_need_gegister:
                    break;
                case generate_timeout:
                    messageId = R.string.exception_generate_timeout;
                    break;
                case upload_file_has_error:
                    messageId = R.string.exception_upload_file_has_error;
                    break;
                case invalid_email:
                    messageId = R.string.exception_invalid_email;
                    break;
                case user_email_not_empty:
                    messageId = R.string.exception_user_email_not_empty;
                    break;
                case user_password_not_empty:
                    messageId = R.string.exception_user_password_not_empty;
                    break;
                case user_registered:
                    break;
                case registered_as_personal_user:
                    break;
                case enterprise_seats_used_up:
                    messageId = R.string.exception_enterprise_seats_used_up;
                    break;
                case invite_link_not_exist:
                    messageId = R.string.exception_invite_link_not_exist;
                    break;
                case user_already_deleted:
                    messageId = R.string.exception_user_already_deleted;
                    break;
                case exceed_receiver_space_limit:
                    messageId = R.string.exception_exceed_receiver_space_limit;
                    break;
                case enterprise_has_been_frozen:
                    messageId = R.string.exception_enterprise_has_been_frozen;
                    break;
                case account_not_exist:
                    messageId = R.string.exception_account_not_exist;
                    break;
                case enterprise_external_collab_used_up:
                    messageId = R.string.exception_enterprise_external_collab_used_up;
                    break;
                case file_locked:
                    messageId = R.string.exception_file_locked;
                    break;
                case api_version_notsupport:
                    messageId = R.string.exception_api_version_notsupport;
                    break;
                case nomore_free_space:
                    messageId = R.string.exception_nomore_free_space;
                    break;
                case cannot_delete_union_admin:
                    messageId = R.string.exception_cannot_delete_union_admin;
                    break;
                case cannot_delete_department_director:
                    messageId = R.string.exception_cannot_delete_department_director;
                    break;
                case cannot_delete_admin:
                    messageId = R.string.exception_cannot_delete_admin;
                    break;
                case not_support:
                    messageId = R.string.exception_not_support;
                    break;
                case empty:
                    messageId = R.string.exception_empty;
                    break;
                case extension_not_correct:
                    messageId = R.string.exception_extension_not_correct;
                    break;
                case too_large:
                    messageId = R.string.exception_too_large;
                    break;
                case unknown:
                    messageId = R.string.exception_unknown;
                    break;
                case repretation_need_long_times:
                    messageId = R.string.exception_repretation_need_long_times;
                    break;
                case special_file_format_download_not_allowed:
                    messageId = R.string.exception_special_file_format_download_not_allowed;
                    break;
                case special_service_error:
                    messageId = R.string.exception_special_service_error;
                    break;
                case exceed_enterprise_space_limit:
                    messageId = R.string.exception_exceed_enterprise_space_limit;
                    break;
                case exceed_collab_user_space_limit:
                    messageId = R.string.exception_exceed_collab_user_space_limit;
                    break;
                case exceed_collab_enterprise_space_limit:
                    messageId = R.string.exception_exceed_collab_enterprise_space_limit;
                    break;
                case not_up_to_date:
                    // Several entries from here on use string keys without the exception_ prefix;
                    // for example not_up_to_date maps to back_and_refresh_then_preview, and
                    // server_error below maps to generate_waiting.
                    messageId = R.string.back_and_refresh_then_preview;
                    break;
                case cross_storage_copy_move_is_forbidden:
                    messageId = R.string.exception_cross_storage_copy_move_is_forbidden;
                    break;
                case copy_many_items_in_diff_enterprises:
                    messageId = R.string.exception_copy_many_items_in_diff_enterprises;
                    break;
                case move_not_allowed_between_two_enterprises:
                    messageId = R.string.exception_move_not_allowed_between_two_enterprises;
                    break;
                case action_not_allowed_between_multi_enterprises:
                    messageId = R.string.exception_action_not_allowed_between_multi_enterprises;
                    break;
                case cannot_add_more_frequently_used_user:
                    messageId = R.string.cannot_add_more_marked_user;
                    break;
                case need_to_open_two_step_verification:
                    break;
                case force_to_open_two_step_verification:
                    break;
                case cannot_invite_more_external_collab:
                    messageId = R.string.exception_cannot_invite_more_external_collab;
                    break;
                case cannot_invite_more_collab:
                    messageId = R.string.exception_cannot_invite_more_collab;
                    break;
                case share_is_disabled:
                    messageId = R.string.share_disabled;
                    break;
                case media_not_support:
                    messageId = R.string.media_not_support;
                    break;
                case server_error:
                    messageId = R.string.generate_waiting;
                    break;
                case real_name_authentication_not_completed:
                    messageId = R.string.exception_real_name_authentication_not_completed;
                    break;
            }
            // Generated resource ids are positive, so the test keeps only cases that assigned an
            // id. Each kept entry is stored under exceptionType.name(); for example
            // service_not_found is keyed by the string "service_not_found".
            if (messageId > 0) {
                exceptionMessages.put(exceptionType.name(), messageId);
            }
        }
    }

    /**
     * Scans the running app processes for a matching pid and returns that process's name. It
     * returns null when the list is null or empty or no entry matches, and onCreate then treats
     * the process as not the main one.
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> lists = am.getRunningAppProcesses();
        if (lists == null || lists.isEmpty()) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo info : lists) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }

    /**
     * CustomizedInfo.load comes first because the share app ids set here, and the server addresses
     * set later in initModules, are read from it. AppDataCache.restore runs before initModules,
     * which reads the stored locale from AppDataCache.
     */
    private void initConfig() {
        CustomizedInfo.load(this, getPackageName());
        SettingProvider.initConfiguration(this);
        AppDataCache.restore(this);
        ShareManager shareManager = ShareManager.getInstance();
        // The WeChat, QQ and DingTalk app ids come from the customized info that was just loaded,
        // so they follow the package name passed to CustomizedInfo.load.
        shareManager.setWxAppId(CustomizedInfo.getWxAppId());
        shareManager.setQqAppId(CustomizedInfo.getQqAppId());
        shareManager.setDingdingAppId(CustomizedInfo.getDingdingAppId());
    }

    /**
     * onCreate calls this before initModules, so the crash handler and analytics are installed
     * before the module setup starts. AnalysisManager.init is called before AnalysisManager.start.
     */
    private void initCrashAndAnalytics() {
        CrashHandler.getInstance().init(this);
        AnalysisManager.init(this);
        AnalysisManager.start(this);
    }

    /**
     * The order matters. CoreDataManager.init precedes updateTransferIndex, which reads the record
     * services. The static locale is set before initExceptionMessage and before any activity
     * exists, so the first onLocaleChanged call finds a change only if the stored locale has
     * changed since.
     */
    private void initModules() {
        IndividuationManager.init(this);
        CoreDataManager.init(this);
        MessageToast.initHandler();
        // Depends on onCreate having already replaced mainThreadName with the current thread's
        // name.
        NetEngine.initialize(mainThreadName);
        //init state change listener
        AppStateManager.getInstance().addOnStateChangeListener(stateChangeListener);

        LockManager.getInstance().init(this);
        MessageUnReadManager.getInstance().loadUnReadCount();
        //设置locale
        locale = AppDataCache.getLocale();
        // Both branches leave a CacheDir setting saved. On the first run, when the key is missing,
        // the default directory is stored; otherwise the current stored value is written back
        // unchanged.
        if (!SettingProvider.hasKey(getApplicationContext(), "CacheDir")) {
            SettingProvider.saveCacheDir(getApplicationContext(), CybezoConfiguration.DEFAULT_CACHE_DIR);
        } else {
            SettingProvider.saveCacheDir(getApplicationContext(), SettingProvider.getCacheDir(this));
        }
        // The same call is repeated in onLocaleChanged, so any change to these arguments must be
        // made in both places.
        ServiceConfig.initServerAddress(this, CustomizedInfo.getBaseApiUrl(), CustomizedInfo.getLoginUrl(), CustomizedInfo.getProductId(), CustomizedInfo.getLoginProductId());

        // 初始化图片缓存的方法
        ImageLoaderHelper.getInstance(this).initImageCache(this);

        // A locale-wrapped context is passed so the message strings resolve in the app's chosen
        // locale rather than the device default. The last argument is false here and true in
        // onLocaleChanged.
        NetworkException.initExceptionMessage(CybezoContextWrapper.wrapWithLocale(this), exceptionMessages, false);

        // WebView content debugging is turned on only in debug mode, and only on API 19 (KitKat)
        // or later, where WebView.setWebContentsDebuggingEnabled exists.
        if (SystemHelper.isDebugMode(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
            SystemHelper.enableDebugTools();
        }
        // Registers custom deserializers for SearchItem, BaseItem, BaseReviewNode and Message with
        // the shared JSON helper during startup, ahead of the singleton dispatch below.
        JSON.registerTypeAdapter(SearchItem.class, new SearchItem.SearchItemJsonDeserializer());
        JSON.registerTypeAdapter(BaseItem.class, new BaseItem.BaseItemJsonDeserializer());
        JSON.registerTypeAdapter(BaseReviewNode.class, new BaseReviewNode.BaseReviewNodeJsonDeserializer());
        JSON.registerTypeAdapter(Message.class, new Message.ItemJsonDeserializer());
        updateTransferIndex();
        // ScanUploadPresenter is obtained through SingletonService before
        // dispatchApplicationCreate is called.
        SingletonService.getInstance(this, ScanUploadPresenter.class);
        SingletonService.dispatchApplicationCreate(this);
    }

    /**
     * Seeds the shared static TransferUpdateable.INDEX from the highest index in the upload and
     * offline record stores.
     */
    private void updateTransferIndex() {
        int uploadIndex = UploadRecordService.getInstance().getMaxIndex();
        int offlineIndex = OfflineRecordService.getInstance().getMaxIndex();
        // Continues after the larger of the two record indexes, e.g. upload 12 and offline 7 gives
        // 13, so new transfers number after both stores. Must run after CoreDataManager.init in
        // initModules.
        TransferUpdateable.INDEX = (uploadIndex > offlineIndex ? uploadIndex : offlineIndex) + 1;
    }

    /**
     * Steps run in order: cancel running transfers, clear helpers, the core data store, the file
     * cache and per-user settings, log out of the network layer, reset the lock, and only then
     * open the login screen. A null exception sends the login screen no "exception" extra.
     */
    public void logoutToLogin(NetworkException exception) {
        // Running downloads and uploads are cancelled first, before CoreDataManager.clearAll and
        // the file cache clear run.
        Downloader.cancelAll();
        Uploader.cancelAll();
        UploadItemHelper.getInstance().clear();
        UploadCollectionItemHelper.getInstance().clear();
        CoreDataManager.clearAll();
        CybezoFileCache.clear(true);
        ExtersionHistoryProcessor.clearHistory(this);
        SettingProvider.saveFileListSort(this, null);
        SettingProvider.clearExternalCoactors(this);
        SettingProvider.clearDepartmentIds(this);
        ServiceConfig.setDynamicHost(this, null);
        ExtersionHistoryProcessor.clearHistory(this);
        MessageUnReadManager.getInstance().clearUnReadCount();
        SettingProvider.saveDocumentScanAutoMode(this, false);
        NetworkManager.logout(this);
        LockManager.getInstance().reset(this);

        Intent intent = new Intent(this, UserLoginActivity.class);
        if (exception != null) {
            // putExtra accepts the exception only because NetworkException is Serializable or
            // Parcelable; the login screen reads it under the key "exception".
            intent.putExtra("exception", exception);
        }
        // Starting an activity from the Application context requires FLAG_ACTIVITY_NEW_TASK.
        // Combined with FLAG_ACTIVITY_CLEAR_TASK, it empties any existing task the login activity
        // lands in.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // Runs after startActivity, so the tracked activities are finished once the login screen
        // has been requested and the app is not left with no activity to show.
        finishAllActivities();
    }

    /**
     * Registered in initModules, so its callbacks run only in the main process where that setup
     * happens.
     */
    OnStateChangeListener stateChangeListener = new SimpleStateChangeListener() {
        @Override
        public void onActivityCreated(Activity activity) {
            // Only BaseActivity subclasses get the network session restored, but onLocaleChanged
            // runs for every created activity.
            if (activity instanceof BaseActivity) {
                NetworkManager.restoreSession(activity);
            }
            onLocaleChanged();
        }

        @Override
        public void onActivityResumed(Activity activity) {
            super.onActivityResumed(activity);
            // Calls super first, then reports the resume to StatService; onActivityPaused pairs it
            // with StatService.onPause for the same activity.
            StatService.onResume(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            super.onActivityPaused(activity);
            StatService.onPause(activity);
        }
    };

    /**
     * The base context is wrapped before super.attachBaseContext, so the Application resolves
     * resources through the locale wrapper. MultiDex.install must run here, after the base context
     * is attached, and before classes from secondary dex files are loaded.
     */
    @Override
    protected void attachBaseContext(Context base) {
        // 包装基础上下文后再attach
        contextWrapper = CybezoContextWrapper.wrapWithLocale(base);
        super.attachBaseContext(contextWrapper);
        MultiDex.install(this);
    }

    /**
     * Makes initPushAndFeedback run its body at most once per application object; later calls
     * return at once.
     */
    private boolean feedbackInitialized = false;

    /**
     * onCreate calls this only when SystemPermissionHelper reports the required permission. The
     * flag is set before the init calls, so a failure inside them does not cause a retry on the
     * next call.
     */
    public void initPushAndFeedback() {
        if (feedbackInitialized)
            return;
        feedbackInitialized = true;
        FeedBackManager.getInstance().init(this);
        NetUtils.init(this);
        CybezoPush.getInstance().init(this);
    }

    /**
     * Compares the locale stored in AppDataCache with the static field. A null static field counts
     * as a change, because Locale.equals(null) is false. For example, with the field zh_CN and the
     * stored locale en, addresses, NetUtils and messages are rebuilt once; the next activity finds
     * them equal and does nothing.
     */
    public void onLocaleChanged() {
        Locale locale = AppDataCache.getLocale();
        // The static field is updated inside this branch, before the messages are rebuilt, so each
        // later activity creation skips the rebuild until the stored locale changes again.
        if (!locale.equals(CybezoApplication.locale)) {
            ServiceConfig.initServerAddress(this, CustomizedInfo.getBaseApiUrl(), CustomizedInfo.getLoginUrl(), CustomizedInfo.getProductId(), CustomizedInfo.getLoginProductId());
            NetUtils.init(this);
            CybezoApplication.locale = locale;
            NetworkException.initExceptionMessage(CybezoContextWrapper.wrapWithLocale(this), exceptionMessages, true);
        }
    }

    /**
     * Same path as a logout caused by an error, minus the exception extra on the login intent.
     */
    public void logout() {
        logoutToLogin(null);
    }

    // 关闭所有已记录的Activity
    public void finishAllActivities() {
        // The whole loop is inside the try, so an exception from one activity is printed and the
        // activities after it in the list are left unfinished.
        try {
            for (Activity activity : AppStateManager.getInstance().getActivities()) {
                // Null entries in the tracked list are skipped rather than finished.
                if (activity != null) {
                    activity.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the context inside the locale wrapper, not the wrapper itself. While contextWrapper
     * is still null, before attachBaseContext has run, it falls back to super.getBaseContext().
     */
    @Override
    public Context getBaseContext() {
        Context baseContext = contextWrapper != null ? contextWrapper.getBaseContext() : super.getBaseContext();
        return baseContext;
    }


    /**
     * Only logs the change; a new configuration does not rebuild the locale, messages or server
     * addresses, which happens only through onLocaleChanged when an activity is created.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppDebug.logDebug("CybezoApplication", "CybezoApplication----->>>onConfigurationChanged");
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Runs in every process, before the process-name check, with MainActivity as the target
        // activity passed to the builder.
        AppStateManager.init(new AppStateManager.Builder(this).targetActivity(MainActivity.class));
        String processName = getProcessName(this, Process.myPid());
        // Full setup runs only in the process named exactly as the package. Any other process
        // fails the equals check, including one whose name adds a suffix or one where
        // getProcessName returned null; it gets no instance, no config and no modules.
        if (getPackageName().equals(processName)) {
            // instance is assigned before the init calls, so getInstance already returns this
            // application while they run.
            instance = this;
            // Captures the name of the thread running onCreate before initModules passes it to
            // NetEngine.initialize.
            mainThreadName = Thread.currentThread().getName();
            ConcealUtils.init(this);
            initConfig();
            initCrashAndAnalytics();
            initModules();
            if (SystemPermissionHelper.hasPermission(this, SystemPermissionHelper.requiredPermission)) {
                initPushAndFeedback();
            }
        }
    }


    /**
     * Marks the next login as the first one and clears the static instance, so getInstance returns
     * null afterwards.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        SettingProvider.saveIsFirstLogin(this, true);
        instance = null;
    }
}
