// Stand-in for WeChat OpenSDK (the served aar's classes fail JVM bytecode verification): a request to WeChat.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {

    public String transaction;
    public String openId;
}
