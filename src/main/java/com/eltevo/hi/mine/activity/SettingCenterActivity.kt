/*
 * Settings hub screen: it shows the stored user's mobile number and the app version, and sends
 * each row to another screen route or to a web page with a title. Logging out and closing the
 * account each go through an XPopup confirm dialog that tapping outside cannot dismiss. Logout
 * posts "logout" on the "userLogout" LiveEventBus channel, clears the user, opens the welcome
 * route, removes all activities and finishes this one. Account closing is throttled to one
 * accepted tap per 800 ms. It shows a loading view during the request and, on success, clears the
 * user one second later and opens the main route.
 */
package com.eltevo.hi.mine.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.eltevo.hi.common.util.RouterPath
import android.os.Handler
import android.os.Looper
import android.widget.Button
import android.widget.Checkable
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.XPopup
import com.eltevo.hi.R
import com.eltevo.hi.base.activity.BaseActivity
import com.eltevo.hi.common.model.ManagerUser
import com.eltevo.hi.common.network.RequestDataMine
import com.eltevo.hi.common.util.ActivityManager
import com.eltevo.hi.common.util.AppUtil
import com.eltevo.hi.common.util.RouterUtil
import com.eltevo.hi.common.util.ToastUtil
import com.eltevo.hi.common.util.lastClickTime

/**
 *
 * 设置中心
 *
 */
@Route(path = RouterPath.activity_setting_center)
class SettingCenterActivity : BaseActivity() {

    override fun getContentView(): Int {
        return R.layout.mine_setting_center
    }

    override fun initConfig() {
        setToolBarHeight(0)
        val constraintLayout: ConstraintLayout = findViewById(R.id.settingToolView)
        val params = constraintLayout.layoutParams
        // Gives this screen's top bar the height from getToolBarHeight, after the base toolbar
        // height is set to 0.
        params.height = getToolBarHeight()

        val phoneText: TextView = findViewById(R.id.phoneTextView)
        // Shows an empty string when there is no stored user or the user has no mobile number.
        phoneText.text = ManagerUser.getUser()?.mobile ?: ""

        findViewById<TextView>(R.id.versionTextview).text = AppUtil.getVersionName()
    }

    override fun initListener() {
        //返回
        findViewById<ConstraintLayout>(R.id.backButton).setOnClickListener {
            onBackPressed()
        }
        //隐私设置
        findViewById<ConstraintLayout>(R.id.privateSettings).setOnClickListener {
            RouterUtil.jumpPushActivity("/app/SettingPrivacyActivity")
        }
        //信息通知设置
        findViewById<ConstraintLayout>(R.id.infoNotifySettings).setOnClickListener {
            RouterUtil.jumpPushActivity("/app/SettingNotifyActivity")
        }
        //注销账户，防重复点击，间隔800ms
        val registerButton = findViewById<ConstraintLayout>(R.id.registerButton)
        registerButton.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // Same 800 ms throttle as elsewhere: a tap 500 ms after the last accepted one is
            // dropped, and one 900 ms after it goes through. The timestamp is stored before the
            // dialog opens.
            if (currentTimeMillis - registerButton.lastClickTime > 800L || registerButton is Checkable) {
                registerButton.lastClickTime = currentTimeMillis
                confirmAccountClose()
            }
        }
        //黑名单
        findViewById<ConstraintLayout>(R.id.blackList).setOnClickListener {
            // Passes the extra "type" to the user list route. Its value is the string "4", not an
            // integer.
            RouterUtil.jumpPushActivity(
                "/app/UserListActivity", "type", "4"
            )
        }
        //意见反馈
        findViewById<ConstraintLayout>(R.id.feedback).setOnClickListener {
            RouterUtil.jumpPushActivity("/app/FeedbackActivity")
        }
        //密码修改
        findViewById<ConstraintLayout>(R.id.passwordMotify).setOnClickListener {
            RouterUtil.jumpPushActivity("/app/PasswordModifyActivity")
        }
        //平台使用规范
        findViewById<ConstraintLayout>(R.id.platformAgreement).setOnClickListener {
            // Each agreement row opens a web view with a fixed address and the title shown in the
            // second argument.
            RouterUtil.jumpWebView("http://api.app.example/rules", "平台使用规范")
        }
        //用户隐私协议
        findViewById<ConstraintLayout>(R.id.userPrivacyAgreement).setOnClickListener {
            RouterUtil.jumpWebView("http://api.app.example/privacy", "用户协议")
        }
        //会员协议
        findViewById<ConstraintLayout>(R.id.userAgreement).setOnClickListener {
            RouterUtil.jumpWebView("http://api.app.example/member", "会员协议")
        }
        //退出登录
        findViewById<Button>(R.id.loginOut).setOnClickListener {
            showPopView()
        }
    }

    /**
     * 退出登录
     */
    private fun showPopView() {
        // With dismissOnTouchOutside(false), only the dialog's buttons can close it. The confirm
        // lambda runs only on "确定", and the cancel listener is null.
        XPopup.Builder(this)
            .navigationBarColor(android.R.color.transparent)
            .isDestroyOnDismiss(true) //对于只使用一次的弹窗，推荐设置这个
            .dismissOnTouchOutside(false)
            .asConfirm("退出登录", "退出后你将无法收到别人的信息，别人也将无法找到你，确定退出？", "取消", "确定",
                {
                    // The logout event is posted before the user data is cleared and before any
                    // activity is removed.
                    LiveEventBus.get<String>("userLogout").post("logout")
                    ManagerUser.logout()
                    RouterUtil.jumpPushActivity("/app/WelcomeActivity")
                    // The welcome route is started first and the old stack is cleared afterwards;
                    // finish() then closes this screen as well.
                    ActivityManager.instance.removeAllActivity()
                    finish()
                },
                null, false, R.layout.login_out_pop
            )
            .show()
    }


    /**
     * 注销账号
     */
    fun confirmAccountClose() {
        // Shows the confirm dialog only. No request is sent unless the user presses "确定", which
        // calls requestAccountClose.
        XPopup.Builder(this)
            .navigationBarColor(android.R.color.transparent)
            .isDestroyOnDismiss(true) //对于只使用一次的弹窗，推荐设置这个
            .dismissOnTouchOutside(false)
            .asConfirm(
                "注销账户",
                "注销您在平台的所有信息",
                "取消",
                "确定",
                { requestAccountClose() },
                null,
                false,
                R.layout.login_out_pop
            )
            .show()
    }

    /**
     * 注销账户
     */
    private fun requestAccountClose() {
        // The loading view is shown before the request, and the callback dismisses it first on
        // both success and failure.
        ToastUtil.showLoadingView(this)
        // The request is sent with an empty parameter map.
        val map = emptyMap<String, String>()
        RequestDataMine.postAccountClose(
            map,
            block = { data ->
                ToastUtil.dismissLoadingView()
                if (data.code == 200) {
                    this@SettingCenterActivity?.let { ToastUtil.showCenter(it, "注销成功") }
                    //清除本地用户信息并跳转首页
                    Handler(Looper.getMainLooper()).postDelayed({
                        ManagerUser.logout()
                        RouterUtil.jumpPushActivity("/app/MainActivity")
                    }, 1000)
                } else {
                    // On a non-200 code the server's message is shown and the user stays signed
                    // in.
                    this@SettingCenterActivity?.let {
                        ToastUtil.showCenter(
                            it,
                            data.msg
                        )
                    }
                }
            })
    }
}
