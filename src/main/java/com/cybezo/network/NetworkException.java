/*
 * Represents a failed network call as an ErrorMsg holding a status code, an error name that should
 * match a NetExcep constant, and an optional message. Constructors either take a type directly or
 * parse a JSON error body into ErrorMsg, keeping the raw text as the message when that fails.
 * Readable texts come from a static table that initExceptionMessage fills from string resource ids
 * keyed by constant name. getMessage chooses between the explicit message, the table text for the
 * type and the stored message. The table is filled on a background thread, so lookups made before
 * it finishes find no text.
 */
package com.cybezo.network;

import android.content.Context;
import android.text.TextUtils;

import com.cybezo.json.JSON;
import com.cybezo.utils.AppDebug;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class NetworkException extends Exception implements Serializable {

    public static final String TAG = "NetworkException";

    /**
     * Set by every constructor that returns normally, so the getters below dereference it without
     * a check.
     */
    private NetworkException.ErrorMsg errorMsg;
    /**
     * Shared by all instances, it maps a NetExcep name to its resolved text. It is written only by
     * the thread started in initExceptionMessage and read through lookupMessage.
     */
    static final HashMap<String, String> messageByType = new HashMap<String, String>();

    /**
     * The message stays null, so getMessage falls back to the table text for
     * exception_local_unknown.
     */
    public NetworkException() {
        this(NetExcep.exception_local_unknown);
    }

    /**
     * The flag set here makes getMessage return this text as given, ahead of any table text for
     * the type.
     */
    public NetworkException(NetExcep type, String message) {
        super();
        errorMsg = new NetworkException.ErrorMsg(type);
        errorMsg.setMessage(message, true);
    }

    /**
     * With no message, getMessage shows the table text for the type, or the exception_not_found
     * text if none is registered.
     */
    public NetworkException(NetExcep type) {
        super();
        errorMsg = new NetworkException.ErrorMsg(type);
    }

    /**
     * Expects a JSON object whose keys match ErrorMsg's fields, such as a server error body
     * carrying status_code and error. If parsing throws, or gives null so the field access in the
     * log line throws, the catch keeps the raw text as the message via setMessage. A parsed
     * ErrorMsg has its flag unset, so the table text for its error outranks any message in the
     * body.
     */
    public NetworkException(String message) {
        super(message);
        try {
            errorMsg = JSON.fromJson(message, NetworkException.ErrorMsg.class);
            AppDebug.logError("NetworkException", " ======>>>>>> exception: status_code " + errorMsg.status_code + " error " + errorMsg.error);
        } catch (Exception e) {
            setMessage(message);
        }
    }

    /**
     * Like the one-argument constructor, if parsing fails or yields nothing the raw text is kept as
     * the message.
     */
    public NetworkException(String message, Throwable cause) {
        super(message, cause);
        try {
            errorMsg = JSON.fromJson(message, NetworkException.ErrorMsg.class);
        } catch (Exception e) {
            errorMsg = null;
        }
        if (errorMsg == null) {
            setMessage(message);
        }
    }

    /**
     * A null type yields an empty string, and a type with no entry yields null; callers check with
     * TextUtils.isEmpty, which treats both alike.
     */
    static String lookupMessage(NetExcep type) {
        return type != null ? messageByType.get(type.name()) : "";
    }

    /**
     * Set on the first call even when the map given is null or empty, so later calls load nothing
     * unless force is true.
     */
    private static boolean initialized = false;

    /**
     * Keys are NetExcep names and values are string resource ids; entries with an empty key or an
     * id not above zero are skipped. The work runs on a new thread and this method returns at
     * once, so the table may still be empty right after the call.
     */
    public static void initExceptionMessage(Context context, HashMap<String, Integer> networkExceptions, boolean force) {
        if (!initialized || force) {
            initialized = true;
            if (networkExceptions != null && networkExceptions.size() > 0) {
                new Thread() {
                    @Override
                    public void run() {
                        // Cleared first so a forced reload drops types missing from the new map;
                        // until it is refilled, lookups find nothing.
                        messageByType.clear();
                        for (Map.Entry<String, Integer> entry : networkExceptions.entrySet()) {
                            String key = entry.getKey();
                            Integer value = entry.getValue();
                            if (!TextUtils.isEmpty(key) && value > 0) {
                                String msg = context.getString(value);
                                AppDebug.logDebug(TAG, "初始化异常报错：" + msg);
                                messageByType.put(key, msg);
                            }
                        }
                    }
                }.start();
            }
        }
    }

    /**
     * Error names not found in NetExcep come back as exception_not_found.
     */
    public NetExcep getExceptionType() {
        return errorMsg.getExceptionType();
    }

    @Override
    public String getMessage() {
        // Final fallback: if ErrorMsg yields no text, for example a type with no table entry and
        // no message, the exception_not_found text is returned.
        String msg = errorMsg.getMessage();
        return TextUtils.isEmpty(msg) ? lookupMessage(NetExcep.exception_not_found) : msg;
    }

    /**
     * 0 unless a parsed JSON body supplied status_code; instances built from a type keep the field
     * default.
     */
    public int getStatusCode() {
        return errorMsg.status_code;
    }

    /**
     * Does not set ErrorMsg's flag, so table text for the error type still wins. When no ErrorMsg
     * exists, one is made with error exception_local_unknown, so after a failed parse in the
     * String constructor a registered text for that type replaces the raw message.
     */
    public void setMessage(String message) {
        if (errorMsg == null) {
            errorMsg = new NetworkException.ErrorMsg();
        }
        errorMsg.message = message;
    }

    /**
     * Constant names are matched exactly against the error strings of server responses through
     * valueOf, and against the keys of messageByType; renaming a constant breaks both matches.
     */
    public enum NetExcep {
        /**
         * 部门不存在
         */
        department_not_found,
        /**
         * 服务不存在
         */
        service_not_found,
        /**
         * 无效的登录信息
         */
        invalid_login_info,
        /**
         * 无效的请求数据
         */
        invalid_request_data,
        /**
         * 无效的refresh token
         */
        invalid_refresh_token,
        /**
         * api-资源不存在
         */
        resource_not_found,
        /**
         * 资源操作禁止
         */
        resource_access_denied,
        /**
         * 注册设备token失败
         */
        register_device_token_denied,
        /**
         * 服务错误
         */
        service_error,
        /**
         * 刷新auth token失败
         */
        refresh_auth_token_denied,
        /**
         * 资源错误
         */
        bad_api_resource,
        /**
         * 请求操作未识别
         */
        bad_api_resource_action,
        /**
         * 资源id错误
         */
        bad_resource_id,
        /**
         * 登录/验证认证出错
         */
        authentication_failed,
        /**
         * auth token过期
         */
        auth_token_expired,
        /**
         * query参数错误
         */
        bad_api_query_param,
        /**
         * 处理请求错误
         */
        failed_to_process_request,
        /**
         * 输入校验出错
         */
        user_input_validation_error,
        /**
         * 名称冲突
         */
        item_name_conflicted,
        /**
         * 操作未被允许
         */
        action_permission_denied,
        /**
         * 当更新碰到无更新请求
         */
        nothing_to_update,
        /**
         * 操作校验出错
         */
        action_validation_error,
        /**
         * 分享链接别名已存在
         */
        share_link_alias_exists,
        /**
         * 分享链接过期时间无效
         */
        share_link_invalid_due_time,
        /**
         * 评论提醒的用户不存在或未激活
         */
        comment_invalid_mentioned_users,
        /**
         * 用户图像无法成功上传
         */
        user_profile_pic_upload_failure,
        /**
         * 用户图像类型无效
         */
        user_profile_pic_invalid_type,
        /**
         * 评论的语音数据无效
         */
        commend_invalid_voice_data,
        /**
         * 当前类型文件不支持预览
         */
        preview_not_supported,
        /**
         * 审阅名称太长
         */
        review_name_too_long,
        /**
         * 文件夹不存在
         */
        item_parent_missing,
        /**
         * 分享的链接不存在
         */
        share_link_not_found,
        /**
         * 分享的链接过期
         */
        share_link_expired,
        /**
         * 分享链接密码无效
         */
        share_link_invalid_password,
        /**
         * 分享链接需要密码验证
         */
        share_link_password_required,
        /**
         * 分享链接访问被拒绝
         */
        share_link_access_denied,
        /**
         * 协作邀请已被处理
         */
        collab_invitation_already_answered,
        /**
         * 分享链接验证码错误
         */
        invalid_share_link_verification_code,
        /**
         * 用户不存在
         */
        user_not_found,
        /**
         * 用户未激活
         */
        user_not_active,
        /**
         * 未知异常
         */
        exception_unknow,
        /**
         * 用户无权限上传
         */
        exception_upload_access_denied,
        /**
         * 邮箱未验证
         */
        email_not_verified,
        /**
         * 网络连接或主机解析错误
         */
        exception_know_host,
        /**
         * json解析错误
         */
        exception_parse_json,
        /**
         * 票据异常
         */
        refresh_token_error,
        /**
         * 服务器找不到要操作的源文件
         */
        item_not_found,
        /**
         * 对应的分享链接不存在
         */
        share_link_item_not_found,
        /**
         * 试图操作属于其他企业的分享链接
         */
        share_link_access_denied_in_other_company,
        /**
         * 特定文件夹下对应id的分享链接不存在
         */
        share_link_not_found_from_item,
        /**
         * 只允许通过wifi上传
         */
        upload_wify_only,
        /**
         * 企业过期
         */
        enterprise_expired,
        /**
         * 协作操作被拒绝
         */
        collab_operation_denied,

        failed_to_fetch_unused_demo_user,
        cannot_invite_item_owner,
        demo_user_login_disallowed_from_normal_login,
        invalid_demo_account,
        demo_aentication_failed,
        demo_need_gegister,
        generate_timeout,
        upload_file_has_error,
        invalid_email,
        user_email_not_empty,
        user_password_not_empty,
        user_registered,
        registered_as_personal_user,
        enterprise_seats_used_up,
        invite_link_not_exist,
        user_already_deleted,
        invalid_password,
        invalid_user_name,
        incorrect_mobile_number,
        invalid_enterprise_name,
        exceed_receiver_space_limit,
        enterprise_has_been_frozen,
        account_not_exist,
        enterprise_external_collab_used_up,
        file_locked,
        api_version_notsupport,
        special_service_error,
        file_not_deleted,
        nomore_free_space,
        cannot_delete_union_admin,
        cannot_delete_department_director,
        cannot_delete_admin,
        item_not_deleted,
        folder_not_deleted,
        copy_to_itself,
        copy_to_subfolders,
        move_item_out_of_collab_boundary,
        items_belong_to_different_folders,
        cross_storage_copy_move_is_forbidden,
        copy_many_items_in_diff_enterprises,
        move_not_allowed_between_two_enterprises,
        exceed_user_space_limit,
        exceed_enterprise_space_limit,
        exceed_collab_user_space_limit,
        exceed_collab_enterprise_space_limit,
        not_support,
        empty,
        extension_not_correct,
        too_large,
        unknown,
        repretation_need_long_times,
        not_up_to_date,
        special_file_format_download_not_allowed,
        action_not_allowed_between_multi_enterprises,
        cannot_add_more_frequently_used_user,
        need_to_open_two_step_verification,
        force_to_open_two_step_verification,
        cannot_invite_more_external_collab,
        cannot_invite_more_collab,
        share_is_disabled,
        share_link_not_found_or_deleted,
        share_link_delete_not_allowed,
        media_not_support,
        server_error,
        real_name_authentication_not_completed,
        invalid_identity_card_number,
        only_admin_user_can_verify_identity,
        same_identity_card_number_verify_too_many_users,
        identity_verify_too_many_times,
        already_verified_successfully,
        invalid_identity_card_number_from_service_provider,
        inconsistent_identity_card_number_and_name,
        inconsistent_identity_card_number_and_image,
        invalid_identity_image,
        service_provider_fatal_error,
        external_item_parent_missing,
        restore_folder_without_permission,
        restore_folder_space_limit,
        restore_enterprise_space_limit,
        /**
         * 本地引擎自家抛出的异常
         */
        exception_local_unknown,
        /**
         * 本地引擎自家抛出的异常
         */
        exception_not_found,

        feed_access_denied_with_uploader,

        process_is_stopped,
        process_invalid,
        host_not_suitable,
        item_is_deleted,
        process_review_access_deny,
        item_is_accessable_without_shared,
    }

    /**
     * The field names status_code, error and message are the keys read when a JSON body is parsed
     * into this class.
     */
    public static class ErrorMsg implements Serializable {
        public int status_code = 0;

        /**
         * Default name, so an ErrorMsg created without a type reports exception_local_unknown.
         */
        public String error = NetExcep.exception_local_unknown.name();

        /**
         * When true, getMessage returns message as given and skips the table; it is set only by
         * the two-argument setMessage.
         */
        private boolean isUseMessage;

        String message;

        public ErrorMsg() {
        }

        public ErrorMsg(NetExcep excep) {
            error = excep.name();
        }

        /**
         * valueOf needs an exact, case-sensitive match: "auth_token_expired" gives
         * auth_token_expired, while "Auth_Token_Expired" or a name the enum lacks is logged and
         * mapped to exception_not_found.
         */
        public NetExcep getExceptionType() {
            try {
                return NetExcep.valueOf(error);
            } catch (IllegalArgumentException e) {
                AppDebug.logException("NetExcep", "getExceptionType", e);
                return NetworkException.NetExcep.exception_not_found;
            }
        }

        /**
         * Order: the explicit message when flagged, even if empty; otherwise the table text for
         * the type; otherwise the stored message.
         */
        public String getMessage() {
            if (isUseMessage) {
                return message;
            }
            String typeMessage = lookupMessage(getExceptionType());
            return TextUtils.isEmpty(typeMessage) ? message : typeMessage;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setMessage(String message, boolean isUseMessage) {
            this.message = message;
            this.isUseMessage = isUseMessage;
        }
    }

    /**
     * Status code then message, such as "0 <text>" for an exception built from a type without a
     * parsed body.
     */
    @Override
    public String toString() {
        return getStatusCode() + " " + getMessage();
    }
}
