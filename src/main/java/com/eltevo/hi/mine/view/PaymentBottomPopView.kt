/*
 * Shows a bottom popup where the user picks alipay or wechat, then confirms or closes.
 * initPopupContent sets the submit label from payStr, preselects the alipay row and wires four
 * debounced click listeners. The two option rows toggle their selected states against each other
 * and record the choice in payment. Close and submit only forward to cancelButtonBlock and
 * sureButtonBlock. payStr must be set before the content is initialised, and the submit callback
 * reads payment for the chosen method.
 */
package com.eltevo.hi.mine.view

import android.content.Context
import android.view.View
import android.widget.Checkable
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView

import com.lxj.xpopup.core.BottomPopupView
import com.eltevo.hi.R
import com.eltevo.hi.common.util.lastClickTime

class PaymentBottomPopView(context: Context) : BottomPopupView(context) {

    /**
     * Read only once, in initPopupContent, so later changes don't reach the submit label.
     */
    var payStr = "确认支付"
    /**
     * Holds "alipay" or "wechat"; reset to "alipay" on every initialisation, whatever a caller set
     * before.
     */
    var payment = "alipay"

    //确定按钮回调
    var sureButtonBlock: (() -> Unit)? = null
    /**
     * Invoked by the close button; nothing in this class dismisses the popup itself.
     */
    var cancelButtonBlock: (() -> Unit)? = null

    override fun initPopupContent() {
        super.initPopupContent()
        findViewById<TextView>(R.id.pay_tv_submit).text = payStr
        findViewById<RelativeLayout>(R.id.pay_rl_alipay).isSelected = true
        payment = "alipay"
        // Each click is ignored if it comes within 800 ms of the previous one on the same view,
        // unless the view is Checkable.
        val alipayView: View = findViewById<RelativeLayout>(R.id.pay_rl_alipay)
        alipayView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // lastClickTime moves only on accepted clicks: taps at 1000 and 1500 ms give 500,
            // which is not above 800, so the second is dropped; a tap at 1900 ms is 900 after the
            // accepted one and runs.
            if (currentTimeMillis - alipayView.lastClickTime > 800L || alipayView is Checkable) {
                alipayView.lastClickTime = currentTimeMillis
                findViewById<RelativeLayout>(R.id.pay_rl_alipay).isSelected = true
                // Both rows are set explicitly so only one stays selected.
                findViewById<RelativeLayout>(R.id.pay_rl_wechat).isSelected = false
                payment = "alipay"
            }
        }
        val wechatView: View = findViewById<RelativeLayout>(R.id.pay_rl_wechat)
        wechatView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - wechatView.lastClickTime > 800L || wechatView is Checkable) {
                wechatView.lastClickTime = currentTimeMillis
                findViewById<RelativeLayout>(R.id.pay_rl_alipay).isSelected = false
                findViewById<RelativeLayout>(R.id.pay_rl_wechat).isSelected = true
                payment = "wechat"
            }
        }
        val closeView: View = findViewById<ImageButton>(R.id.pay_iv_close)
        closeView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - closeView.lastClickTime > 800L || closeView is Checkable) {
                closeView.lastClickTime = currentTimeMillis
                cancelButtonBlock?.invoke()
            }
        }
        val submitView: View = findViewById<TextView>(R.id.pay_tv_submit)
        submitView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - submitView.lastClickTime > 800L || submitView is Checkable) {
                submitView.lastClickTime = currentTimeMillis
                // The choice isn't passed as an argument; the callback must read payment.
                sureButtonBlock?.invoke()
            }
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.pop_view_bottom_payment
    }

}
