// Stand-in for the WeChat open SDK's BaseReq: the SDK and the WeChat client can't be had here.
package com.tencent.mm.opensdk.modelbase

abstract class BaseReq
