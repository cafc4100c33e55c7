// Stand-in for the WeChat open SDK's PayResp: the SDK and the WeChat client can't be had here.
package com.tencent.mm.opensdk.modelpay

import android.os.Bundle
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp

class PayResp() : BaseResp() {
    @JvmField var prepayId: String? = null

    constructor(b: Bundle) : this() { fromBundle(b) }

    override val type: Int get() = ConstantsAPI.COMMAND_PAY_BY_WX

    override fun toBundle(b: Bundle) {
        super.toBundle(b)
        b.putString("_wxapi_payresp_prepayid", prepayId)
    }

    override fun fromBundle(b: Bundle) {
        super.fromBundle(b)
        prepayId = b.getString("_wxapi_payresp_prepayid")
    }
}
