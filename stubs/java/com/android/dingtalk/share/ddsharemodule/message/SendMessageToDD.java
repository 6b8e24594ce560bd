// Stand-in for the DingTalk share SDK (com.android.dingtalk.share.ddsharemodule), which Maven
// Central does not serve. The share request; nothing is sent.
package com.android.dingtalk.share.ddsharemodule.message;

public class SendMessageToDD {
    public static class Req extends BaseReq {
        public DDMediaMessage mMediaMessage;
    }

    public static class Resp extends BaseResp {
    }
}
