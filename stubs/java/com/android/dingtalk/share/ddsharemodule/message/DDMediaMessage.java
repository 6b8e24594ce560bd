// Stand-in for the DingTalk share SDK (com.android.dingtalk.share.ddsharemodule), which Maven
// Central does not serve. A media message; nothing is sent.
package com.android.dingtalk.share.ddsharemodule.message;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class DDMediaMessage {
    public interface IMediaObject {
    }

    public String mTitle;
    public String mContent;
    public byte[] mThumbData;
    public IMediaObject mMediaObject;

    public void setThumbImage(Bitmap bitmap) {
        if (bitmap == null) {
            mThumbData = null;
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        mThumbData = out.toByteArray();
    }
}
