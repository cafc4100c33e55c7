// Stand-in for the WeChat open SDK's WXAPIFactory and its API object: the SDK and the WeChat client
// can't be had here, so no payment can be made. A billing stand-in that answers UNPAID:
//
//   WXAPIFactory.payAnswerCode — the errCode the stand-in "WeChat" answers every PayReq with.
//   Default -2 (BaseResp.ErrCode.ERR_USER_CANCEL, "user cancelled"). Only test code may set it
//   (e.g. to 0 = paid); nothing here or in the app changes it.
//
// sendReq(PayReq) answers the way the real client calls back: it starts the activity
// "<app package>.wxapi.WXPayEntryActivity" with the PayResp in the intent extras; handleIntent(intent,
// handler) on that activity reads them back and calls handler.onResp(resp).
package com.tencent.mm.opensdk.openapi

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.modelpay.PayResp

object WXAPIFactory {
    /** Answer code for every pay request: -2 = user cancelled (unpaid). Set only by tests. */
    @JvmField
    var payAnswerCode: Int = BaseResp.ErrCode.ERR_USER_CANCEL

    @JvmStatic
    @JvmOverloads
    fun createWXAPI(context: Context, appId: String?, checkSignature: Boolean = true): IWXAPI =
        StandInWXAPI(context, appId)

    private class StandInWXAPI(private val context: Context, private var appId: String?) : IWXAPI {
        private var registered = false
        override val isWXAppInstalled: Boolean get() = true
        override fun registerApp(appId: String?): Boolean {
            if (appId != null) this.appId = appId
            registered = true
            return true
        }

        override fun sendReq(req: BaseReq?): Boolean {
            if (req !is PayReq || !registered) return false
            val code = payAnswerCode
            val resp = PayResp().apply { errCode = code; prepayId = req.prepayId }
            val extras = Bundle().also { resp.toBundle(it) }
            val pkg = context.packageName
            val intent = Intent().setComponent(ComponentName(pkg, "$pkg.wxapi.WXPayEntryActivity"))
                .putExtras(extras)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            return true
        }

        override fun handleIntent(intent: Intent?, handler: IWXAPIEventHandler?): Boolean {
            val b = intent?.extras ?: return false
            if (handler == null || !b.containsKey("_wxapi_command_type")) return false
            return when (b.getInt("_wxapi_command_type")) {
                ConstantsAPI.COMMAND_PAY_BY_WX -> { handler.onResp(PayResp(b)); true }
                else -> false
            }
        }
    }
}
