/*
 * Stand-in for the WeChat SDK's BaseResp: WeChat's answer to a request. The stand-in never
 * answers (there is no WeChat here).
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseResp {
}
