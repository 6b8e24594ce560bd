package com.cybezo.third.share;

import android.graphics.Bitmap;

/**
 * What to share and where: a web link with title, summary and thumbnail, sent to one platform.
 */
public class ShareParams {

    public enum Platform {
        wechat,
        qq,
        dingding,
        wxwork
    }

    public Platform platform;
    public String url;
    public String title;
    public String summary;
    /** Thumbnail for WeChat, DingTalk and WeCom; WeChat recycles it after sending. */
    public Bitmap thumb;
    /** Local image path for QQ; left out when empty. */
    public String imageLocalUrl;
    public String appName;

    public ShareParams() {
    }

    public ShareParams(Platform platform, String url, String title, String summary) {
        this.platform = platform;
        this.url = url;
        this.title = title;
        this.summary = summary;
    }
}
