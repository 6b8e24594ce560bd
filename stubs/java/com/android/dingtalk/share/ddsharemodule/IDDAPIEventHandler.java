// Stand-in for the DingTalk share SDK (com.android.dingtalk.share.ddsharemodule), which Maven
// Central does not serve. Callback type only; nothing is ever received.
package com.android.dingtalk.share.ddsharemodule;

import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;

public interface IDDAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
