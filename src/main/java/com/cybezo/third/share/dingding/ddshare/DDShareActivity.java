/*
 * Receives the intent DingTalk sends back after a share and hands it to the current ShareDingDing
 * request. The decoded request or response is forwarded to that request, and the activity then
 * finishes. It finishes at once when there is no such request or the intent goes unhandled.
 */
package com.cybezo.third.share.dingding.ddshare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.dingtalk.share.ddsharemodule.IDDAPIEventHandler;
import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;
import com.cybezo.third.share.ShareManager;
import com.cybezo.third.share.dingding.ShareDingDing;

/**
 * 需要继承 IDDAPIEventHandler 接口，同时需要覆写以下接口以处理钉钉发送到第三方的请求onReq
 */
public class DDShareActivity extends Activity implements IDDAPIEventHandler {

    private void dispatchIntent() {
        ShareDingDing dingding = getShareDingDing();
        if (dingding == null || !dingding.handleIntent(getIntent(), this)) {
            //如果没有对应的request或者没有处理，则直接关闭此activity
            finish();
        }
    }

    private ShareDingDing getShareDingDing() {
        try {
            // Any exception, such as the current request belonging to another platform and failing
            // the cast, makes this return null.
            return (ShareDingDing) ShareManager.getInstance().getCurrentRequest();
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public void onReq(BaseReq baseReq) {
        ShareDingDing dingding = getShareDingDing();
        if (dingding != null) {
            dingding.onReq(baseReq);
        }
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        ShareDingDing dingding = getShareDingDing();
        if (dingding != null) {
            dingding.onResp(baseResp);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dispatchIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed so that dispatchIntent's getIntent() reads this new intent rather
        // than the one that started the activity.
        setIntent(intent);
        dispatchIntent();
    }
}
