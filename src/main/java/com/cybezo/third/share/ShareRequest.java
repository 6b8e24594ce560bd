/*
 * Base for one share to a third-party platform: create picks the platform subclass from
 * params.platform, and each subclass starts its share as soon as setCallback is called, reporting
 * the outcome later through the stored callback. Subclasses read the shared context and params
 * fields.
 */
package com.cybezo.third.share;

import android.content.Context;
import android.content.Intent;

import com.cybezo.third.share.ShareManager.Callback;
import com.cybezo.third.share.dingding.ShareDingDing;
import com.cybezo.third.share.qq.ShareQQ;
import com.cybezo.third.share.wechat.ShareWechat;
import com.cybezo.third.share.wxwork.ShareWxWork;

public abstract class ShareRequest {
    protected Context context;
    protected ShareParams params;
    protected Callback callback;

    public ShareRequest(Context context, ShareParams params) {
        this.context = context;
        this.params = params;
    }

    /**
     * Returns null when params.platform matches none of the four cases; params and its platform
     * must be non-null, since switching on a null enum throws.
     */
    public static ShareRequest create(Context context, ShareParams params) {
        ShareRequest request = null;
        switch (params.platform) {
            case wechat:
                request = new ShareWechat(context, params);
                break;
            case qq:
                request = new ShareQQ(context, params);
                break;
            case dingding:
                request = new ShareDingDing(context, params);
                break;
            case wxwork:
                request = new ShareWxWork(context, params);
                break;
        }
        return request;
    }

    /**
     * No-op here; overridden where the SDK reports back through the host activity's result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
