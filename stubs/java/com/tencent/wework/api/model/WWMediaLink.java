// Stand-in for the WeCom (WeChat Work) SDK (com.tencent.wework.api), which Maven Central does not
// serve: a link message with the fields the app fills in; nothing is sent.
package com.tencent.wework.api.model;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WWMediaLink extends BaseMessage {
    public String appId;
    public String agentId;
    public String appName;
    public String appPkg;
    public String webpageUrl;
    public String title;
    public String description;
    public byte[] thumbData;

    public void setThumbImage(Bitmap bitmap) {
        if (bitmap == null) {
            thumbData = null;
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        thumbData = out.toByteArray();
    }
}
