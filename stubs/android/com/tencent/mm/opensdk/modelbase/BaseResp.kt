// Stand-in for the WeChat open SDK's BaseResp: the SDK and the WeChat client can't be had here.
// Carried in intent extras (toBundle/fromBundle) from the stand-in client to the app's entry activity.
package com.tencent.mm.opensdk.modelbase

import android.os.Bundle

abstract class BaseResp {
    object ErrCode {
        const val ERR_OK = 0
        const val ERR_COMM = -1
        const val ERR_USER_CANCEL = -2
        const val ERR_SENT_FAILED = -3
        const val ERR_AUTH_DENIED = -4
        const val ERR_UNSUPPORT = -5
    }

    @JvmField var errCode: Int = 0
    @JvmField var errStr: String? = null
    @JvmField var transaction: String? = null
    @JvmField var openId: String? = null

    abstract val type: Int

    open fun checkArgs(): Boolean = true

    open fun toBundle(b: Bundle) {
        b.putInt("_wxapi_command_type", type)
        b.putInt("_wxapi_baseresp_errcode", errCode)
        b.putString("_wxapi_baseresp_errstr", errStr)
        b.putString("_wxapi_baseresp_transaction", transaction)
        b.putString("_wxapi_baseresp_openId", openId)
    }

    open fun fromBundle(b: Bundle) {
        errCode = b.getInt("_wxapi_baseresp_errcode")
        errStr = b.getString("_wxapi_baseresp_errstr")
        transaction = b.getString("_wxapi_baseresp_transaction")
        openId = b.getString("_wxapi_baseresp_openId")
    }
}
