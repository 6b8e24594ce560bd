/*
 * Shares a web link to a WeChat chat through the WeChat open SDK and maps the SDK's reply onto the
 * ShareManager callback. The constructor creates the API and registers it with the configured app
 * id. setCallback checks installation and API support and then sends. WXEntryActivity later feeds
 * the returned intent to handleIntent, which calls back onResp.
 */
package com.cybezo.third.share.wechat;

import android.content.Context;
import android.content.Intent;

import com.cybezo.third.share.ShareManager;
import com.cybezo.third.share.ShareManager.Callback;
import com.cybezo.third.share.ShareParams;
import com.cybezo.third.share.ShareRequest;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class ShareWechat extends ShareRequest implements IWXAPIEventHandler {
    private IWXAPI api;

    public ShareWechat(Context context, ShareParams params) {
        super(context, params);
        api = WXAPIFactory.createWXAPI(context, ShareManager.getInstance().getWechatAppId(), false);
        api.registerApp(ShareManager.getInstance().getWechatAppId());
    }

    private static String generateUniqueId(String type) {
        // Appends the current time in milliseconds to the type, so "img" at time 12345 gives
        // "img12345"; a null type gives just "12345".
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private void shareWebpage(ShareParams params) {
        String uri = params.url;
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = uri;

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = params.title;
        msg.description = params.summary;

        msg.setThumbImage(params.thumb);

        Req req = new Req();
        req.transaction = generateUniqueId("img");
        req.message = msg;
        req.scene = Req.WXSceneSession;
        api.sendReq(req);
        // The thumbnail is recycled right after sending, so params.thumb must be non-null and
        // cannot serve a later share with the same params.
        params.thumb.recycle();
    }

    @Override
    public void setCallback(Callback callback) {
        super.setCallback(callback);
        if (!api.isWXAppInstalled())
            callback.onFail(1);
        else if (api.getWXAppSupportAPI() <= 0) {
            callback.onFail(3);
        } else
            shareWebpage(params);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Same mapping as the DingTalk request: 0 succeeds, -2 cancels, -4 and -5 fail with 2 and
        // 3, and every other code fails with 4.
        switch (baseResp.errCode) {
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

    /**
     * Exceptions from the SDK are swallowed and read as false, which closes WXEntryActivity.
     */
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        boolean result = false;
        try {
            result = api.handleIntent(intent, handler);
        } catch (Exception e) {
        }
        return result;
    }
}
