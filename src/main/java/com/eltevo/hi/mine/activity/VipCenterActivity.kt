/*
 * Shows the VIP membership screen and takes a purchase through Alipay or WeChat Pay. initConfig
 * sets up the price grid and the WeChat API, and initData loads the user header and price tiers
 * from the server into refreshUI. The buy button opens a payment sheet through selectPayment.
 * Confirming the sheet asks the server to make an order from the adapter's selected id and price,
 * and the returned order string goes to StartPayment. Alipay results come back from a worker
 * thread through mHandler, while WeChat results arrive as a local broadcast that receiver turns
 * into an onResp toast before unregistering itself.
 */
package com.eltevo.hi.mine.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.eltevo.hi.common.util.RouterPath
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alipay.sdk.app.PayTask
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson
import com.lxj.xpopup.XPopup
import com.eltevo.hi.R
import com.eltevo.hi.application.BaseApplication
import com.eltevo.hi.base.activity.BaseActivity
import com.eltevo.hi.common.network.RequestDataMine
import com.eltevo.hi.common.util.RouterUtil
import com.eltevo.hi.common.util.ToastUtil
import com.eltevo.hi.common.util.lastClickTime
import com.eltevo.hi.mine.adapter.VipPriceAdapter
import com.eltevo.hi.mine.model.BaseUserInfo
import com.eltevo.hi.mine.model.PayResult
import com.eltevo.hi.mine.model.PaymentResult
import com.eltevo.hi.mine.model.PaymentWxResult
import com.eltevo.hi.mine.model.PriceItem
import com.eltevo.hi.mine.model.ResultData
import com.eltevo.hi.mine.view.PaymentBottomPopView
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

@Route(path = RouterPath.activity_vip_center)
class VipCenterActivity : BaseActivity() {
    /**
     * Message what-code that tags Alipay results posted to mHandler; handleMessage reacts to no
     * other code.
     */
    private val SDK_PAY_FLAG: Int = 1
    private val SDK_AUTH_FLAG: Int = 2

    /**
     * Built on first use in initConfig; it also keeps the chosen tier, whose productId and
     * productPrice selectPayment reads when making the order.
     */
    private val vipPriceAdapter: VipPriceAdapter by lazy {
        VipPriceAdapter()
    }

    /**
     * Created with the no-argument Handler, so it is bound to the thread that builds the activity,
     * normally the main thread; this lets the Alipay worker thread hand its result back for the
     * toast.
     */
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    // msg.obj is the result map that payV2 returned in StartPayment.
                    val payResult = PayResult(msg.obj as Map<String?, String?>)
                    val resultInfo: String = payResult.result
                    val resultStatus: String = payResult.resultStatus
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 判断resultStatus 为9000则代表支付成功
                        ToastUtil.showCenter(BaseApplication.context, "支付成功")
                    } else {
                        ToastUtil.showCenter(BaseApplication.context, "支付失败$payResult")
                    }
                }
            }
        }
    }

    override fun initConfig() {
        setToolBarHeight(0)
        // BaseActivity's toolbar is hidden; the screen's own header takes the toolbar's height.
        findViewById<ConstraintLayout>(R.id.vipToolView).layoutParams.height = getToolBarHeight()
        // Price tiers are laid out three to a row.
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(BaseApplication.context, 3)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = vipPriceAdapter

        vipPriceAdapter.context = this

        // Set before any data arrives so the first refreshAdapterView already has a selection;
        // refreshUI may lower it.
        vipPriceAdapter.selectInt = 1

        // The api must be created and registered with APP_ID before StartPayment checks for the
        // WeChat app or sends a PayReq.
        api = WXAPIFactory.createWXAPI(this, APP_ID, false)

        api.registerApp(APP_ID)
    }

    override fun initListener() {
        findViewById<ConstraintLayout>(R.id.backButton).setOnClickListener {
            onBackPressed()
        }

        findViewById<Button>(R.id.startBuy).setOnClickListener {
            selectPayment()
        }

        val renewTextView = findViewById<TextView>(R.id.renewTextView)
        renewTextView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // 800ms 内的重复点击不处理
            if (currentTimeMillis - renewTextView.lastClickTime > 800L || renewTextView is Checkable) {
                // Only an accepted click moves the timestamp: with clicks at 0, 500 and 900 ms,
                // the one at 500 is ignored (500 < 800) and the one at 900 opens the page (900 >
                // 800).
                renewTextView.lastClickTime = currentTimeMillis
                RouterUtil.jumpWebView("http://api.example/pay", "用户付费协议")
            }
        }
    }

    override fun initData() {
        ToastUtil.showLoadingView(this)
        // The server reply is handled in the callback, which fills the screen through refreshUI.
        getDataFromServer()
        ToastUtil.dismissLoadingView()
    }

    override fun getContentView(): Int {
        return R.layout.mine_vip_center
    }

    private fun getDataFromServer() {

        val paramsMap: MutableMap<String, String> = mutableMapOf()

        RequestDataMine.postVipListGet(paramsMap) {
            // Any code other than 200 leaves the screen unfilled and shows the server's message
            // instead.
            if (it.code == 200) {
                val resultDataModel: ResultData = it.data as ResultData

                refreshUI(resultDataModel)

            } else {
                ToastUtil.showCenter(BaseApplication.context, it.msg)
            }
        }

    }

    private fun refreshUI(resultData: ResultData) {

        val baseModel: BaseUserInfo = resultData.base_info

        findViewById<SimpleDraweeView>(R.id.avatar).setImageURI(Uri.parse(baseModel.avatar))

        findViewById<TextView>(R.id.user_name).text = baseModel.nick

        findViewById<TextView>(R.id.user_desc).text = baseModel.str_tips

        // The icons are only ever shown here, never hidden, so any value other than 1 keeps the
        // layout's own visibility.
        if (baseModel.vip_is == 1) {
            findViewById<ImageView>(R.id.vip_icon).visibility = View.VISIBLE
        }

        if (baseModel.real_is == 1) {
            findViewById<ImageView>(R.id.real_icon).visibility = View.VISIBLE
        }


        // Tiers come from right.price_gear of the same response that filled the header.
        val dataList: ArrayList<PriceItem> = resultData.right.price_gear as ArrayList<PriceItem>
        // The second tier is preselected; with fewer tiers the first is.
        if (dataList.size < 2) vipPriceAdapter.selectInt = 0
        vipPriceAdapter.refreshAdapterView(dataList)
    }

    // 确认支付 选择支付方式
    private fun selectPayment() {
        val paymentBottomPopView = PaymentBottomPopView(this)
        // The price on the sheet is read from the adapter when the sheet opens; the confirm
        // handler reads it again when building the order.
        paymentBottomPopView.payStr = "确认支付 ￥${vipPriceAdapter.productPrice}"
        // isDestroyOnDismiss is set, so every purchase attempt builds a fresh
        // PaymentBottomPopView.
        val bottomPop = XPopup.Builder(this)
            .navigationBarColor(android.R.color.transparent)
            .isDestroyOnDismiss(true)
            .asCustom(paymentBottomPopView)
            .show()

        paymentBottomPopView.cancelButtonBlock = {
            bottomPop.dismiss()
        }

        // Sends the selected tier id, its price and the payment method chosen in the sheet; the
        // sheet is dismissed right after the request is sent, before the server replies.
        paymentBottomPopView.sureButtonBlock = {

            val paramsMap = mutableMapOf<String, String>()
            paramsMap["id"] = vipPriceAdapter.productId.toString()
            paramsMap["amount"] = vipPriceAdapter.productPrice.toString()
            paramsMap["payment"] = paymentBottomPopView.payment

            RequestDataMine.postPaymentMake(paramsMap) {

                if (it.code == 200) {
                    val resultDataModel: PaymentResult? = it.data

                    // Payment starts only when the reply carries a non-null qr_str; that one
                    // string goes as is to Alipay or is parsed as WeChat order JSON, depending on
                    // payment.
                    resultDataModel?.qr_str?.let {
                        StartPayment(it, paymentBottomPopView.payment)
                    }
                } else {
                    ToastUtil.showCenter(this@VipCenterActivity, it.msg)
                }

            }
            bottomPop.dismiss()
        }
    }

    // 唤起支付
    fun StartPayment(orderInfo: String, payment: String) {

        // 支付宝
        if (payment == "alipay") {
            // payV2 runs on a new thread rather than the main thread; its result map is sent back
            // to mHandler as an SDK_PAY_FLAG message.
            val payRunnable = Runnable {
                val alipay: PayTask = PayTask(this)
                val result: Map<String, String> = alipay.payV2(orderInfo, true)
                val msg = Message()
                msg.what = SDK_PAY_FLAG
                msg.obj = result
                mHandler.sendMessage(msg)
            }

            val payThread = Thread(payRunnable)
            payThread.start()
        }

        // Only the exact values alipay and wechat start a payment; any other value does nothing.
        if (payment == "wechat") {

            if (!api.isWXAppInstalled) {
                ToastUtil.showCenter(BaseApplication.context, "未检测到微信应用")
            } else {

                // The receiver is registered before the request is sent so the result broadcast is
                // caught; it unregisters itself after the first result.
                registerPayBroadcast()

                // orderInfo here must be JSON with appid, partnerid, prepayid, noncestr, timestamp
                // and sign fields, copied one to one into the PayReq.
                val orderInfoModel = Gson().fromJson(orderInfo, PaymentWxResult::class.java)

                val request = PayReq()
                request.appId = orderInfoModel.appid
                request.partnerId = orderInfoModel.partnerid
                request.prepayId = orderInfoModel.prepayid

                // Fixed package value that WeChat Pay requests carry alongside the server-signed
                // fields.
                request.packageValue = "Sign=WXPay"
                request.nonceStr = orderInfoModel.noncestr
                request.timeStamp = orderInfoModel.timestamp
                request.sign = orderInfoModel.sign

                request.extData = "app data"
                api.sendReq(request);//发送调起支付的请求

            }
        }

    }

    // 微信支付结果回调
    fun onResp(errCode: Int) {
        // errCode 0 为支付成功
        if (errCode == 0) {
            // Called from receiver with the code taken from the broadcast; it only shows a toast
            // and changes no state.
            ToastUtil.showCenter(BaseApplication.context, "支付成功")
        } else {
            ToastUtil.showCenter(BaseApplication.context, "支付失败")
        }
    }

    /**
     * 注册微信支付结果广播接收者
     */
    private fun registerPayBroadcast() {
        //创建接收广播，从广播获取支付结果
        broadcastManager = LocalBroadcastManager.getInstance(BaseApplication.context)
        // Only local broadcasts with this action reach receiver; the result code travels in the
        // extra read in onReceive.
        val intentFilter = IntentFilter("com.tencent.mm.opensdk.WECHAT_PAY_RESULT_ACTION")
        broadcastManager?.registerReceiver(receiver, intentFilter)
    }

    /**
     * 注销注册微信支付结果广播接收者
     */
    private fun unRegisterPayBroadcast() {
        // Does nothing while broadcastManager is still null, that is before any WeChat payment has
        // registered the receiver.
        broadcastManager?.unregisterReceiver(receiver)
    }

    //微信支付广播接收
    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // If the extra is absent, errCode is -100, which onResp reports as a failed payment.
            val errCode =
                intent.getIntExtra("com.tencent.mm.opensdk.WECHAT_PAY_RESULT_EXTRA", -100)

            onResp(errCode);
            //收到支付结果后，取消注册微信支付广播接收者
            unRegisterPayBroadcast()
        }
    }

    /**
     * Set in initConfig; touching it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var api: IWXAPI

    //获取LocalBroadcastManager专门用于接收应用内广播
    var broadcastManager: LocalBroadcastManager? = null


    /**
     * Keeps getIntent pointing at the newest intent when the activity is brought back instead of
     * recreated.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        this.intent = intent
    }
}
