/*
 * Static helpers that send GET and POST requests through CybezoOkHttpClient with the shared auth
 * token and turn failures into NetworkException. A status of 500 or more is retried by recursion
 * up to maxRetryCount more times. Any other non-200 status is parsed as a JSON error and retried
 * only for authentication_failed after the token changed, or for auth_token_expired once
 * refreshAuthToken reports true, with at most five auth retries. The token, retry limit and
 * refresh time are static and shared by every subclass and thread, and on success the open
 * ResponseBody goes back to the caller.
 */
package com.cybezo.network.base;

import android.text.TextUtils;

import com.cybezo.network.CybezoOkHttpClient;
import com.cybezo.network.Header;
import com.cybezo.network.NameValuePair;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.utils.SystemHelper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.SSLException;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class BaseHttpCall {
    /**
     * Guards the check and update of lastRefreshTime so concurrent expired-token failures start
     * one refresh rather than several.
     */
    private static final Object refreshLock = new Object();

    /**
     * Connection, host lookup, socket and SSL errors become exception_know_host; a
     * NetworkException passes through as is; anything else becomes the default
     * exception_local_unknown.
     */
    protected static NetworkException toNetworkException(Exception e) {
        return e instanceof ConnectException || e instanceof UnknownHostException || e instanceof SocketException || e instanceof SSLException ? new NetworkException(NetworkException.NetExcep.exception_know_host) : e instanceof NetworkException ? (NetworkException) e : new NetworkException();
    }

    /**
     * Pairs go through a HashMap, so a repeated name keeps its last value and the order of
     * parameters in the URL is not fixed.
     */
    protected static String buildUrlWithParams(String base, NameValuePair... params) throws UnsupportedEncodingException {
        Map<String, Object> paramMap = new HashMap<>();
        if (params != null && params.length > 0) {
            for (NameValuePair pair : params) {
                paramMap.put(pair.getName(), pair.getValue());
            }
        }
        return buildUrl(base, paramMap);
    }

    private static ResponseBody sendRequestWithRetry(String base, Map<String, Object> params, int authRetry, int serverRetry, Header... headers) throws NetworkException {
        // Captured before sending so isAuthFailed can tell whether the token was replaced while
        // this request was in flight.
        String currentToken = authToken;
        System.out.println("================================= sendRequest current Auth " + (TextUtils.isEmpty(currentToken) ? "" : "******"));
        Header authHeader = !TextUtils.isEmpty(currentToken) ? new Header("Auth-Token", getAuthToken()) : null;
        Response response;
        try {
            String url = buildUrl(base, params);
            response = CybezoOkHttpClient.get2(url, authHeader, headers);
            if (response == null) {
                throw new NetworkException(NetworkException.NetExcep.unknown);
            }
            ResponseBody responseBody = response.body();
            // With maxRetryCount 2, the attempts at serverRetry 0 and 1 retry and the one at 2
            // throws service_error, three attempts in all. In this GET path every retry advances
            // both counters, so server and auth retries share their budgets.
            if (response.code() >= 500) {
                if (serverRetry < maxRetryCount) {
                    responseBody = sendRequestWithRetry(base, params, authRetry + 1, serverRetry + 1, headers);
                } else {
                    throw new NetworkException(NetworkException.NetExcep.service_error);
                }
            } else if (response.code() != HttpURLConnection.HTTP_OK) {
                // If the body cannot be parsed, its raw text becomes the message with type
                // exception_local_unknown, which matches neither auth case and is thrown.
                NetworkException exception = new NetworkException(responseBody.string());
                // authRetry 0 through 4 may retry, so there are five auth retries at most; later
                // errors are thrown.
                if (authRetry < 5) {
                    // A retry helps only when the token changed since sending; a rejection of the
                    // token still in use is thrown instead.
                    if (isAuthFailed(exception, currentToken)) {
                        responseBody = sendRequestWithRetry(base, params, authRetry + 1, serverRetry + 1, headers);
                    } else if (exception.getExceptionType() == NetworkException.NetExcep.auth_token_expired) {
                        // If the refresh reports failure, the error is thrown to the caller.
                        if (refreshAuthToken()) {
                            responseBody = sendRequestWithRetry(base, params, authRetry + 1, serverRetry + 1, headers);
                        } else {
                            throw exception;
                        }
                    } else {
                        throw exception;
                    }
                } else {
                    throw exception;
                }
            }
            return responseBody;
        } catch (IOException e) {
            e.printStackTrace();
            throw toNetworkException(e);
        }
    }

    protected static ResponseBody sendRequest(String base, Map<String, Object> params, Header... headers) throws NetworkException {
        return sendRequestWithRetry(base, params, 0, 0, headers);
    }

    /**
     * Same flow as the GET variant, except the same RequestBody is sent again on each retry, and
     * auth retries leave serverRetry unchanged while server retries advance both counters.
     */
    private static ResponseBody sendPostWithRetry(String base, RequestBody requestBody, int authRetry, int serverRetry, Header... headers) throws NetworkException {
        String currentToken = authToken;
        System.out.println("================================= sendPost current Auth " + (TextUtils.isEmpty(currentToken) ? "" : "******"));
        Header authHeader = !TextUtils.isEmpty(currentToken) ? new Header("Auth-Token", getAuthToken()) : null;
        Response response;
        try {
            response = CybezoOkHttpClient.post2(base, requestBody, authHeader, headers);
            if (response == null) {
                throw new NetworkException(NetworkException.NetExcep.unknown);
            }
            ResponseBody responseBody = response.body();
            if (response.code() >= 500) {
                if (serverRetry < maxRetryCount) {
                    responseBody = sendPostWithRetry(base, requestBody, authRetry + 1, serverRetry + 1, headers);
                } else {
                    throw new NetworkException(NetworkException.NetExcep.service_error);
                }
            } else if (response.code() != HttpURLConnection.HTTP_OK) {
                NetworkException exception = new NetworkException(responseBody.string());
                if (authRetry < 5) {
                    if (isAuthFailed(exception, currentToken)) {
                        responseBody = sendPostWithRetry(base, requestBody, authRetry + 1, serverRetry, headers);
                    } else if (exception.getExceptionType() == NetworkException.NetExcep.auth_token_expired) {
                        if (refreshAuthToken()) {
                            responseBody = sendPostWithRetry(base, requestBody, authRetry + 1, serverRetry, headers);
                        } else {
                            throw exception;
                        }
                    } else {
                        throw exception;
                    }
                } else {
                    throw exception;
                }
            }
            return responseBody;
        } catch (IOException e) {
            e.printStackTrace();
            throw toNetworkException(e);
        }
    }

    protected static ResponseBody sendPost(String base, RequestBody params, Header... headers) throws NetworkException {
        return sendPostWithRetry(base, params, 0, 0, headers);
    }

    /**
     * For example, if the request was sent with token A and the field now holds B, this is true
     * and the call retries with B; if the field still holds A or is null, it is false.
     */
    protected static boolean isAuthFailed(NetworkException exception, String currentToken) {
        return exception.getExceptionType() == NetworkException.NetExcep.authentication_failed
                && authToken != null && !authToken.equals(currentToken);
    }


    /**
     * Appends '?' before the first pair unless base already ends with it, joins pairs with '&',
     * URL-encodes each key and value as UTF-8 and sends Booleans as 1 or 0. For example, base
     * "/search" with q="a b" and all=true gives "/search?q=a+b&all=1", with pair order following
     * the map.
     */
    protected static String buildUrl(String base, Map<String, Object> params) throws UnsupportedEncodingException {
        StringBuilder url = new StringBuilder(base);
        if (params != null && !params.isEmpty()) {
            Set<Map.Entry<String, Object>> entrys = params.entrySet();
            Iterator<Map.Entry<String, Object>> it = entrys.iterator();
            for (int i = 0; it.hasNext(); i++) {
                if (i == 0 && !base.endsWith("?")) {
                    url.append("?");
                }
                Map.Entry<String, Object> entry = it.next();
                url.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
                // 如果传过来的值是布尔，则只传 0 /1
                if (entry.getValue() instanceof Boolean) {
                    url.append(URLEncoder.encode(String.valueOf(((Boolean) entry.getValue() ? 1 : 0)), "UTF-8"));
                } else {
                    url.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                }
                if (it.hasNext()) {
                    url.append('&');
                }
            }
        }
        return url.toString();
    }

    private static String authToken;
    /**
     * Number of extra attempts allowed after a 5xx response.
     */
    private static int maxRetryCount = 2;

    public static void setAuthToken(String authToken) {
        BaseHttpCall.authToken = authToken;
    }

    public static String getAuthToken() {
        return authToken;
    }

    /**
     * Time the last refresh was started; a refresh attempt stamped at or before it is skipped.
     */
    static long lastRefreshTime;

    /**
     * currentTime is taken before the lock, so a thread that waited while another refreshed sees
     * it at or below lastRefreshTime and returns true without a second refresh. True is also
     * returned as soon as NetworkManager takes the request, since its callbacks are empty; false
     * comes only when no NetworkManager instance exists.
     */
    protected static boolean refreshAuthToken() {
        long currentTime = SystemHelper.getCurrentTime();
        synchronized (refreshLock) {
            if (currentTime > lastRefreshTime) {
                NetworkManager networkManager = NetworkManager.getInstance();
                if (networkManager != null) {
                    networkManager.refreshAuthToken(new ApiCallback() {
                        @Override
                        public void onSuccess(Object obj) {
                        }

                        @Override
                        public void onError(Exception e) {
                        }
                    });
                    lastRefreshTime = SystemHelper.getCurrentTime();
                    return true;
                } else {
                    return false;
                }
            } else {
                return true;
            }
        }
    }

    /**
     * Plain GET with no query parameters or extra headers, still with retries and the auth header.
     */
    protected static ResponseBody sendGet(String url) throws NetworkException {
        return sendRequest(url, null);
    }


}
