/*
 * Adds string-level request helpers over the inherited send methods and manages the two header
 * sets that the shared client's interceptor applies. clientHeaders carries client info, product id
 * and user agent, while dynamicHeaders carries share-link headers and a list of restricted API
 * paths. init sets up the cookie jar, builds client info, registers clientHeaders ahead of
 * dynamicHeaders and applies the fixed headers. Every method here that changes dynamicHeaders then
 * calls refreshHeaders, which copies those headers plus the auth token and user agent into the
 * image cache configuration.
 */
package com.cybezo.network;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.cybezo.AppDataCache;
import com.cybezo.imagecache.ImageCacheManager;
import com.cybezo.imagecache.ImageCacheManager.Config;
import com.cybezo.json.JSON;
import com.cybezo.network.base.BaseHttpCall;
import com.cybezo.utils.SettingProvider;
import com.cybezo.utils.SystemHelper;
import com.bridemex.ServiceConfig;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class NetUtils extends BaseHttpCall {
    /**
     * Both stay null until initClientInfo runs; deviceId goes into the client info only when the
     * device id lookup returns non-null.
     */
    public static String deviceId;
    public static String clientInfo;

    public static DynamicHeaders dynamicHeaders = new DynamicHeaders();
    public static DynamicHeaders clientHeaders = new DynamicHeaders();


    public static String postText(String urlWithoutParams, String text, NameValuePair... params)
            throws NetworkException {
        ResponseBody body = null;
        try {
            urlWithoutParams = buildUrlWithParams(urlWithoutParams, params);
            // A null text is sent as an empty JSON body rather than failing; params are appended
            // to the URL first.
            RequestBody requestBody = RequestBody.create(CybezoOkHttpClient.JSON_MEDIA_TYPE, text == null ? "" : text);
            body = NetUtils.sendPost(urlWithoutParams, requestBody);
            return body != null ? body.string() : null;
        } catch (IOException e) {
            e.printStackTrace();
            throw toNetworkException(e);
        } finally {
            if (body != null) body.close();
        }
    }

    public static String getText(String urlWithoutParams, Map<String, Object> params)
            throws NetworkException {
        ResponseBody body = null;
        try {
            body = NetUtils.sendRequest(urlWithoutParams, params);
            return body != null ? body.string() : null;
        } catch (IOException e) {
            e.printStackTrace();
            throw toNetworkException(e);
        } finally {
            if (body != null) body.close();
        }
    }

    public static String postBody(String urlWithoutParams, RequestBody body) throws NetworkException {
        // Outside the try, so a NetworkException from sending propagates as is; only reading the
        // body is wrapped and closed here.
        ResponseBody responseBody = NetUtils.postForResponse(urlWithoutParams, body);
        try {
            return responseBody == null ? null : responseBody.string();
        } catch (IOException e) {
            e.printStackTrace();
            throw toNetworkException(e);
        } finally {
            if (responseBody != null) responseBody.close();
        }
    }

    public static void setupHeaders() {
        if (!TextUtils.isEmpty(ServiceConfig.getHost())) {
            clientHeaders.addHeader("X-Custom-ProductId", ServiceConfig.getHost());
        }
        clientHeaders.addHeader("User-Agent", SettingProvider.deviceInfo);
        refreshHeaders();
    }

    public static void init(Context context) {
        CybezoOkHttpClient.init(context);
        initClientInfo(context);
        // Registration order fixes interceptor order: client headers are applied before share-link
        // headers on each request.
        CybezoOkHttpClient.addDynamicHeaders(clientHeaders);
        CybezoOkHttpClient.addDynamicHeaders(dynamicHeaders);
        setupHeaders();
    }

    public static void setShareLinkToken(String shareLinkToken) {
        dynamicHeaders.setToken(shareLinkToken);
        refreshHeaders();
    }

    public static void setShareLink(String shareLinkToken, String verificationCode) {
        dynamicHeaders.addHeader("Share-Link-Token", shareLinkToken);
        dynamicHeaders.addHeader("Share-Link-Verification-Code", verificationCode);
        refreshHeaders();
    }

    /**
     * Sends the share-link headers of a received share with every following request, except on
     * the paths registered with addApiPath.
     */
    public static void enableShareLinkAccess(String uniqueName, String verificationCode) {
        setShareLinkToken(uniqueName);
        // An empty code removes any code left from an earlier share, so the new token is not sent
        // with a stale code.
        if (TextUtils.isEmpty(verificationCode)) {
            dynamicHeaders.removeHeader("Share-Link-Verification-Code");
        } else {
            dynamicHeaders.addHeader("Share-Link-Verification-Code", verificationCode);
        }
        refreshHeaders();
    }

    public static void disableShareLinkAccess() {
        // Only the share-link headers go; paths added with addApiPath stay registered until
        // clearApiPaths runs.
        clearShareLink();
    }

    /**
     * Registers an API path (e.g. "/folder/file_list") on which the share-link headers are not
     * sent.
     */
    public static void addApiPath(String apiPath) {
        // Empty paths and repeats are ignored, and refreshHeaders runs only when the list actually
        // changed.
        if (!TextUtils.isEmpty(apiPath) && !dynamicHeaders.restrictedUrls.contains(apiPath)) {
            dynamicHeaders.restrictedUrls.add(apiPath);
            refreshHeaders();
        }
    }

    public static void clearApiPaths() {
        dynamicHeaders.restrictedUrls.clear();
        refreshHeaders();
    }

    public static ResponseBody postForResponse(String url, RequestBody requestBody) throws NetworkException {
        return sendPost(url, requestBody);
    }

    public static void clearShareLink() {
        dynamicHeaders.removeHeader("Share-Link-Token");
        dynamicHeaders.removeHeader("Share-Link-Verification-Code");
        refreshHeaders();
    }

    public static void initClientInfo(Context context) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("versionNumber", SystemHelper.getVersionName(context));
        map.put("deviceType", "Android");
        map.put("systemVersion", "Android " + Build.VERSION.RELEASE);//添加Android 前缀
        map.put("scale", context.getResources().getDisplayMetrics().density);

        try {
            // URL-encoded because app and device names may contain non-ASCII characters that
            // header values cannot carry; a space, for example, becomes "+".
            map.put("appName", URLEncoder.encode(SystemHelper.getAppName(context), "utf-8"));
            map.put("deviceName", URLEncoder.encode(Build.MODEL, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        map.put("version_check_enabled", false);
        map.put("language", SettingProvider.getLocaleTag(AppDataCache.getLocale()));

        deviceId = SystemHelper.getDeviceId(context);
        if (deviceId != null) {
            map.put("Device-ID", deviceId);
        }

        clientInfo = JSON.toJson(map);
        // If serialization yields null the previous client-info header is kept; otherwise the old
        // one is removed before the new value is added.
        if (clientInfo != null) {
            clientHeaders.removeHeader("cybezo-client-info");
            clientHeaders.addHeader("cybezo-client-info", clientInfo);
        }
    }

    public static List<Header> getHeaders() {
        // Returns the header list held by dynamicHeaders; editing it does not call refreshHeaders.
        return dynamicHeaders.headers;
    }

    public static void clearHeaders() {
        // Affects only dynamicHeaders; clientHeaders is left as it is.
        dynamicHeaders.clear();
        refreshHeaders();
    }

    public static void refreshHeaders() {
        final Config imageConfig = ImageCacheManager.getInstance().getConfig();
        // Skipped when the image cache has no config yet; calling again after one is set picks up
        // the current headers.
        if (imageConfig != null) {
            DynamicHeaders imageHeaders = new DynamicHeaders(dynamicHeaders);
            // The auth token is read at this moment, so after it changes this method must run
            // again before the image cache config holds the new one.
            imageHeaders.add(new Header("Auth-Token", NetworkManager.getAuthToken(), true));
            imageHeaders.add(new Header("User-Agent", SettingProvider.deviceInfo, true));
            imageConfig.setHeaders(imageHeaders);
        }
    }
}
