// Stand-in for the WeChat open SDK's BaseResp: the SDK and the WeChat client can't be had here.
// Carried in intent extras (toBundle/fromBundle) from the stand-in client to the app's entry activity.
package com.tencent.mm.opensdk.modelbase

import android.os.Bundle

abstract class BaseResp {
    object ErrCode {
        const val ERR_OK = 0
        const val ERR_USER_CANCEL = -2
    }

    @JvmField var errCode: Int = 0

    abstract val type: Int

    open fun toBundle(b: Bundle) {
        b.putInt("_wxapi_command_type", type)
        b.putInt("_wxapi_baseresp_errcode", errCode)
    }

    open fun fromBundle(b: Bundle) {
        errCode = b.getInt("_wxapi_baseresp_errcode")
    }
}
