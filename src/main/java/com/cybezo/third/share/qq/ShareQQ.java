/*
 * Shares a web link to QQ through the Tencent SDK, acting as its own result listener. setCallback
 * checks that QQ is installed, then builds the share bundle and launches it. The host activity
 * must pass its onActivityResult on, so the SDK can call onComplete, onError or onCancel, each
 * relayed to the ShareManager callback.
 */
package com.cybezo.third.share.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.cybezo.third.share.ShareManager;
import com.cybezo.third.share.ShareManager.Callback;
import com.cybezo.third.share.ShareParams;
import com.cybezo.third.share.ShareRequest;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class ShareQQ extends ShareRequest implements IUiListener {
    private Tencent tencent;

    public ShareQQ(Context context, ShareParams params) {
        super(context, params);
        // The SDK instance gets the application context, while the share launch below uses the
        // original context.
        tencent = Tencent.createInstance(ShareManager.getInstance().getQqAppId(), context.getApplicationContext());
    }

    private void shareToQQ() {
        final Bundle params = new Bundle();
        try {
            params.putInt("req_type",
                    1);
            params.putString("title", this.params.title);// 标题
            params.putString("targetUrl", this.params.url);// 网页链接
            params.putString("summary", this.params.summary);// 描述
            params.putString("appName", this.params.appName);
            // The image entry is added only when a local image path is set; null or empty leaves
            // it out.
            if (!TextUtils.isEmpty(this.params.imageLocalUrl)) {//设置了图片地址
                params.putString("imageLocalUrl", this.params.imageLocalUrl);
            }

            // The context must be an Activity; otherwise the cast throws, and the catch reports it
            // as fail(4) like any other error.
            tencent.shareToQQ((Activity) context, params, this);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFail(4);
        }
    }

    @Override
    public void onCancel() {
        callback.onCancel();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets the SDK decode the result data and invoke this listener's callbacks.
        Tencent.handleResultData(data, this);
    }

    @Override
    public void setCallback(Callback callback) {
        super.setCallback(callback);
        if (!tencent.isQQInstalled(context))
            callback.onFail(1);
        else
            shareToQQ();
    }

    @Override
    public void onError(UiError uiError) {
        callback.onFail(4);
    }

    @Override
    public void onComplete(Object response) {
        callback.onSuccess();

    }
}
