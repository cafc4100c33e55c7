/*
 * Receives WeChat Open SDK callbacks for APP_ID. onCreate and onNewIntent hand the Intent to an
 * IWXAPI, which calls back onResp. A pay response is published two ways: on LiveEventBus under
 * PAY_SUCCESS or PAY_FAIL, and as a local broadcast carrying errCode. The activity then finishes.
 */
package com.eltevo.hi.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eltevo.hi.mine.activity.APP_ID
import com.eltevo.hi.push.enum_.EventKeys
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    /**
     * Set in onCreate; the safe calls skip handling while it is still null.
     */
    private var api: IWXAPI? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        api = WXAPIFactory.createWXAPI(this, APP_ID)
        api?.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Keeps getIntent pointing at the newest callback Intent before it is handled.
        setIntent(intent)
        api?.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {
    }

    override fun onResp(resp: BaseResp) {
        Log.d(TAG, "onPayFinish, errCode = " + resp.errCode)

        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // errCode 0 posts true; any other value is posted unchanged as an Int under PAY_FAIL.
            if (resp.errCode==0) LiveEventBus.get<Boolean>(EventKeys.PAY_SUCCESS).post(true)
            else LiveEventBus.get<Int>(EventKeys.PAY_FAIL).post(resp.errCode)
            // VipCenterActivity waits for the result on this local broadcast.
            LocalBroadcastManager.getInstance(this).sendBroadcast(
                Intent("com.tencent.mm.opensdk.WECHAT_PAY_RESULT_ACTION")
                    .putExtra("com.tencent.mm.opensdk.WECHAT_PAY_RESULT_EXTRA", resp.errCode)
            )
        }
        // Runs after every response, pay or not, so the activity closes once the SDK has delivered
        // it.
        finish()
    }

    companion object {
        private const val TAG = "SDK.WXPayEntryActivity"
    }
}
