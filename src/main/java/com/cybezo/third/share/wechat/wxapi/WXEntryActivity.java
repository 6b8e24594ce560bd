/*
 * Entry activity that receives WeChat's reply and forwards it to the current ShareWechat request.
 * It closes itself after forwarding, or at once when there is no request or the intent isn't
 * handled.
 */
package com.cybezo.third.share.wechat.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cybezo.third.share.ShareManager;
import com.cybezo.third.share.wechat.ShareWechat;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {


    private void dispatchIntent() {
        ShareWechat wechat = getShareWechat();
        if (wechat == null || !wechat.handleIntent(getIntent(), this)) {
            //没有处理就直接关闭
            finish();
        }
    }

    private ShareWechat getShareWechat() {
        // A null current request casts to null, which dispatchIntent and both callbacks treat as
        // nothing to forward.
        return ((ShareWechat) ShareManager.getInstance().getCurrentRequest());
    }

    @Override
    public void onReq(BaseReq baseReq) {
        ShareWechat wechat = getShareWechat();
        if (wechat != null) {
            wechat.onReq(baseReq);
        }
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        ShareWechat wechat = getShareWechat();
        if (wechat != null) {
            wechat.onResp(baseResp);
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dispatchIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that dispatchIntent handles the new reply, not the launch
        // intent.
        setIntent(intent);
        dispatchIntent();
    }
}
