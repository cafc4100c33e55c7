/*
 * Runs the sign-in screen, offering a phone-and-password login and WeChat or QQ authorization that
 * trades a third-party access token for an account. When a third-party login comes back with an
 * empty token, the channel and its token_id are saved in Hawk under quickly_channel and
 * quickly_token, and registration opens. While those keys are non-empty, the title shows a binding
 * prompt and the password login sends them along; a successful password login clears them. Both
 * successful paths store the token and user in ManagerUser, call RongImInit, open the main screen
 * and clear the activity stack.
 */
package com.eltevo.hi.login.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.eltevo.hi.common.util.RouterPath
import android.Manifest
import android.widget.Checkable
import androidx.constraintlayout.widget.ConstraintLayout
import cn.jiguang.share.android.api.AuthListener
import cn.jiguang.share.android.api.JShareInterface
import cn.jiguang.share.android.api.Platform
import cn.jiguang.share.android.model.AccessTokenInfo
import cn.jiguang.share.android.model.BaseResponseInfo
import cn.jiguang.share.qqmodel.QQ
import cn.jiguang.share.wechat.Wechat
import com.eltevo.hi.R
import com.eltevo.hi.base.activity.BaseActivity
import com.eltevo.hi.common.lib.rongim.RongImInit
import com.eltevo.hi.common.model.ManagerUser
import com.eltevo.hi.common.network.LoginRequestData
import com.eltevo.hi.common.util.ActivityManager
import com.eltevo.hi.common.util.HawkUtil
import com.eltevo.hi.common.util.PermissionUtil
import com.eltevo.hi.common.util.RouterUtil
import com.eltevo.hi.common.util.ToastUtil
import com.eltevo.hi.common.util.lastClickTime
import com.eltevo.hi.mine.model.StoreUserInfoModel
import kotlinx.android.synthetic.main.activity_login.*

@Route(path = RouterPath.activity_login)
class LoginActivity : BaseActivity() {

    // Agreement checkbox state. It starts false, the image toggles it, the agreement text forces
    // it to true, and clickLoginButton refuses to send anything while it is false.
    var isChecked = false

    override fun initConfig() {
        // 请求权限
        val permissions = arrayOf<String>(Manifest.permission.READ_PHONE_STATE)
        // Asks for phone-state permission at setup, using request code 200.
        PermissionUtil.checkRequestPermission(this, permissions,200)
        // 设置导航栏底色为透明色
        this.setToolBarViewBackGroundColor(android.R.color.transparent)
        this.refreshContentViewLayout(true)
        this.setToolBarViewRightButtonText("注册新账号")

        this.refreshLayoutView()
    }

    private fun refreshLayoutView() {

        val params = titleTextView.layoutParams as ConstraintLayout.LayoutParams
        // Uses the toolbar height as the top margin so the title is laid out below the toolbar.
        params.topMargin = getToolBarHeight()
        titleTextView.layoutParams = params
        // A non-empty quickly_channel means a third-party login is waiting to be bound to a phone
        // number, so the title changes to the binding prompt.
        if (HawkUtil.getString("quickly_channel").length > 0) {
            titleTextView.setText("绑定手机号")
        }else {
            titleTextView.setText("欢迎来到Hi")
        }
    }



    override fun initListener() {

        // Any spaces in this field are removed before the number is sent in clickLoginButton.
        phoneText.addTextChangedListener(PhoneWatcher(phoneText))

        this.setToolBarViewRightButtonBlock {
            RouterUtil.jumpPushActivity("/app/RegisterActivity")
            // Finishing after opening registration takes this screen out of the back stack.
            this.finish()
        }

        // 800毫秒内的重复点击不响应
        loginButton.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // Taps less than 800 ms apart are ignored. For example, with lastClickTime 1000 a tap
            // at 1500 gives 500 and is dropped, while a tap at 1900 gives 900, passes and stores
            // 1900.
            if (currentTimeMillis - loginButton.lastClickTime > 800L || loginButton is Checkable) {
                loginButton.lastClickTime = currentTimeMillis
                clickLoginButton()
            }
        }

        wxButton.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - wxButton.lastClickTime > 800L || wxButton is Checkable) {
                wxButton.lastClickTime = currentTimeMillis

                // If the WeChat client is not valid, a toast is shown and authorization is never
                // started.
                if (!JShareInterface.isClientValid(Wechat.Name)) {
                    ToastUtil.showCenter(this@LoginActivity, "请先安装微信App")
                } else {
                    JShareInterface.authorize(Wechat.Name, object : AuthListener {
                        override fun onComplete(platform: Platform?, action: Int, result: BaseResponseInfo?) {
                            // Only action 1 with an AccessTokenInfo result sends the token on,
                            // tagged with channel type wechat.
                            if (action == 1 && result is AccessTokenInfo) {
                                val token = result.getToken()
                                this@LoginActivity.requestFastRegister("wechat",token)
                            }
                        }
                        // Errors and cancellations are dropped without telling the user, and the
                        // loading view is never shown for them.
                        override fun onError(
                            platform: Platform?,
                            action: Int,
                            errorCode: Int,
                            error: Throwable?
                        ) {
                        }
                        override fun onCancel(platform: Platform?, action: Int) {
                        }
                    })
                }
            }
        }

        qqButton.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - qqButton.lastClickTime > 800L || qqButton is Checkable) {
                qqButton.lastClickTime = currentTimeMillis

                if (!JShareInterface.isClientValid(QQ.Name)) {
                    ToastUtil.showCenter(this@LoginActivity, "请先安装QQ")
                } else {
                    JShareInterface.authorize(QQ.Name, object : AuthListener {
                        override fun onComplete(platform: Platform?, action: Int, result: BaseResponseInfo?) {
                            // Same flow as WeChat, but the token is sent with channel type qq.
                            if (action == 1 && result is AccessTokenInfo) {
                                val token = result.getToken()
                                this@LoginActivity.requestFastRegister("qq",token)
                            }
                        }
                        override fun onError(
                            platform: Platform?,
                            action: Int,
                            errorCode: Int,
                            error: Throwable?
                        ) {
                        }
                        override fun onCancel(platform: Platform?, action: Int) {
                        }
                    })
                }
            }
        }

        passwordButton.setOnClickListener {
            RouterUtil.jumpPushActivity("/app/FindPasswordActivity")
        }

        agreeImageView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - agreeImageView.lastClickTime > 800L || agreeImageView is Checkable) {
                agreeImageView.lastClickTime = currentTimeMillis
                // Each accepted tap flips the state and swaps the icon so the image matches it.
                isChecked = !isChecked
                if (isChecked) {
                    agreeImageView.setImageResource(R.mipmap.icon_0_select)
                }else {
                    agreeImageView.setImageResource(R.mipmap.icon_0_unselect)
                }
            }
        }

        agreeTextView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - agreeTextView.lastClickTime > 800L || agreeTextView is Checkable) {
                agreeTextView.lastClickTime = currentTimeMillis
                // Opening the agreement text always marks the agreement as accepted, even if it
                // was unchecked before.
                isChecked = true
                agreeImageView.setImageResource(R.mipmap.icon_0_select)
                RouterUtil.jumpWebView("http://api.userterms.example/member","用户协议")
            }
        }
    }

    fun clickLoginButton() {
        //1、key板
        val focusView = this.currentFocus
        // Hides the keyboard using the focused view's window token; the token is null when no view
        // has focus.
        hideKeyboard(focusView?.windowToken)

        //2、手机号非空
        val mobile = phoneText.getText()
        // The checks run in order: phone, then password, then agreement. The first one that fails
        // shows a toast and returns before the loading view appears, so no spinner is left open.
        if (mobile.length == 0) {
            ToastUtil.showCenter(this, "请输入手机号")
            return
        }

        //3、密码非空
        val password = passwordText.getText()
        if (password.length == 0) {
            ToastUtil.showCenter(this, "请输入登录密码")
            return
        }

        //4、协议为选择
        if (!isChecked) {
            ToastUtil.showCenter(this, "请同意用户协议")
            return
        }

        ToastUtil.showLoadingView(this)

        val params = LinkedHashMap<String, String>()
        // Spaces are stripped from the phone number, while the password is sent exactly as typed.
        params.put("mobile",phoneText.getText().toString().replace(" ", ""))
        params.put("password",passwordText.getText().toString())

        val channelString = HawkUtil.getString("quickly_channel")
        // While a third-party binding is pending, the saved channel and token_id go along with the
        // phone login.
        if (channelString.length > 0) {
            params.put("channel", channelString)
            params.put("token_id", HawkUtil.getString("quickly_token"))
        }

        LoginRequestData.postUserLogin(params)  {

            // The loading view is dismissed on every response, before the code is checked.
            ToastUtil.dismissLoadingView()

            if (it.code == 200) {
                // Clearing both keys ends the pending binding, so the title and later logins go
                // back to plain mode.
                HawkUtil.putString("quickly_channel", "")
                HawkUtil.putString("quickly_token", "")
                val mToken = it.data.token
                // Token and user are each stored only when present, and the IM setup runs only
                // when a user came back.
                if (mToken != null) {
                    ManagerUser.updateToken(mToken)
                }
                val mUser: StoreUserInfoModel? = it.data.user
                if (mUser != null) {
                    ManagerUser.updateUserInfo(mUser)
                    RongImInit.instance.getGlobalSet()
                }
                RouterUtil.jumpPushActivity("/app/MainActivity")
                // The stack is cleared right after the main screen is pushed.
                ActivityManager.instance.removeAllActivity()
            }else {
                ToastUtil.showCenter(this, it.msg)
            }
        }
    }

    fun requestFastRegister(type: String, verifyStr: String) {

        ToastUtil.showLoadingView(this)

        val params = LinkedHashMap<String, String>()
        params.put("type",type)
        params.put("verify_str", verifyStr)

        LoginRequestData.postUserFastRegister(params)  {

            ToastUtil.dismissLoadingView()

            if (it.code == 200) {
                // An empty token with code 200 means the third-party account has no linked user
                // yet, so the else branch starts binding.
                if (it.data.token.length > 0) {
                    ManagerUser.updateToken(it.data.token)
                    ManagerUser.updateUserInfo(it.data.user)
                    RongImInit.instance.getGlobalSet()
                    RouterUtil.jumpPushActivity("/app/MainActivity")
                    ActivityManager.instance.removeAllActivity()
                }else {
                    //需要绑定
                    HawkUtil.putString("quickly_channel", type)
                    // These saved values are later read by refreshLayoutView and clickLoginButton
                    // to run the binding login.
                    HawkUtil.putString("quickly_token", it.data.res.token_id)
                    RouterUtil.jumpPushActivity("/app/RegisterActivity")
                }
            }else {
                // Any code other than 200 shows the server message and changes no stored state.
                ToastUtil.showCenter(this, it.msg)
            }
        }
    }

    override fun getContentView(): Int {
        // Layout whose views the listeners above refer to.
        return R.layout.activity_login
    }
}
