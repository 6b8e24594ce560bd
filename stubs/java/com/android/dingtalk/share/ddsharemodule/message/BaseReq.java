// Stand-in for the DingTalk share SDK (com.android.dingtalk.share.ddsharemodule), which Maven
// Central does not serve. Request base; nothing is sent.
package com.android.dingtalk.share.ddsharemodule.message;

public abstract class BaseReq {
    public String mTransaction;
}
