// Stand-in for the WeChat open SDK's ConstantsAPI: the SDK and the WeChat client can't be had here.
package com.tencent.mm.opensdk.constants

object ConstantsAPI {
    const val COMMAND_PAY_BY_WX = 5
}
