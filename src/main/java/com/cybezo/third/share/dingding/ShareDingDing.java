/*
 * Shares a web link to DingTalk through its share SDK and turns the SDK's reply into calls on the
 * ShareManager callback. setCallback stores the callback, checks that the app is installed and
 * supports the API, and only then sends. The reply arrives via DDShareActivity, which passes its
 * intent to handleIntent and the decoded response on to onResp.
 */
package com.cybezo.third.share.dingding;

import android.content.Context;
import android.content.Intent;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDAPIEventHandler;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;
import com.android.dingtalk.share.ddsharemodule.message.DDMediaMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDWebpageMessage;
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;
import com.cybezo.third.share.ShareManager;
import com.cybezo.third.share.ShareManager.Callback;
import com.cybezo.third.share.ShareParams;
import com.cybezo.third.share.ShareRequest;

public class ShareDingDing extends ShareRequest implements IDDAPIEventHandler {
    private IDDShareApi api;

    public ShareDingDing(Context context, ShareParams params) {
        super(context, params);
        // The app key is read from the ShareManager singleton, so it must be configured before a
        // request is created.
        api = DDShareApiFactory.createDDShareApi(context, ShareManager.getInstance().getDingDingAppKey(), true);
    }

    private void sendWebpage() {
        // 初始化一个DDWebpageMessage并填充网页链接地址
        DDWebpageMessage ddWebPageMessage = new DDWebpageMessage();
        ddWebPageMessage.mUrl = params.url;

        // 初始化一个DDMediaMessage并填充标题、描述和缩略图
        DDMediaMessage ddMediaMessage = new DDMediaMessage();
        ddMediaMessage.mMediaObject = ddWebPageMessage;
        ddMediaMessage.mTitle = params.title;
        ddMediaMessage.mContent = params.summary;
        ddMediaMessage.setThumbImage(params.thumb);

        // 构造一个Req
        SendMessageToDD.Req req = new SendMessageToDD.Req();
        req.mMediaMessage = ddMediaMessage;
        // No callback is made here; the outcome comes back asynchronously through onResp.
        api.sendReq(req);

    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Maps the SDK error code: 0 to success, -2 to cancel, -4 to fail(2), -5 to fail(3) (the
        // same code setCallback uses for an unsupported API), anything else to fail(4).
        switch (baseResp.mErrCode) {
            case 0:
                callback.onSuccess();
                break;
            case -4:
                callback.onFail(2);
                break;
            case -2:
                callback.onCancel();
                break;
            case -5:
                callback.onFail(3);
                break;
            default:
                callback.onFail(4);
                break;

        }

    }

    @Override
    public void setCallback(Callback callback) {
        super.setCallback(callback);
        // The callback is stored first so that the fail calls below and the later onResp both
        // reach it.
        if (!api.isDDAppInstalled())
            callback.onFail(1);
        else if (!api.isDDSupportAPI()) {
            callback.onFail(3);
        } else
            sendWebpage();
    }

    /**
     * Any exception from the SDK is swallowed and read as false, which makes DDShareActivity close
     * itself.
     */
    public boolean handleIntent(Intent intent, IDDAPIEventHandler handler) {
        boolean result = false;
        try {
            result = api.handleIntent(intent, handler);
        } catch (Exception e) {
        }
        return result;
    }
}
