/*
 * Runs the VIP purchase flow for a new user through Alipay and WeChat Pay and checks both what the
 * app says and what the server records. PayTask.answerStatus and WXAPIFactory.payAnswerCode set
 * the answer each payment receives, and the After method puts both back to the cancelled answers
 * so that a paid setting does not carry into the next test. openVipCenter waits until the three
 * tiers are laid out, pay walks through the dialog to the confirm button, and vipIs reads the VIP
 * flag from the server. The last test shows that a paid answer leaves the flag at 0 until the
 * server confirms the order.
 */
package com.eltevo.hi.mine

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alipay.sdk.app.PayTask
import com.eltevo.hi.R
import com.eltevo.hi.Screen
import com.eltevo.hi.common.network.RequestDataMine
import com.eltevo.hi.common.util.ToastUtil
import com.eltevo.hi.mine.activity.VipCenterActivity
import com.eltevo.hi.mine.model.VipListResultModel
import com.eltevo.hi.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class VipCenterTest {
    @After
    fun unpaidAgain() {
        PayTask.answerStatus = "6001"
        WXAPIFactory.payAnswerCode = BaseResp.ErrCode.ERR_USER_CANCEL
    }

    /**
     * Takes a screen that is already started, such as one reached from the VIP prompt, or builds
     * one; childCount counts laid-out rows, so 3 means every tier is on screen.
     */
    private fun openVipCenter(vip: VipCenterActivity = Robolectric.buildActivity(VipCenterActivity::class.java).setup().get()): VipCenterActivity {
        Screen.waitFor("the tiers") { vip.findViewById<RecyclerView>(R.id.recyclerView).childCount == 3 }
        return vip
    }

    /** Taps 立即开通, picks the payment row and confirms the price shown. */
    private fun pay(vip: VipCenterActivity, row: Int, price: String) {
        // The confirm text includes the price, so Screen.click fails if the dialog shows another
        // amount for the chosen tier.
        Screen.click(vip, "立即开通")
        vip.findViewById<View>(row).performClick()
        Screen.click(vip, "确认支付 ￥$price")
    }

    /**
     * Reads the text of the app's own toast layout; null when no toast has been shown or it lacks
     * tv_toast_message.
     */
    private fun toast(): String? =
        ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_toast_message)?.text?.toString()

    private fun vipIs(): Int = Screen.call<VipListResultModel> { RequestDataMine.postVipListGet(mapOf(), it) }.data!!.base_info.vip_is

    @Test
    fun alipayForTheChosenTierAnswersUnpaid() {
        Screen.newUser("支付宝用户")
        val vip = openVipCenter()
        assertTrue(Screen.texts(vip).containsAll(listOf("30", "78", "198", "热门", "开通会员，尊享全部特权")))
        // Tapping the third row chooses the 198 tier, which is the price the confirm button must
        // then show.
        vip.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(2).performClick()
        Screen.idle()
        pay(vip, R.id.pay_rl_alipay, "198")
        Screen.waitFor("the payment's outcome") { toast()?.startsWith("支付失败") == true }
        // The failure toast carries the raw result status, and passing it as the message makes a
        // failed check print it.
        assertTrue(toast(), toast()!!.contains("resultStatus={6001}"))
        assertEquals(0, vipIs())
    }

    @Test
    fun wechatPayAnswersUnpaidThroughItsEntryActivity() {
        Screen.newUser("微信用户")
        // Reached from the VIP prompt a used-up quota shows.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // A plain Activity hosts the prompt so that it has a window; its 开通 button must lead to
        // VipCenterActivity.
        ToastUtil.showStartVipView(host, null, null)
        Screen.click(host, "开通")
        val vip = openVipCenter(Screen.next(VipCenterActivity::class.java))
        // The second tier (热门) is chosen at first.
        pay(vip, R.id.pay_rl_wechat, "78")
        // WeChat Pay leaves through a started activity, so this waits for that start before
        // Screen.next checks it.
        Screen.waitFor("WeChat") { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        Screen.next(WXPayEntryActivity::class.java)
        Screen.waitFor("the payment's outcome") { toast() == "支付失败" }
        assertEquals(0, vipIs())
    }

    @Test
    fun paidOnlyWhenTestCodeSetsTheStandInsToPaid() {
        Screen.newUser("会员用户")
        PayTask.answerStatus = "9000"
        pay(openVipCenter(), R.id.pay_rl_alipay, "78")
        Screen.waitFor("the Alipay outcome") { toast() == "支付成功" }

        // Clears the Alipay success toast, so the WeChat wait cannot pass on it.
        ShadowToast.reset()
        WXAPIFactory.payAnswerCode = BaseResp.ErrCode.ERR_OK
        pay(openVipCenter(), R.id.pay_rl_wechat, "78")
        Screen.waitFor("WeChat") { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        val entry = Screen.next(WXPayEntryActivity::class.java)
        Screen.waitFor("the WeChat outcome") { toast() == "支付成功" }
        // Paying in the app grants nothing by itself: the provider's confirmation of the order does.
        assertEquals(0, vipIs())
        // The order number is the prepay id from the entry activity's intent with the wx prefix
        // removed.
        val orderSn = entry.intent.getStringExtra("_wxapi_payresp_prepayid")!!.removePrefix("wx")
        assertTrue(Screen.server.payOrder(orderSn))
        // Only after payOrder confirms the order does a new VIP screen show the VIP icon.
        assertEquals(View.VISIBLE, openVipCenter().findViewById<View>(R.id.vip_icon).visibility)
    }
}
