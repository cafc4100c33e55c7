/*
 * Registration screen that collects a phone number, an SMS code, a password and agreement consent,
 * checks the code with the server, and then passes the entered values on to the next registration
 * step. initConfig asks for the phone-state permission and sets up the toolbar. initListener wires
 * the click handlers and calls addObserver, which installs a countdown callback on the shared
 * TimerUtil singleton. A successful SMS request starts that countdown, which drives the code
 * button's label and clickability. The isChecked flag is shared by the two agreement handlers and
 * gates the login step.
 */
package com.eltevo.hi.login.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.eltevo.hi.common.util.RouterPath
import android.Manifest
import android.os.Bundle
import android.view.View
import android.widget.Checkable

import androidx.constraintlayout.widget.ConstraintLayout

import com.eltevo.hi.R
import com.eltevo.hi.base.activity.BaseActivity
import com.eltevo.hi.common.network.LoginRequestData
import com.eltevo.hi.common.util.HawkUtil
import com.eltevo.hi.common.util.PermissionUtil
import com.eltevo.hi.common.util.RouterUtil
import com.eltevo.hi.common.util.TimerUtil
import com.eltevo.hi.common.util.ToastUtil
import com.eltevo.hi.common.util.lastClickTime
import kotlinx.android.synthetic.main.activity_register.*

@Route(path = RouterPath.activity_register)
class RegisterActivity : BaseActivity()  {
    override fun initConfig() {
        //需要申请的权限数组
        var permissionArray : Array<String> = arrayOf(
            Manifest.permission.READ_PHONE_STATE
        )
        // 200 is the request code for the permission result.
        PermissionUtil.checkRequestPermission(this,permissionArray ,200)

        setToolBarViewBackGroundColor(android.R.color.transparent)
        refreshContentViewLayout(true)
        setToolBarViewRightButtonText("账号登录")
        refreshLayoutView()

    }
    private fun refreshLayoutView() {
        var titleLayoutParams = titleTextView.layoutParams as ConstraintLayout.LayoutParams
        // The title's top margin is set to the toolbar height so the title sits below the
        // transparent toolbar.
        titleLayoutParams.topMargin = (getToolBarHeight())
        titleTextView.layoutParams = titleLayoutParams
        // A non-empty stored "quickly_channel" value switches the title to the phone-binding
        // wording.
        if(HawkUtil.getString("quickly_channel").length>0){
            titleTextView.text = "绑定手机号"
        }else{
            titleTextView.text = "欢迎来到Hi"
        }
    }
    override fun getContentView(): Int {
        return R.layout.activity_register
    }

    override fun initListener() {
        registerPhoneText.addTextChangedListener(PhoneWatcher(registerPhoneText))

        // Each listener ignores clicks that follow the previous one within 800 ms
        val codeView: View = codeButton
        codeView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // A click passes if more than 800 ms have passed since the last accepted click,
            // because lastClickTime only changes on accepted clicks. For example, with clicks at
            // 1000, 1500 and 1900 ms, the 1500 click is dropped (500 ≤ 800) and the 1900 click
            // runs (900 > 800, measured from 1000).
            if (currentTimeMillis - codeView.lastClickTime > 800L || codeView is Checkable) {
                codeView.lastClickTime = currentTimeMillis
                clickCodeButton()
            }
        }
        setToolBarViewRightButtonBlock(){
            // The right toolbar button opens the login route and closes this screen.
            RouterUtil.jumpPushActivity("/app/LoginActivity")
            finish()
        }
        val loginView: View = loginButton
        loginView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - loginView.lastClickTime > 800L || loginView is Checkable) {
                loginView.lastClickTime = currentTimeMillis
                clickLoginButton()
            }
        }
        val agreeImage: View = agreeImageView
        agreeImage.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - agreeImage.lastClickTime > 800L || agreeImage is Checkable) {
                agreeImage.lastClickTime = currentTimeMillis
                // The icon is toggled along with the flag so the image always reflects isChecked.
                isChecked = !isChecked
                if(isChecked){
                    agreeImageView.setImageResource(R.mipmap.icon_0_select)
                }else{
                    agreeImageView.setImageResource(R.mipmap.icon_0_unselect)
                }
            }
        }
        val agreeText: View = agreeTextView
        agreeText.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - agreeText.lastClickTime > 800L || agreeText is Checkable) {
                agreeText.lastClickTime = currentTimeMillis
                // Tapping the agreement text always sets consent to true, with no toggle, and then
                // opens the agreement page.
                isChecked = true
                agreeImageView.setImageResource(R.mipmap.icon_0_select)
                RouterUtil.jumpWebView("http://api.example/member","用户协议")
            }
        }
        addObserver()

    }
    // Starts false and is read by clickLoginButton, which refuses to continue until it is true.
    var isChecked = false
    fun addObserver() {
        // The callback receives the remaining seconds. At 0 it restores the label and re-enables
        // the button. Any other value, such as 5, shows " 5 秒 " and blocks further taps.
        TimerUtil.instance.timerBlock = {
            if(it == 0){
                codeButton.text = "获取验证码"
                codeButton.isClickable = true
            }else{
                codeButton.text = " " + it + " 秒 "
                codeButton.isClickable = false
            }
        }
        // This reference is kept so onDestroy can check by identity whether the timer still holds
        // this screen's callback.
        countdownBlock = TimerUtil.instance.timerBlock
    }
    private var countdownBlock: ((time: Int) -> Unit)? = null

    override fun onDestroy() {
        super.onDestroy()
        // The countdown outlives this screen; its callback is dropped unless a newer screen has
        // set its own.
        if (TimerUtil.instance.timerBlock === countdownBlock) TimerUtil.instance.timerBlock = null
    }
    private fun clickCodeButton() {
        if (registerPhoneText.text.length ==0){
            ToastUtil.showCenter(this,"请输入手机号")
            return
        }
        ToastUtil.showLoadingView(this)
        var params = mutableMapOf("type" to "verify_code")
        // Spaces in the displayed number are removed, so "123 4567 8901" is sent as "12345678901".
        params["mobile"] = registerPhoneText.text.toString().replace(" ","")
        LoginRequestData.postUserGetSms(params) {
            ToastUtil.dismissLoadingView()
            // The countdown starts only on code 200; otherwise the server message is shown and the
            // button stays usable.
            if(it.code == 200){
                TimerUtil.instance.startRun()
            }else{
                ToastUtil.showCenter(this,it.msg)
            }
        }

    }

    private fun clickLoginButton() {

        // The keyboard is hidden before validation, so it closes even when a check fails.
        hideKeyboard(getCurrentFocus()?.getWindowToken())

        // The checks run in this order: phone, code, password, consent. The first one that fails
        // shows its toast and stops the method.
        if (registerPhoneText.text.length ==0){
            ToastUtil.showCenter(this,"请输入手机号")
            return
        }
        if (codeText.text.length ==0){
            ToastUtil.showCenter(this,"请输入验证码")
            return
        }
        if (regiserPasswordText.text.length ==0){
            ToastUtil.showCenter(this,"请输入密码")
            return
        }
        if(!isChecked){
            ToastUtil.showCenter(this,"请同意用户协议")
            return
        }
        ToastUtil.showLoadingView(this)
        // The request carries the same type and mobile as the SMS request, plus the entered code;
        // the password is not sent here.
        var params = mutableMapOf("type" to "verify_code")
        params["mobile"] = registerPhoneText.text.toString().replace(" ","")
        params["code"] = codeText.text.toString()
        LoginRequestData.postUserSmsCheck(params) {
            ToastUtil.dismissLoadingView()
            if(it.code == 200){
                // After the code is verified, the mobile number, code and password are handed to
                // the sex-selection screen in a Bundle.
                var params =  Bundle()
                params.putString("mobile",registerPhoneText.text.toString().replace(" ",""))
                params.putString("code",codeText.text.toString())
                params.putString("password",regiserPasswordText.text.toString())
                RouterUtil.jumpPushActivity("/app/RegisterSexActivity",params)
            }else{
                ToastUtil.showCenter(this,it.msg)
            }



        }

    }


}
