/*
 * Activity that receives DingTalk share callbacks and forwards them to the ShareDingDing request
 * currently held by ShareManager. On creation or a new intent, it asks that request to handle the
 * intent with this activity as the event handler. It finishes at once if there is no such request
 * or the request returns false. onReq and onResp pass the message on when a request exists, and
 * both always finish.
 */
package com.cybezo.ruijie.ddshare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.dingtalk.share.ddsharemodule.IDDAPIEventHandler;
import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;
import com.cybezo.third.share.ShareManager;
import com.cybezo.third.share.dingding.ShareDingDing;

/**
 * 用于接受渠道返回的消息。在app中，该界面的实际作用是用于打开第三方应用，接受第三方应用返回的消息
 */
public class DDShareActivity extends Activity implements IDDAPIEventHandler {

    private void handleIntent() {
        ShareDingDing ding = getDingDingShare();
        if (ding == null || !ding.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the intent so that handleIntent reads the new one.
        setIntent(intent);
        handleIntent();
    }

    @Override
    public void onReq(BaseReq baseReq) {
        ShareDingDing ding = getDingDingShare();
        if (ding != null) {
            ding.onReq(baseReq);
        }
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        ShareDingDing ding = getDingDingShare();
        if (ding != null) {
            ding.onResp(baseResp);
        }
        finish();
    }

    private ShareDingDing getDingDingShare() {
        ShareDingDing ding = null;
        try {
            // Gives null when there is no current request. A request of another type makes the
            // cast throw, which is ignored, so that case is null too.
            ding = (ShareDingDing) ShareManager.getInstance().getCurrentRequest();
        } catch (Exception e) {
            //ignore
        }
        return ding;
    }
}
