// Stand-in for Alipay's PayTask: the Alipay SDK, client and servers can't be had here, so no payment
// can be made. A billing stand-in that answers UNPAID:
//
//   PayTask.answerStatus — the resultStatus every payV2 call answers with. Default "6001" (user
//   cancelled). Only test code may set it (e.g. to "9000" = paid); nothing here or in the app changes it.
//
// payV2 returns at once (the real one blocks while the user is in the Alipay flow) with the keys
// resultStatus, result and memo.
package com.alipay.sdk.app

import android.app.Activity
import org.json.JSONObject
import java.net.URLDecoder

class PayTask(activity: Activity) {
    companion object {
        /** Answer for every payment: "6001" = user cancelled (unpaid). Set only by tests. */
        @JvmField
        var answerStatus: String = "6001"
    }

    fun payV2(orderInfo: String, showLoading: Boolean): Map<String, String> {
        val status = answerStatus
        val memo = when (status) {
            "9000" -> "支付成功"
            "8000" -> "正在处理中"
            "6001" -> "用户中途取消"
            "6002" -> "网络连接出错"
            else -> "订单支付失败"
        }
        val result = if (status == "9000") paidResult(orderInfo) else ""
        return mapOf("resultStatus" to status, "result" to result, "memo" to memo)
    }

    /** The app-pay response JSON for a paid order, echoing the order number and amount. */
    private fun paidResult(orderInfo: String): String {
        val params = orderInfo.split('&').mapNotNull {
            val i = it.indexOf('=')
            if (i < 0) null else it.substring(0, i) to runCatching { URLDecoder.decode(it.substring(i + 1), "UTF-8") }.getOrDefault(it.substring(i + 1))
        }.toMap()
        val biz = runCatching { JSONObject(params["biz_content"] ?: "{}") }.getOrElse { JSONObject() }
        val resp = JSONObject().put("code", "10000").put("msg", "Success")
            .put("app_id", params["app_id"] ?: "")
            .put("out_trade_no", biz.optString("out_trade_no"))
            .put("total_amount", biz.optString("total_amount"))
            .put("trade_no", "standin" + System.currentTimeMillis())
        return JSONObject().put("alipay_trade_app_pay_response", resp).put("sign_type", "RSA2").toString()
    }
}
