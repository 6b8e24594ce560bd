/*
 * Shares a web link to WeCom through its SDK. setCallback checks that the app is installed. If it
 * is, it sends a media link built from the params plus this app's package name and label; if not,
 * it reports fail(1). No other outcome reaches the callback.
 */
package com.cybezo.third.share.wxwork;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;

import com.cybezo.third.share.ShareManager.Callback;
import com.cybezo.third.share.ShareParams;
import com.cybezo.third.share.ShareRequest;
import com.tencent.wework.api.IWWAPI;
import com.tencent.wework.api.WWAPIFactory;
import com.tencent.wework.api.model.WWMediaLink;

public class ShareWxWork extends ShareRequest {

    private IWWAPI api;

    public ShareWxWork(Context context, ShareParams params) {
        super(context, params);
        api = WWAPIFactory.createWWAPI(context);
        api.registerApp("YOUR_WW_SCHEMA");
    }

    @Override
    public void setCallback(Callback callback) {
        super.setCallback(callback);
        if (api.isWWAppInstalled()) {
            shareMediaLink(params.url, params.title, params.summary, params.thumb);
        } else
            callback.onFail(1);
    }

    public void shareMediaLink(String url, String title, String summary, Bitmap bitmap) {
        // The app name is the application label read from the package manager, turned into a
        // string for the message.
        ApplicationInfo appInfo = context.getApplicationContext().getApplicationInfo();
        CharSequence appName = context.getApplicationContext().getPackageManager().getApplicationLabel(appInfo);
        WWMediaLink mediaObject = new WWMediaLink();
        mediaObject.setThumbImage(bitmap);
        mediaObject.webpageUrl = url;
        mediaObject.title = title;
        mediaObject.description = summary;
        // The package name and label identify this app as the sender of the link.
        mediaObject.appPkg = context.getPackageName();
        mediaObject.appName = appName.toString();
        mediaObject.appId = "YOUR_CORP_ID";
        mediaObject.agentId = "YOUR_AGENT_ID";
        api.sendMessage(mediaObject);
    }

}
