// Stand-in for the WeCom (WeChat Work) SDK (com.tencent.wework.api), which Maven Central does not
// serve: the base of the messages the app builds; nothing is sent.
package com.tencent.wework.api.model;

public abstract class BaseMessage {
}
