// Stand-in for the WeCom (WeChat Work) SDK (com.tencent.wework.api), which Maven Central does not
// serve. Here it sends nothing; see WWAPIFactory.
package com.tencent.wework.api;

import com.tencent.wework.api.model.BaseMessage;

public interface IWWAPI {
    boolean registerApp(String schema);

    boolean isWWAppInstalled();

    boolean sendMessage(BaseMessage message);
}
