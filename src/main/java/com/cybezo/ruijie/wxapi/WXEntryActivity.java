/*
 * Receives WeChat SDK callbacks and passes them to the share request that ShareManager currently
 * holds, cast to ShareWechat. Each callback finishes the activity after forwarding. The activity
 * also finishes at once when there is no request or the request does not take the intent.
 */
package com.cybezo.ruijie.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cybezo.third.share.ShareManager;
import com.cybezo.third.share.wechat.ShareWechat;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Finishes right away if there is no pending request or it reports the intent as not handled.
     * Otherwise the activity stays open, since it was passed as the handler for onReq and onResp.
     */
    private void handleIntent() {
        ShareWechat wechat = getWechat();
        if (wechat == null || !wechat.handleIntent(getIntent(), this))
            finish();
    }

    private ShareWechat getWechat() {
        return (ShareWechat) ShareManager.getInstance().getCurrentRequest();
    }

    @Override
    public void onReq(BaseReq baseReq) {
        ShareWechat wechat = getWechat();
        if (wechat != null) {
            wechat.onReq(baseReq);
        }
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        ShareWechat wechat = getWechat();
        if (wechat != null) {
            wechat.onResp(baseResp);
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that handleIntent reads the new one through getIntent.
        setIntent(intent);
        handleIntent();
    }
}
