/*
 * Client-side network layer that builds version-1 API URLs, sends JSON, form or multipart requests
 * through NetUtils, and parses the replies into model types with the JSON helper. One static
 * instance holds the application context, which is used to persist tokens and user info through
 * SettingProvider. The live auth token is kept in BaseHttpCall, and every change to it goes
 * through setAuthToken so request headers are rebuilt. login, saveSession and refreshAuthToken
 * store a session; restoreSession and isLoggedIn reload it; logout wipes it. Most endpoint methods
 * report failures to an ExceptionHandleCallBack and return null or false, while a few throw
 * NetworkException to the caller instead.
 */
package com.cybezo.network;

import android.content.Context;
import android.text.TextUtils;

import com.cybezo.AppDataCache;
import com.cybezo.json.JSON;
import com.cybezo.model.DataTypes;
import com.cybezo.model.UpdateResponse;
import com.cybezo.model.item.RecentItem;
import com.cybezo.model.user.UserInfo;
import com.cybezo.network.base.BaseHttpCall;
import com.cybezo.network.restful.FileFolderApi;
import com.cybezo.utils.SettingProvider;
import com.cybezo.utils.SystemHelper;
import com.bridemex.ServiceConfig;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;
import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 客户端网络模块
 */
public class NetworkManager {

    //----------------- Initialization -----------------
    private static NetworkManager instance = null;

    /**
     * Creates the instance only on the first call. Every call, including later ones, replaces the
     * stored context with the application context, so the singleton never keeps an Activity alive.
     * The context given to the constructor is overwritten straight away.
     */
    public static NetworkManager init(Context context) {
        if (instance == null) {
            instance = new NetworkManager(context);
        }
        // Runs on every call, not only the first, so the context always follows the latest
        // caller's application.
        instance.context = context.getApplicationContext();
        return instance;
    }

    /**
     * Same as init, so it also refreshes the stored context on each call.
     */
    public static NetworkManager getInstance(Context context) {
        return init(context);
    }

    /**
     * Returns null until init or getInstance(Context) has run once; both branches amount to
     * returning the field as it is.
     */
    public static NetworkManager getInstance() {
        if (instance != null) {
            return instance;
        } else {
            return null;
        }
    }

    //---------------- Configuration ---------------------
    public static String apiKey = "YOUR_API_KEY";
    //---------------- Internal control ------------------
    private Context context;

    /**
     * Builds a comma-separated list with no trailing comma, for the "fields" query value. For
     * example {"id","name","size"} gives "id,name,size", a one-element array gives just that
     * element, and an empty array gives "".
     */
    private String joinFields(String[] fields) {
        StringBuilder fieldBuilder = new StringBuilder();
        for (int i = 0; i < fields.length; i++) {
            fieldBuilder.append(fields[i]);
            // Only elements before the last one get a comma after them, so i == fields.length - 1
            // ends the string without a separator.
            if (i < fields.length - 1) {
                fieldBuilder.append(",");
            }
        }
        return fieldBuilder.toString();
    }


    /**
     * Static so it works without an instance. The token is stored first so that setupHeaders
     * rebuilds the headers from the new value; logout passes null here to drop the session token
     * from memory.
     */
    public static void setAuthToken(String token) {
        BaseHttpCall.setAuthToken(token);
        NetUtils.setupHeaders();
    }

    /**
     * Reads the in-memory token only. It is null until setAuthToken or restoreSession has run, and
     * it is never read from storage here.
     */
    public static String getAuthToken() {
        return BaseHttpCall.getAuthToken();
    }

    /**
     * Clears the session in layers: share link, saved password, the in-memory token and headers,
     * both persisted tokens, then the cookies. Persisted tokens are overwritten with "" instead of
     * removed, and isLoggedIn treats "" as logged out.
     */
    public static void logout(Context context) {
        NetUtils.clearShareLink();
        SettingProvider.clearPassword(context);
        setAuthToken(null);
        SettingProvider.putString2(context, "Auth-Token", "");
        SettingProvider.putString2(context, "refresh_token", "");
        CybezoOkHttpClient.clearCookies(context);
    }

    /**
     * Fills the in-memory token from storage only when none is set, so a token already in memory,
     * for example one just refreshed, is never replaced by an older stored one.
     */
    public static void restoreSession(Context context) {
        if (getAuthToken() == null) {
            setAuthToken(SettingProvider.getAuthToken(context));
        }
    }

    /**
     * Called only through init in this class; the context stored here is replaced by the
     * application context right after construction.
     */
    public NetworkManager(Context context) {
        super();
        this.context = context;
    }

    /**
     * 注册设备信息
     *
     * @param deviceToken 设备标识
     */
    public DataTypes.RegisterDeviceBundle registerDevice(Context context, String deviceToken, ExceptionHandleCallBack exceptionHandleCallBack) {
        // Like most endpoints here, the path is appended to the version-1 prefix from
        // ServiceConfig; for example "/user/device_register" becomes that prefix followed by the
        // path.
        String url = "/user/device_register";
        url = ServiceConfig.getVersionedApiUrl(1) + url;

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("device_token", deviceToken);
        params.put("current_app_version", SystemHelper.getAppVersion(context));
        // Sent as a JSON boolean, not as a string, because the map is serialized with JSON.toJson.
        params.put("token_register_required",true);
        try {
            String s = (NetUtils.postText(url, JSON.toJson(params)));
            // A null reply skips parsing and falls through to return null without calling the
            // callback.
            if (s != null) {
                DataTypes.RegisterDeviceBundle deviceBundle = JSON.fromJson(s, DataTypes.RegisterDeviceBundle.class);
                return deviceBundle;
            }
        } catch (NetworkException e) {
            // Unlike most methods here, this one accepts a null callback; errors are then only
            // visible as the null return.
            if (exceptionHandleCallBack != null) {
                exceptionHandleCallBack.handleException(e);
            }
        } catch (Exception e) {
            // Any non-network failure, parsing included, is reported as exception_parse_json,
            // which is the convention used throughout this class.
            if (exceptionHandleCallBack != null) {
                exceptionHandleCallBack.handleException(new NetworkException(NetworkException.NetExcep.exception_parse_json));
            }
        }
        return null;
    }

    /**
     * The callback is invoked without a null check, so callers have to pass one. Version code and
     * name, channel and the old MD5 are posted as JSON, and the reply is parsed as an
     * UpdateResponse.
     */
    public UpdateResponse checkVersion(int currentVersionCode, String currentVersionName, String MD5, String channel, ExceptionHandleCallBack exceptionHandleCallBack) {
        String url = "/device/version_check";
        url = ServiceConfig.getVersionedApiUrl(1) + url;

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("version_name", currentVersionName);
        params.put("version_code", currentVersionCode);
        params.put("channel", channel);
        params.put("old_md5", MD5);
        try {
            return JSON.fromJson(NetUtils.postText(url, JSON.toJson(params)), UpdateResponse.class);
        } catch (NetworkException e) {
            exceptionHandleCallBack.handleException(e);
        } catch (Exception e) {
            exceptionHandleCallBack.handleException(new NetworkException(NetworkException.NetExcep.exception_parse_json));
        }
        return null;
    }

    /**
     * Returns true only when a LoginResponse was parsed and its session was saved; every failure
     * returns false after the callback has been told.
     */
    public Boolean login(String loginName, String password, ExceptionHandleCallBack exceptionHandleCallBack) {
        String url = "/user/auth";
        url = ServiceConfig.getVersionedApiUrl(1) + url;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("login", loginName);
        // A null or "" password switches to a guest login: the map then carries
        // is_from_demo_login=true and no password key at all.
        if (password != null && !"".equals(password)) {
            params.put("password", password);
        } else {//当password为null或为空字符串时，触发游客登录
            params.put("is_from_demo_login", true);
        }

        try {
            // The static apiKey is sent as an extra name-value pair next to the JSON body, and
            // only this method sends it.
            NameValuePair apiKeyPair = new NameValuePair("api_key", NetworkManager.apiKey);
            DataTypes.LoginResponse loginResponse = JSON.fromJson(NetUtils.postText(url, JSON.toJson(params), apiKeyPair), DataTypes.LoginResponse.class);
            if (loginResponse != null) {
                // Stores the auth token, the refresh token and the user before returning true, so
                // later calls in the same process already carry the new Authorization header.
                saveSession(loginResponse.auth_token, loginResponse.refresh_token, loginResponse.user);
                return true;
            }
        } catch (NetworkException e) {
            exceptionHandleCallBack.handleException(e);
        } catch (Exception ioe) {
            exceptionHandleCallBack.handleException(new NetworkException(NetworkException.NetExcep.exception_parse_json));
        }
        return false;
    }

    /**
     * Uses the instance context, so init has to have run. The token is set in memory first and
     * then persisted by reading it back through getAuthToken, which makes the stored value match
     * the live one.
     */
    public void saveSession(String authToken, String refreshToken, UserInfo currentUser) {
        NetworkManager.setAuthToken(authToken);
        SettingProvider.putString2(context, "Auth-Token", NetworkManager.getAuthToken());
        SettingProvider.putString2(context, "refresh_token", refreshToken);

        // User info goes through SettingProvider; isLoggedIn, however, checks
        // AppDataCache.getCurrentUser, which this method does not touch.
        SettingProvider.saveUserInfo(context, currentUser);
    }


    /**
     * Returns response.success, or false when the call fails or the reply parses to null.
     */
    public boolean confirmLogout(ExceptionHandleCallBack exceptionHandleCallBack) {
        boolean result = false;
        try {
            // This URL is built from the default host, not from the version-1 prefix, and it is
            // posted with a null body.
            String url = ServiceConfig.getDefaultHost() + "sso/api/confirm_logout";
            String xml = NetUtils.postText(url, null);
            DataTypes.SimpleResponse response = JSON.fromJson(xml, DataTypes.SimpleResponse.class);
            if (response != null) {
                result = response.success;
            }
        } catch (NetworkException e) {
            exceptionHandleCallBack.handleException(e);
        } catch (Exception e) {
            exceptionHandleCallBack.handleException(new NetworkException(NetworkException.NetExcep.exception_parse_json));
        }

        return result;
    }

    /**
     * 用户注销
     */
    public boolean deleteAccount(Context context, ExceptionHandleCallBack exceptionHandleCallBack) {
        boolean result = false;
        try {
            String url = ServiceConfig.getLogoutUrl();
            NetUtils.postText(url, null);
            logout(context);
            // result becomes true before the listener is notified, so if onFetchSuccess throws,
            // the exception goes to the callback yet the method still returns true.
            result = true;
            // Only listeners of type MFetcherListenerAdapter get a success notice with the default
            // message id; other callbacks learn of success only through the return value.
            if (exceptionHandleCallBack instanceof MFetcherListenerAdapter) {
                ((MFetcherListenerAdapter<Boolean>) exceptionHandleCallBack).onFetchSuccess(MFetcherListenerAdapter.DEFAULT_MESSAGE_ID, true);
            }
        } catch (NetworkException e) {
            exceptionHandleCallBack.handleException(e);
        } catch (Exception e) {
            exceptionHandleCallBack.handleException(new NetworkException(NetworkException.NetExcep.exception_parse_json));
        }
        return result;
    }


    /**
     * 删除用户
     *
     * @param userList 要删除的用户ID
     */
    public boolean deleteUsers(long[] userList, ExceptionHandleCallBack exceptionHandleCallBack) {
        boolean result = false;
        try {
            String url = "/user/delete";
            url = ServiceConfig.getVersionedApiUrl(1) + url;

            Map<String, Object> parameters = new HashMap<String, Object>();
            parameters.put("users", userList);
            String xml = NetUtils.postText(url, JSON.toJson(parameters));
            DataTypes.SimpleResponse response = JSON.fromJson(xml, DataTypes.SimpleResponse.class);
            if (response != null) {
                result = response.success;
            }
        } catch (NetworkException e) {
            exceptionHandleCallBack.handleException(e);
        } catch (Exception e) {
            exceptionHandleCallBack.handleException(new NetworkException(NetworkException.NetExcep.exception_parse_json));
        }

        return result;
    }

    /**
     * Posts with no body and returns true only when the reply parses and success is set.
     */
    public boolean disinvite(ExceptionHandleCallBack exceptionHandleCallBack) {
        boolean result = false;
        try {
            String url = "/user/disinvite";
            url = ServiceConfig.getVersionedApiUrl(1) + url;

            String xml = NetUtils.postText(url, null);
            DataTypes.SimpleResponse response = JSON.fromJson(xml, DataTypes.SimpleResponse.class);
            if (response != null && response.success) {
                result = true;
            }
        } catch (NetworkException e) {
            exceptionHandleCallBack.handleException(e);
        } catch (Exception e) {
            exceptionHandleCallBack.handleException(new NetworkException(NetworkException.NetExcep.exception_parse_json));
        }

        return result;
    }

    /**
     * Plain GET with no parameters; the parsed bundle is returned as is, and it may be null.
     */
    public DataTypes.DemoAccountBundle fetchDemoAccount(ExceptionHandleCallBack exceptionHandleCallBack) {
        String url = "/user/fetch_unused_demo_user";
        url = ServiceConfig.getVersionedApiUrl(1) + url;

        try {
            String xml = NetUtils.getText(url, null);
            DataTypes.DemoAccountBundle response = JSON.fromJson(xml, DataTypes.DemoAccountBundle.class);
            return response;
        } catch (NetworkException e) {
            exceptionHandleCallBack.handleException(e);
        } catch (Exception e) {
            exceptionHandleCallBack.handleException(new NetworkException(NetworkException.NetExcep.exception_parse_json));
        }
        return null;
    }

    /**
     * 搜索联系人（只包含部门）
     *
     * @param excludeInactive 是否排除离职的联系人
     */
    public DataTypes.ContactsItemBundle searchContacts(Map<String, Object> parameters, String searchString, final boolean excludeInactive, final int pageNumber) {
        boolean loadUser = false;
        boolean loadDepartments = true;
        boolean loadGroup = false;
        // Both locals above only name the positional arguments passed on here.
        return searchContactsFiltered(parameters, searchString, loadUser, loadDepartments, loadGroup, excludeInactive, pageNumber);

    }

    /**
     * 搜索联系人，排除当前用户
     *
     * @param parameters      请求参数，为空时新建
     * @param excludeInactive 是否排除离职的联系人
     */
    public DataTypes.ContactsItemBundle searchContactsFiltered(Map<String, Object> parameters, String searchString, boolean includeUser, boolean includeDepartments,
                                                               boolean includeGroups, final boolean excludeInactive, final int pageNumber) {
        // Always sets excludeMe to true, so every search through this method leaves the current
        // user out.
        boolean excludeMe = true;
        return searchContactsFull(parameters, searchString, includeUser, includeDepartments, includeGroups, excludeInactive, excludeMe, pageNumber);
    }

    @SneakyThrows
    public DataTypes.ContactsItemBundle searchContactsFull(Map<String, Object> parameters, String searchString, boolean includeUser, boolean includeDepartments,
                                                           boolean includeGroups, final boolean excludeInactive, final boolean excludeMe, final int pageNumber) {
        try {
            String url = "/user/contacts";
            url = ServiceConfig.getVersionedApiUrl(1) + url;

            if (parameters == null) {
                parameters = new HashMap<>();
            }
            // search_string is added only when non-empty, so null and "" both list contacts
            // without a text filter.
            if (searchString != null && !"".equals(searchString)) {
                parameters.put("search_string", searchString);
            }
            // Sent as a string, so page 2 goes out as "2"; the boolean flags below stay booleans.
            parameters.put("page_number", pageNumber + "");
            parameters.put("include_users", includeUser);
            parameters.put("include_groups", includeGroups);
            parameters.put("include_departments", includeDepartments);
            parameters.put("exclude_inactive", excludeInactive);
            parameters.put("exclude_self", excludeMe);

            String xml = NetUtils.getText(url, parameters);
            // The inner try turns any parse error into exception_parse_json, and the outer catch
            // passes that exception and any NetworkException from getText on unchanged.
            try {
                DataTypes.ContactsItemBundle result = JSON.fromJson(xml, DataTypes.ContactsItemBundle.class);
                return result;
            } catch (Exception e) {
                throw new NetworkException(NetworkException.NetExcep.exception_parse_json);
            }
        } catch (NetworkException e) {
            throw e;
        }
    }

    /**
     * Fetches users, departments and groups tied to one item, active contacts only. The typed id
     * is sent as it is and is not built here.
     */
    public DataTypes.ContactsItemBundle getItemContacts(String typedId, ExceptionHandleCallBack exceptionHandleCallBack) {
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("item_typed_id", typedId);
        return fetchContacts(parameters, true, true, true, true, exceptionHandleCallBack);
    }


    /**
     * Users only, with no departments or groups; excludeInactive is passed through.
     */
    public DataTypes.ContactsItemBundle getUserContacts(boolean excludeInactive, ExceptionHandleCallBack exceptionHandleCallBack) {
        Map<String, Object> parameters = new HashMap<String, Object>();
        return fetchContacts(parameters, true, false, false, excludeInactive, exceptionHandleCallBack);
    }

    /**
     * Users are always included and inactive contacts always excluded; only the department and
     * group flags come from the caller.
     */
    public DataTypes.ContactsItemBundle getContactsByFlags(boolean isIncludeDepart, boolean isIncludeGroup, ExceptionHandleCallBack exceptionHandleCallBack) {
        Map<String, Object> parameters = new HashMap<String, Object>();
        return fetchContacts(parameters, true, isIncludeDepart, isIncludeGroup, true, exceptionHandleCallBack);
    }

    /**
     * Groups only. The caller's map is filled in place and has to be non-null: a null map throws
     * at the first put inside fetchContacts, and that is reported to the callback as
     * exception_parse_json.
     */
    public DataTypes.ContactsItemBundle getExternalContacts(Map<String, Object> parameters, boolean excludeInactive, ExceptionHandleCallBack exceptionHandleCallBack) {
        return fetchContacts(parameters, false, false, true, excludeInactive, exceptionHandleCallBack);
    }

    /**
     * Departments only, with the same map rules as getExternalContacts.
     */
    public DataTypes.ContactsItemBundle getActiveContacts(Map<String, Object> parameters, boolean excludeInactive, ExceptionHandleCallBack exceptionHandleCallBack) {
        return fetchContacts(parameters, false, true, false, excludeInactive, exceptionHandleCallBack);
    }

    /**
     * Errors propagate from searchContactsFull, since no callback is taken. For itemId 42 the
     * scope is "file_42".
     */
    public DataTypes.ContactsItemBundle getFileContacts(String name, long itemId, boolean isIncludeUser, boolean isIncludeDepart, boolean isIncludeSetGroup, int page) {
        HashMap<String, Object> parameters = new HashMap<String, Object>();
        String typedId = "file_" + itemId;
        parameters.put("item_typed_id", typedId);
        // Including users also forces departments and groups on. For example isIncludeUser=true
        // with both other flags false sends all three flags as true, while false, true, false
        // sends only departments.
        return searchContactsFiltered(parameters, name, isIncludeUser, isIncludeUser || isIncludeDepart, isIncludeUser || isIncludeSetGroup, true, page);
    }

    /**
     * Unlike getFileContacts, the three flags are passed on unchanged, and the scope is a numeric
     * review_id.
     */
    public DataTypes.ContactsItemBundle getReviewContacts(String name, long reviewId, boolean isIncludeUser, boolean isIncludeDepart, boolean isIncludeSetGroup, int page) {
        HashMap<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("review_id", reviewId);
        return searchContactsFiltered(parameters, name, isIncludeUser, isIncludeDepart, isIncludeSetGroup, true, page);
    }

    /**
     * Users of one review, with inactive users excluded.
     */
    public DataTypes.ContactsItemBundle getReviewUsers(long reviewId, ExceptionHandleCallBack exceptionHandleCallBack) {
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("review_id", reviewId);
        return fetchContacts(parameters, true, false, false, true, exceptionHandleCallBack);
    }

    /**
     * Groups only, with no users or departments; errors propagate as in searchContactsFull.
     */
    public DataTypes.ContactsItemBundle searchExternalContacts(Map<String, Object> parameters, String search_string, boolean excludeInactive, int pageNumber) {
        return searchContactsFiltered(parameters, search_string, false, false, true, excludeInactive, pageNumber);
    }

    /**
     * 获取用户通讯录，解析结果为空时返回空的通讯录
     */
    private DataTypes.ContactsItemBundle fetchContacts(Map<String, Object> parameters, boolean includeUsers,
                                                       boolean includeDepartments, boolean includeGroups, boolean excludeInActive, ExceptionHandleCallBack exceptionHandleCallBack) {
        // Stays null only when the request or parsing fails; a reply that parses to null is
        // replaced with an empty bundle below.
        DataTypes.ContactsItemBundle result = null;
        try {
            String url = "/user/contacts";
            url = ServiceConfig.getVersionedApiUrl(1) + url;
            // Unlike searchContactsFull, this sends no page_number and no exclude_self, so
            // whatever the caller's map holds for those keys is kept.
            parameters.put("include_users", includeUsers);
            parameters.put("include_departments", includeDepartments);
            parameters.put("include_groups", includeGroups);
            parameters.put("exclude_inactive", excludeInActive);
            String xml;
            xml = NetUtils.getText(url, parameters);

            try {
                result = JSON.fromJson(xml, DataTypes.ContactsItemBundle.class);
                // An empty reply becomes an empty bundle, so callers can tell "no contacts" (empty
                // bundle) from "request failed" (null).
                if (result == null) {
                    result = new DataTypes.ContactsItemBundle();
                }
            } catch (Exception e) {
                // Wrapped so that the outer NetworkException catch reports it to the callback like
                // a failed request.
                throw new NetworkException(NetworkException.NetExcep.exception_parse_json);
            }
        } catch (NetworkException e) {
            exceptionHandleCallBack.handleException(e);
        } catch (Exception e) {
            exceptionHandleCallBack.handleException(new NetworkException(NetworkException.NetExcep.exception_parse_json));
        }

        return result;
    }

    /**
     * Returns the parsed bundle, or null after the callback has been told of the failure.
     */
    public DataTypes.DepartmentContactsBundle getDepartmentUsers(long departmentId, boolean isRecursion, ExceptionHandleCallBack exceptionHandleCallBack) {
        String url = "/department/user_list";
        url = ServiceConfig.getVersionedApiUrl(1) + url;
        try {
            Map<String, Object> parameters = new HashMap<>();
            // The "direct" flag is the inverse of isRecursion.
            parameters.put("direct", !isRecursion);
            // Pagination stays on, because false is sent for no_pagination.
            parameters.put("no_pagination", false);
            parameters.put("department_id", departmentId);
            // Passes no extra name-value pairs alongside the JSON body.
            NameValuePair[] nameValuePairs = {};
            String str = NetUtils.postText(url, JSON.toJson(parameters), nameValuePairs);
            DataTypes.DepartmentContactsBundle response = JSON.fromJson(str, DataTypes.DepartmentContactsBundle.class);
            return response;
        } catch (NetworkException e) {
            exceptionHandleCallBack.handleException(e);
        } catch (Exception e) {
            exceptionHandleCallBack.handleException(new NetworkException(NetworkException.NetExcep.exception_parse_json));
        }
        return null;
    }

    /**
     * Throws on failure instead of using a callback. pageOffset is zero-based: 0 sends page_number
     * 1, and 4 sends 5.
     */
    public DataTypes.CollaberItemBundle getCollabItems(int pageOffset, int length) throws NetworkException {
        String xml;
        String url = "/folder/file_list_for_collabs";
        url = ServiceConfig.getVersionedApiUrl(1) + url;
        Map<String, Object> parms = new HashMap<>();
        parms.put("fields", joinFields(FileFolderApi.defaultFields));
        parms.put("page_number", pageOffset+1);
        // page_size is left out when length is 0 or negative.
        if (length > 0) {
            parms.put("page_size", length);
        }
        xml = NetUtils.getText(url, parms);
        try {
            DataTypes.CollaberItemBundle response = JSON.fromJson(xml, DataTypes.CollaberItemBundle.class);
            return response;
        } catch (Exception e) {
            throw new NetworkException(NetworkException.NetExcep.exception_parse_json);
        }
    }

    /**
     * Throws instead of taking a callback, and parse exceptions from JSON.fromJson are not
     * wrapped, so they reach the caller as they are.
     */
    public DataTypes.FolderItemBundle getExternalEnterpriseFiles(long enterpriseId, long userId) throws NetworkException {
        String xml;
        String url = "/folder/file_list_for_external_enterprise";
        url = ServiceConfig.getVersionedApiUrl(1) + url;
        Map<String, Object> parms = new HashMap<>();
        parms.put("fields", joinFields(FileFolderApi.defaultFields));
        // An id of 0 or below leaves its key out, so 0 and -1 both mean "no filter" for enterprise
        // and user.
        if (enterpriseId > 0)
            parms.put("enterprise_id", enterpriseId);
        if (userId > 0)
            parms.put("user_id", userId);
        xml = NetUtils.getText(url, parms);
        DataTypes.FolderItemBundle response = JSON.fromJson(xml, DataTypes.FolderItemBundle.class);
        return response;
    }


    /**
     * 使用folderId 获取文件夹下的内容，只显示文件夹类型
     *
     * @param folderId 要获取的文件夹对应的ID
     */
    public DataTypes.FolderItemBundle getFolderItems(long folderId, long departmentId, String folderType, int offset, int length) {
        Map<String, Object> parms = new HashMap<>();
        parms.put("fields", joinFields(FileFolderApi.defaultFields));
        if (offset != -1) {
            parms.put("page_number", offset + 1);
        }
        if (length != -1) {
            parms.put("page_size", length);
        }
        // Always asks the server to return folder entries only, the one difference from
        // getFolderItemsInDepartment.
        parms.put("display_folder_type", "folder");
        // department_id is sent only when positive.
        if (departmentId > 0) {
            parms.put("department_id", departmentId);
        }
        // TextUtils.isEmpty treats null and "" the same, so either one leaves out folder_type.
        if (!TextUtils.isEmpty(folderType)) {
            parms.put("folder_type", folderType);
        }
        return getFolderFileList(folderId, FileFolderApi.defaultFields, parms);
    }

    /**
     * Passes -1 for the department, which the departmentId > 0 check then leaves out of the query.
     */
    public DataTypes.FolderItemBundle getFolderItemsByType(long folderId, String folderType, int offset, int length) {
        return getFolderItemsInDepartment(folderId, folderType, -1, offset, length);
    }

    /**
     * Same paging and filter rules as getFolderItems, but display_folder_type is never added.
     */
    public DataTypes.FolderItemBundle getFolderItemsInDepartment(long folderId, String folderType, long departmentId, int offset, int length) {
        Map<String, Object> parms = new HashMap<>();
        parms.put("fields", joinFields(FileFolderApi.defaultFields));
        if (offset != -1) {
            parms.put("page_number", offset + 1);
        }
        if (length != -1) {
            parms.put("page_size", length);
        }
        if (departmentId > 0) {
            parms.put("department_id", departmentId);
        }
        if (!TextUtils.isEmpty(folderType)) {
            parms.put("folder_type", folderType);
        }
        return getFolderFileList(folderId, FileFolderApi.defaultFields, parms);
    }


    @SneakyThrows
    public DataTypes.FolderItemBundle getFolderFileList(long folderId, String[] fields, Map<String, Object> parms) {
        try {
            String url = "/folder/file_list/" + folderId + "?";
            url = ServiceConfig.getVersionedApiUrl(1) + url;
            String xml = NetUtils.getText(url, parms);
            // Parse errors are wrapped as exception_parse_json; the outer catch passes network
            // errors on unchanged.
            try {
                DataTypes.FolderItemBundle result = JSON.fromJson(xml, DataTypes.FolderItemBundle.class);
                return result;
            } catch (Exception e) {
                throw new NetworkException(NetworkException.NetExcep.exception_parse_json);
            }
        } catch (NetworkException e) {
            throw e;
        }
    }

    /**
     * 创建邀请链接
     */
    public DataTypes.InviteLinkResponse createInviteLink(long expireAt, ExceptionHandleCallBack exceptionHandleCallBack) {
        DataTypes.InviteLinkResponse response = null;
        String url = "/user/invite";
        url = ServiceConfig.getVersionedApiUrl(1) + url;

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("expire_time", expireAt);
        NameValuePair[] nameValuePairs = {};
        try {
            String s = NetUtils.postText(url, JSON.toJson(params), nameValuePairs);
            response = JSON.fromJson(s, DataTypes.InviteLinkResponse.class);
            // A reply that parses but has success false returns null without calling the callback,
            // so null alone does not mean an error was reported.
            if (response != null && response.success) {
                return response;
            }
        } catch (NetworkException e) {
            exceptionHandleCallBack.handleException(e);
        } catch (Exception e) {
            exceptionHandleCallBack.handleException(new NetworkException(NetworkException.NetExcep.exception_parse_json));
        }
        return null;
    }

    /**
     * GET with no parameters; returns the parsed response, which may be null.
     */
    public DataTypes.InviteLinkResponse getInviteLink(ExceptionHandleCallBack exceptionHandleCallBack) {
        String url = "/enterprise/get_invite_link";
        url = ServiceConfig.getVersionedApiUrl(1) + url;
        try {
            DataTypes.InviteLinkResponse response = JSON.fromJson(NetUtils.getText(url, null), DataTypes.InviteLinkResponse.class);
            return response;
        } catch (NetworkException e) {
            exceptionHandleCallBack.handleException(e);
        } catch (Exception e) {
            exceptionHandleCallBack.handleException(new NetworkException(NetworkException.NetExcep.exception_parse_json));
        }
        return null;
    }

    /**
     * Throws instead of taking a callback. limit is sent only when positive, so 0 or less leaves
     * the list size to the server.
     */
    public DataTypes.RecentItemResponse getRecentItems(int limit) throws NetworkException {
        String url = "/recent_item/get_list";

        url = ServiceConfig.getVersionedApiUrl(1) + url;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("fields", joinFields(FileFolderApi.defaultFields));
        if (limit > 0) {
            params.put("limit", limit);
        }

        // The reply is parsed with a fresh Gson built on each call that has the RecentItem
        // deserializer registered; exceptions from parsing are not wrapped.
        String xml = NetUtils.getText(url, params);

        // 注册 RecentItem 的反序列化器后解析
        DataTypes.RecentItemResponse response = JSON.getGsonBuilder().registerTypeAdapter(RecentItem.class, new RecentItem.RecentItemJsonDeserializer()).create()
                .fromJson(xml, DataTypes.RecentItemResponse.class);
        return response;
    }

    /**
     * Returns the parsed review info, or null after the callback has been told of the failure. The
     * review id goes in the path, not the body.
     */
    public DataTypes.ReviewInfoBundle editReview(long reviewId, String review_name, Long[] added_reviewers, Long[] deleted_reviewers,
                                                 String due_date, ExceptionHandleCallBack exceptionHandleCallBack) {
        String url = "/review/edit/" + reviewId;
        url = ServiceConfig.getVersionedApiUrl(1) + url;
        Map<String, Object> map = new HashMap<>();
        // Each argument is put in the body only when non-null, so a call that changes only the
        // name sends just {"name": ...}.
        if (review_name != null) {
            map.put("name", review_name);
        }
        if (added_reviewers != null) {
            map.put("added_reviewers", added_reviewers);
        }
        if (deleted_reviewers != null) {
            map.put("deleted_reviewers", deleted_reviewers);
        }
        if (due_date != null) {
            map.put("due_date", due_date);
        }
        String content = JSON.toJson(map);
        NameValuePair[] nameValuePairs = {};
        try {
            String linkStr = NetUtils.postText(url, content, nameValuePairs);
            DataTypes.ReviewInfoBundle model = JSON.fromJson(linkStr, DataTypes.ReviewInfoBundle.class);
            return model;
        } catch (NetworkException e) {
            exceptionHandleCallBack.handleException(e);
        } catch (Exception e) {
            exceptionHandleCallBack.handleException(new NetworkException(NetworkException.NetExcep.exception_parse_json));
        }
        return null;
    }

    /**
     * Uses a GET with an empty parameter map, not a POST. A reply that parses to null makes
     * model.success throw a NullPointerException, which is caught and reported as
     * exception_parse_json and gives false.
     */
    public boolean completeReview(long reviewId, ExceptionHandleCallBack exceptionHandleCallBack) {
        DataTypes.SimpleResponse model = null;
        String url = "/review/complete/" + reviewId;
        url = ServiceConfig.getVersionedApiUrl(1) + url;
        Map<String, Object> map = new HashMap<>();
        try {
            String linkStr = NetUtils.getText(url, map);
            model = JSON.fromJson(linkStr, DataTypes.SimpleResponse.class);
            return model.success;
        } catch (NetworkException e) {
            exceptionHandleCallBack.handleException(e);
        } catch (Exception e) {
            exceptionHandleCallBack.handleException(new NetworkException(NetworkException.NetExcep.exception_parse_json));
        }
        return false;
    }

    /**
     * The whole action object is serialized as the body, so its field names decide the JSON keys.
     */
    public DataTypes.ReviewResponse sendReviewAction(DataTypes.SendReviewAction sendReviewAction, ExceptionHandleCallBack exceptionHandleCallBack) {
        String url = "/item/review";
        url = ServiceConfig.getVersionedApiUrl(1) + url;


        String content = JSON.toJson(sendReviewAction);

        NameValuePair[] nameValuePairs = {};
        try {
            String subjectStr = NetUtils.postText(url, content, nameValuePairs);

            DataTypes.ReviewResponse model = JSON.fromJson(subjectStr, DataTypes.ReviewResponse.class);
            return model;
        } catch (NetworkException e) {
            exceptionHandleCallBack.handleException(e);
        } catch (Exception e) {
            exceptionHandleCallBack.handleException(new NetworkException(NetworkException.NetExcep.exception_parse_json));
        }

        return null;
    }


    /**
     * 创建文件评论
     *
     * @return 创建评论的返回数据
     */
    public DataTypes.CreateCommentResponse createFileComment(Long itemId, String content, ExceptionHandleCallBack exceptionHandleCallBack) {
        String url = "/comment/create";
        url = ServiceConfig.getVersionedApiUrl(1) + url;
        String subjectStr = null;
        try {
            // Encodes with the platform default charset and decodes as UTF-8; the two match on
            // Android, where the default is UTF-8. A null content throws NullPointerException,
            // which is caught here and reported as a JSON parse error.
            String textContent = new String(content.getBytes(), "UTF-8");
            FormBody formBody = new FormBody.Builder()
                    .add("item_id", itemId + "")
                    .add("item_type", "file")
                    .add("content", textContent)
                    .add("is_voice", "0")
                    .build();
            subjectStr = NetUtils.postBody(url, formBody);
            DataTypes.CreateCommentResponse model = JSON.fromJson(subjectStr, DataTypes.CreateCommentResponse.class);
            return model;
        } catch (NetworkException e) {
            exceptionHandleCallBack.handleException(e);
        } catch (UnsupportedEncodingException e) {
            exceptionHandleCallBack.handleException(new NetworkException(NetworkException.NetExcep.exception_parse_json));
        } catch (Exception e) {
            exceptionHandleCallBack.handleException(new NetworkException(NetworkException.NetExcep.exception_parse_json));
        }
        return null;
    }

    /**
     * 创建文件语音评论
     *
     * @param filePath 语音文件本地路径
     * @return 创建评论的返回数据
     */
    public DataTypes.CreateCommentResponse createVoiceComment(Long itemId, String filePath, long voice_length, ExceptionHandleCallBack exceptionHandleCallBack) {
        String url = "/comment/create";
        url = ServiceConfig.getVersionedApiUrl(1) + url;

        String subjectStr = null;
        try {
            File filePth = new File(filePath);
            // RequestBody.create with a File only refers to the path; the bytes are read when
            // NetUtils sends the request.
            RequestBody fileBody = RequestBody.create(CybezoOkHttpClient.OCTET_STREAM_MEDIA_TYPE, filePth);
            MultipartBody formBody = new MultipartBody.Builder()
                    .addFormDataPart("content", "")
                    .addFormDataPart("item_id", itemId + "")
                    .addFormDataPart("item_type", "file")
                    .addFormDataPart("is_voice", "1")
                    .addFormDataPart("voice_length", voice_length + "")
                    .addFormDataPart("voice_data", filePth.getName(), fileBody)
                    .setType(MultipartBody.FORM)
                    .build();
            subjectStr = NetUtils.postBody(url, formBody);
            DataTypes.CreateCommentResponse model = JSON.fromJson(subjectStr, DataTypes.CreateCommentResponse.class);
            return model;
        } catch (NetworkException e) {
            exceptionHandleCallBack.handleException(e);
        } catch (Exception e) {
            exceptionHandleCallBack.handleException(new NetworkException(NetworkException.NetExcep.exception_parse_json));
        }
        return null;
    }

    /**
     * 创建审批评论
     *
     * @return 创建评论的返回数据
     */
    public DataTypes.CreateCommentResponse createReviewComment(long reviewId, String content, ExceptionHandleCallBack exceptionHandleCallBack) {
        DataTypes.CreateCommentResponse model = null;
        String url = "/review_comment/create";
        url = ServiceConfig.getVersionedApiUrl(1) + url;
        String subjectStr = null;
        try {
            // Same charset round trip and null handling as in createFileComment.
            String textContent = new String(content.getBytes(), "UTF-8");
            FormBody formBody = new FormBody.Builder()
                    .add("content", textContent)
                    .add("review_id", reviewId + "")
                    .add("is_voice", "0")
                    .build();
            subjectStr = NetUtils.postBody(url, formBody);
            model = JSON.fromJson(subjectStr, DataTypes.CreateCommentResponse.class);
        } catch (NetworkException e) {
            exceptionHandleCallBack.handleException(e);
        } catch (Exception e) {
            exceptionHandleCallBack.handleException(new NetworkException(NetworkException.NetExcep.exception_parse_json));
        }
        return model;
    }

    /**
     * 创建审批语音评论
     *
     * @param reviewId     reviewId
     * @param filePath     语音文件本地路径
     * @param voice_length voice_length
     * @return 创建评论的返回数据
     */
    public DataTypes.CreateCommentResponse createVoiceCommentForReview(long reviewId, String filePath, long voice_length, ExceptionHandleCallBack exceptionHandleCallBack) {
        String url = "/review_comment/create";
        url = ServiceConfig.getVersionedApiUrl(1) + url;

        String subjectStr = null;
        try {
            File filePth = new File(filePath);
            RequestBody fileBody = RequestBody.create(CybezoOkHttpClient.OCTET_STREAM_MEDIA_TYPE, filePth);
            MultipartBody formBody = new MultipartBody.Builder()
                    .addFormDataPart("content", "")
                    .addFormDataPart("review_id", reviewId + "")
                    .addFormDataPart("is_voice", "1")
                    .addFormDataPart("voice_length", voice_length + "")
                    .addFormDataPart("voice_data", filePth.getName(), fileBody)
                    .setType(MultipartBody.FORM)
                    .build();
            subjectStr = NetUtils.postBody(url, formBody);
            DataTypes.CreateCommentResponse model = JSON.fromJson(subjectStr, DataTypes.CreateCommentResponse.class);
            return model;
        } catch (NetworkException e) {
            exceptionHandleCallBack.handleException(e);
        } catch (Exception e) {
            exceptionHandleCallBack.handleException(new NetworkException(NetworkException.NetExcep.exception_parse_json));
        }
        return null;
    }

    /**
     * The list is serialized as a JSON array; for example [4, 8] asks for two departments. Returns
     * the parsed counts, or null after the callback has been told.
     */
    public DataTypes.SpaceItemCountResponse getDepartmentItemCount(List<Long> departmentIds, ExceptionHandleCallBack exceptionHandleCallBack) {
        String url = "/department/get_departments_item_count";
        url = ServiceConfig.getVersionedApiUrl(1) + url;
        NameValuePair[] nameValuePairs = {};
        try {

            Map<String, Object> params = new HashMap<String, Object>();
            params.put("department_ids", departmentIds);
            String s = NetUtils.postText(url, JSON.toJson(params), nameValuePairs);
            DataTypes.SpaceItemCountResponse response = JSON.fromJson(s, DataTypes.SpaceItemCountResponse.class);
            return response;
        } catch (NetworkException e) {
            exceptionHandleCallBack.handleException(e);
        } catch (Exception e) {
            e.printStackTrace();
            exceptionHandleCallBack.handleException(new NetworkException(NetworkException.NetExcep.exception_parse_json));
        }
        return null;
    }

    /**
     * Passes -1 so that no folder_id is sent.
     */
    public DataTypes.UserDetailBundle getUserDetail(long id, ExceptionHandleCallBack exceptionHandleCallBack) {
        return getUserDetailWithFolder(id, -1, exceptionHandleCallBack);
    }

    /**
     * folderId is sent only when 0 or greater: -1 leaves it out, while 0 is sent.
     */
    public DataTypes.UserDetailBundle getUserDetailWithFolder(long userId, long folderId, ExceptionHandleCallBack exceptionHandleCallBack) {
        String url = "/user/detail";
        url = ServiceConfig.getVersionedApiUrl(1) + url;
        NameValuePair[] nameValuePairs = {};
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("user_id", userId);
            if (folderId >= 0) {
                params.put("folder_id", folderId);
            }
            String content = JSON.toJson(params);
            String userStr = NetUtils.postText(url, content, nameValuePairs);

            DataTypes.UserDetailBundle response = JSON.fromJson(userStr, DataTypes.UserDetailBundle.class);

            return response;
        } catch (NetworkException e) {
            exceptionHandleCallBack.handleException(e);
        } catch (Exception e) {
            exceptionHandleCallBack.handleException(new NetworkException(NetworkException.NetExcep.exception_parse_json));
        }


        return null;
    }

    /**
     * All three values are posted as JSON under their own keys, and null values are not filtered
     * out here.
     */
    public DataTypes.UserIdentityResponse verifyIdentity(String identity_name, String identity_number, String identity_image, ExceptionHandleCallBack exceptionHandleCallBack) {
        String url = "/user/verify_identity";
        url = ServiceConfig.getVersionedApiUrl(1) + url;

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("identity_number", identity_number);
        params.put("identity_name", identity_name);
        params.put("identity_image", identity_image);
        NameValuePair[] nameValuePairs = {};
        try {
            String s = NetUtils.postText(url, JSON.toJson(params), nameValuePairs);
            return JSON.fromJson(s, DataTypes.UserIdentityResponse.class);
        } catch (NetworkException e) {
            exceptionHandleCallBack.handleException(e);
        } catch (Exception e) {
            e.printStackTrace();
            exceptionHandleCallBack.handleException(new NetworkException(NetworkException.NetExcep.exception_parse_json));
        }
        return null;
    }

    /**
     * GET with no parameters; returns the parsed bundle, or null after a failure has been
     * reported.
     */
    public DataTypes.CollabEnterpriseBundle getExternalEnterprises(ExceptionHandleCallBack exceptionHandleCallBack) {
        String url = "/enterprise/get_external_enterprises";
        url = ServiceConfig.getVersionedApiUrl(1) + url;
        try {
            DataTypes.CollabEnterpriseBundle response = JSON.fromJson(NetUtils.getText(url, null), DataTypes.CollabEnterpriseBundle.class);
            return response;
        } catch (NetworkException e) {
            exceptionHandleCallBack.handleException(e);
        } catch (Exception e) {
            e.printStackTrace();
            exceptionHandleCallBack.handleException(new NetworkException(NetworkException.NetExcep.exception_parse_json));
        }
        return null;
    }

    /**
     * Wraps the single id in an array, so 15 is sent as collab_ids [15].
     */
    public boolean deleteCollab(long itemId, ExceptionHandleCallBack exceptionHandleCallBack) {
        String url = "/collab/delete";
        url = ServiceConfig.getVersionedApiUrl(1) + url;
        Map<String, Object> params = new HashMap<String, Object>();
        long collabIds[] = {itemId};
        params.put("collab_ids", collabIds);
        NameValuePair[] nameValuePairs = {};
        try {
            String subjectStr = NetUtils.postText(url, JSON.toJson(params), nameValuePairs);
            DataTypes.SimpleResponse response = JSON.fromJson(subjectStr, DataTypes.SimpleResponse.class);
            // A reply that parses to null throws a NullPointerException here, which is reported as
            // exception_parse_json and returns false.
            return response.success;
        } catch (NetworkException e) {
            exceptionHandleCallBack.handleException(e);
        } catch (Exception e) {
            exceptionHandleCallBack.handleException(new NetworkException(NetworkException.NetExcep.exception_parse_json));
        }
        return false;
    }

    /**
     * 获取标记的用户列表
     */
    public DataTypes.UserMarkedListResponse getBookmarkedUsers(ExceptionHandleCallBack exceptionHandleCallBack) {
        String url = "/bookmark_user/get_list";
        url = ServiceConfig.getVersionedApiUrl(1) + url;

        try {
            String xml = NetUtils.getText(url, null);

            DataTypes.UserMarkedListResponse userMarkedListResponse = JSON.fromJson(xml, DataTypes.UserMarkedListResponse.class);
            return userMarkedListResponse;
        } catch (NetworkException e) {
            exceptionHandleCallBack.handleException(e);
        } catch (Exception e) {
            e.printStackTrace();
            exceptionHandleCallBack.handleException((new NetworkException(NetworkException.NetExcep.exception_parse_json)));
        }

        return null;
    }

    /**
     * The callback may be null here; a reply that parses to null returns null without any report.
     */
    public UserInfo getAccountInfo(ExceptionHandleCallBack exceptionHandleCallBack) {
        String url = "/user/account_info";
        url = ServiceConfig.getVersionedApiUrl(1) + url;
        try {
            UserInfo info = JSON.fromJson(NetUtils.getText(url, null), UserInfo.class);
            if (info != null)
                return info;
        } catch (NetworkException e) {
            if (exceptionHandleCallBack != null)
                exceptionHandleCallBack.handleException(e);
        } catch (Exception e) {
            if (exceptionHandleCallBack != null)
                exceptionHandleCallBack.handleException((new NetworkException(NetworkException.NetExcep.exception_parse_json)));
        }
        return null;
    }

    /**
     * device_token is sent only when non-empty.
     */
    public DataTypes.SimpleResponse setLanguage(String language, String deviceToken, ExceptionHandleCallBack exceptionHandleCallBack) {
        String url = "/user/language_setting";
        url = ServiceConfig.getVersionedApiUrl(1) + url;
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("language", language);
            if (!TextUtils.isEmpty(deviceToken)) {
                params.put("device_token", deviceToken);
            }
            String subjectStr = NetUtils.postText(url, JSON.toJson(params));

            // Client info in NetUtils is re-initialised only after the post has succeeded, and
            // before parsing, so it also runs when the reply fails to parse.
            if (context != null) {
                NetUtils.initClientInfo(context);
            }

            DataTypes.SimpleResponse response = JSON.fromJson(subjectStr, DataTypes.SimpleResponse.class);
            return response;
        } catch (NetworkException e) {
            exceptionHandleCallBack.handleException(e);
        } catch (Exception e) {
            exceptionHandleCallBack.handleException((new NetworkException(NetworkException.NetExcep.exception_parse_json)));
        }
        return null;
    }

    /**
     * The enterprise id is sent as a string, so 12 goes out as "12".
     */
    public DataTypes.MaterialInfo getMaterialInfo(long enterpriseId, ExceptionHandleCallBack exceptionHandleCallBack) {
        String url = "/enterprise/get_material_info";
        url = ServiceConfig.getVersionedApiUrl(1) + url;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("enterprise_id", enterpriseId + "");
        try {
            DataTypes.MaterialInfo response = JSON.fromJson(NetUtils.getText(url, params), DataTypes.MaterialInfo.class);
            if (response != null) {
                return response;
            } else {
                // A null parse result is reported as a plain NetworkException, not as a parse
                // error, and the method then returns null.
                exceptionHandleCallBack.handleException(new NetworkException());
            }
        } catch (NetworkException e) {
            exceptionHandleCallBack.handleException(e);
        } catch (Exception e) {
            exceptionHandleCallBack.handleException(new NetworkException(NetworkException.NetExcep.exception_parse_json));
        }
        return null;
    }

    /**
     * GET with no parameters; returns the parsed response, or null after the callback has been
     * told.
     */
    public DataTypes.CheckTwoStepResponse checkTwoStep(ExceptionHandleCallBack exceptionHandleCallBack) {
        String url = "/user/check_two_step";
        url = ServiceConfig.getVersionedApiUrl(1) + url;
        try {
            DataTypes.CheckTwoStepResponse response = JSON.fromJson(NetUtils.getText(url, null), DataTypes.CheckTwoStepResponse.class);
            return response;
        } catch (NetworkException e) {
            exceptionHandleCallBack.handleException(e);
        } catch (Exception e) {
            e.printStackTrace();
            exceptionHandleCallBack.handleException(new NetworkException(NetworkException.NetExcep.exception_parse_json));
        }
        return null;
    }

    /**
     * GET with no parameters; same null-on-failure rule as the other lookups.
     */
    public DataTypes.UserRootDepartmentBundle getRootDepartments(ExceptionHandleCallBack exceptionHandleCallBack) {
        String url = "/department/find_user_in_departments_tree";
        url = ServiceConfig.getVersionedApiUrl(1) + url;
        try {
            DataTypes.UserRootDepartmentBundle response = JSON.fromJson(NetUtils.getText(url, null), DataTypes.UserRootDepartmentBundle.class);
            return response;
        } catch (NetworkException e) {
            exceptionHandleCallBack.handleException(e);
        } catch (Exception e) {
            e.printStackTrace();
            exceptionHandleCallBack.handleException(new NetworkException(NetworkException.NetExcep.exception_parse_json));
        }
        return null;
    }


    /**
     * The reply body is ignored: true means only that postText returned without throwing. Only
     * NetworkException is caught here, so any other exception reaches the caller.
     */
    public boolean updateUserName(String new_nickname, ExceptionHandleCallBack exceptionHandleCallBack) {
        String url = "/user/edit";
        url = ServiceConfig.getVersionedApiUrl(1) + url;
        Map<String, Object> params = new HashMap<>();
        params.put("name", new_nickname);
        NameValuePair[] nameValuePairs = {};
        try {
            String content = JSON.toJson(params);
            NetUtils.postText(url, content, nameValuePairs);
        } catch (NetworkException e) {
            exceptionHandleCallBack.handleException(e);
            return false;
        }
        return true;
    }

    /**
     * Reads the stored refresh token through the instance context, so init has to have run first.
     */
    public DataTypes.RefreshTokenBundle refreshAuthToken(final ExceptionHandleCallBack exceptionHandleCallBack) {
        String url = "/user/refresh_auth_token";
        url = ServiceConfig.getVersionedApiUrl(1) + url;
        Map<String, Object> params = new HashMap<>();
        String refreshToken = SettingProvider.getString4(context, "refresh_token");

        params.put("refresh_token", refreshToken);
        NameValuePair[] nameValuePairs = {};
        try {
            String response = NetUtils.postText(url, JSON.toJson(params), nameValuePairs);
            DataTypes.RefreshTokenBundle responseTokenBundle = JSON.fromJson(response, DataTypes.RefreshTokenBundle.class);
            if (responseTokenBundle != null) {
                // The new bundle is persisted before the in-memory token is replaced, so the
                // stored session and the live headers both end up on the new token.
                SettingProvider.saveTokenBundle(context, (DataTypes.RefreshTokenBundle) responseTokenBundle);
                NetworkManager.setAuthToken(responseTokenBundle.auth_token);
                System.out.println("================================>>>>>> update token");
                return responseTokenBundle;
            } else {
                // A reply that parses to null is reported as a plain NetworkException and returns
                // null.
                exceptionHandleCallBack.handleException(new NetworkException());
            }
        } catch (NetworkException e) {
            exceptionHandleCallBack.handleException(e);
        } catch (Exception e) {
            exceptionHandleCallBack.handleException(new NetworkException(NetworkException.NetExcep.exception_parse_json));
        }
        return null;
    }

    /**
     * When the keep-login setting is on, the stored token replaces the in-memory one first, even
     * if the stored value is "" after logout.
     */
    public boolean isLoggedIn(Context context) {
        if (SettingProvider.isKeepLoginState(context))
            setAuthToken(SettingProvider.getString4(context, "Auth-Token"));
        String authToken = getAuthToken();
        UserInfo userInfo = AppDataCache.getCurrentUser();
        // Logged in only when the token is neither null nor "" and a current user is cached; for
        // example, after logout the stored "" is loaded back and the result is false.
        return authToken == null || "".equals(authToken) || userInfo == null ? false : true;
    }
}
