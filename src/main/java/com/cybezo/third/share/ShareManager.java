package com.cybezo.third.share;

import android.content.Context;
import android.content.Intent;

/**
 * Holds the platform app ids (from CustomizedInfo) and the share in progress. The SDK callback
 * activities (WXEntryActivity, DDShareActivity) and the hosting activity's onActivityResult (QQ)
 * find the running request here.
 */
public class ShareManager {

    /**
     * Result of a share. Fail codes: 1 the app is not installed, 2 the share was denied, 3 the app
     * version does not support it, 4 any other error.
     */
    public interface Callback {
        void onSuccess();

        void onFail(int code);

        void onCancel();
    }

    private static ShareManager instance;

    private String wxAppId;
    private String qqAppId;
    private String dingdingAppId;
    private ShareRequest currentRequest;

    public static synchronized ShareManager getInstance() {
        if (instance == null) {
            instance = new ShareManager();
        }
        return instance;
    }

    public void setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
    }

    public void setQqAppId(String qqAppId) {
        this.qqAppId = qqAppId;
    }

    public void setDingdingAppId(String dingdingAppId) {
        this.dingdingAppId = dingdingAppId;
    }

    public String getWechatAppId() {
        return wxAppId;
    }

    public String getQqAppId() {
        return qqAppId;
    }

    public String getDingDingAppKey() {
        return dingdingAppId;
    }

    /**
     * Starts a share: the request for params.platform becomes the current one and is sent when
     * its callback is set. A platform without a request fails with code 4.
     */
    public ShareRequest share(Context context, ShareParams params, Callback callback) {
        ShareRequest request = params != null && params.platform != null ? ShareRequest.create(context, params) : null;
        if (request == null) {
            if (callback != null) {
                callback.onFail(4);
            }
            return null;
        }
        currentRequest = request;
        request.setCallback(callback != null ? callback : new Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFail(int code) {
            }

            @Override
            public void onCancel() {
            }
        });
        return request;
    }

    public ShareRequest getCurrentRequest() {
        return currentRequest;
    }

    public ShareRequest getShare() {
        return currentRequest;
    }

    public ShareRequest getCurrentShare() {
        return currentRequest;
    }

    /** Forwards an activity result to the share in progress (QQ delivers its result this way). */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (currentRequest != null) {
            currentRequest.onActivityResult(requestCode, resultCode, data);
        }
    }
}
